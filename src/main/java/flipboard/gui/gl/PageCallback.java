/*
 * Lets the renderer ask whether a tile pair's owner still wants it kept.
 */
package flipboard.gui.gl;

/**
 * The owner of a pair of flipping tiles; the renderer drops the pair once it is no longer active.
 */
public interface PageCallback {
    boolean isActive();
}
