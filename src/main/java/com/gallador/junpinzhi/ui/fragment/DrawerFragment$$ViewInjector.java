/*
 * Binds DrawerFragment's view fields to views in its inflated layout by resource id, casting each
 * one to the field's declared type, and clears them again. inject must run once the layout exists.
 * reset sets the same nine fields back to null, so the fragment no longer holds references to
 * those views.
 */
package com.gallador.junpinzhi.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class DrawerFragment$$ViewInjector {
  /**
   * Each lookup is required, so a missing id raises an error that names the quoted field. A view
   * of the wrong class under an id fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final DrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_item_offline, "field 'mClickOffline'");
    target.mClickOffline = view;
    view = finder.findRequiredView(source, R.id.menu_item_theme, "field 'mSwitchTheme'");
    target.mSwitchTheme = view;
    view = finder.findRequiredView(source, R.id.menu_item_theme_text, "field 'mSwitchThemeText'");
    target.mSwitchThemeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.menu_item_theme_icon, "field 'mSwitchThemeIcon'");
    target.mSwitchThemeIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_box, "field 'mProfileView'");
    target.mProfileView = view;
    view = finder.findRequiredView(source, R.id.item_image, "field 'mProfileAvatar'");
    target.mProfileAvatar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_text, "field 'mProfileText'");
    target.mProfileText = (TextView) view;
    // The list uses the platform id android.R.id.list, so the drawer layout must give its ListView
    // exactly that id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.menu_item_offline_text, "field 'mClickOfflineText'");
    target.mClickOfflineText = (TextView) view;
  }

  /**
   * Only nulls the fields that inject assigned; the fragment's other state, such as its adapter
   * and position, is left alone.
   */
  public static void reset(DrawerFragment target) {
    target.mClickOffline = null;
    target.mSwitchTheme = null;
    target.mSwitchThemeText = null;
    target.mSwitchThemeIcon = null;
    target.mProfileView = null;
    target.mProfileAvatar = null;
    target.mProfileText = null;
    target.mListView = null;
    target.mClickOfflineText = null;
  }
}
