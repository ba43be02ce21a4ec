package com.gallador.junpinzhi.model;

/**
 * Implemented by the activity hosting the drawer menu.
 */
public interface MenuCallbacks {

    /**
     * @param position     position of the selected row in the menu list
     * @param menuItemInfo the selected row
     */
    void onMenuItemSelected(int position, MenuItemInfo menuItemInfo);
}
