/*
 * Data source with no loading of its own; posts come only through addPosts.
 */
package com.gallador.junpinzhi.controller.page;

import com.gallador.junpinzhi.AppContext;

public class SimpleStreamDataSource extends BasePageDataSource {

    public SimpleStreamDataSource(AppContext app) {
        super(app);
    }

}
