/*
 * Draws a photo fitted into the view with beard stickers over it, and can flatten both into a
 * full-size bitmap. updateMatrices keeps two matrices in step: imageMatrix maps bitmap pixels into
 * the view, and inverseMatrix maps the fitted image area back. setMask turns each crop into a
 * sticker placed at its bounds through imageMatrix, keeping stickers and crops paired by list
 * index. getResult applies each sticker's matrix followed by inverseMatrix to draw into a copy of
 * the source. The colour setters and getters act on the only sticker, or else on the selected one.
 */
package photo.editor.beard.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.ScaleIconEvent;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import facetechstudio.photo.editor.beard.app.R;

import java.util.ArrayList;
import java.util.List;

import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.FaceInfo;

public class BeardEditor extends StickerView {
    private Bitmap sourceBitmap;
    private List<BitmapCrop> maskList;
    private List<FaceInfo> faceList;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Matrix imageMatrix;
    private Matrix inverseMatrix;
    private boolean stickersVisible = true;
    private boolean showFaces = false;
    private boolean showIndices = false;

    /**
     * Maps the point through the matrix and truncates both coordinates toward zero; for example,
     * (9, 5) scaled by 0.5 gives (4.5, 2.5) and returns (4, 2).
     */
    public static Point mapPoint(Point p, Matrix matrix) {
        float[] inArray = new float[]{p.x, p.y};
        float[] dstArray = new float[2];

        matrix.mapPoints(dstArray, inArray);
        return new Point((int) dstArray[0], (int) dstArray[1]);
    }

    @Override
    public void configDefaultIcons() {
        Drawable zoomDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_zoom_out_map_white_24dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(zoomDrawable, 1);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable rotateDrawable = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(rotateDrawable, 3);
        rotateIcon.setIconEvent(new ScaleIconEvent());

        Drawable refreshDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_refresh_white_24dp);
        BitmapStickerIcon refreshIcon = new BitmapStickerIcon(refreshDrawable, 2);
        refreshIcon.setIconEvent(new FlipHorizontallyEvent());

