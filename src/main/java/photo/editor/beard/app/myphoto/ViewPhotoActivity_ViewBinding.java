/*
 * Connects ViewPhotoActivity's bound fields and click handlers to its views by id, and undoes both
 * on unbind. The one-argument constructor searches the window's decor view, so setContentView must
 * have run first. Each click goes through a DebouncingOnClickListener, which ignores rapid repeat
 * clicks before calling the activity's handler.
 */
package photo.editor.beard.app.myphoto;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.adsmodule.MyNativeView;

import facetechstudio.photo.editor.beard.app.R;

public class ViewPhotoActivity_ViewBinding implements Unbinder {
  private ViewPhotoActivity target;

  private View btnShareView;

  private View imgBackView;

  @UiThread
  public ViewPhotoActivity_ViewBinding(ViewPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewPhotoActivity_ViewBinding(final ViewPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'mImagePreview'", ImageView.class);
    // btnShare is both a field and a click target, so it is found once, cast for the field and
    // kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'mBtnShare' and method 'onBtnShareClick'");
    target.mBtnShare = Utils.castView(view, R.id.btnShare, "field 'mBtnShare'", ImageButton.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnShareClick();
      }
    });
    target.mFlFeedback = Utils.findRequiredViewAsType(source, R.id.flFeedback, "field 'mFlFeedback'", FrameLayout.class);
    target.mMyNativeView = Utils.findRequiredViewAsType(source, R.id.myNativeView, "field 'mMyNativeView'", MyNativeView.class);
    // imgBack has only a click handler and no field; its view is kept so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePreview = null;
    target.mBtnShare = null;
    target.mFlFeedback = null;
    target.mMyNativeView = null;

    // The anonymous listeners capture target, so they are cleared to drop the activity reference
    // along with the views.
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
