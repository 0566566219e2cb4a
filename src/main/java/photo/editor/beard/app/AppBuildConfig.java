/*
 * Constants fixed at build time: a release, non-debug build with its application id, an empty
 * flavor, and its version code and name.
 */
package photo.editor.beard.app;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "facetechstudio.photo.editor.beard.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.9";
}
