/*
 * Tracks one Activity's fragments by tag and switches a container between them. switchFragment
 * hides the fragment shown last, then shows, attaches or adds the one for the new tag. It reuses
 * an instance from its own map or from the FragmentManager before creating a new one from the
 * class name. Each switch is committed allowing state loss and run at once with
 * executePendingTransactions, so the fragment is in place when the call returns. mLastFragmentTag
 * links switchFragment and detachLastFragment, and reset forgets the map, the saved states and
 * that tag.
 */
package com.gallador.junpinzhi.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FragmentHelper
{
    public static final String TAG = FragmentHelper.class.getSimpleName();

    private Activity mContext;
    private FragmentManager mFragmentManager;

    private final Map<String, Fragment> mFragments = new HashMap<String, Fragment>();
    private final Map<String, Fragment.SavedState> mSavedStates = new HashMap<String, Fragment.SavedState>();
    /**
     * Tag of the fragment switchFragment showed last; null at the start and after
     * detachLastFragment or reset.
     */
    private String mLastFragmentTag;

    public FragmentHelper(Activity context)
    {
        mContext = context;
        mFragmentManager = context.getFragmentManager();
    }

    public void addFragment(String tag)
    {
        Fragment fragment = findFragmentByTag(tag);
        if (fragment != null) {
            // A fragment the manager already holds under the tag is detached if it is still
            // attached, then removed, in one commit.
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            if (!fragment.isDetached()) {
                transaction.detach(fragment);
            }
            transaction.remove(fragment);
            transaction.commit();
        }
        // The map entry is the fragment just looked up, or null when the manager had none under
        // the tag.
        mFragments.put(tag, fragment);
    }

    public void clearFragments()
    {
        mFragments.clear();
    }

    public void detachLastFragment()
    {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // When mLastFragmentTag is null the lookup uses a null key; the tag is cleared either way
        // before the commit.
        Fragment lastFragment = mFragments.get(mLastFragmentTag);
        if (lastFragment != null) {
            transaction.detach(lastFragment);
        }
        mLastFragmentTag = null;
        transaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
    }

    public Fragment findFragmentByTag(String tag)
    {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public Fragment getFragment(String tag)
    {
        return mFragments.get(tag);
    }

    public Map<String, Fragment> getFragments()
    {
        return mFragments;
    }

    public void reset()
    {
        clearFragments();
        mSavedStates.clear();
        mLastFragmentTag = null;
    }

    public Fragment switchFragment(int containerId, Class<?> fragmentClass, Bundle args)
    {
        // The simple class name serves as the tag and the full name is used for instantiation.
        return switchFragment(containerId, fragmentClass.getSimpleName(), fragmentClass.getName(), args);
    }

    public Fragment switchFragment(int containerId, String tag, String className, Bundle args)
    {
        // Switching to the tag already shown does nothing and returns null, not the current
        // fragment.
        if (mLastFragmentTag != null && mLastFragmentTag.equals(tag)) {
            return null;
        }

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        final Fragment lastFragment = mFragments.get(mLastFragmentTag);
        if (lastFragment != null) {
            ft.hide(lastFragment);
        }

        Fragment newFragment = mFragments.get(tag);
        if (newFragment == null) {
            // The manager can still hold a fragment under the tag after the map has been cleared,
            // for example by reset.
            newFragment = mFragmentManager.findFragmentByTag(tag);
        }

        if (newFragment != null) {
            if (newFragment.isHidden()) {
                ft.show(newFragment);
            }
            if (newFragment.isDetached()) {
                ft.attach(newFragment);
            }
            if (!newFragment.isAdded()) {
                ft.add(containerId, newFragment, tag);
            }
        } else {
            // args reach only fragments created here; reused fragments keep their own arguments.
            newFragment = Fragment.instantiate(mContext, className, args);
            ft.add(containerId, newFragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        mFragments.put(tag, newFragment);
        mLastFragmentTag = tag;
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();

        return newFragment;
    }
}
