/*
 * Receives the tapped header or footer view, so the host activity decides what each tap does.
 */
package com.gallador.junpinzhi.model;

import android.view.View;

/**
 * Implemented by the activity hosting a stream list, for clicks on the list's header and footer.
 */
public interface ListViewCallbacks {

    void onHeaderClick(View view);

    void onFooterClick(View view);
}
