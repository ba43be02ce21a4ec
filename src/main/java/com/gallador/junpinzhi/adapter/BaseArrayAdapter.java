/*
 * Base list adapter that saves the context, the app object looked up from it and a layout
 * inflater, so subclasses can inflate row views and reach the app. Each constructor first hands
 * its items to the superclass and then calls initialize, so the fields are set before any subclass
 * code runs. It also gives first and last item access that returns null on an empty list.
 */
package com.gallador.junpinzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.mcxiaoke.next.ui.widget.ArrayAdapterCompat;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.model.IApplication;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapterCompat<T> implements IApplication {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected AppContext mApp;

	public BaseArrayAdapter(Context context) {
		super(context);
		initialize(context);
	}

	@SuppressWarnings("unused")
	public BaseArrayAdapter(Context context, List<T> objects) {
		super(context, objects);
		initialize(context);
	}

	public BaseArrayAdapter(Context context, T[] objects) {
		super(context, objects);
		initialize(context);
	}

	/**
	 * Shared by all three constructors so the fields are filled the same way whatever the items
	 * came in as.
	 */
	private void initialize(Context context) {
		mContext = context;
		mApp = AppContext.get(context);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public AppContext getApp() {
		return mApp;
	}

	/**
	 * Returns null rather than throwing when the adapter has no items.
	 */
	public T getFirst() {
		return isEmpty() ? null : getItem(0);
	}

	/**
	 * For a count of 4 this reads index 3, and it returns null when empty.
	 */
	public T getLast() {
		return isEmpty() ? null : getItem(getCount() - 1);
	}
}
