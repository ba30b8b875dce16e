/*
 * Month calendar: fill() rebuilds the shared days list as blank strings for the weekdays before
 * the 1st, followed by "1" up to the last day, and both the grid adapter and isDay read that list
 * against month. The previous and next buttons shift month and refill the list. Tapping a numbered
 * cell stores it as selected, repaints the grid and hands the year, the 1-based month and the day
 * to the listener.
 */
package com.zalvedor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvedor.ui.R;
import com.zalvedor.util.ClickDataListener;

import java.util.ArrayList;
import java.util.Calendar;

/** One month of days with previous/next month; a tapped day goes to the ClickDataListener. */
public class CalendarView extends LinearLayout {
	/**
	 * Kept on day 1 from the constructor on, so fill reads the weekday of the 1st, and adding
	 * months always lands on a valid day.
	 */
	private Calendar month = Calendar.getInstance();
	/**
	 * Starts as today, so today is drawn as selected until a day is tapped.
	 */
	private Calendar selected = Calendar.getInstance();
	private ArrayList<String> days = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView currentMonth;
	private ClickDataListener listener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.calen_calendar, this, true);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		GridView grid = (GridView) findViewById(R.id.gridview2);
		adapter = new ArrayAdapter<String>(context, R.layout.calen_calendar_item, R.id.tvtext, days) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Selection wins over today: the selected day gets a filled background, today gets
				// only coloured text, and other days are black.
				boolean chosen = isDay(position, selected);
				view.setBackgroundColor(chosen ? Color.parseColor("#3399ff") : Color.TRANSPARENT);
				view.setTextColor(chosen ? Color.WHITE : isDay(position, Calendar.getInstance()) ? Color.parseColor("#3399ff") : Color.BLACK);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String day = days.get(position);
				if (day.equals("")) {
					return;
				}
				// Cloned so that later month changes do not move the selection.
				selected = (Calendar) month.clone();
				selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
				adapter.notifyDataSetChanged();
				if (listener != null) {
					// MONTH is zero-based, so December is sent as "12".
					listener.clickData(String.valueOf(month.get(Calendar.YEAR)),
							String.valueOf(month.get(Calendar.MONTH) + 1), day);
				}
			}
		});
		findViewById(R.id.prevMonth).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				fill();
			}
		});
		findViewById(R.id.nextMonth).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				fill();
			}
		});
		month.set(Calendar.DAY_OF_MONTH, 1);
		fill();
	}

	public void setClickDataListener(ClickDataListener listener) {
		this.listener = listener;
	}

	private boolean isDay(int position, Calendar day) {
		// Compares the cell's string, so blank cells never match.
		return month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)
				&& days.get(position).equals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
	}

	private void fill() {
		currentMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		days.clear();
		// One blank is added per weekday before the 1st: if the 1st is a Wednesday (DAY_OF_WEEK
		// 4), three blanks come first.
		for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add("");
		}
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			days.add(String.valueOf(d));
		}
		adapter.notifyDataSetChanged();
	}
}
