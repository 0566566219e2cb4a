/*
 * Resolves a picked image Uri to a file path. A file Uri gives its own path, a content Uri is
 * looked up in the media store's data column, and any other scheme gives null. When no readable
 * path comes back, copyUriToTempPath can stream the content into a cache file instead.
 */
package photo.editor.beard.app.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import photo.editor.beard.app.assets.AppConstants;

/**
 * Turns a picked image's Uri into a file path the editor can open.
 */
public class UriPathResolver {

    private UriPathResolver() {
    }

    /** The file behind a file: Uri or a media Uri, or null when there is no readable file. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read, and a path is returned only if that file can actually be
            // read, since the data column may name a file the app cannot open.
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // Providers that know no data column give no path; the content is copied instead.
        }
        return null;
    }

    /** Copies the Uri's content into the app's cache and gives that file's path, or null. */
    public static String copyUriToTempPath(Context context, Uri uri) {
        // The millisecond stamp keeps separate picks apart, and the .jpg suffix is used whatever
        // the content's type.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream gives null, the same as a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[AppConstants.BUFFER_SIZE];
            int read;
            // Copies in BUFFER_SIZE chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            // Any failure gives null, so a partly written file's path is never returned.
            return null;
        }
        return file.getPath();
    }
}
