/*
 * Hosts a PageSwitcher that shows paged web content. newInstance stores a "FROM" string in the
 * arguments; onCreate reads it together with the content font size, and onActivityCreated hands
 * both to the switcher before calling initPage with the controller given to setController. Pause,
 * resume and destroy are forwarded to the switcher, page changes are relayed to the callback given
 * to setCallback, and options-menu ids select the font face.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.controller.page.IPageController;
import com.gallador.junpinzhi.ui.base.BaseThemedFragment;
import com.gallador.junpinzhi.view.PageSwitcher;

public class WebPageFragment extends BaseThemedFragment implements PageSwitcher.PageCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = WebPageFragment.class.getSimpleName();

    /**
     * Menu ids matched in onOptionsItemSelected; they form one block from 0x0FA0 to 0x0FA5.
     */
    public static final int MENU_ID_FONT_FACE_SANS = 0x0FA1;
    public static final int MENU_ID_FONT_FACE_SERIF = 0x0FA2;
    public static final int MENU_ID_FONT_FACE_FZBYKSK = 0x0FA3;
    public static final int MENU_ID_FONT_FACE_SHSCN = 0x0FA4;
    public static final int MENU_ID_OPEN_IN_BROWSER = 0x0FA0;
    // for test
    public static final int MENU_ID_TEST = 0x0FA5;

    @InjectView(R.id.page_switcher)
    PageSwitcher mSwitcher;
    private String mFrom;
    private int mFontSize;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does; creating
        // the fragment any other way leaves it null and this line throws.
        mFrom = getArguments().getString("FROM");
        // The font size is read once per creation, so later preference changes take effect only
        // when the fragment is created again.
        mFontSize = getApp().getPreferenceController().getContentFontSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fm_page_switcher, container, false);
        // Fills mSwitcher through the generated injector; it must run before onActivityCreated
        // uses the field.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The source and font size must reach the switcher before onActivityCreate and before
        // showContent builds the pages.
        mSwitcher.setFrom(mFrom);
        mSwitcher.setDefaultFontSize(mFontSize);
        mSwitcher.onActivityCreate();
        showContent();
    }

    @Override
    public void onPause() {
        // The switcher is paused before the superclass, and resumed only after it.
        mSwitcher.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSwitcher.onResume();
    }

    @Override
    public void onDestroy() {
        mSwitcher.onDestroy();
        super.onDestroy();
    }
    
    public static WebPageFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("FROM", from);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The browser and test ids fall through to the sans-serif branch.
            case MENU_ID_OPEN_IN_BROWSER:
            case MENU_ID_FONT_FACE_SANS:
            case MENU_ID_TEST:
                mSwitcher.setFontFace("sans-serif");
                break;
            case MENU_ID_FONT_FACE_SERIF:
                mSwitcher.setFontFace("serif");
                break;
            case MENU_ID_FONT_FACE_FZBYKSK:
                // A font-family list: the named face first, then sans-serif as fallback.
                mSwitcher.setFontFace("fzbyksk, sans-serif");
                break;
            case MENU_ID_FONT_FACE_SHSCN:
                mSwitcher.setFontFace("shscn, sans-serif");
                break;
            default:
                // Unknown ids go to the superclass and its result is returned; every handled id
                // returns true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPageChanged(int page) {
        // The callback is optional, so page changes are dropped until setCallback has been given a
        // non-null value.
        if (mCallback != null) {
            mCallback.onPageChanged(page);
        }
    }
    
    private PageSwitcher.PageCallback mCallback;

    public void setCallback(PageSwitcher.PageCallback callback) {
        mCallback = callback;
    }
    
    private IPageController mController;

    public void setController(IPageController controller) {
        mController = controller;
    }
    
    public void showContent() {
        // Passes mController, which is null unless setController ran before onActivityCreated, and
        // this fragment as the page callback so onPageChanged can relay page changes.
        mSwitcher.initPage(mController, this);
    }
    
}
