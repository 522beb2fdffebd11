/*
 * Shows contacts by name in recycled rows. Type 1 entries (classes) are drawn bold in the golden
 * colour resource, and all others in normal type with a fixed colour.
 */
package com.brimelin.schoolteacher.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimelin.schoolteacher.R;
import com.brimelin.schoolteacher.model.Users;

import java.util.List;

/**
 * 联系人列表：班级（群组）粗体金色，家长普通字体
 */
public class ContactsPeopleAdatper extends BaseSimpleAdapter<Users> {

	public ContactsPeopleAdatper(Context context, List<Users> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View contertView, ViewGroup parent) {
		// Rows are reused. Because every row sets both typeface and colour below, a reused class
		// row never keeps its bold golden styling when it shows a parent.
		if (contertView == null) {
			contertView = inflater.inflate(R.layout.list_contacts, parent, false);
		}
		TextView name = (TextView) contertView.findViewById(R.id.contact_name);
		Users users = getItem(position);
		name.setText(users.getName());
		boolean isClass = users.getType() == 1;
		name.setTypeface(null, isClass ? Typeface.BOLD : Typeface.NORMAL);
		// The non-class colour is an ARGB literal passed directly rather than a colour resource.
		name.setTextColor(isClass ? context.getResources().getColor(R.color.gloden_text_color) : 0xFF333333);
		return contertView;
	}
}
