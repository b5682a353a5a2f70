/*
 * Fetches an image over HTTP with the Apache client from NetworkHelper and shows it in the given
 * ImageView. Download and decode run in doInBackground. onPostExecute sets whatever came back,
 * which is null when the status is not 200, the body has no stream or any step threw.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zenvavan.appeditor.util.NetworkHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GifTestAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext = null;
	private String mUrl = null;
	private ImageView gifImage = null;
	
	public GifTestAsyncTask(Context context, String url, ImageView gifImageView){
		mContext = context;
		mUrl = url;
		gifImage = gifImageView;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Bitmap doInBackground(Void... arg0) {
		Bitmap mBitmap = null;
		try {
			// The client is cast to DefaultHttpClient; if NetworkHelper returns another type, the
			// ClassCastException is caught below and the result is null.
			DefaultHttpClient httpClient = (DefaultHttpClient)NetworkHelper.getNewHttpClient();
			HttpGet httpGet = new HttpGet(mUrl);
			HttpResponse mHttpResponse = httpClient.execute(httpGet);
			
			// Any status other than 200 leaves the bitmap null but still reaches the connection
			// shutdown below.
			if(HttpStatus.SC_OK != mHttpResponse.getStatusLine().getStatusCode()){
				Log.d("error", "test : Connection error!");
				
			}else{
				Log.d("debug", "test : Connection OK!");

				HttpEntity mHttpEntity = mHttpResponse.getEntity();
				// The cookie-store check only prints to standard output and has no effect on the
				// result.
				if(httpClient.getCookieStore() != null){
					System.out.println("httpClient.getCookieStore() != null");
				}else{
					System.out.println("httpClient.getCookieStore() == null");
				}
				InputStream mStream = mHttpEntity.getContent();
				if(mStream != null){
					// decodeStream returns null when the bytes are not a decodable image, so a 200
					// reply can still give a null bitmap.
					mBitmap = BitmapFactory.decodeStream(mStream);
				}
			}
			// Releases the client's connections; it comes after decoding because the stream must
			// be read while the connection is open.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e("debug", "GifTestAsyncTask ERROR, Exceptoin:" + e);
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Any exception from setting the image is ignored; a null result clears the view's image.
		try{
			gifImage.setImageBitmap(result);
			
		}catch(Exception e){
			
		}
	}
}
