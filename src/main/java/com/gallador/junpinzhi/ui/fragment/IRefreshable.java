/*
 * Two-method contract for reloading content and loading more of it.
 */
package com.gallador.junpinzhi.ui.fragment;

public interface IRefreshable {

    void refresh(final boolean endless, final boolean manually);

    void loadMore();

}
