/*
 * MultiDirectionSlidingDrawer calls onClosed on each registered listener after setting its
 * position to 0.
 */
package flipboard.gui;

/**
 * Told when the drawer has come to rest closed.
 */
public interface DrawerCloseListener
{

    void onClosed();
}
