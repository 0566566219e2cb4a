/*
 * Holds two shared constants, an app name and a buffer size.
 */
package photo.editor.beard.app.assets;

public class AppConstants {

    public static final String APP_NAME = "Beard App";
    public static final int BUFFER_SIZE = 1024;

}
