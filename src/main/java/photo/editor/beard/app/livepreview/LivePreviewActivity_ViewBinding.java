/*
 * Connects LivePreviewActivity to its layout with ButterKnife. The constructor finds each required
 * view in the given root, stores three ImageViews and the RecyclerView in the activity's fields,
 * and attaches debouncing click listeners that call the matching handlers. imgBack gets only a
 * listener, no field. The one-argument constructor uses the window's decor view as the root.
 * unbind clears those fields and listeners and may run only once.
 */
package photo.editor.beard.app.livepreview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public final class LivePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings were already cleared.
   */
  private LivePreviewActivity target;

  /**
   * Views are kept so unbind can detach their click listeners.
   */
  private View viewImgSwitch;

  private View viewImgShot;

  private View viewImgFlash;

  private View viewImgBack;

  @UiThread
  public LivePreviewActivity_ViewBinding(LivePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePreviewActivity_ViewBinding(final LivePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing. The description string names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.imgSwitch, "field 'imgSwitch' and method 'onCamSwitchClick'");
    target.imgSwitch = Utils.castView(view, R.id.imgSwitch, "field 'imgSwitch'", ImageView.class);
    viewImgSwitch = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap calls onCamSwitchClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCamSwitchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShot, "field 'imgShot' and method 'onShotClick'");
    target.imgShot = Utils.castView(view, R.id.imgShot, "field 'imgShot'", ImageView.class);
    viewImgShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_flash, "field 'imgFlash' and method 'onFlashClick'");
    target.imgFlash = Utils.castView(view, R.id.img_flash, "field 'imgFlash'", ImageView.class);
    viewImgFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashClick();
      }
    });
    // Looks up and casts the list in one call. The list gets no click listener.
    target.rvBeard = Utils.findRequiredViewAsType(source, R.id.rvBeard, "field 'rvBeard'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    LivePreviewActivity target = this.target;
    // A second unbind fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSwitch = null;
    target.imgShot = null;
    target.imgFlash = null;
    target.rvBeard = null;

    // Listeners are removed so the views no longer call into the activity.
    viewImgSwitch.setOnClickListener(null);
    viewImgSwitch = null;
    viewImgShot.setOnClickListener(null);
    viewImgShot = null;
    viewImgFlash.setOnClickListener(null);
    viewImgFlash = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
