/*
 * Handles files in the app's internal files directory. It lists, creates and deletes directories,
 * writes and reads JSON objects, and copies a folder tree out of the app assets. A single instance
 * is created on the first getInstance call, and the context from that call is kept for all later
 * calls; contexts passed afterwards are ignored. Asset copying recurses: a path with no listed
 * children is copied as a file, otherwise a matching directory is made and each child is visited.
 */
package photo.editor.beard.app.filter;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import photo.editor.beard.app.assets.AppConstants;

public class FileManager {
    private static FileManager instance;
    /**
     * This is static and set only by the constructor, so it keeps the first context passed to
     * getInstance.
     */
    private static Context appContext;

    private FileManager(Context context) {
        appContext = context;
    }

    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    public File getFilesDir() {
        return appContext.getFilesDir();
    }

    public List<File> listSubDirectories(File file) {
        List<File> fileList = new ArrayList<>();
        // Precondition: file must be an existing, readable directory, because the loop uses
        // listFiles directly.
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                fileList.add(f);
            }
        }

        return fileList;
    }

    public List<File> listFilesOnly(File file) {
        List<File> files = new ArrayList<>();
        // A missing directory gives an empty list.
        if (!file.exists()) {
            return files;
        }

        for (File f : file.listFiles()) {
            if (!f.isDirectory()) {
                files.add(f);
            }
        }
        return files;
    }

    /**
     * Returns null only when the path does not exist and mkdirs fails. An existing plain file at
     * that path is returned as it is.
     */
    public File getOrCreateDir(File parent, String path) {
        File file = new File(parent, path);
        if (file.exists()) {
            return file;
        } else if (file.mkdirs()) {
            return file;
        }

        return null;
    }

    public boolean hasDirectory(String name) {
        File file = new File(getFilesDir(), name);
        return file.exists() && file.isDirectory();
    }

    public File saveJson(JSONObject json, String path, File baseDir) throws IOException {
        // The path is joined with a slash, so it may include subfolders, but those folders must
        // already exist. The file is overwritten, not appended to.
        String pathName = baseDir.getPath() + "/" + path;
        File jsonFile = new File(pathName);
        String jsonText = json.toString();
        FileOutputStream os = new FileOutputStream(jsonFile, false);
        os.write(jsonText.getBytes());
        os.close();

        return jsonFile;
    }

    public File getFile(String path, File baseDir) {
        return new File(baseDir, path);
    }

    public JSONObject readJson(String path, File baseDir) throws IOException, JSONException {
        File jsonFile = new File(baseDir, path);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(jsonFile));
        String line;
        while ((line = br.readLine()) != null)
            sb.append(line);
        br.close();

        return new JSONObject(sb.toString());
    }

    public void deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory. Delete results are not checked.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public void deleteFromFilesDir(String path) {
        File file = new File(getFilesDir(), path);
        // The target's contents are removed first and the target itself last, the same order
        // deleteRecursive uses.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursive(f);
            }
        }
        file.delete();
    }

    public void copyAssetTree(String path) {
        AssetManager assetManager = appContext.getAssets();
        try {
            String[] files = assetManager.list(path);
            // AssetManager.list returns an empty array for a file, so an empty result is copied as
            // a file.
            if (files.length == 0) {
                copyAsset(path);
            } else {
                // Example: copyAssetTree("filters") with children a and b creates files/filters,
                // then visits filters/a and filters/b.
                String absolutePath = getFilesDir().getAbsolutePath() + "/" + path;
                File file = new File(absolutePath);

                if (!file.exists()) {
                    file.mkdir();
                }

                for (int i = 0; i < files.length; i++) {
                    copyAssetTree(path + "/" + files[i]);
                }
            }
        } catch (IOException e) {
            // Asset paths that cannot be listed are skipped.
        }
    }

    private void copyAsset(String path) {
        AssetManager assetManager = appContext.getAssets();

        try {
            InputStream in = assetManager.open(path);
            String absolutePath = getFilesDir().getAbsolutePath() + "/" + path;

            OutputStream fileOutputStream = new FileOutputStream(absolutePath);

            // Copies in chunks of AppConstants.BUFFER_SIZE and writes only the bytes read each
            // time, so a partly filled last buffer adds no stale bytes.
            byte[] buffer = new byte[AppConstants.BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            in.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            // Copy failures are ignored.
        }
    }
}
