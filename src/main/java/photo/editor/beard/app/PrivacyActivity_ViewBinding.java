/*
 * Binds PrivacyActivity's WebView into its mWebView field and routes clicks on the back image to
 * onBackClick. It keeps that image view so unbind can later clear the field and detach the
 * listener.
 */
package photo.editor.beard.app;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View imgBackView;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Without an explicit root view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming mWebView if the layout lacks webView or that view is not a
    // WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
    imgBackView = view;
    // The debouncing listener ignores rapid repeat taps, so onBackClick runs once per burst.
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
    PrivacyActivity target = this.target;
    // Throws on a second unbind; otherwise it clears the field and the listener, which holds the
    // activity as target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
