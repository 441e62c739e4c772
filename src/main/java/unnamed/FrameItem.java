/*
 * Plain mutable record of a texture id and two file names; the fields are public and can change
 * after construction.
 */
package unnamed;

/**
 * A saved texture: its id and the names of its picture and icon files in app-private storage.
 */
public final class FrameItem {
    public int id;
    public String textureFileName;
    public String iconFileName;

    public FrameItem(int id, String textureFileName, String iconFileName) {
        this.id = id;
        this.textureFileName = textureFileName;
        this.iconFileName = iconFileName;
    }
}
