/*
 * Lets fragments read theme values from their host, which must be a BaseThemedActivity or the cast
 * throws.
 */
package com.gallador.junpinzhi.ui.base;

import com.gallador.junpinzhi.theme.ThemeValues;

public abstract class BaseThemedFragment extends BaseFragment {

	public ThemeValues getThemeValues() {
		return getThemedActivity().getThemeValues();
	}

	public BaseThemedActivity getThemedActivity() {
		return (BaseThemedActivity) getActivity();
	}
}
