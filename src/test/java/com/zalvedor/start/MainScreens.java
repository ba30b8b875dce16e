/*
 * Reads an activity's TextView text, giving "" when the id is missing or the text is null, so
 * polling conditions never throw.
 */
package com.zalvedor.start;

import android.app.Activity;
import android.widget.TextView;

/** Small look-ups the start tests share. */
final class MainScreens {

	private MainScreens() {
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null || view.getText() == null ? "" : view.getText().toString();
	}
}
