/*
 * MultiDirectionSlidingDrawer calls onSlide on every position change, with the value already
 * clamped.
 */
package flipboard.gui;

/**
 * Told how far the drawer is open while it moves, from 0 (closed) to 1 (open).
 */
public interface DrawerSlideListener
{

    void onSlide(float scrimOpacity);
}
