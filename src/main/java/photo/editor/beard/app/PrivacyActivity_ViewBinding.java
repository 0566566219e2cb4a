package photo.editor.beard.app;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.aw;
import androidx.annotation.i;

import butterknife.Unbinder;
import butterknife.a.b;
import butterknife.a.f;

import facetechstudio.photo.editor.beard.app.R;

/**
 * Binds the web view field and the back button click, and unbind reverses both.
 */
public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View imgBackView;

  @aw
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // The decor view is the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @aw
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = f.b(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = f.a(source, R.id.imgBack, "method 'onBackClick'");
    imgBackView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @i
  public void unbind() {
    PrivacyActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    // Removing the listener drops the anonymous class that references the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
