// Stand-in for android-next's ArrayAdapterCompat (com.mcxiaoke.next): not the real library; only the members the app calls.
package com.mcxiaoke.next.ui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list-backed BaseAdapter like ArrayAdapter: each change to the items calls
 * notifyDataSetChanged(). Subclasses supply getView().
 */
public abstract class ArrayAdapterCompat<T> extends BaseAdapter {

    private final List<T> mObjects;

    public ArrayAdapterCompat(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The adapter works on the given list itself, not on a copy.
     */
    public ArrayAdapterCompat(Context context, List<T> objects) {
        mObjects = objects;
    }

    public ArrayAdapterCompat(Context context, T[] objects) {
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public void add(int index, T object) {
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    public void addAll(int index, Collection<? extends T> collection) {
        mObjects.addAll(index, collection);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public boolean contains(T object) {
        return mObjects.contains(object);
    }

    /**
     * A copy of the items, so later changes to the adapter do not show in it.
     */
    public List<T> getAllItems() {
        return new ArrayList<T>(mObjects);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
