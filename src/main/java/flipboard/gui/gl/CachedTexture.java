/*
 * Pairs a GL texture name with the width and height of its storage, so a texture is reused only at
 * that size.
 */
package flipboard.gui.gl;

/**
 * A GL texture name kept for reuse, with the size its storage was made for.
 */
final class CachedTexture {
    final int textureId;
    final int width;
    final int height;

    CachedTexture(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }
}
