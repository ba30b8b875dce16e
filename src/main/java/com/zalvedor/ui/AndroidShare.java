/*
 * show() turns imagePath into a File and wraps it in a file Uri. It then sends an ACTION_SEND
 * intent of type image/png, with the title as both subject and text, through a chooser titled
 * "分享到". The stored context must be able to start activities.
 */
package com.zalvedor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** The system share sheet with a title and an image; a path starting "sdcard/" is in external storage. */
public class AndroidShare {
	private Context context;
	private String title;
	private String imagePath;

	public AndroidShare(Context context, String title, String imagePath) {
		this.context = context;
		this.title = title;
		this.imagePath = imagePath;
	}

	public void show() {
		// For example "sdcard/pic/a.png" becomes the external storage directory plus "pic/a.png",
		// while any other path is used as given.
		File file = imagePath.startsWith("sdcard/")
				? new File(Environment.getExternalStorageDirectory(), imagePath.substring("sdcard/".length()))
				: new File(imagePath);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
