/*
 * Two grids share one screen: albums shows the class albums through a SimpleAdapter over data, and
 * photos shows one album's pictures through NoticeGridViewAdapter over paths. initData fetches the
 * album list for the stored ClassId. Tapping an album sets the title, hides albums, shows photos
 * and calls initPhotos with its AlbumId. Back goes from photos to albums, and finishes only when
 * albums are showing. Both fetches change the shared lists in place and then notify the adapter
 * that wraps them.
 */
package com.zalvedor.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvedor.adapter.NoticeGridViewAdapter;
import com.zalvedor.util.Common;
import com.zalvedor.util.ExitUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 班级相册: the class albums as covers with names; a tapped album shows its photos. */
public class AlbumActivity extends Activity {
	private GridView albums;
	private GridView photos;
	private TextView title;
	/**
	 * Each map holds "AlbumId", "AlbumName", "CoverPic" and "CreateTime". The SimpleAdapter wraps
	 * this same list, so it is cleared and refilled rather than reassigned.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * These are relative picture paths; NoticeGridViewAdapter adds its own host prefix. Cover
	 * images instead use Common.URL in the view binder.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_album);
		// This runs before either grid is built, so whatever image-loader setup it does is in
		// place before any displayImage call.
		NoticeDetailsActivity.initImageLoader(this);
		title = (TextView) findViewById(R.id.title);
		albums = (GridView) findViewById(R.id.gridview);
		photos = (GridView) findViewById(R.id.gridview1);
		// The from and to arrays pair by index: CoverPic goes to im_album, AlbumName to
		// title_album and CreateTime to title_time.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.album_item,
				new String[] { "CoverPic", "AlbumName", "CreateTime" },
				new int[] { R.id.im_album, R.id.title_album, R.id.title_time });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object value, String text) {
				// For the cover ImageView, text is the CoverPic path, which is loaded from
				// Common.URL + path. Returning true stops SimpleAdapter from binding it itself,
				// and returning false lets it set the TextViews' text as usual.
				if (view instanceof ImageView) {
					ImageLoader.getInstance().displayImage(Common.URL + text, (ImageView) view);
					return true;
				}
				return false;
			}
		});
		albums.setAdapter(adapter);
		photos.setAdapter(new NoticeGridViewAdapter(this, paths, ImageLoader.getInstance()));
		albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly because the adapter was built over this same
				// list.
				HashMap<String, Object> album = data.get(position);
				title.setText((String) album.get("AlbumName"));
				albums.setVisibility(View.GONE);
				photos.setVisibility(View.VISIBLE);
				// initPhotos clears the previous album's photos first, so the grid stays empty
				// until the response arrives.
				initPhotos((String) album.get("AlbumId"));
			}
		});
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visibility of photos is the only state that decides whether back returns to
				// albums or finishes.
				if (photos.getVisibility() == View.VISIBLE) {
					title.setText("班级相册");
					photos.setVisibility(View.GONE);
					albums.setVisibility(View.VISIBLE);
				} else {
					AlbumActivity.this.finish();
				}
			}
		});
		initData();
	}

	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences sp1 = getSharedPreferences("test", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "list");
		// ClassId comes from the "test" preferences and user from "userinfo"; a missing key is
		// sent as "".
		params.put("ClassId", sp1.getString("ClassId", ""));
		params.put("user", sp.getString("user", ""));
		client.get(Common.URL + Common.album, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray arr = new JSONObject(new String(responseBody)).getJSONArray("list");
					// Clearing before refilling makes a repeat call replace the albums rather than
					// duplicate them.
					data.clear();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject temp = arr.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("AlbumId", temp.getString("AlbumId"));
						map.put("AlbumName", temp.getString("AlbumName"));
						map.put("CoverPic", temp.getString("CoverPic"));
						map.put("CreateTime", temp.getString("CreateTime"));
						data.add(map);
					}
					((SimpleAdapter) albums.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are only logged, and the grid keeps whatever it showed before.
				error.printStackTrace();
			}
		});
	}

	private void initPhotos(String albumId) {
		AsyncHttpClient client = new AsyncHttpClient();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("AlbumId", albumId);
		params.put("user", sp.getString("user", ""));
		// Clearing and notifying before the request removes the old album's photos at once.
		paths.clear();
		((NoticeGridViewAdapter) photos.getAdapter()).notifyDataSetChanged();
		client.get(Common.URL + Common.albuminfo, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray arr = new JSONObject(new String(responseBody)).getJSONArray("list");
					for (int i = 0; i < arr.length(); i++) {
						// PicPath is kept relative because the adapter adds the host when it
						// builds each URL.
						paths.add(arr.getJSONObject(i).getString("PicPath"));
					}
					((NoticeGridViewAdapter) photos.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
}
