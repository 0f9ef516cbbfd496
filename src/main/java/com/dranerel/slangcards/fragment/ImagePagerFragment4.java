/*
 * Shows a swipeable pager of card images listed in Constants.IMAGES4 and plays a matching MP3
 * asset when the activity's button1 is tapped. onCreateView builds the ViewPager, installs
 * ImageAdapter and jumps to the position passed in the fragment arguments. instantiateItem
 * inflates each page, starts an asynchronous image load with a spinner and a failure toast, and
 * stores the page's sound-playing click listener as the page view's tag. setPrimaryItem then
 * records the visible position in a shared static field and moves that page's listener onto
 * button1. All pages share one MediaPlayer and one isPlaying flag held by the fragment, so a tap
 * during playback stops the current sound and plays the new one on the same player.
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
 * Each instance owns one pager and one audio player; the adapter is an inner class so its click
 * listeners can reach mPlayer, afd, isPlaying and getContext() directly.
 */
public class ImagePagerFragment4 extends BaseFragment {

    public static final int INDEX = 24;

    /**
     * Shared by every page. It is created on a tap when isPlaying is false, reused through stop
     * and reset when a tap arrives during playback, and released by the completion listener once a
     * sound ends.
     */
    MediaPlayer mPlayer;
    /**
     * Descriptor of the most recently opened sound asset. Each branch of onClick closes it as soon
     * as the player has taken its offset and length.
     */
    AssetFileDescriptor afd;

    private BillingProcessor bp;
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    private static final String PRODUCT_ID0 = "slangcards_allsets";
    private static final String PRODUCT_ID1 = "slangcards_set_1";
    private static final String PRODUCT_ID2 = "slangcards_set_2";
    private static final String PRODUCT_ID3 = "slangcards_set_3";
    private static final String PRODUCT_ID4 = "slangcards_set_4";
    private static final String PRODUCT_ID5 = "slangcards_set_5";
    private static final String PRODUCT_ID6 = "slangcards_set_6";
    private static final String PRODUCT_ID7 = "slangcards_set_7";
    private static final String PRODUCT_ID8 = "slangcards_set_8";
    private static final String PRODUCT_ID9 = "slangcards_set_9";
    private static final String PRODUCT_ID10 = "slangcards_set_10";
    private static final String PRODUCT_IDNOADS = "slangcards_no_ads";
    private boolean owner = false;
    /**
     * Decides whether a tap allocates a new player (false) or reuses mPlayer (true). It must stay
     * in step with mPlayer: the completion listener clears it in the same step as release, so the
     * next tap never calls stop on a released player.
     */
    boolean isPlaying = false;

    private InterstitialAd mInterstitialAd;
    private int swipe = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflating with attachToRoot false leaves attaching the view to the fragment manager,
        // which adds the returned root to the container itself.
        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter is created with the activity as its context, so page inflation and the image
        // loader views use the activity's theme.
        pager.setAdapter(new ImageAdapter(getActivity()));
        // This call must follow setAdapter, because a pager with no adapter ignores the requested
        // position. getArguments() must be non-null here, or getInt throws a NullPointerException.
        // A missing key falls back to 0, the first card.
        pager.setCurrentItem(getArguments().getInt(Constants.Extra.IMAGE_POSITION, 0));



