/*
 * Binds HomeActivity's drawer layout, drawer panel and content container fields to views found by
 * id, and nulls them in reset.
 */
package com.gallador.junpinzhi.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.gallador.junpinzhi.R;

public class HomeActivity$$ViewInjector {
  /**
   * R.id.root must be a DrawerLayout and the other two ids ViewGroups, or the casts throw
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mDrawerLayout'");
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findRequiredView(source, R.id.drawer, "field 'mDrawer'");
    target.mDrawer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (ViewGroup) view;
  }

  public static void reset(HomeActivity target) {
    target.mDrawerLayout = null;
    target.mDrawer = null;
    target.mContainer = null;
  }
}
