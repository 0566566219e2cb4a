package photo.editor.beard.app;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.aw;
import androidx.annotation.i;

import butterknife.Unbinder;
import butterknife.a.b;
import butterknife.a.f;

import facetechstudio.photo.editor.beard.app.R;

/**
 * Assigns MainActivity's views and click handlers, and unbind undoes this exactly once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View cardFromPhotoView;

  private View cardMyPhotoView;

  private View imgSettingsView;

  private View cardCameraView;

  private View cardMoreAppView;

  @aw
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the lookup root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @aw
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = f.b(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvFromCamera = f.b(source, R.id.tvFromCamera, "field 'tvFromCamera'", TextView.class);
    target.tvFromPhoto = f.b(source, R.id.tvFromPhoto, "field 'tvFromPhoto'", TextView.class);
    target.tvMyPhoto = f.b(source, R.id.tvMyPhoto, "field 'tvMyPhoto'", TextView.class);
    target.tvMoreApp = f.b(source, R.id.tvMoreApp, "field 'tvMoreApp'", TextView.class);
    view = f.a(source, R.id.cardFromPhoto, "method 'onGalleryClick'");
    // Kept so unbind can detach the listener later.
    cardFromPhotoView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onGalleryClick();
      }
    });
    view = f.a(source, R.id.cardMyPhoto, "method 'onMyPhotoClick'");
    cardMyPhotoView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onMyPhotoClick();
      }
    });
    view = f.a(source, R.id.imgSettings, "method 'onSettingsClick'");
    imgSettingsView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onSettingsClick();
      }
    });
    view = f.a(source, R.id.cardCamera, "method 'onCameraClick'");
    cardCameraView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onCameraClick();
      }
    });
    view = f.a(source, R.id.cardMoreApp, "method 'onMoreAppClick'");
    cardMoreAppView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onMoreAppClick();
      }
    });
  }

  @Override
  @i
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any later call sees the cleared state.
    this.target = null;

    target.tvTitle = null;
    target.tvFromCamera = null;
    target.tvFromPhoto = null;
    target.tvMyPhoto = null;
    target.tvMoreApp = null;

    // Detaching drops the anonymous listeners, which keep a reference to the activity.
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
