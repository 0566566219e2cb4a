package photo.editor.beard.app.model;

/**
 * A path and a name. The no-arg constructor leaves both null, so the getters can return null.
 */
public class TextPair {
    String path, name;

    public TextPair(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public TextPair() {
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return this.path;
    }

}
