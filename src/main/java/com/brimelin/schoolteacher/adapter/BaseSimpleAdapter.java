/*
 * Base list adapter that keeps a context, its inflater and a list of rows; subclasses supply
 * getView and fetch each row's data through getItem.
 */
package com.brimelin.schoolteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> lists;

	public BaseSimpleAdapter(Context context, List<T> lists) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list. The list is kept by reference, so changes to it
		// appear after notifyDataSetChanged.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public T getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the row id.
		return position;
	}
}