        // Clears icons before adding, so repeated calls leave exactly these three icons in this order.
        icons.clear();
        icons.add(zoomIcon);
        icons.add(rotateIcon);
        icons.add(refreshIcon);
    }

    /**
     * Returns null if no usable source image is set; otherwise returns a new mutable copy at the
     * source's full size, so the source itself is left unchanged.
     */
    public Bitmap getResult() {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        Bitmap result = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        if (getStickers().size() == 0) {
            return result;
        }

        Canvas canvas = new Canvas(result);
        for (Sticker sticker : getStickers()) {
            // Every sticker must be a ColorFilterSticker, because the cast throws otherwise.
            ColorFilterSticker stk = (ColorFilterSticker) sticker;
            Matrix stkMatrix = new Matrix(sticker.getMatrix());
            // The sticker's matrix takes its bitmap into view coordinates and inverseMatrix takes
            // those back into source pixels, so the sticker lands at full resolution.
            stkMatrix.postConcat(inverseMatrix);

            canvas.drawBitmap(stk.getBitmap(), stkMatrix, stk.getPaint());
        }

        return result;
    }

    public void setStickersVisible(boolean visible) {
        stickersVisible = visible;
    }

    /**
     * Pairs the i-th sticker with the i-th crop, so maskList must hold at least as many entries as
     * there are stickers. Each sticker's matrix is replaced so that it sits back at its crop's
     * bounds under the current imageMatrix.
     */
    public void applyMatrixToStickers() {
        int i = 0;
        for (Sticker sticker : getStickers()) {
            Rect bound = maskList.get(i).bounds;

            ColorFilterSticker stk = (ColorFilterSticker) sticker;
            Matrix stkMatrix = new Matrix(imageMatrix);
            // preTranslate applies the offset in bitmap pixels before imageMatrix scales it; with
            // a scale of 0.5 and an offset of (0, 125), a crop at (40, 60) lands at view point
            // (20, 155).
            stkMatrix.preTranslate(bound.left, bound.top);

            stk.setMatrix(stkMatrix);
            stk.reset();
            ++i;
        }

        invalidate();
    }

    private Sticker getEditingSticker() {
        // A lone sticker is edited even when it is not selected; with several stickers the
        // selected one is used, which may be null.
        if (getStickers().size() == 1) {
            return getStickers().get(0);
        }

        return getCurrentSticker();
    }

    public BeardEditor(Context context) {
        super(context);
        initPaints();
    }

    public BeardEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        imageMatrix = new Matrix();
        inverseMatrix = new Matrix();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);

        maskList = new ArrayList<>();
        faceList = new ArrayList<>();
    }

    public void setBackground(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Uses the view's current size. Before the first layout that size is zero, and
        // onSizeChanged recomputes the matrices once a real size is known.
        updateMatrices(getWidth(), getHeight());
    }

    public void updateMatrices(int w, int h) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        // Determine how much the original image is scaled
        imageMatrix.reset();
        // Fits the bitmap, taken as a rect of width-1 by height-1, centred and with its aspect
        // ratio kept; a 1001 by 501 bitmap in a 500 by 500 view scales by 0.5 to 500 by 250 and is
        // shifted down by 125.
        imageMatrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1)
                , new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);

        RectF dstRect = new RectF(0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
        RectF imageBound = new RectF();
        imageMatrix.mapRect(imageBound, dstRect);

        inverseMatrix.reset();
        // Maps that fitted area back onto the bitmap rect; both have the same aspect ratio, so
        // CENTER gives the exact inverse, in the example a shift up by 125 followed by a scale of
        // 2.
        inverseMatrix.setRectToRect(imageBound
                , new RectF(0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1)
                , Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrices(w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Layers are drawn in the order background, stickers, face overlay, so each one sits on
        // top of the ones before it.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, imageMatrix, bitmapPaint);
        }

        if (stickersVisible) {
            drawStickers(canvas);
        }

        if (showFaces) {
            for (FaceInfo faceInfo : faceList) {
                Matrix faceMatrix = new Matrix();
                // Landmark points are offset by the eye rect's top-left corner and then mapped
                // into view coordinates with imageMatrix.
                faceMatrix.preTranslate(faceInfo.getEyeRect().left, faceInfo.getEyeRect().top);

                // Draw all landmark points
                drawLandmarks(canvas, faceInfo.getPoints(), faceMatrix, imageMatrix);
                drawFaceRect(canvas, faceInfo.getEyeRect(), faceMatrix, imageMatrix);
            }
        }
    }

    private void drawFaceRect(Canvas canvas, Rect r, Matrix faceMatrix, Matrix imageMatrix) {
        Point pTL = new Point(r.left, r.top);
        Point pBR = new Point(r.right, r.bottom);

        pTL = mapPoint(pTL, imageMatrix);
        pBR = mapPoint(pBR, imageMatrix);

        Rect r2 = new Rect(pTL.x, pTL.y, pBR.x, pBR.y);
        canvas.drawRect(r2, strokePaint);
    }

    private void drawLandmarks(Canvas canvas, List<Point> landmarks, Matrix cropMatrix, Matrix viewMatrix) {
        int index = 0;
        for (Point pt : landmarks) {
            Point p = mapPoint(new Point(pt.x, pt.y), cropMatrix);
            p = BeardEditor.mapPoint(p, viewMatrix);

            canvas.drawCircle(p.x, p.y, 3f, strokePaint);
            // The index counts only points drawn while labels are on, so each label matches the
            // point's place in the list.
            if (showIndices) {
                canvas.drawText(String.valueOf(index), p.x, p.y, strokePaint);
                index++;
            }
        }
    }

    @Override
    protected void handleCurrentMode(@NonNull MotionEvent e) {
        // Events are dropped during a two-finger zoom; all other events go to the inherited
        // handling.
        if (currentMode == MODE_ZOOM_WITH_TWO_FINGER) {
            return;
        }
        super.handleCurrentMode(e);
    }

    public void setMask(List<BitmapCrop> mask) {
        if (mask == null) {
            return;
        }

        maskList = mask;

        int i = 0;
        // Crops beyond the current sticker count get new stickers placed at their bounds; existing
        // stickers keep their position and only take the new bitmap. If the new list is shorter,
        // the extra stickers stay as they are.
        for (BitmapCrop bc : maskList) {
            Rect rect = bc.bounds;
            Bitmap bmp = bc.bitmap.copy(bc.bitmap.getConfig(), false);

            if (i >= getStickers().size()) {
                ColorFilterSticker stk = new ColorFilterSticker(bmp);
                Matrix translateMatrix = new Matrix(imageMatrix);
                translateMatrix.preTranslate(rect.left, rect.top);
                stk.setMatrix(translateMatrix);

                getStickers().add(stk);
            } else {
                ColorFilterSticker stk = (ColorFilterSticker) getStickers().get(i);
                stk.setBitmap(bmp);
            }

            ++i;
        }

        invalidate();
    }

    public void setFaceList(List<FaceInfo> faces) {
        faceList.clear();
        faceList.addAll(faces);
    }

    /**
     * Like the other colour setters, this does nothing when there is no editing sticker, and it
     * stores the value without calling invalidate.
     */
    public void setContrast(int progress) {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return;
        }

        stk.hue = progress;
    }

    public void setBrightness(int progress) {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return;
        }

        stk.brightness = progress;
    }

    public void setSaturation(int progress) {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return;
        }

        stk.saturation = progress;
    }

    public void setHue(int progress) {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return;
        }

        stk.contrast = progress;
    }

    /**
     * Like the other colour getters, this returns 0 when there is no editing sticker.
     */
    public int getHue() {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return 0;
        }

        return stk.contrast;
    }

    public int getBrightness() {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return 0;
        }

        return stk.brightness;
    }

    public int getSaturation() {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return 0;
        }

        return stk.saturation;
    }

    public int getContrast() {
        ColorFilterSticker stk = (ColorFilterSticker) getEditingSticker();
        if (stk == null) {
            return 0;
        }

        return stk.hue;
    }
}
