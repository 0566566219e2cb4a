/*
 * Binds a WatermarkImageViewHolder's view fields to the children of its row view by id, and clears
 * them again on unbind. The constructor resolves all six fields at once, so a row layout missing
 * any of those ids fails while the holder is being built. unbind may run only once per binding.
 */
package photo.editor.beard.app.myphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class MyPhotoAdapter$WatermarkImageViewHolder_ViewBinding implements Unbinder {
  private MyPhotoAdapter.WatermarkImageViewHolder target;

  @UiThread
  public MyPhotoAdapter$WatermarkImageViewHolder_ViewBinding(MyPhotoAdapter.WatermarkImageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent under
    // source or the view has another type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.layout_main =
        Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout_main'", ConstraintLayout.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
    target.layout_root =
        Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'layout_root'", ConstraintLayout.class);
    target.mLayoutWrap =
        Utils.findRequiredViewAsType(source, R.id.layout_wrap, "field 'mLayoutWrap'", ConstraintLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    MyPhotoAdapter.WatermarkImageViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.layout_main = null;
    target.imgCheck = null;
    target.layout_root = null;
    target.mLayoutWrap = null;
  }
}
