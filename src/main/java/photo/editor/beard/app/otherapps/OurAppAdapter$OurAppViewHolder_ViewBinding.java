/*
 * Binds a list row holder's icon and name views from the row's view, and clears them again on
 * unbind. The constructor looks up each id in the given source view and fails at once if a view is
 * absent or has another type. unbind may run only once: a second call finds the target already
 * null and throws.
 */
package photo.editor.beard.app.otherapps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class OurAppAdapter$OurAppViewHolder_ViewBinding implements Unbinder {
    private OurAppAdapter.OurAppViewHolder target;

    @UiThread
    public OurAppAdapter$OurAppViewHolder_ViewBinding(OurAppAdapter.OurAppViewHolder target, View source) {
        this.target = target;

        target.mImgAppIcon = Utils.findRequiredViewAsType(source, R.id.imgAppIcon, "field 'mImgAppIcon'", ImageView.class);
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'mTvAppName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OurAppAdapter.OurAppViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgAppIcon = null;
        target.mTvAppName = null;
    }
}
