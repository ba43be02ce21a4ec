/*
 * Drives the navigation drawer: a single-choice list of four menu entries, a profile header, a
 * theme toggle and a one-click offline download button. onCreate reads the starting index and
 * builds the item list; onCreateView inflates and injects the views; onViewCreated wires the
 * buttons and registers for offline status; onActivityCreated attaches the adapter and applies the
 * stored position. Every selection, by click or through setSelected, goes through select. select
 * records highlighted positions in both mPosition and the adapter, and forwards the choice to the
 * host activity through MenuCallbacks.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mcxiaoke.next.ui.dialog.AlertDialogFragment;
import com.mcxiaoke.next.utils.AndroidUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.NetworkUtils;
import com.gallador.junpinzhi.R;
import com.gallador.junpinzhi.adapter.BaseArrayAdapter;
import com.gallador.junpinzhi.controller.OfflineController;
import com.gallador.junpinzhi.controller.UIController;
import com.gallador.junpinzhi.model.MenuCallbacks;
import com.gallador.junpinzhi.model.MenuItemInfo;
import com.gallador.junpinzhi.theme.ThemeValues;
import com.gallador.junpinzhi.ui.base.BaseThemedActivity;
import com.gallador.junpinzhi.ui.base.BaseThemedFragment;
import com.gallador.junpinzhi.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends BaseThemedFragment implements AdapterView.OnItemClickListener,
        OfflineController.StatusCallback {

    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String TAG = DrawerFragment.class.getSimpleName();

    @InjectView(R.id.menu_item_offline)
    View mClickOffline;
    @InjectView(R.id.menu_item_theme)
    View mSwitchTheme;
    @InjectView(R.id.menu_item_theme_text)
    TextView mSwitchThemeText;
    @InjectView(R.id.menu_item_theme_icon)
    ImageView mSwitchThemeIcon;
    @InjectView(R.id.item_box)
    View mProfileView;
    @InjectView(R.id.item_image)
    ImageView mProfileAvatar;
    @InjectView(R.id.item_text)
    TextView mProfileText;
    @InjectView(android.R.id.list)
    ListView mListView;
    @InjectView(R.id.menu_item_offline_text)
    TextView mClickOfflineText;
    /**
     * Set from the host activity in onAttach, so the host has to implement MenuCallbacks.
     */
    private MenuCallbacks mCallback;
    private MenuItemListAdapter mMenuAdapter;
    private List<MenuItemInfo> mMenuItems;
    private AlertDialogFragment mOneClickOfflineDialog;
    /**
     * Index of the highlighted row; it starts at 0 when no arguments are given, is changed by
     * setPosition and select, and is written to the saved state.
     */
    private int mPosition;

    /**
     * Appends the entries in a fixed order, so list positions 0 to 3 are current, past, likes and
     * settings. Each entry uses the same icon for normal and selected, so a selected row differs
     * only in text colour. Settings has highlight false, so choosing it never moves the checked
     * row.
     */
    private void fillColumns() {
        final ThemeValues themeValues = getThemeValues();

        final MenuItemInfo currentItem = MenuItemInfo.newBuilder().id(R.id.menu_item_current)
                .text(getString(R.string.menu_item_current))
                .icon(themeValues.navIconCurrentResId)
                .iconSelected(themeValues.navIconCurrentResId).highlight(true).build();
        mMenuItems.add(currentItem);

        final MenuItemInfo pastItem = MenuItemInfo.newBuilder().id(R.id.menu_item_past)
                .text(getString(R.string.menu_item_past))
                .icon(themeValues.navIconPastResId)
                .iconSelected(themeValues.navIconPastResId).highlight(true).build();
        mMenuItems.add(pastItem);

        final MenuItemInfo likesItem = MenuItemInfo.newBuilder().id(R.id.menu_item_likes)
                .text(getString(R.string.menu_item_likes))
                .icon(themeValues.navIconLikesResId)
                .iconSelected(themeValues.navIconLikesResId).highlight(true).build();
        mMenuItems.add(likesItem);

        final MenuItemInfo settingsItem = MenuItemInfo.newBuilder().id(R.id.menu_item_settings)
                .text(getString(R.string.menu_item_settings))
                .icon(themeValues.navIconSettingResId)
                .iconSelected(themeValues.navIconSettingResId).highlight(false).build();
        mMenuItems.add(settingsItem);
    }

    /**
     * Pushes mPosition to the adapter, which picks icons and colours, and to the list's checked
     * state. The null checks let it run before the adapter or list exist.
     */
    private void applyPosition() {
        if (mMenuAdapter != null) {
            mMenuAdapter.setSelected(mPosition);
        }
        if (mListView != null) {
            mListView.setItemChecked(mPosition, true);
        }
    }

    private void checkLogin() {
        showNotLoginView();
    }

    /**
     * Checks run in order: a download already running only shows a toast; no network shows another
     * toast; mobile data asks first through a dialog; any other network type starts at once.
     */
    private void checkStartOffline() {
        if (getApp().getOfflineController().isRunning()) {
            // show running
            AndroidUtils.showToast(getApp(), R.string.offline_click_is_running_text);
            return;
        }

        final NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(getApp());
        if (NetworkUtils.NetworkType.NONE.equals(type)) {
            // no network
            AndroidUtils.showToast(getApp(), R.string.offline_click_no_network_text);
            return;
        }
        if (NetworkUtils.NetworkType.MOBILE.equals(type)) {
            // show mobile data confirm
            showOneClickOfflineDialog();
            return;
        }

        startOffline();
    }

    /**
     * Any earlier dialog is dismissed first, so at most one is tracked. The positive button starts
     * the download; the negative button has no listener and only closes the dialog.
     */
    private void showOneClickOfflineDialog() {
        dismissOneClickOfflineDialog();
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
        builder.setTitle(R.string.offline_one_click_dialog_title);
        builder.setMessage(R.string.offline_one_click_dialog_message);
        builder.setPositiveButton(R.string.offline_one_click_dialog_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOffline();
                    }
                });
        builder.setNegativeButton(R.string.offline_one_click_dialog_cancel, null);
        mOneClickOfflineDialog = builder.create();
        mOneClickOfflineDialog.show(getFragmentManager(), "oneClickOffline");
    }

    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after state has been
     * saved, as can happen when called from onDestroy. Clearing the field makes repeat calls do
     * nothing.
     */
    private void dismissOneClickOfflineDialog() {
        if (mOneClickOfflineDialog != null) {
            mOneClickOfflineDialog.dismissAllowingStateLoss();
            mOneClickOfflineDialog = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mListView, injected in onCreateView, and mMenuItems, built in onCreate. Both run
        // before this callback.
        mListView.setOnItemClickListener(this);
        // Single-choice mode keeps at most one row checked when select or applyPosition calls
        // setItemChecked.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The adapter is built over the same list that fillColumns filled.
        mMenuAdapter = new MenuItemListAdapter(getActivity(), mMenuItems);
        mListView.setAdapter(mMenuAdapter);
        applyPosition();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (MenuCallbacks) activity;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // The key matches the one newInstance writes.
            mPosition = args.getInt("com.gallador.junpinzhi.extra.INDEX");
        }

        mMenuItems = new ArrayList<>();
        fillColumns();
        // EventBus finds onEventMainThread by name. Its Object parameter matches any posted event,
        // and it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        dismissOneClickOfflineDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.fm_drawer, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        select(position);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Saved under STATE_POSITION, so the highlighted index is part of the saved state.
        state.putInt(STATE_POSITION, mPosition);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView icon = mSwitchThemeIcon;
        final TextView text = mSwitchThemeText;
        // The label and icon show the theme a tap would switch to: in dark mode they show the
        // light option, otherwise the dark one.
        if (getApp().getAppTheme().isDarkMode()) {
            text.setText(R.string.menu_item_theme_light);
            icon.setImageResource(R.drawable.ic_nav_light);
        } else {
            text.setText(R.string.menu_item_theme_dark);
            icon.setImageResource(R.drawable.ic_nav_dark);
        }
        mSwitchTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApp().getAppTheme().toggleTheme();
            }
        });

        // Held weakly by the controller; the newest drawer receives the offline progress.
        getApp().getOfflineController().setCallback(this);
        mClickOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStartOffline();
            }
        });
    }

    static void debug(String text) {
        LogUtils.v(TAG, text);
    }

    /**
     * Stores the start index in the arguments, which survive re-creation and are read back in
     * onCreate.
     */
    public static DrawerFragment newInstance(final int index) {
        final DrawerFragment f = new DrawerFragment();
        final Bundle args = new Bundle();
        args.putInt("com.gallador.junpinzhi.extra.INDEX", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Only stores the index. The list and adapter show it the next time applyPosition runs, which
     * happens in onActivityCreated.
     */
    public void setPosition(final int position) {
        mPosition = position;
    }

    /**
     * Goes through the same path as a tap, so the host callback also fires.
     */
    public void setSelected(final int position) {
        select(position);
    }

    /**
     * 用来处理跳转等操作的具体实现
     *
     * @param position DrawerItem
     */
    private void select(int position) {
        // If there is no item at the position, nothing happens: no checked state, no position
        // change, no callback. For example, select(3) finds settings with highlight false,
        // unchecks row 3, keeps mPosition, and still calls onMenuItemSelected(3, settings).
        final MenuItemInfo item = (MenuItemInfo) mListView.getItemAtPosition(position);
        if (item != null) {
            mListView.setItemChecked(position, item.highlight);
            if (item.highlight) {
                mPosition = position;
                mMenuAdapter.setSelected(position);
            }
            if (mCallback != null) {
                mCallback.onMenuItemSelected(position, item);
            }
        }
    }

    /**
     * The header tap opens settings, and the avatar loads from the URL with the avatar display
     * options.
     */
    public void showLoginView(String avatarURL, String screenName) {
        mProfileText.setText(screenName);
        mProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIController.showSettings(getActivity(), true);
            }
        });
        ImageUtils.displayImage(avatarURL, mProfileAvatar, ImageUtils.getAvatarOptions());
    }

    public void showNotLoginView() {
        mProfileText.setVisibility(View.VISIBLE);
        // The empty listener replaces any settings-opening listener that showLoginView set.
        mProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The avatar is reset to the current theme's default image.
        mProfileAvatar.setImageResource(getThemeValues().defaultAvatarResId);
    }

    private void startOffline() {
        getApp().getOfflineController().start();
    }

    /**
     * Runs on the main thread: the offline text shows the progress while running, then the result.
     */
    @Override
    public void onUpdate(OfflineController.DownloadStatus status) {
        final TextView text = mClickOfflineText;
        // While running, the progress format is filled with currentCount and then totalCount. When
        // finished, the success flag picks between the completed format with itemCount and the
        // fixed failure text.
        if (status.running) {
            text.setText(text.getResources().getString(R.string.offline_progress_format,
                    status.currentCount, status.totalCount));
        } else if (status.success) {
            text.setText(text.getResources().getString(R.string.offline_complete_format,
                    status.itemCount));
        } else {
            text.setText(R.string.offline_failed_text);
        }
    }

    public void onEventMainThread(Object e) {
    }

    /**
     * Safe before onActivityCreated; the flag is dropped if the adapter does not exist yet.
     */
    public void showIndicator(final boolean show) {
        if (mMenuAdapter != null) {
            mMenuAdapter.setIndicator(show);
        }
    }

    static class MenuItemListAdapter extends BaseArrayAdapter<MenuItemInfo> {

        /**
         * Index of the row drawn as selected; select and applyPosition update it through
         * setSelected.
         */
        private int mPosition;
        private boolean mShowIndicator;

        public MenuItemListAdapter(final Context context, final List<MenuItemInfo> objects) {
            super(context, objects);
        }

        private static void displaySmallImage(final String url, final ImageView view) {
            ImageUtils.displayImage(url, view);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View view;
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.list_item_drawer, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final MenuItemInfo item = getItem(position);
            // The adapter's context must be a BaseThemedActivity for the theme colours, and
            // onActivityCreated passes getActivity().
            final BaseThemedActivity activity = (BaseThemedActivity) mContext;

            holder.text.setText(item.text);
            // The selected row gets the selected icon and the theme's selected text colour. All
            // other rows get the normal icon and the secondary text colour.
            if (position == mPosition) {
                holder.icon.setImageResource(item.iconSelectedRes);
                holder.text.setTextColor(activity.getThemeValues().drawerItemSelectedTextColor);
            } else {
                holder.icon.setImageResource(item.iconRes);
                holder.text.setTextColor(activity.getThemeValues().textColorSecondary);
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            final MenuItemInfo item = getItem(position);
            // A row is clickable only if it has an item and that item's id is positive.
            return item != null && item.id > 0;
        }

        public void setIndicator(final boolean show) {
            mShowIndicator = show;
            notifyDataSetChanged();
        }

        /**
         * notifyDataSetChanged makes the list redraw its rows so the new selection is drawn.
         */
        public void setSelected(final int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Caches the icon and text lookups, so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            ImageView icon;
            TextView text;

            public ViewHolder(final View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                text = (TextView) view.findViewById(R.id.text);
            }
        }
    }

}
