package photo.editor.beard.app.model;

/**
 * A name and a path. The no-arg constructor leaves both null, so the getters can return null.
 */
public class TextPair {
    String name, path;

    public TextPair(String name, String path) {
        this.name = name;
        this.path = path;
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
