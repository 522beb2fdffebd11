/*
 * List adapter over ContactsInfo items that inflates one list_contacts row when no view is
 * recycled and keeps an empty ViewHolder as the view's tag; it binds no item data to the row.
 */
package com.brimelin.schoolteacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.model.ContactsInfo;

import java.util.List;

public class ContactsAdatper extends BaseSimpleAdapter<ContactsInfo> {

	public ContactsAdatper(Context context, List<ContactsInfo> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View contertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contertView == null) {
			contertView = inflater.inflate(R.layout.list_contacts, parent,
					false);
			holder = new ViewHolder();
			contertView.setTag(holder);
		} else {
			holder = (ViewHolder) contertView.getTag();
		}

		ContactsInfo approval = getItem(position);

		return contertView;
	}
	
	/**
	 * Returning false for every position makes each row ignore taps and selection.
	 */
	@Override  
	public boolean isEnabled(int position) {
	   return false;
	}

	class ViewHolder {

	}
}
