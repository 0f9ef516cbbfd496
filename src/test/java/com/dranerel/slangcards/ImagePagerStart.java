package com.dranerel.slangcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in its host, Robolectric: {@code mvn test -Dtest=ImagePagerStart -Dset=23 -Dcard=5}
 * (both optional). It launches the launcher activity with those extras, waits for the card's image,
 * prints the set's fragment, the card on screen and its image path, and writes the window to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerStart {

	/** Launches the manifest's launcher activity with these extras (none when null). */
	public static Activity launch(Bundle extras) throws ClassNotFoundException {
		// The device's part: the media framework knows every clip as 200 ms long.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Idles the main looper until the page on screen has finished loading its image. */
	public static View awaitCard(Activity activity) throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.loading).getVisibility() == View.GONE) {
					return page;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("card " + pager.getCurrentItem() + " did not load");
	}

	@Test
	public void start() throws Exception {
		Bundle extras = new Bundle();
		if (System.getProperty("set") != null) {
			extras.putInt(Constants.Extra.FRAGMENT_INDEX, Integer.getInteger("set"));
		}
		if (System.getProperty("card") != null) {
			extras.putInt(Constants.Extra.IMAGE_POSITION, Integer.getInteger("card"));
		}
		Activity activity = launch(extras.isEmpty() ? null : extras);
		awaitCard(activity);

		Object fragment = activity.getFragmentManager().findFragmentById(R.id.container);
		int card = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
		String[] images = fragment instanceof com.dranerel.slangcards.fragment.ImagePagerFragment4 ? Constants.IMAGES4
				: fragment instanceof com.dranerel.slangcards.fragment.ImagePagerFragment3 ? Constants.IMAGES3 : Constants.IMAGES2;
		System.out.println("set: " + fragment.getClass().getSimpleName() + ", card: " + card + ", image: " + images[card]);

		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}
}
