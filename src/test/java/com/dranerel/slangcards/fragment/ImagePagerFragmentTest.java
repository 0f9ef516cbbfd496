/*
 * Robolectric tests that launch the app through ImagePagerStart.launch with a set and card extra,
 * then check what the hosted pager fragment shows and plays. They read the fragment's fields afd,
 * mPlayer and isPlaying directly, so they depend on those fields staying visible to this package.
 * Each test starts its own activity; tearDown resets the image loader between them, and one test
 * edits the static image list in place and restores it afterwards.
 */
package com.dranerel.slangcards.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import com.dranerel.slangcards.Constants;
import com.dranerel.slangcards.ImagePagerStart;
import com.dranerel.slangcards.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerFragmentTest {

	@After
	public void tearDown() {
		// The activity's init keeps the first configuration it is given, so destroying the
		// singleton here lets the next test's launch set up a fresh loader.
		ImageLoader.getInstance().destroy();
	}

	private static Activity open(int set, int card) throws Exception {
		Bundle extras = new Bundle();
		extras.putInt(Constants.Extra.FRAGMENT_INDEX, set);
		extras.putInt(Constants.Extra.IMAGE_POSITION, card);
		return ImagePagerStart.launch(extras);
	}

	private static Object fragment(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private static int card(Activity activity) {
		return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
	}

	private static Drawable image(View page) {
		return ((ImageView) page.findViewById(R.id.image)).getDrawable();
	}

	/**
	 * Two descriptors for the same asset share a start offset, so the offset tells which clip the
	 * fragment handed to the player.
	 */
	private static long offset(Activity activity, String clip) throws Exception {
		try (AssetFileDescriptor afd = activity.getAssets().openFd(clip + ".mp3")) {
			return afd.getStartOffset();
		}
	}

	/**
	 * The card on screen shows its image, is the set's shared position, and a tap plays its clip;
	 * so does the next card once the pager moves there.
	 */
	private static void showsAndPlaysCardThenNext(Activity activity, Supplier<AssetFileDescriptor> played,
			IntSupplier shared, String clip, String nextClip) throws Exception {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Runs twice: first for the card named by the extras, then for the card after it.
		for (String expected : new String[] { clip, nextClip }) {
			Drawable image = image(ImagePagerStart.awaitCard(activity));
			assertTrue(image instanceof BitmapDrawable);
			// A drawable created from ic_error would mean the image failed to load.
			assertNotEquals(R.drawable.ic_error, shadowOf(image).getCreatedFromResId());
			// The shared position is read through a supplier because it is a static field the
			// fragment updates as the pager moves.
			assertEquals(pager.getCurrentItem(), shared.getAsInt());
			activity.findViewById(R.id.button1).performClick();
			assertEquals(offset(activity, expected), played.get().getStartOffset());
			// Switching without smooth scroll moves the page at once, so awaitCard finds it
			// already sitting at the pager's scroll position.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
	}

	@Test
	public void set2ShowsAndPlaysTheCardOnScreen() throws Exception {
		Activity activity = open(ImagePagerFragment2.INDEX, 5);
		ImagePagerFragment2 fragment = (ImagePagerFragment2) fragment(activity);
		// In set 2, card 5 plays "cold-fish-2" and card 6 plays "cougar".
		showsAndPlaysCardThenNext(activity, () -> fragment.afd, () -> Constants.Extra.IMAGE_POSITION2, "cold-fish-2", "cougar");
	}

	@Test
	public void set3ShowsAndPlaysTheCardOnScreen() throws Exception {
		Activity activity = open(ImagePagerFragment3.INDEX, 23);
		ImagePagerFragment3 fragment = (ImagePagerFragment3) fragment(activity);
		showsAndPlaysCardThenNext(activity, () -> fragment.afd, () -> Constants.Extra.IMAGE_POSITION3, "hearsay-2", "hickey");
	}

	@Test
	public void set4ShowsAndPlaysTheCardOnScreen() throws Exception {
		Activity activity = open(ImagePagerFragment4.INDEX, 25);
		ImagePagerFragment4 fragment = (ImagePagerFragment4) fragment(activity);
		showsAndPlaysCardThenNext(activity, () -> fragment.afd, () -> Constants.Extra.IMAGE_POSITION4, "loaded-2", "loaded2");
	}

	@Test
	public void missingCardImageShowsErrorImageAndToast() throws Exception {
		String saved = Constants.IMAGES2[3];
		// The array is static and shared by every test, so the finally block puts the original
		// path back even when an assertion fails.
		Constants.IMAGES2[3] = "assets://missing.jpg";
		try {
			Activity activity = open(ImagePagerFragment2.INDEX, 3);
			Drawable image = image(ImagePagerStart.awaitCard(activity));
			assertEquals(R.drawable.ic_error, shadowOf(image).getCreatedFromResId());
			// The error toast is expected to show this text when the asset cannot be opened.
			assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
		} finally {
			Constants.IMAGES2[3] = saved;
		}
	}

	@Test
	public void tapWhilePlayingRestartsThePlayerAndCompletionReleasesIt() throws Exception {
		Activity activity = open(ImagePagerFragment3.INDEX, 0);
		ImagePagerFragment3 fragment = (ImagePagerFragment3) fragment(activity);
		View button = activity.findViewById(R.id.button1);
		button.performClick();
		MediaPlayer first = fragment.mPlayer;
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
		// A tap while the first clip is still playing goes to the same player, now loaded with
		// card 1's clip.
		button.performClick();
		assertSame(first, fragment.mPlayer);
		assertEquals(offset(activity, "grand-2"), fragment.afd.getStartOffset());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

		// One second is longer than the 200 ms that launch gives every clip, so the clip completes
		// and the completion handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// END means the completion handling released the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertFalse(fragment.isPlaying);
		button.performClick();
		// Once the old player is released, a tap builds a new one.
		assertNotSame(first, fragment.mPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(fragment.mPlayer).getState());
	}

	@Test
	public void startOpensTheChosenSetAtTheChosenCardOrTheFirstSetAtCardZero() throws Exception {
		Activity activity = open(ImagePagerFragment3.INDEX, 5);
		assertTrue(fragment(activity) instanceof ImagePagerFragment3);
		assertEquals(5, card(activity));

		// With no extras the activity falls back to set 2, and the pager opens at card 0.
		activity = ImagePagerStart.launch(null);
		assertTrue(fragment(activity) instanceof ImagePagerFragment2);
		assertEquals(0, card(activity));
	}
}
