package com.dranerel.slangcards.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dranerel.slangcards.Constants;
import com.dranerel.slangcards.ImagePagerStart;
import com.dranerel.slangcards.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerFragmentTest {

	@After
	public void tearDown() {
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

	@Test
	public void startOpensTheChosenSetAtTheChosenCardOrTheFirstSetAtCardZero() throws Exception {
		Activity activity = open(ImagePagerFragment3.INDEX, 5);
		assertTrue(fragment(activity) instanceof ImagePagerFragment3);
		assertEquals(5, card(activity));

		activity = ImagePagerStart.launch(null);
		assertTrue(fragment(activity) instanceof ImagePagerFragment2);
		assertEquals(0, card(activity));
	}
}
