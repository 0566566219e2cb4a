/*
 * Image subtype that MyPhotoAdapter shows with its folder row type.
 */
package photo.editor.beard.app.myphoto;

import photo.editor.beard.app.model.Image;

public class PhotoFolder extends Image {

  public PhotoFolder(long id, String name, String path, boolean selected) {
    super(id, name, path, selected);
  }
}
