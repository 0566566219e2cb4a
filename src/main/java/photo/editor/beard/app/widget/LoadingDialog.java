/*
 * Builds a dialog that cannot be cancelled, laid out in code as a horizontal row with a spinning
 * ProgressBar and the loading text.
 */
package photo.editor.beard.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import facetechstudio.photo.editor.beard.app.R;

/**
 * A modal progress dialog shown while a picture is being processed.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Back presses and outside taps do not close it, so whoever shows it must dismiss it.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // These paddings are raw pixels, not dp.
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setPadding(32, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }
}
