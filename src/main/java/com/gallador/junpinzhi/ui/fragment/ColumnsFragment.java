/*
 * Themed fragment with no views of its own; it reports a null page name.
 */
package com.gallador.junpinzhi.ui.fragment;

import com.gallador.junpinzhi.ui.base.BaseThemedFragment;

public class ColumnsFragment extends BaseThemedFragment {

	@Override
	protected String getPageName() {
		return null;
	}

}
