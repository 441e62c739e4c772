package unnamed;

/**
 * The collage editor a FrameItemView belongs to.
 */
public interface CollageHost {
}
