/*
 * Told when a data source's post count grows from oldSize to newSize.
 */
package com.gallador.junpinzhi.controller.page;

public interface IPageDataSourceCallback {

    void onDataSourceUpdate(int oldSize, int newSize);

}
