/*
 * Shows a swipeable pager of card images loaded from the URLs in Constants.IMAGES3, and plays a
 * bundled MP3 asset for the card on screen when the activity's button1 is pressed. onCreateView
 * builds the pager, gives it an ImageAdapter and jumps to the start position passed in the
 * fragment arguments. The adapter inflates each page, starts an asynchronous image load with a
 * spinner, and stores a click listener as the page's tag. setPrimaryItem then installs that
 * listener on button1 and records the position in Constants.Extra.IMAGE_POSITION3. Every page's
 * listener shares the fragment's single mPlayer and isPlaying flag, so a press while a clip plays
 * stops it and starts the new one.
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

/**
 * Pages through the cards of {@link Constants#IMAGES3} and plays the matching audio clip.
 */
public class ImagePagerFragment3 extends BaseFragment {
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
    /**
     * Descriptor of the clip most recently opened by a click; the player reads its offset and
     * length before it is closed.
     */
    AssetFileDescriptor afd;
    /**
     * One player shared by every page; the click handler either builds a new one or reuses this
     * one, depending on isPlaying.
     */
    MediaPlayer mPlayer;
    /**
     * True from start until the completion listener releases the player, and cleared before
     * restarting; it tells the click handler whether mPlayer is still usable.
     */
    boolean isPlaying =false;
    private BillingProcessor bp;
    private InterstitialAd mInterstitialAd;
    private boolean owner = false;
    private int swipe = 0;

    public final static int INDEX =23;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(new ImageAdapter(getActivity()));

