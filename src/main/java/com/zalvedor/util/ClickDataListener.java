package com.zalvedor.util;

/** A day tapped in a CalendarView: month 1-12 and day without padding. */
public interface ClickDataListener {
	void clickData(String year, String month, String day);
}
