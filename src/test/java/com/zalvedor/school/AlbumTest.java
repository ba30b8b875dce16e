/*
 * Checks that the album screen lists albums in one grid and shows a tapped album's photos in a
 * second grid on the same screen. A tapped photo must start a screen carrying its full address,
 * and back must step from the photos to the albums instead of leaving.
 */
package com.zalvedor.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zalvedor.AppTest;
import com.zalvedor.ui.AlbumActivity;
import com.zalvedor.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlbumTest extends AppTest {

	@Test
	public void showsAlbumsThenATappedAlbumsPhotos() throws Exception {
		AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		final GridView albums = (GridView) activity.findViewById(R.id.gridview);
		// Both grids belong to one activity, and which of them is visible shows which level the
		// screen is on.
		final GridView photos = (GridView) activity.findViewById(R.id.gridview1);
		idleUntil(() -> albums.getAdapter().getCount() > 0);
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("春游", NoticeTest.text(albums.getAdapter().getView(0, null, albums), R.id.title_album));
		assertEquals("运动会", NoticeTest.text(albums.getAdapter().getView(1, null, albums), R.id.title_album));

		// A null view and id 0 are enough here, since the click is routed by position 0, the first
		// album.
		albums.performItemClick(null, 0, 0);
		idleUntil(() -> photos.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(2, photos.getAdapter().getCount());
		photos.getAdapter().getView(1, null, photos).performClick();
		Intent picture = shadowOf(activity).getNextStartedActivity();
		// Tapping the second photo starts an activity whose path extra is that photo's absolute
		// address, not a relative path.
		assertEquals("https://www.campus-portal.example/Upload/Album/album_spring2.png", picture.getStringExtra("path"));

		// back from the photos returns to the albums, not out of the screen
		activity.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, albums.getVisibility());
		assertEquals(false, activity.isFinishing());
	}
}