        // getArguments() must be non-null here; a missing IMAGE_POSITION key falls back to the
        // first card. The adapter is set first so the pager knows how many pages exist when it
        // moves to this item.
        pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));
        return rootView;
    }

    /**
     * Builds one page per entry of IMAGES3. Each page shows its image and keeps the listener that
     * plays that card's clip; the page on screen binds it to the shared audio button.
     */
    private class ImageAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        /**
         * Read once when the adapter is built; getCount and instantiateItem both index this array,
         * so page positions equal array indices.
         */
        private String[] IMAGE_URLS = Constants.IMAGES3;
        private DisplayImageOptions options;
        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Shared by every page. An empty URI shows ic_empty and a failure shows ic_error. Each
            // view is cleared before loading so it never shows another card's image. Images are
            // cached on disk, stretched to the view bounds, decoded as RGB_565 (two bytes per
            // pixel instead of four for ARGB_8888) and faded in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }
        @Override
        public int getCount() {
            // One page per URL; an empty array gives an empty pager.
            return IMAGE_URLS.length;
        }
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated without attaching so it can be added to the container explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // displayImage returns at once and loads in the background; the listener callbacks
            // only toggle this page's spinner and report failures.
            ImageLoader.getInstance().displayImage(IMAGE_URLS[position], imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Each of the five failure types gets a short text for the toast; the error
                    // drawable itself comes from the display options.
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
                    // The spinner is hidden on both failure and completion, so it never stays
                    // visible after a load ends.
                    spinner.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // The page view itself is both added to the container and returned as the key object,
            // which is what isViewFromObject compares against.
            view.addView(imageLayout, 0);


            // button1 lives in the activity layout, not in the page, so the page keeps its click
            // listener as its tag. setPrimaryItem binds the listener of the page on screen, not of
            // a neighbour the pager builds ahead.
            imageLayout.setTag(new View.OnClickListener() {

                @Override
                public void onClick(View view){
                    try {
                        // Asset name of the audio clip for this card
                        String audio=null;
                        // position is final and captured, so each page's listener always plays its
                        // own card's clip. Positions alternate between a base name and its -2
                        // variant, so position 22 gives hearsay and 23 gives hearsay-2. Any
                        // position past 99 falls to the default.
                        switch (position) {
                            case 0: audio="grand";break;
                            case 1: audio="grand-2";break;
                            case 2: audio="grass";break;
                            case 3: audio="grass-2";break;
                            case 4: audio="green-thumb";break;
                            case 5: audio="green-thumb-2";break;
                            case 6: audio="gross";break;
                            case 7: audio="gross-2";break;
                            case 8: audio="grub";break;
                            case 9: audio="grub-2";break;
                            case 10: audio="gumshoe";break;
                            case 11: audio="gumshoe-2";break;
                            case 12: audio="guts";break;
                            case 13: audio="guts-2";break;
                            case 14: audio="gutted";break;
                            case 15: audio="gutted-2";break;
                            case 16: audio="hack";break;
                            case 17: audio="hack-2";break;
                            case 18: audio="hairy";break;
                            case 19: audio="hairy-2";break;
                            case 20: audio="has-been";break;
                            case 21: audio="has-been-2";break;
                            case 22: audio="hearsay";break;
                            case 23: audio="hearsay-2";break;
                            case 24: audio="hickey";break;
                            case 25: audio="hickey-2";break;
                            case 26: audio="high-five";break;
                            case 27: audio="high-five-2";break;
                            case 28: audio="high-roller";break;
                            case 29: audio="high-roller-2";break;
                            case 30: audio="hillbilly";break;
                            case 31: audio="hillbilly-2";break;
                            case 32: audio="homebody";break;
                            case 33: audio="homebody-2";break;
                            case 34: audio="homey";break;
                            case 35: audio="homey-2";break;
                            case 36: audio="hood";break;
                            case 37: audio="hood-2";break;
                            case 38: audio="hoodie";break;
                            case 39: audio="hoodie-2";break;
                            case 40: audio="hoodlum";break;
                            case 41: audio="hoodlum-2";break;
                            case 42: audio="hooked";break;
                            case 43: audio="hooked-2";break;
                            case 44: audio="hoops";break;
                            case 45: audio="hoops-2";break;
                            case 46: audio="horny";break;
                            case 47: audio="horny-2";break;
                            case 48: audio="hot-potato";break;
                            case 49: audio="hot-potato-2";break;
                            case 50: audio="hottie";break;
                            case 51: audio="hottie-2";break;
                            case 52: audio="hubby";break;
                            case 53: audio="hubby-2";break;
                            case 54: audio="hunk";break;
                            case 55: audio="hunk-2";break;
                            case 56: audio="hunky-dory";break;
                            case 57: audio="hunky-dory-2";break;
                            case 58: audio="hush";break;
                            case 59: audio="hush-2";break;
                            case 60: audio="hustler";break;
                            case 61: audio="hustler-2";break;
                            case 62: audio="hype";break;
                            case 63: audio="hype-2";break;
                            case 64: audio="ice";break;
                            case 65: audio="ice-2";break;
                            case 66: audio="idiot-box";break;
                            case 67: audio="idiot-box-2";break;
                            case 68: audio="iffy";break;
                            case 69: audio="iffy-2";break;
                            case 70: audio="inhale";break;
                            case 71: audio="inhale-2";break;
                            case 72: audio="instafood";break;
                            case 73: audio="instafood-2";break;
                            case 74: audio="item";break;
                            case 75: audio="item-2";break;
                            case 76: audio="ivories";break;
                            case 77: audio="ivories-2";break;
                            case 78: audio="jack";break;
                            case 79: audio="jack-2";break;
                            case 80: audio="jane-doe";break;
                            case 81: audio="jane-doe-2";break;
                            case 82: audio="jerk";break;
                            case 83: audio="jerk-2";break;
                            case 84: audio="jet-lag";break;
                            case 85: audio="jet-lag-2";break;
                            case 86: audio="jock";break;
                            case 87: audio="jock-2";break;
                            case 88: audio="john";break;
                            case 89: audio="john-2";break;
                            case 90: audio="joint";break;
                            case 91: audio="joint-2";break;
                            case 92: audio="jollies";break;
                            case 93: audio="jollies-2";break;
                            case 94: audio="juice";break;
                            case 95: audio="juice-2";break;
                            case 96: audio="jumpy";break;
                            case 97: audio="jumpy-2";break;
                            case 98: audio="junk";break;
                            case 99: audio="junk-2";break;
                            default: audio="blind-date";break;
                        }
                        // Opens the asset named audio plus .mp3, for example grand.mp3 for
                        // position 0; a missing asset throws and lands in the catch below.
                        afd = getContext().getAssets().openFd(audio+".mp3");
                        // Nothing is playing, so the earlier player has already been released by
                        // its completion listener, or never existed, and a fresh one is needed.
                        if (!isPlaying) {
                            mPlayer =new MediaPlayer();
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // MediaPlayer lets the caller close the descriptor as soon as
                            // setDataSource returns, so afd is not kept open while playing.
                            afd.close();
                            // prepare runs synchronously, so start is reached only once the clip
                            // is ready.
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        } else {
                            // A clip is still playing: stop and reset return the same player to
                            // its idle state so it can take the new source and start from the
                            // beginning.
                            isPlaying = false;
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;

                        }

                        // Set after every start. When the clip ends, the player is released and
                        // isPlaying cleared, so the next click builds a new player instead of
                        // reusing a released one.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                isPlaying =false;
                            }
                        });

                    }catch (Exception e){
                        // Any failure in opening, preparing or starting ends here, and the click
                        // simply plays nothing.
                        e.printStackTrace();
                        // A player that failed before it started is released, not left behind.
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
            // Records the position on screen, not a neighbour page built ahead of the visible one.
            Constants.Extra.IMAGE_POSITION3 = position;
            Log.d("MyTag", "IMAGE_POSITION3 is" + position);
            // button1 belongs to the host activity, so the fragment must be attached. The pager
            // may call this repeatedly for the same page, which just binds the same listener
            // again.
            ImageButton button1 = (ImageButton) getActivity().findViewById(R.id.button1);
            // object is the page view returned by instantiateItem, and its tag is the listener
            // stored there, so every page is expected to carry that tag.
            button1.setOnClickListener((View.OnClickListener) ((View) object).getTag());
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the page takes it out of the pager; button1 keeps whichever listener
            // setPrimaryItem bound last.
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so a view matches only the object that is itself.
            return view.equals(object);
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // The adapter saves no state of its own; pages are rebuilt from IMAGES3 by position
            // whenever the pager needs them.
            return null;
        }

    }


}
