/*
 * Holds one app entry for the app list: a display name, the url handed to the click listener and a
 * drawable resource id for the icon. The no-argument constructor leaves name and url null and the
 * icon id 0.
 */
package photo.editor.beard.app.otherapps;

public class OurAppInfo {
    private String name;
    private String url;
    private int iconRes;

    public OurAppInfo() {
    }

    public OurAppInfo(String name, String url, int iconRes) {
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
