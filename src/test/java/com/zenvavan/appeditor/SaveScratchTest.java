package com.zenvavan.appeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.zenvavan.appeditor.activity.*;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.applibrary.view.CurlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.*;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveScratchTest {
	Application app = RuntimeEnvironment.getApplication();

	void work(DB db, int id, String main, int pages) throws Exception {
		String folder = app.getFilesDir() + "/portfolio/" + id + "/";
		new File(folder).mkdirs();
		for (int i = 0; i < pages; i++) {
			Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.rgb(40 * i % 255, 100, 200));
			FileOutputStream o = new FileOutputStream(folder + "t" + i + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
			o.close();
			db.insertImage("" + id, "t" + i + ".png", i);
		}
		db.insertPortfolio(id, "TSHIRT_IV", "0000007150", main, main, "D", "name" + id, "x.xml", "b" + id, 1200, 600, folder, "" + id, "0", "2020");
	}

	@Test
	public void net() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		java.util.List<org.apache.http.NameValuePair> d = new java.util.ArrayList<>();
		d.add(new org.apache.http.message.BasicNameValuePair("ProductID", "0000002240"));
		System.out.println("SCRATCH net " + com.zenvavan.appeditor.util.NetworkHelper.httpPost(app, d, "https://editor-service.example/AppService/CreateBook", com.zenvavan.appeditor.lib.Constants.RequstType.CREATE_BOOK_ID));
	}

	@Test
	public void scratch() throws Exception {
		DB db = new DB(app).open();
		work(db, 1, "photobook", 14);
		work(db, 2, "tshirt", 2);
		Portfolio p = Robolectric.buildActivity(Portfolio.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		GridView g = p.findViewById(R.id.gv_portfolio);
		System.out.println("SCRATCH count " + g.getCount() + " cols " + g.getNumColumns() + " children " + g.getChildCount());
		for (int i = 0; i < g.getChildCount(); i++) { View c = g.getChildAt(i); System.out.println("SCRATCH child " + i + " " + c.getClass().getSimpleName() + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight()); }
		System.out.println("SCRATCH header found " + (g.findViewById(R.id.rl_portfolio_herder) != null));
		for (int pos = 0; pos < g.getCount(); pos++) {
			g.performItemClick(null, pos, pos);
			Intent i = shadowOf(p).getNextStartedActivity();
			System.out.println("SCRATCH click " + pos + " -> " + (i == null ? null : i.getIntExtra("pid", -1)));
		}
		Intent i = new Intent(app, Preview.class).putExtra("main_class_id", "photobook").putExtra("pid", 1).putExtra("width", 1200).putExtra("height", 600).putExtra("page_type", "portfolio");
		Preview pv = Robolectric.buildActivity(Preview.class, i).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		CurlView cv = pv.findViewById(R.id.cv_photobook_preview);
		System.out.println("SCRATCH curl " + cv.getWidth() + "x" + cv.getHeight());
		dump(cv); drag(cv, 0.9f, 0.05f); dump(cv); drag(cv, 0.9f, 0.05f); dump(cv); drag(cv, 0.1f, 0.95f); dump(cv);
		i = new Intent(app, Preview.class).putExtra("main_class_id", "tshirt").putExtra("pid", 2).putExtra("width", 1200).putExtra("height", 600).putExtra("page_type", "portfolio");
		Preview pv2 = Robolectric.buildActivity(Preview.class, i).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewPager vp = pv2.findViewById(R.id.viewpager_other_preview);
		System.out.println("SCRATCH pager " + vp.getAdapter().getCount() + " children " + vp.getChildCount() + " price " + ((TextView) pv2.findViewById(R.id.text_preview_price)).getText());
		View root = pv.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/save/preview.png"));
		root = p.getWindow().getDecorView();
		shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/save/portfolio.png"));
	}

	void dump(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		System.out.println("SCRATCH px L " + Integer.toHexString(b.getPixel(v.getWidth() / 4, v.getHeight() / 2)) + " R " + Integer.toHexString(b.getPixel(v.getWidth() * 3 / 4, v.getHeight() / 2)));
	}

	void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * toX, y, 0));
	}
}
