package com.zenvavan.appeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): launches the app's launcher activity under Robolectric against the replacement
 * server, lets it run through its start-up, prints the home screen's view tree and saves a PNG of it.
 * Usage: java &lt;surefire's JVM flags&gt; -cp &lt;test class path&gt; com.zenvavan.appeditor.Start [png file]
 */
public class Start {
	public static void main(String[] args) {
		// a system property, since the test class runs again inside Robolectric's class loader
		System.setProperty("start.png", args.length > 0 ? args[0] : "home.png");
		Result result = JUnitCore.runClasses(Home.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs the main looper until no AsyncTask runs and nothing is queued for 1 s of quiet (at most 60 s). */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < 10 && i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(busy ? 50 : 10);
		}
	}

	/** Runs the main looper until done holds; fails after 2 min. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Taps the item at pos of a list, grid or strip, scrolled into view. */
	public static void tap(AdapterView<?> list, int pos) {
		list.setSelection(pos);
		settle();
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		settle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void dump(View v, String indent, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		out.append(indent).append(v.getClass().getSimpleName());
		if (v.getId() > 0) {
			try {
				out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				// an id without a name
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" \"").append(((TextView) v).getText()).append('"');
		}
		out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Home {
		@Test
		public void start() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			settle();

			View decor = activity.getWindow().getDecorView();
			StringBuilder out = new StringBuilder("== " + launcher.getSimpleName() + " ==\n");
			dump(decor, "", out);
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing()) {
					out.append("== dialog ==\n");
					dump(d.getWindow().getDecorView(), "", out);
				}
			}
			if (ShadowToast.getTextOfLatestToast() != null) out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
			System.out.print(out);

			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			String png = System.getProperty("start.png", "home.png");
			try (FileOutputStream file = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
			}
			System.out.println("screenshot: " + png);
		}
	}
}
