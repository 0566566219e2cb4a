/*
 * Builds a dialog with a view action and a delete action; each runs its own listener and then
 * dismisses the dialog. create makes a new builder, stores it in the static instance and inflates
 * the layout into the dialog builder. The setters store the message and listeners and return that
 * stored instance for chaining. show binds the view again, creates a fresh dialog and shows it.
 */
package photo.editor.beard.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import facetechstudio.photo.editor.beard.app.R;

public class FileActionBuilder {
    AlertDialog.Builder dialogBuilder;
    View view;
    AlertDialog dialog;
    View.OnClickListener viewListener;
    View.OnClickListener deleteListener;

    private static FileActionBuilder instance;

    private FileActionBuilder(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
    }

    public static FileActionBuilder create(Context context) {
        instance = new FileActionBuilder(context);
        instance.inflateView();
        return instance;
    }

    private void inflateView() {
        // The layout is inflated only once per builder and set as the dialog content; later calls
        // reuse the same view.
        if (view == null) {
            view = LayoutInflater.from(dialogBuilder.getContext()).inflate(R.layout.layout_file_action_dialog, null);
            dialogBuilder.setView(view);
        }

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Binding runs on every call and hooks the tvView and tvDelete click handlers to this
        // builder.
        ButterKnife.bind(this, view);
    }

    public FileActionBuilder setMessage(String message) {
        dialogBuilder.setMessage(message);
        return instance;
    }

    public FileActionBuilder setMessageRes(int msgId) {
        dialogBuilder.setMessage(dialogBuilder.getContext().getResources().getString(msgId));
        return instance;
    }

    public FileActionBuilder setViewListener(View.OnClickListener viewListener) {
        this.viewListener = viewListener;
        return instance;
    }

    public FileActionBuilder setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        return instance;
    }

    @OnClick(R.id.tvView)
    public void onTvViewClick(View v) {
        // viewListener must be set before this tap, and dismiss relies on show having already
        // created the dialog.
        viewListener.onClick(v);
        dialog.dismiss();
    }

    @OnClick(R.id.tvDelete)
    public void onTvDeleteClick(View v) {
        deleteListener.onClick(v);
        dialog.dismiss();
    }

    public void show() {
        // Each call builds a new dialog, and the click handlers dismiss only the latest one. The
        // view still sits in the previous dialog after a first show, so inflateView detaches it.
        inflateView();
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
