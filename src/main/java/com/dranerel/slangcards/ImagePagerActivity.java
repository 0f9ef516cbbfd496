package com.dranerel.slangcards;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.dranerel.slangcards.fragment.ImagePagerFragment2;
import com.dranerel.slangcards.fragment.ImagePagerFragment3;
import com.dranerel.slangcards.fragment.ImagePagerFragment4;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hosts the pager fragment of one card set, picked by Constants.Extra.FRAGMENT_INDEX, under the
 * play button that the fragments bind.
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		// A second init keeps the first configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		if (savedInstanceState != null) {
			return;
		}

		Fragment fr;
		switch (getIntent().getIntExtra(Constants.Extra.FRAGMENT_INDEX, ImagePagerFragment2.INDEX)) {
		case ImagePagerFragment3.INDEX:
			fr = new ImagePagerFragment3();
			break;
		case ImagePagerFragment4.INDEX:
			fr = new ImagePagerFragment4();
			break;
		default:
			fr = new ImagePagerFragment2();
			break;
		}
		// The fragments read IMAGE_POSITION from their arguments, which must not be null.
		Bundle args = getIntent().getExtras();
		fr.setArguments(args != null ? args : new Bundle());
		getFragmentManager().beginTransaction().replace(R.id.container, fr).commit();
	}
}
