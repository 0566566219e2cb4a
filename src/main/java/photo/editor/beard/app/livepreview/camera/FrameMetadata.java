/*
 * Immutable value that holds a preview frame's width, height, rotation and camera facing; all four
 * are set once in the constructor and read through getters, with no checks on the values passed.
 */
package photo.editor.beard.app.livepreview.camera;

/**
 * Size, rotation (degrees the frame is turned to stand upright) and camera facing of a preview
 * frame.
 */
public class FrameMetadata {
    private final int width;
    private final int height;
    private final int rotation;
    private final int facing;

    public FrameMetadata(int width, int height, int rotation, int facing) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.facing = facing;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getCameraFacing() {
        return facing;
    }
}
