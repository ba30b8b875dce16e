/*
 * Binds each HomeWork in the caller's list to a homework_item row, filling four TextViews from the
 * bean's getters. Rows are recycled, but the four views are looked up again on every bind.
 */
package com.zalvedor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvedor.bean.HomeWork;

import java.util.List;

/** Rows of homework_item over HomeWork beans; getItem gives the HomeWork. */
public class HomeWorkAdapter extends BaseAdapter {
	/**
	 * The inflater is created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater listContainer;
	/**
	 * The adapter reads the caller's list object directly, so the caller must notify it after
	 * changes.
	 */
	private List<HomeWork> data;

	public HomeWorkAdapter(Context context, List<HomeWork> data) {
		this.listContainer = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false gives the row the list's layout params without attaching
			// it, which the ListView does itself.
			convertView = listContainer.inflate(R.layout.homework_item, parent, false);
		}
		HomeWork homework = data.get(position);
		((TextView) convertView.findViewById(R.id.subject_name)).setText(homework.getHomework());
		((TextView) convertView.findViewById(R.id.assign_time)).setText(homework.getArrangementTime());
		((TextView) convertView.findViewById(R.id.complete_time)).setText(homework.getSubmitTime());
		((TextView) convertView.findViewById(R.id.ArrangementPeople)).setText(homework.getArrangementPeople());
		return convertView;
	}
}
