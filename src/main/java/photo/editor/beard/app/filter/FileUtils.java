/*
 * Builds an ACTION_SEND Intent for an image file and exposes the file through a FileProvider
 * content Uri with a read grant, so the receiving app can open it. A null package name goes to the
 * system chooser; otherwise the package is looked up first and the intent goes straight to it.
 */
package photo.editor.beard.app.filter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import photo.editor.beard.app.ShareActivity;

/**
 * Sends a saved picture to another app through the FileProvider.
 */
public class FileUtils {
    private static final String AUTHORITY = "facetechstudio.photo.editor.beard.app.provider";

    private FileUtils() {
    }

    /**
     * With a package, the picture goes to that app, and listener hears when it is not installed;
     * with none, the system chooser asks where to send it.
     */
    public static void shareImage(Activity activity, String path, String packageName,
                                  ShareActivity.ShareFailListener listener) {
        // AUTHORITY must match a provider declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (packageName == null) {
            activity.startActivity(Intent.createChooser(share, null));
            return;
        }
        try {
            // This lookup throws when the package is not installed, which sends control to the
            // listener.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.shareFail();
            }
            return;
        }
        // setPackage makes the intent go only to that app, with no chooser.
        share.setPackage(packageName);
        activity.startActivity(share);
    }
}
