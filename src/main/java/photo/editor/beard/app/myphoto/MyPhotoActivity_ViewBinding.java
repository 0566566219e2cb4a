/*
 * Connects MyPhotoActivity to its layout: it finds each required view by id, casts it to the
 * field's type and stores it in the activity's fields. The four toolbar icons also get click
 * listeners that call the activity's matching handlers, and the binding keeps those views so
 * unbind can detach them. unbind clears every field and listener and can run only once.
 */
package photo.editor.beard.app.myphoto;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class MyPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, so a second unbind call is detected.
   */
  private MyPhotoActivity target;

  /**
   * The four click views are kept only so that unbind can remove their listeners.
   */
  private View backView;

  private View selectAllView;

  private View removeView;

  private View shareView;

  @UiThread
  public MyPhotoActivity_ViewBinding(MyPhotoActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPhotoActivity_ViewBinding(final MyPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.layout_message = Utils.findRequiredViewAsType(source, R.id.layout_empty_message, "field 'layout_message'", ConstraintLayout.class);
    target.lnAction = Utils.findRequiredViewAsType(source, R.id.ln_action, "field 'lnAction'", LinearLayout.class);
    // imgBack is looked up once and serves both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onBackClick'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layout_toolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'layout_toolbar'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.imgSelect, "field 'imgSelect' and method 'onSelectAllClick'");
    target.imgSelect = Utils.castView(view, R.id.imgSelect, "field 'imgSelect'", ImageView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemove, "field 'imgRemove' and method 'onRemoveClick'");
    target.imgRemove = Utils.castView(view, R.id.imgRemove, "field 'imgRemove'", ImageView.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShare, "field 'imgShare' and method 'onShareClick'");
    target.imgShare = Utils.castView(view, R.id.imgShare, "field 'imgShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPhotoActivity target = this.target;
    // Refuses a second unbind rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.layout_message = null;
    target.lnAction = null;
    target.imgBack = null;
    target.tvTitle = null;
    target.layout_toolbar = null;
    target.imgSelect = null;
    target.imgRemove = null;
    target.imgShare = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
