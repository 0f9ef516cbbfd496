/*
 * Shows a swipeable pager of full-screen images from Constants.IMAGES2 and lets the activity's
 * play button sound a short clip for the image on screen. onCreateView builds a ViewPager with an
 * ImageAdapter and jumps to the position passed in the fragment arguments. instantiateItem
 * inflates each page, loads its image asynchronously with a spinner and a toast on failure, and
 * stores in the page's tag a click listener that plays that page's sound asset. setPrimaryItem
 * then publishes the visible position in Constants.Extra.IMAGE_POSITION2 and hands that page's
 * listener to the button. All page listeners share the fragment's afd, mPlayer and isPlaying
 * fields, so one clip plays at a time and a new click cuts off the current one.
 */
package com.dranerel.slangcards.fragment;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.InterstitialAd;
import com.dranerel.slangcards.Constants;
import com.dranerel.slangcards.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImagePagerFragment2 extends BaseFragment {

	public final static int INDEX = 22;
	private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	private static final String PRODUCT_ID0 = "slangcards_allsets";
	private static final String PRODUCT_ID1 = "slangcards_set_1";
	private static final String PRODUCT_ID10 = "slangcards_set_10";
	private static final String PRODUCT_ID2 = "slangcards_set_2";
	private static final String PRODUCT_ID3 = "slangcards_set_3";
	private static final String PRODUCT_ID4 = "slangcards_set_4";
	private static final String PRODUCT_ID5 = "slangcards_set_5";
	private static final String PRODUCT_ID6 = "slangcards_set_6";
	private static final String PRODUCT_ID7 = "slangcards_set_7";
	private static final String PRODUCT_ID8 = "slangcards_set_8";
	private static final String PRODUCT_ID9 = "slangcards_set_9";
	private static final String PRODUCT_IDNOADS = "slangcards_no_ads";
	private BillingProcessor bp;
	/*Interstitial */
	private InterstitialAd mInterstitialAd;
	private boolean owner = false;
	/**
	 * Player state shared by every page's listener: isPlaying is true from start until the clip
	 * completes or is replaced, and decides whether a click builds a new MediaPlayer or reuses
	 * mPlayer.
	 */
	AssetFileDescriptor afd;
	MediaPlayer mPlayer;
	boolean isPlaying = false;
	private int swipe = 0;

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(new ImageAdapter(getActivity()));
		// getArguments() must return a bundle, so the fragment has to be created with arguments; a
		// missing key opens the first page, 0.
		pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));
		return rootView;
	}

	/**
	 * Each page is a plain View that serves as its own key object, which is what destroyItem and
	 * isViewFromObject rely on.
	 */
	private class ImageAdapter extends PagerAdapter {

		/**
		 * The page count is this array's length, and a page's position indexes both this array and
		 * the sound switch below.
		 */
		private String[] IMAGE_URLS = Constants.IMAGES2;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			// Empty URIs and failed loads show fallback drawables; resetViewBeforeLoading clears
			// the ImageView first so an earlier bitmap is not shown while loading; RGB_565 uses 2
			// bytes per pixel instead of 4 for ARGB_8888; EXIF orientation is applied; the image
			// fades in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object here is the view returned by instantiateItem, so removing it undoes the
			// addView made there.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return IMAGE_URLS.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// Loading is asynchronous; the listener keeps the spinner in step with the request,
			// and the page is returned before the image arrives.
			ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

							// The spinner is hidden on failure as well as on success, so it stays
							// visible only while a load is in progress.
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);

			// The page keeps the listener that plays its sound asset; setPrimaryItem hands the
			// listener of the page on screen to the activity's play button.
			imageLayout.setTag(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						
						String sound;

						// The position picks the asset base name, for example position 5 gives
						// "cold-fish-2", so "cold-fish-2.mp3" is opened below; any position above
						// 99 falls to the default "blind-date".
						switch (position) {
						case 0:
							sound = "chopper";
							break;
						case 1:
							sound = "chopper-2";
							break;
						case 2:
							sound = "clunker";
							break;
						case 3:
							sound = "clunker-2";
							break;
						case 4:
							sound = "cold-fish";
							break;
						case 5:
							sound = "cold-fish-2";
							break;
						case 6:
							sound = "cougar";
							break;
						case 7:
							sound = "cougar-2";
							break;
						case 8:
							sound = "crabby";
							break;
						case 9:
							sound = "crabby-2";
							break;
						case 10:
							sound = "crib";
							break;
						case 11:
							sound = "crib-2";
							break;
						case 12:
							sound = "croak";
							break;
						case 13:
							sound = "croak-2";
							break;
						case 14:
							sound = "crook";
							break;
						case 15:
							sound = "crook-2";
							break;
						case 16:
							sound = "cuppa";
							break;
						case 17:
							sound = "cuppa-2";
							break;
						case 18:
							sound = "da-bomb";
							break;
						case 19:
							sound = "da-bomb-2";
							break;
						case 20:
							sound = "dead-duck";
							break;
						case 21:
							sound = "dead-duck-2";
							break;
						case 22:
							sound = "digits";
							break;
						case 23:
							sound = "digits-2";
							break;
						case 24:
							sound = "dinosaur";
							break;
						case 25:
							sound = "dinosaur-2";
							break;
						case 26:
							sound = "diss";
							break;
						case 27:
							sound = "dissed-2";
							break;
						case 28:
							sound = "ditch";
							break;
						case 29:
							sound = "ditch-2";
							break;
						case 30:
							sound = "dodgy";
							break;
						case 31:
							sound = "dodgy-2";
							break;
						case 32:
							sound = "doormat";
							break;
						case 33:
							sound = "doormat-2";
							break;
						case 34:
							sound = "dope";
							break;
						case 35:
							sound = "dope-2";
							break;
						case 36:
							sound = "dork";
							break;
						case 37:
							sound = "dork-2";
							break;
						case 38:
							sound = "dough";
							break;
						case 39:
							sound = "dough-2";
							break;
						case 40:
							sound = "downer";
							break;
						case 41:
							sound = "downer-2";
							break;
						case 42:
							sound = "drag-queen";
							break;
						case 43:
							sound = "drag-queen-2";
							break;
						case 44:
							sound = "dude";
							break;
						case 45:
							sound = "dude-2";
							break;
						case 46:
							sound = "ear-candy";
							break;
						case 47:
							sound = "ear-candy-2";
							break;
						case 48:
							sound = "early-bird";
							break;
						case 49:
							sound = "early-bird-2";
							break;
						case 50:
							sound = "egghead";
							break;
						case 51:
							sound = "egghead-2";
							break;
						case 52:
							sound = "eighty-eight";
							break;
						case 53:
							sound = "eighty-eight-2";
							break;
						case 54:
							sound = "empty-nester";
							break;
						case 55:
							sound = "empty-nester-2";
							break;
						case 56:
							sound = "ends";
							break;
						case 57:
							sound = "ends-2";
							break;
						case 58:
							sound = "facepalm";
							break;
						case 59:
							sound = "facepalm-2";
							break;
						case 60:
							sound = "fam";
							break;
						case 61:
							sound = "fam-2";
							break;
						case 62:
							sound = "fat-cat";
							break;
						case 63:
							sound = "fat-cat-2";
							break;
						case 64:
							sound = "fib";
							break;
						case 65:
							sound = "fib-2";
							break;
						case 66:
							sound = "five-oclock";
							break;
						case 67:
							sound = "five-oclock-2";
							break;
						case 68:
							sound = "flab";
							break;
						case 69:
							sound = "flab-2";
							break;
						case 70:
							sound = "flake";
							break;
						case 71:
							sound = "flake-2";
							break;
						case 72:
							sound = "flick";
							break;
						case 73:
							sound = "flick-2";
							break;
						case 74:
							sound = "floozy";
							break;
						case 75:
							sound = "floozy-2";
							break;
						case 76:
							sound = "fluke";
							break;
						case 77:
							sound = "fluke-2";
							break;
						case 78:
							sound = "flunk";
							break;
						case 79:
							sound = "flunk-2";
							break;
						case 80:
							sound = "fortnight";
							break;
						case 81:
							sound = "fortnight-2";
							break;
						case 82:
							sound = "freebie";
							break;
						case 83:
							sound = "freebie-2";
							break;
						case 84:
							sound = "fruit";
							break;
						case 85:
							sound = "fruit-2";
							break;
						case 86:
							sound = "fuzz";
							break;
						case 87:
							sound = "fuzz-2";
							break;
						case 88:
							sound = "gaffer";
							break;
						case 89:
							sound = "gaffer-2";
							break;
						case 90:
							sound = "git";
							break;
						case 91:
							sound = "git-2";
							break;
						case 92:
							sound = "gob";
							break;
						case 93:
							sound = "gob-2";
							break;
						case 94:
							sound = "goner";
							break;
						case 95:
							sound = "goner-2";
							break;
						case 96:
							sound = "good-sport";
							break;
						case 97:
							sound = "good-sport-2";
							break;
						case 98:
							sound = "goody";
							break;
						case 99:
							sound = "goody-2";
							break;
						default:
							sound = "blind-date";
							break;
						}

						// openFd returns a descriptor into the packaged assets, so the player must
						// be given its start offset and length as well; openFd fails with an
						// IOException for an asset stored compressed, and that lands in the catch
						// below.
						afd = getContext().getAssets().openFd(sound+".mp3");

						// A first click, or a click after the last clip completed, builds a fresh
						// player; a click while a clip plays stops and resets the same player and
						// loads the new clip into it.
						if (!isPlaying) {
							mPlayer = new MediaPlayer();
							mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							// The descriptor may be closed once setDataSource returns, because the
							// player no longer needs the caller's copy.
							afd.close();
							// prepare() is synchronous and blocks the UI thread until the local
							// asset is ready, then start() begins playback at once.
							mPlayer.prepare();
							mPlayer.start();
							isPlaying = true;
						} else {
							isPlaying = false;
							mPlayer.stop();
							mPlayer.reset();
							// After reset() the player is back in its idle state, which is the
							// only state where setDataSource is allowed.
							mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
							mPlayer.prepare();
							mPlayer.start();
							isPlaying = true;
						}
						// On completion the player is released and isPlaying cleared, so the next
						// click takes the first branch and builds a new player rather than calling
						// stop on a released one.
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								isPlaying = false;

							}
						});

					} catch (Exception e) {
						// Any failure opening the asset or driving the player is logged, a player
						// that did not start is released, and the click then plays nothing.
						e.printStackTrace();
						if (!isPlaying && mPlayer != null) {
							mPlayer.release();
						}
					}

				}
			});

			return imageLayout;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// ViewPager also builds the pages next to the current one ahead of time, so the shared
			// position is set here, from the page on screen, not in instantiateItem.
			Constants.Extra.IMAGE_POSITION2 = position;

			Log.d("MyTag", "IMAGE_POSITION2 is" + position);

			// The button lives in the activity's layout, not in this page, so each change of the
			// visible page rebinds it to that page's listener.
			ImageButton button = (ImageButton) getActivity().findViewById(R.id.button1);
			// The cast relies on instantiateItem having set a View.OnClickListener as the tag of
			// every page object.
			button.setOnClickListener((View.OnClickListener) ((View) object).getTag());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity of the page view and the key object, since instantiateItem returns the view
			// itself.
			return view.equals(object);
		}

		/**
		 * No adapter state is restored; the starting page comes from the fragment arguments
		 * instead.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null tells ViewPager there is no adapter state to save.
			return null;
		}
	}

}
