package photo.editor.beard.app.widget;

import android.graphics.Bitmap;
import android.graphics.Paint;

import photo.editor.beard.app.filter.ColorFilters;

public class ColorFilterSticker extends com.xiaopo.flying.sticker.BitmapSticker {
  public int hue = 0;
  public int saturation = 0;
  public int brightness = 0;
  public int contrast = 0;

  public ColorFilterSticker(Bitmap bitmap) {
    super(bitmap);
  }

  // Applies the current adjustment values as a color filter on the sticker's paint.
  @Override public Paint getPaint() {
    Paint paint = super.getPaint();
    paint.setColorFilter(ColorFilters.createFilter(brightness, hue, saturation, contrast));

    return paint;
  }

  /**
   * Puts every adjustment back to its starting value of 0. The paint changes only on the next
   * getPaint() call, which rebuilds the filter.
   */
  public void reset() {
    hue = 0;
    saturation = 0;
    brightness = 0;
    contrast = 0;
  }

}
