package unnamed;

/**
 * Size pictures are decoded to, the same 1936 px base the canvas is exported at.
 */
public final class ImageConfig {
    public int decodeSize = AspectRatioDialog.defaultSize.x;
}
