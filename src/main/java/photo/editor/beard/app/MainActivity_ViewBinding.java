/*
 * Connects MainActivity's layout to its fields and click handlers. The constructor looks up five
 * TextViews into the activity's fields and gives five other views a click listener that calls the
 * matching handler, keeping those views so unbind can detach them. Given only the activity, it
 * searches the window's decor view. unbind reverses all of this once and rejects a second call.
 */
package photo.editor.beard.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the binding as already released.
   */
  private MainActivity target;

  /**
   * Held only so unbind can remove its click listener; the other view fields below serve the same
   * purpose.
   */
  private View cardFromPhotoView;

  private View cardMyPhotoView;

  private View imgSettingsView;

  private View cardCameraView;

  private View cardMoreAppView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is absent from the layout, and
    // findRequiredViewAsType also requires the view to be a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvFromCamera = Utils.findRequiredViewAsType(source, R.id.tvFromCamera, "field 'tvFromCamera'", TextView.class);
    target.tvFromPhoto = Utils.findRequiredViewAsType(source, R.id.tvFromPhoto, "field 'tvFromPhoto'", TextView.class);
    target.tvMyPhoto = Utils.findRequiredViewAsType(source, R.id.tvMyPhoto, "field 'tvMyPhoto'", TextView.class);
    target.tvMoreApp = Utils.findRequiredViewAsType(source, R.id.tvMoreApp, "field 'tvMoreApp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cardFromPhoto, "method 'onGalleryClick'");
    cardFromPhotoView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on a card starts
    // its flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardMyPhoto, "method 'onMyPhotoClick'");
    cardMyPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSettings, "method 'onSettingsClick'");
    imgSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardCamera, "method 'onCameraClick'");
    cardCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cardMoreApp, "method 'onMoreAppClick'");
    cardMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreAppClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvFromCamera = null;
    target.tvFromPhoto = null;
    target.tvMyPhoto = null;
    target.tvMoreApp = null;

    // Listeners are removed as well as references dropped, because each anonymous listener
    // captures the activity as target.
    cardFromPhotoView.setOnClickListener(null);
    cardFromPhotoView = null;
    cardMyPhotoView.setOnClickListener(null);
    cardMyPhotoView = null;
    imgSettingsView.setOnClickListener(null);
    imgSettingsView = null;
    cardCameraView.setOnClickListener(null);
    cardCameraView = null;
    cardMoreAppView.setOnClickListener(null);
    cardMoreAppView = null;
  }
}
