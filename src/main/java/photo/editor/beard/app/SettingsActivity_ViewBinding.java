/*
 * Wires five views of the settings screen to click handlers on a SettingsActivity, and later
 * undoes that wiring. The constructor finds each view by id under a root view and keeps it in a
 * field. It then sets a debouncing click listener that calls the matching target method. unbind
 * clears the listeners and fields, and may run only once; after it, the binding holds no reference
 * to the activity.
 */
package photo.editor.beard.app;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    private View imgBackView;

    private View tvPolicyView;

    private View tvFeedbackView;

    private View tvShareView;

    private View tvRateView;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // The window's decor view is the top of the activity's view tree, so any id in the content
        // layout is found under it; this needs the layout to be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the tree; the quoted text names the
        // handler in that error message.
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onImgBackPress'");
        imgBackView = view;
        // The anonymous listener captures target, which is why unbind must clear it. The
        // debouncing base ignores further clicks that arrive before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImgBackPress();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPolicy, "method 'onPolicyClick'");
        tvPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPolicyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFeedback, "method 'onFeedbackClick'");
        tvFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedbackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRate, "method 'onRateClick'");
        tvRateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvShare, "method 'onShareAppClick'");
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareAppClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because the first one left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvPolicyView.setOnClickListener(null);
        tvPolicyView = null;
        tvFeedbackView.setOnClickListener(null);
        tvFeedbackView = null;
        tvRateView.setOnClickListener(null);
        tvRateView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
    }
}
