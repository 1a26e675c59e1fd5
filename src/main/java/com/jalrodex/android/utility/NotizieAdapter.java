/*
 * Turns a NewsList into list rows. The constructor hands the results array to ArrayAdapter, which
 * then serves getItem and getCount. getView reuses the recycled row or inflates the stored layout,
 * then writes the item's title into textViewLI1, so every layout passed in must contain that view.
 */
package com.jalrodex.android.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrodex.android.dto.News;
import com.jalrodex.android.dto.NewsList;
import com.jalrodex.android.iGioia.R;

/**
 * Shows news and videos alike: one row of the given layout per item, its title in textViewLI1.
 */
public class NotizieAdapter extends ArrayAdapter<News> {

	private int layout;
	
	public NotizieAdapter(Context context, int layout, NewsList nl) {
		super(context, layout, nl.getResults());
		this.layout = layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null) {
			// attachToRoot is false because the ListView adds the row itself; parent only supplies
			// the layout params.
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		TextView textViewLI1 = (TextView)row.findViewById(R.id.textViewLI1);
		textViewLI1.setText(getItem(position).getTitle());
		return row;
	}
}
