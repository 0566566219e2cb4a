/*
 * Fills the test screen's annotated view fields by id and sets them back to null on unbind. The
 * one-argument constructor searches the activity's decor view, which holds the whole window's
 * content; the two-argument one searches whatever view it is given. Each lookup fails at once if
 * the id is missing or the view has another type, and unbind throws if it is called a second time.
 */
package photo.editor.beard.app.test;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

import photo.editor.beard.app.widget.BeardEditor;

public class TestActivity_ViewBinding implements Unbinder {
    private TestActivity target;

    @UiThread
    public TestActivity_ViewBinding(TestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestActivity_ViewBinding(TestActivity target, View source) {
        this.target = target;

        target.mBeardEditor = Utils.findRequiredViewAsType(source, R.id.beardEditor, "field 'mBeardEditor'", BeardEditor.class);

        target.ln_colorAdjustment = Utils.findRequiredViewAsType(source, R.id.layout_color_adjustment, "field 'ln_colorAdjustment'", LinearLayout.class);
        target.imgTag = Utils.findRequiredViewAsType(source, R.id.imgTag, "field 'imgTag'", ImageView.class);
        target.sbBrightness = Utils.findRequiredViewAsType(source, R.id.sbBrightnes, "field 'sbBrightness'", SeekBar.class);
        target.sbContrast = Utils.findRequiredViewAsType(source, R.id.sbContrast, "field 'sbContrast'", SeekBar.class);
        target.sbSaturation = Utils.findRequiredViewAsType(source, R.id.sbSaturation, "field 'sbSaturation'", SeekBar.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity target = this.target;
        // Clearing target before the fields is what makes a second unbind throw; the local copy
        // keeps the reference so the fields below can still be nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBeardEditor = null;

        target.ln_colorAdjustment = null;
        target.imgTag = null;
        target.sbBrightness = null;
        target.sbContrast = null;
        target.sbSaturation = null;
        target.mRootView = null;
    }
}