        return rootView;
    }

    /**
     * Each page's own layout view doubles as the key object the pager tracks, so instantiateItem
     * returns the view and destroyItem and isViewFromObject treat the object as that same view.
     */
    private class ImageAdapter extends PagerAdapter {

        /**
         * Images and sounds are matched only by index. Position i shows IMAGE_URLS[i] and plays
         * the asset the switch in onClick picks for i. The switch names positions 0 to 99, so any
         * card past index 99 plays the default asset.
         */
        private String[] IMAGE_URLS = Constants.IMAGES4;

        private LayoutInflater inflater;
        private DisplayImageOptions options;


        ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // These options apply to every page. RGB_565 stores 2 bytes per pixel instead of 4, so
            // a 1080x1920 decode takes about 4.1 MB rather than 8.3 MB. EXACTLY_STRETCHED scales
            // the bitmap to the target view, enlarging it if needed. cacheOnDisk lets a page
            // rebuilt after destroyItem read the file locally instead of fetching it again.
            // considerExifParams applies the file's EXIF orientation. An empty or null URI shows
            // ic_empty, a failed load shows ic_error, and each image fades in over 300 ms.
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager calls this for pages that drift beyond its offscreen limit. The object is
            // the view returned by instantiateItem, so removing it detaches the page along with
            // its tagged listener.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes straight from the URL array, so an empty array gives a pager
            // with no pages, and setPrimaryItem is then never called.
            return IMAGE_URLS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // The page is inflated with attachToRoot false because it is added explicitly further
            // down. The pager only measures and lays out children the adapter has added.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // displayImage returns at once and loads on background threads; the listener callbacks
            // below run on the main thread, so they can change the spinner and show toasts
            // directly.
            ImageLoader.getInstance()
                    .displayImage(IMAGE_URLS[position], imageView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The spinner is shown only while a load is actually running. A bitmap
                            // already held in the memory cache may be displayed without this
                            // callback firing.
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
                            // The toast uses the ImageView's context, which is the activity the
                            // pages were inflated from. The spinner is hidden after the toast so a
                            // failed page does not keep spinning over the error drawable.
                            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // On success only the spinner changes; the fade-in displayer set in
                            // options draws the bitmap.
                            spinner.setVisibility(View.GONE);
                        }
                    });

            // The page is added to the container here because the pager does not add the object
            // returned by instantiateItem itself.
            view.addView(imageLayout, 0);

            // button1 belongs to the activity, not to this page, so the page keeps its click
            // listener as its tag. ViewPager also builds the pages next to the visible one, so
            // setPrimaryItem, called with the card on screen, binds that page's listener.
            imageLayout.setTag(new View.OnClickListener() {
                // Runs when button1 is tapped while this page is the primary item. It picks the
                // asset for this page's captured position, then either starts a fresh player or
                // restarts the shared one with the new sound.
                public void onClick(View v) {
                    try {
                        // Each card position has its own sound asset
                        String sound;
                        // Positions come in pairs: an even position plays a base name and the next
                        // odd position plays the same name with "-2". For example, 24 gives
                        // "loaded", 25 gives "loaded-2", 26 gives "loaded2" and 27 gives
                        // "loaded2-2".
                        switch (position) {
                            case 0:
                                sound = "kerf";
                                break;
                            case 1:
                                sound = "kerf-2";
                                break;
                            case 2:
                                sound = "klutz";
                                break;
                            case 3:
                                sound = "klutz-2";
                                break;
                            case 4:
                                sound = "knackered";
                                break;
                            case 5:
                                sound = "knackered-2";
                                break;
                            case 6:
                                sound = "knocked-up";
                                break;
                            case 7:
                                sound = "knocked-up-2";
                                break;
                            case 8:
                                sound = "know-it-all";
                                break;
                            case 9:
                                sound = "know-it-all-2";
                                break;
                            case 10:
                                sound = "knuckle";
                                break;
                            case 11:
                                sound = "knuckle-2";
                                break;
                            case 12:
                                sound = "kooky";
                                break;
                            case 13:
                                sound = "kooky-2";
                                break;
                            case 14:
                                sound = "la-la";
                                break;
                            case 15:
                                sound = "la-la-2";
                                break;
                            case 16:
                                sound = "lardass";
                                break;
                            case 17:
                                sound = "lardass-2";
                                break;
                            case 18:
                                sound = "lav";
                                break;
                            case 19:
                                sound = "lav-2";
                                break;
                            case 20:
                                sound = "limo";
                                break;
                            case 21:
                                sound = "limo-2";
                                break;
                            case 22:
                                sound = "line";
                                break;
                            case 23:
                                sound = "line-2";
                                break;
                            case 24:
                                sound = "loaded";
                                break;
                            case 25:
                                sound = "loaded-2";
                                break;
                            case 26:
                                sound = "loaded2";
                                break;
                            case 27:
                                sound = "loaded2-2";
                                break;
                            case 28:
                                sound = "loner";
                                break;
                            case 29:
                                sound = "loner-2";
                                break;
                            case 30:
                                sound = "louse";
                                break;
                            case 31:
                                sound = "louse-2";
                                break;
                            case 32:
                                sound = "lowlife";
                                break;
                            case 33:
                                sound = "lowlife-2";
                                break;
                            case 34:
                                sound = "luddite";
                                break;
                            case 35:
                                sound = "luddite-2";
                                break;
                            case 36:
                                sound = "lush";
                                break;
                            case 37:
                                sound = "lush-2";
                                break;
                            case 38:
                                sound = "meal-ticket";
                                break;
                            case 39:
                                sound = "meal-ticket-2";
                                break;
                            case 40:
                                sound = "meat-market";
                                break;
                            case 41:
                                sound = "meat-market-2";
                                break;
                            case 42:
                                sound = "monkey-suit";
                                break;
                            case 43:
                                sound = "monkey-suit-2";
                                break;
                            case 44:
                                sound = "mug";
                                break;
                            case 45:
                                sound = "mug-2";
                                break;
                            case 46:
                                sound = "my-bad";
                                break;
                            case 47:
                                sound = "my-bad-2";
                                break;
                            case 48:
                                sound = "nab";
                                break;
                            case 49:
                                sound = "nab-2";
                                break;
                            case 50:
                                sound = "nerd";
                                break;
                            case 51:
                                sound = "nerd-2";
                                break;
                            case 52:
                                sound = "night-owl";
                                break;
                            case 53:
                                sound = "night-owl-2";
                                break;
                            case 54:
                                sound = "nightie";
                                break;
                            case 55:
                                sound = "nightie-2";
                                break;
                            case 56:
                                sound = "nix";
                                break;
                            case 57:
                                sound = "nix-2";
                                break;
                            case 58:
                                sound = "no-brainer";
                                break;
                            case 59:
                                sound = "no-brainer-2";
                                break;
                            case 60:
                                sound = "noggin";
                                break;
                            case 61:
                                sound = "noggin-2";
                                break;
                            case 62:
                                sound = "nooner";
                                break;
                            case 63:
                                sound = "nooner-2";
                                break;
                            case 64:
                                sound = "nosy";
                                break;
                            case 65:
                                sound = "nosy-2";
                                break;
                            case 66:
                                sound = "nut";
                                break;
                            case 67:
                                sound = "nut-2";
                                break;
                            case 68:
                                sound = "off";
                                break;
                            case 69:
                                sound = "off-2";
                                break;
                            case 70:
                                sound = "old-bat";
                                break;
                            case 71:
                                sound = "old-bat-2";
                                break;
                            case 72:
                                sound = "outtie";
                                break;
                            case 73:
                                sound = "outtie-2";
                                break;
                            case 74:
                                sound = "party-animal";
                                break;
                            case 75:
                                sound = "party-animal-2";
                                break;
                            case 76:
                                sound = "peanuts";
                                break;
                            case 77:
                                sound = "peanuts-2";
                                break;
                            case 78:
                                sound = "peep";
                                break;
                            case 79:
                                sound = "peep-2";
                                break;
                            case 80:
                                sound = "peeps";
                                break;
                            case 81:
                                sound = "peeps-2";
                                break;
                            case 82:
                                sound = "phat";
                                break;
                            case 83:
                                sound = "phat-2";
                                break;
                            case 84:
                                sound = "pickup";
                                break;
                            case 85:
                                sound = "pickup-2";
                                break;
                            case 86:
                                sound = "pinky";
                                break;
                            case 87:
                                sound = "pinky-2";
                                break;
                            case 88:
                                sound = "plastered";
                                break;
                            case 89:
                                sound = "plastered-2";
                                break;
                            case 90:
                                sound = "posh";
                                break;
                            case 91:
                                sound = "posh-2";
                                break;
                            case 92:
                                sound = "prat";
                                break;
                            case 93:
                                sound = "prat-2";
                                break;
                            case 94:
                                sound = "psyched";
                                break;
                            case 95:
                                sound = "psyched-2";
                                break;
                            case 96:
                                sound = "puppy-love";
                                break;
                            case 97:
                                sound = "puppy-love-2";
                                break;
                            case 98:
                                sound = "quack";
                                break;
                            case 99:
                                sound = "quack-2";
                                break;
                            default:
                                sound = "blind-date";
                        }
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws, and so does an unknown name. getContext() returns
                        // null once the fragment is detached. Each of these failures ends in the
                        // catch block below before any player state changes.
                        afd = getContext().getAssets().openFd(sound + ".mp3");


                        // This branch runs on the first tap and after a sound has finished,
                        // because completion sets isPlaying back to false.
                        if (!isPlaying) {

                            mPlayer = new MediaPlayer();
                            // The asset sits inside the package file, so the player gets the
                            // shared descriptor plus this entry's start offset and length rather
                            // than a path. Passing only the descriptor would read from the start
                            // of the whole package.
                            mPlayer.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            // Closing the descriptor here is possible because the player keeps its
                            // own reference once setDataSource returns.
                            afd.close();
                            // prepare runs synchronously on the main thread before start, which is
                            // only valid in the prepared state.
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        } else {
                            // This branch runs when a tap arrives while a sound is still playing,
                            // including a second tap on the same card, which restarts that sound
                            // from the beginning.
                            isPlaying = false;
                            mPlayer.stop();
                            // The order stop, reset, setDataSource, prepare, start walks the
                            // player back through its state machine. setDataSource is only
                            // accepted in the idle state that reset returns to, so dropping reset
                            // would throw IllegalStateException into the catch block.
                            mPlayer.reset();
                            mPlayer.setDataSource(afd.getFileDescriptor(),
                                    afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mPlayer.prepare();
                            mPlayer.start();
                            isPlaying = true;
                        }


                        // The listener is set again on each tap for whichever player is current.
                        // stop() does not fire it, so an interrupted player is reused rather than
                        // released. A sound that plays to the end releases its native resources,
                        // and clearing isPlaying makes the next tap allocate a new player instead
                        // of touching the released one.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                isPlaying = false;

                            }
                       });
                   }

                    catch (Exception e) {
                        // A missing asset, a failed prepare or an illegal player state prints a
                        // stack trace, releases a player that did not start, and the tap produces
                        // no sound.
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
            // This holds the visible card, not the last instantiated position, which may be a
            // neighbour page.
            Constants.Extra.IMAGE_POSITION4 = position;

            Log.d("MyTag", "IMAGE_POSITION4 is" + position);

            // The activity's layout must contain R.id.button1; otherwise findViewById returns null
            // and setOnClickListener throws.
            ImageButton button = (ImageButton) getActivity().findViewById(R.id.button1);
            // The cast holds because every object this adapter hands the pager is a page view
            // tagged in instantiateItem. The button therefore always plays the sound for the page
            // currently on screen.
            button.setOnClickListener((View.OnClickListener) ((View) object).getTag());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity of the page view and the key object is what lets the pager match its
            // children to its tracked items. Returning anything else would leave pages unmatched.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager stores no adapter-specific state when it saves its
            // own.
            return null;
        }
    }
}
