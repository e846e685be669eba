/*
 * MultiDirectionSlidingDrawer calls onOpened on each registered reset listener after setting its
 * position to 1.
 */
package flipboard.gui;

/**
 * Told when the drawer has come to rest fully open.
 */
public interface DrawerOpenListener
{

    void onOpened();
}
