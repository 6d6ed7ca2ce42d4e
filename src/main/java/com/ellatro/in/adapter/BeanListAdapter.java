package com.ellatro.in.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the library's list adapters: one row per bean of a list the screen fills and changes.
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    protected BeanListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
