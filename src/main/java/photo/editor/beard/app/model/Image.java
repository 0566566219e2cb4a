/*
 * Plain mutable record of a saved photo (id, name and file path), plus a selected flag that
 * callers change directly.
 */
package photo.editor.beard.app.model;

/**
 * A saved photo in the list of My photos; selected marks it in selection mode.
 */
public class Image {
    public long id;
    public String name;
    public String path;
    public boolean selected;

    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
