/*
 * Connects the tvView and tvDelete views, found under a given root view, to click handlers on a
 * FileActionBuilder, and later detaches them. The constructor keeps both views and sends their
 * debounced clicks to the target; unbind clears those listeners and references.
 */
package photo.editor.beard.app.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class FileActionBuilder_ViewBinding implements Unbinder {
  private FileActionBuilder target;

  private View tvViewView;

  private View tvDeleteView;

  @UiThread
  public FileActionBuilder_ViewBinding(final FileActionBuilder target, View source) {
    this.target = target;
    View view;
    // The text names the bound handler in the error raised when no view with this id exists.
    view = Utils.findRequiredView(source, R.id.tvView, "method 'onTvViewClick'");
    tvViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View v) {
        target.onTvViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onTvDeleteClick'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View v) {
        target.onTvDeleteClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks bindings already cleared, so a second unbind call throws instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvViewView.setOnClickListener(null);
    tvViewView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
