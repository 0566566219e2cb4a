/*
 * Binds the beard editor screen's views to the activity's fields and wires three debounced click
 * handlers: reset, share (on the save image) and home. The one-argument constructor searches the
 * window's decor view, so the content view must already be set when it runs. unbind clears every
 * field and listener and may be called only once.
 */
package photo.editor.beard.app.beardeditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import facetechstudio.photo.editor.beard.app.R;

import photo.editor.beard.app.widget.BeardEditor;

public class BeardEditorActivity_ViewBinding implements Unbinder {
  private BeardEditorActivity target;

  private View resetView;

  private View shareView;

  private View homeView;

  @UiThread
  public BeardEditorActivity_ViewBinding(BeardEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeardEditorActivity_ViewBinding(final BeardEditorActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if its id is not in the layout, so
    // a layout missing any of these ids cannot bind.
    target.rvBeard = Utils.findRequiredViewAsType(source, R.id.rvBeard, "field 'rvBeard'", RecyclerView.class);
    target.mBeardEditor = Utils.findRequiredViewAsType(source, R.id.beardEditor, "field 'mBeardEditor'", BeardEditor.class);
    target.mFabCompare = Utils.findRequiredViewAsType(source, R.id.fabCompare, "field 'mFabCompare'", FloatingActionButton.class);
    target.ln_colorAdjustment = Utils.findRequiredViewAsType(source, R.id.layout_color_adjustment, "field 'ln_colorAdjustment'", LinearLayout.class);
    target.imgTag = Utils.findRequiredViewAsType(source, R.id.imgTag, "field 'imgTag'", ImageView.class);
    target.sbHue = Utils.findRequiredViewAsType(source, R.id.sbHue, "field 'sbHue'", SeekBar.class);
    // The layout id is spelled sbBrightnes while the field is sbBrightness; renaming either side
    // must keep this mapping.
    target.sbBrightness = Utils.findRequiredViewAsType(source, R.id.sbBrightnes, "field 'sbBrightness'", SeekBar.class);
    target.sbContrast = Utils.findRequiredViewAsType(source, R.id.sbContrast, "field 'sbContrast'", SeekBar.class);
    target.sbSaturation = Utils.findRequiredViewAsType(source, R.id.sbSaturation, "field 'sbSaturation'", SeekBar.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ConstraintLayout.class);
    // Views that are bound only to methods are not stored on the activity. The binding keeps them
    // in its own fields so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.fabReset, "method 'onResetClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    // The save image triggers onShareClick.
    view = Utils.findRequiredView(source, R.id.imgSave, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeardEditorActivity target = this.target;
    // Clearing target first makes any second unbind fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBeard = null;
    target.mBeardEditor = null;
    target.mFabCompare = null;
    target.ln_colorAdjustment = null;
    target.imgTag = null;
    target.sbHue = null;
    target.sbBrightness = null;
    target.sbContrast = null;
    target.sbSaturation = null;
    target.mRootView = null;

    // Each listener holds the activity, so removing them means a view that outlives the binding no
    // longer references it.
    resetView.setOnClickListener(null);
    resetView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
