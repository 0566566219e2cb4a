/*
 * Binds a beard list holder to its item views. It finds the image and the card root in the source
 * view, stores them on the holder, and sends debounced taps on the root to onRootClick; unbind
 * undoes all of this.
 */
package photo.editor.beard.app.beardeditor;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class BeardAdapter$BeardViewHolder_ViewBinding implements Unbinder {
  private BeardAdapter.BeardViewHolder target;

  private View clickView;

  @UiThread
  public BeardAdapter$BeardViewHolder_ViewBinding(final BeardAdapter.BeardViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The root view is stored as a field and also gets the click listener, so it is found once and
    // kept in clickView for unbind to detach.
    view = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView' and method 'onRootClick'");
    target.mRootView = Utils.castView(view, R.id.rootView, "field 'mRootView'", CardView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeardAdapter.BeardViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.mRootView = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
