/*
 * Downloads an image from a URL on a background thread, decodes it, and shows it in the given
 * ImageView when the task finishes; any failure leaves the view unchanged.
 */
package com.cmcm.adsdk.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.cmcm.net.HttpClient;

public class BitmapLoadTask extends AsyncTask<String,String,Bitmap> {

	private String url;
	private ImageView imageView;
	private Bitmap bitmap = null;

	public BitmapLoadTask(String url, ImageView imageView) {
		this.imageView = null;
		this.url = url;
		this.imageView = imageView;
	}

	/**
	 * The params passed to execute are ignored and the constructor's URL is used. An empty URL, a
	 * download error or undecodable bytes all give null. If download returns null, reading its
	 * length throws inside the try and is caught.
	 */
	protected Bitmap decodeImage(String... params) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(this.url)) {
			try {
				byte[] result = HttpClient.download(this.url, (TypedValue) null);
				bitmap = BitmapFactory.decodeByteArray(result, 0,
						result.length);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	/**
	 * Runs on the UI thread through onPostExecute, which is why it may touch the view.
	 */
	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (null != bitmap && null != imageView) {
			imageView.setImageBitmap(bitmap);

		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}

}
