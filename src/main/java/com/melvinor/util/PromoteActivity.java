/*
 * Shows a screen promoting six apps picked at random from one of four fixed catalogues, and
 * handles leaving it with an optional interstitial ad. The catalogue is chosen once, when the
 * class is initialised, from the AppHelper flags. Its three parallel arrays are zipped into
 * PromoteItem objects and shuffled, and the first six fill the numbered icon and title views. Each
 * icon loops between two zoom animations and, when tapped, hands its package name to
 * AppHelper.shareText. The close button and the back key share one exit rule: if a loaded
 * interstitial from the network named by adNetwork is available, it is shown and the activity
 * finishes when it is dismissed; otherwise the screen closes at once.
 */
package com.melvinor.util;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.a.f;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melvinor.util.res.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoteActivity extends f {

    /**
     * Public static, so it can be assigned from outside the class; this activity never creates or
     * loads either ad and only shows one when it is non-null and loaded.
     */
    public static InterstitialAd interstitialAd;
    public static com.facebook.ads.InterstitialAd fanInterstitialAd;
    /**
     * These three maps are keyed "app_img_i", "zoonin_i" and "zoomout_i" for slots 0 to 5; each
     * get must spell its key exactly as the matching put does, including "zoonin_".
     */
    Map<String,ImageView> appImageViews = new HashMap<>();
    Map<String,Animation> zoomInAnimations = new HashMap<>();
    Map<String,Animation> zoomOutAnimations = new HashMap<>();
    /**
     * Nested ternaries pick one catalogue, checked in order: isBengali wins over isWallpaper,
     * which wins over isHindi, otherwise the default list. As a static initialiser, the choice is
     * fixed when the class is first initialised, and later changes to the flags do not switch
     * lists.
     */
    private static String[] titles = AppHelper.isBengali ? new String[]{"বাংলা প্রবাদ প্রবচন সমগ্র", "আবোল তাবোল", "বনলতা সেন", "বাঙালি বিবাহ রীতি", "বাংলা to English প্রবাদ বাক্য", "দুর্গা, মহালয়া ও সব ঢাক", "জীবনানন্দ দাশ কবিতা", "নজরুল গীতি", "টুনটুনির গল্প", "বাংলা জোক্স সমগ্র", "বাংলা কথা ঘড়ি", "বাংলা LED কথা ঘড়ি", "LED Text Scroll", "বাংলার বৃষ্টিধ্বনি", "Bangla Talking Battery", "Happy to Disturb Comedy", "Sunday Suspense Audio", "Rohosyo Romancho Ghost", "Aloukik Robbar Ghost", "Hasir Golpo Audio", "Biyer Sanai App", "Bangla Gita Audio", "Hindi Gita Audio", "Bangla 3D Calculator", "Flash Alert on Call/SMS", "1000 Portrait Wallpapers", "1000 Color Wallpapers", "Mega Wallappers", "BLACK WALLPAPER", "Hindi Talking Clock", "Billion Counter"} :AppHelper.isWallpaper ? new String[]{"1000 Portrait Wallpapers", "1000 Color Wallpapers", "1200 Best HD Wallpapers", "500 Superb HD Wallpapers", "Abstract Wallpapers", "Animal HD Wallpapers", "Awesome Car HD WP", "Awesome Flowers WP", "Snow Winter WP", "Awesome Sunset HD WP<", "Best HD Wallpapers", "Best Nature HD WP", "BLACK WALLPAPER", "Cute Cat Wallpapers", "Cool Nature Wallpapers", "Earth And Spaces WP", "Fresh HD WP", "Kiss And Love WP", "Million Color Wallpapers", "Most Beautiful Places", "Motivational Quotes", "Signs And Sayings WP", "Superb Nature HD WP", "Thunderstorm Wallpapers"} : AppHelper.isHindi ? new String[]{"1000 Color Wallpapers", "Hindi Talking Clock", "Hindi Talking Battery", "Indian Rain Sounds", "All India PIN Code", "Pure Black Wallpaper", "1000 Portrait Wallpaper", "Hindi Timer", "Shaadi Ki Shehnai", "Hindi Gita Audio", "Flash Alert on Call/SMS", "Hindi 3D Calculator", "Mega Wallpapers", "LED Text Scroll", "Billion Counter"} : new String[]{"Awesome Snow Wallpaper", "Billion Counter", "Real 3D Calculator", "FlashAlert Call SMS", "Flashlight Torch", "Black Wallaper", "1000 Color Wallpapers", "LED Text Scroll", "Real Rain Sounds", "Real Talking Clock", "Real Talking Battery", "Mega Wallpapers"};
    /**
     * Parallel to titles: index i of titles, packageNames and iconIds describes the same app. Each
     * array must be at least as long as titles, because onCreate walks all three using
     * titles.length.
     */
    private static String[] packageNames = AppHelper.isBengali ? new String[]{"com.sampleapps.bengali2000.proverbs", "com.sampleapps.bengali.sukumar.roy.aboltabol", "com.sampleapps.bengali.poem.banalata.sen", "com.sampleapps.bangla.marriage.rituals", "com.sampleapps.bengali.probad.english.proverbs", "com.sampleapps.durga.puja.mahalaya.dhak", "sample apps jibanananda", "com.sampleapps.bengali.nazrul.sangeet", "com.sampleapps.bengali.tuntunir.golpo", "com.sampleapps.bengali.funny.jokes", "com.sampleapps.bangla.speaking.clock", "com.sampleapps.bangla.led.talking.clock", "com.sampleapps.led.text.scroll", "com.sampleapps.bengali.rain.sound", "com.sampleapps.bengali.talking.battery", "com.sampleapps.happy.to.disturb", "com.sampleapps.bangla.sunday.suspense", "com.sampleapps.bangla.rohosyo.romancho", "com.sampleapps.bangla.aloukik.robbar", "com.sampleapps.bangla.hasir.galpo", "com.sampleapps.bangla.biyer.sanai", "com.sampleapps.bangla.bhagavad.gita", "com.sampleapps.hindi.bhagavad.gita", "com.sampleapps.bangla.calculator", "com.demoapps.flashlight.call.sms.alert", "com.sampleapps.portrait.wallpaper", "com.sampleapps.solid.wallpaper1000", "com.sampleapps.mega.wallpaper", "com.sampleapps.black.wallpaper", "com.sampleapps.hindi.speaking.clock", "com.sampleapps.billion.number.counter.benchmark"} : AppHelper.isWallpaper ? new String[]{"com.sampleapps.portrait.wallpaper", "com.sampleapps.solid.wallpaper1000", "com.sampleapps.best1200.hd.wallpaper", "com.sampleapps.superb500.hd.wallpaper", "com.sampleapps.abstracts.wallpaper", "com.sampleapps.animal.hd.wallpaper", "com.sampleapps.awesome.car.hd.wallpaper", "com.sampleapps.awesome.flowers.wallpaper", "com.sampleapps.snow.winter.wallpaper", "com.sampleapps.awesome.sunset.wallpaper", "com.sampleapps.best.hd.wallpaper", "com.sampleapps.best.nature.hd.wallpaper", "com.sampleapps.black.wallpaper", "com.sampleapps.hd.cat.wallpapers", "com.sampleapps.cool.nature.wallpaper", "com.sampleapps.earth.spaces.wallpaper", "com.sampleapps.fresh.hd.wallpaper", "com.sampleapps.kiss.love.wallpaper", "com.sampleapps.million.solid.color.wallpapers", "com.sampleapps.most.beautiful.places.wallpaper", "com.sampleapps.motivational.quotes.wallpaper", "com.sampleapps.signs.sayings.wallpaper", "com.sampleapps.superb.nature.hd.wallpaper", "com.sampleapps.thunderstorm.wallpapers"} :AppHelper.isHindi ? new String[]{"com.sampleapps.solid.wallpaper1000", "com.sampleapps.hindi.speaking.clock", "com.sampleapps.hindi.talking.battery", "com.sampleapps.indian.rain.sound", "com.sampleapps.all.india.pin.code", "com.sampleapps.black.wallpaper", "com.sampleapps.portrait.wallpaper", "com.sampleapps.hindi.timer.clock", "com.sampleapps.shaadi.shehnai", "com.sampleapps.hindi.bhagavad.gita", "com.demoapps.flashlight.call.sms.alert", "com.sampleapps.hindi.calculator", "com.sampleapps.mega.wallpaper", "com.sampleapps.led.text.scroll", "com.sampleapps.billion.number.counter.benchmark"} : new String[]{"com.sampleapps.snow.winter.wallpaper", "com.sampleapps.billion.number.counter.benchmark", "com.sampleapps.real3d.calculator", "com.demoapps.flashlight.call.sms.alert", "com.demoapps.flashlight.torch", "com.sampleapps.black.wallpaper", "com.sampleapps.solid.wallpaper1000", "com.sampleapps.led.text.scroll", "com.sampleapps.real.rain.sound", "com.sampleapps.real.talking.clock", "com.sampleapps.real.talking.battery", "com.sampleapps.mega.wallpaper"};
    /**
     * Drawable ids in the same order as titles, boxed as Integer so that getIconIds can return a
     * List<Integer> through Arrays.asList; an int[] would become a single-element list.
     */
    private static Integer[] iconIds = AppHelper.isBengali ? new Integer[] {R.drawable.bang_probad2000, R.drawable.bang_aboltabol, R.drawable.bang_banalata, R.drawable.bang_marriage, R.drawable.bang_proverb, R.drawable.bang_durga, R.drawable.bang_jibanananda, R.drawable.bang_nazrul, R.drawable.bang_tuntuni, R.drawable.bang_jokes, R.drawable.bang_tk_clock, R.drawable.bang_led, R.drawable.gn_led_scroll, R.drawable.bang_bristi, R.drawable.bang_batt, R.drawable.bang_happy, R.drawable.bang_sunday, R.drawable.bang_rohosyo, R.drawable.bang_aloukik, R.drawable.bang_hasi, R.drawable.bang_sanai, R.drawable.bang_gita, R.drawable.hn_gita, R.drawable.bang_calc, R.drawable.gn_alert, R.drawable.wp_1000portrait, R.drawable.wp_1000solid, R.drawable.wp_mega, R.drawable.wp_black, R.drawable.hn_tk_clock, R.drawable.gn_billion} : AppHelper.isWallpaper ? new Integer[]{R.drawable.wp_1000portrait, R.drawable.wp_1000solid, R.drawable.wp_1200besthd, R.drawable.wp_500superhd, R.drawable.wp_abstract, R.drawable.wp_animalhd, R.drawable.wp_carhd, R.drawable.wp_flowers, R.drawable.wp_snowfall, R.drawable.wp_sunset, R.drawable.wp_besthd, R.drawable.wp_bestnature, R.drawable.wp_black, R.drawable.wp_cat, R.drawable.wp_coolnature, R.drawable.wp_earth, R.drawable.wp_freshhd, R.drawable.wp_kisslove, R.drawable.wp_million, R.drawable.wp_mostbeauti, R.drawable.wp_motiv, R.drawable.wp_signs, R.drawable.wp_supernatural, R.drawable.wp_thunder} : AppHelper.isHindi ? new Integer[]{R.drawable.wp_1000solid, R.drawable.hn_tk_clock, R.drawable.hn_tk_batt,R.drawable.gn_rain,R.drawable.hn_pin,R.drawable.wp_black,R.drawable.wp_1000portrait,R.drawable.hn_timer,R.drawable.hn_shehnai,R.drawable.hn_gita,R.drawable.gn_alert,R.drawable.hn_calc,R.drawable.wp_mega,R.drawable.gn_led_scroll,R.drawable.gn_billion} : new Integer[] {R.drawable.wp_snowfall, R.drawable.gn_billion, R.drawable.gn_calc, R.drawable.gn_alert, R.drawable.gn_torch, R.drawable.wp_black, R.drawable.wp_1000solid, R.drawable.gn_led_scroll, R.drawable.gn_rain, R.drawable.gn_tk_clock, R.drawable.gn_tk_batt, R.drawable.wp_mega};
    /**
     * Names the interstitial the exit path may show, "ADMOB" or "FAN"; any other value makes exit
     * close without an ad. Because it is static, a value read from one launch's intent stays in
     * effect for later launches whose intent lacks AD_NETWORK.
     */
    private static String adNetwork = "ADMOB";
    /**
     * The SHOW_EXIT_AD extra can turn this off. It is a per-instance field, so it starts as true
     * for every new activity.
     */
    private boolean showExitAd = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);

        // Extras are optional; checking each key before reading it leaves the defaults untouched
        // when the key is absent.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("AD_NETWORK")) {
            adNetwork = getIntent().getExtras().getString("AD_NETWORK");
        }

        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("SHOW_EXIT_AD")) {
            showExitAd = getIntent().getExtras().getBoolean("SHOW_EXIT_AD");
        }

        Button closeButton = (Button) findViewById(R.id.promote_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only when every test holds: the user is not premium, exit ads
                // are enabled, the network is ADMOB, and the ad object is present and loaded. The
                // listener finishes the activity once the ad closes, so the screen stays open
                // behind the ad. Example: for a premium user the first test fails and finish runs
                // immediately.
                if(!AppHelper.isPremium(getApplicationContext()) && showExitAd && adNetwork.equals("ADMOB") && interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    });
                }
                else if(!AppHelper.isPremium(getApplicationContext()) && showExitAd && adNetwork.equals("FAN") && fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
                    fanInterstitialAd.show();
                    fanInterstitialAd.setAdListener(fanAdListener);
                }
                else {
                    // Reached when any test fails, for example adNetwork is "FAN" while
                    // fanInterstitialAd is null; the screen closes without an ad.
                    finish();
                }
            }
        });

        TextView promoteText = (TextView) findViewById(R.id.promote_headline);
        // Only the Bengali and wallpaper catalogues replace the headline; the Hindi and default
        // ones keep the text set in the layout.
        if(AppHelper.isBengali) {
            promoteText.setText("ডাউনলোড আরও বাংলা অ্যাপ্স!");
        } else if(AppHelper.isWallpaper) {
            promoteText.setText("DOWNLOAD MORE WALLPAPER APPS");
        }

        // The ripple wrapper is added only on API 14 and above; older devices keep the plain
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MaterialRippleLayout.on(closeButton)
                    .rippleColor(Color.WHITE)
                    .rippleAlpha(0.4f)
                    .rippleOverlay(true)
                    .rippleHover(true)
                    .create();
        }

        // Zipping the parallel arrays into items lets the shuffle keep each title with its own
        // package and icon.
        List<PromoteItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            items.add(new PromoteItem(titles[i], packageNames[i], iconIds[i]));
        }

        // The order is reshuffled each time the screen is created, so a different six apps may
        // appear.
        Collections.shuffle(items);

        // Fills slots 0 to 5. Every catalogue holds at least twelve entries, so items.get(i) stays
        // in range. Views are found by building the names promote_btn_i and promote_txt_i, so the
        // layout must define all twelve ids; getIdentifier returns 0 for an unknown name.
        for(int i=0; i<6; i++) {

            appImageViews.put("app_img_"+i, (ImageView) findViewById(getResources().getIdentifier("promote_btn_"+i, "id", getPackageName())));
            // Each slot loads its own Animation instances because the listeners attached below are
            // per slot. If all slots shared one object, the last listener registered would drive
            // every icon.
            zoomInAnimations.put("zoonin_"+i, AnimationUtils.loadAnimation(this, R.anim.zoomin));
            zoomOutAnimations.put("zoomout_"+i, AnimationUtils.loadAnimation(this, R.anim.zoomout));
            // The icon goes in as the view's background, not its image source.
            appImageViews.get("app_img_"+i).setBackgroundResource(items.get(i).getIconRes());
            appImageViews.get("app_img_"+i).setVisibility(View.VISIBLE);
            appImageViews.get("app_img_"+i).startAnimation(zoomInAnimations.get("zoonin_"+i));
            // Copied into a final local so the click listener captures this slot's package.
            // getPackageName2 returns the item's package, while the getPackageName calls above
            // return this activity's own package for the resource lookups.
            final String packageName = items.get(i).getPackageName2();
            appImageViews.get("app_img_"+i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On tap, the item's package name and the fixed argument 7 are passed to
                    // AppHelper.shareText.
                    AppHelper.shareText(getApplicationContext(), 7, packageName);
                }
            });


            TextView appTitle = (TextView) findViewById(getResources().getIdentifier("promote_txt_"+i, "id", getPackageName()));
            appTitle.setText(items.get(i).getTitle());
            appTitle.setVisibility(View.VISIBLE);

            // Each icon alternates endlessly between zooming in and zooming out
            final int i2 = i;
            zoomInAnimations.get("zoonin_"+i).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Starting the other animation from onAnimationEnd lets the two separate
                    // Animation objects hand off to each other, instead of relying on a repeat
                    // count.
                    appImageViews.get("app_img_"+i2).startAnimation(zoomOutAnimations.get("zoomout_"+i2));
                }
            });

            zoomOutAnimations.get("zoomout_"+i).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    appImageViews.get("app_img_"+i2).startAnimation(zoomInAnimations.get("zoonin_"+i2));
                }
            });

        }

    }

    /**
     * Listener for the FAN interstitial. Only dismissal has an effect: it finishes the activity
     * after the user closes the ad, while errors, loads and clicks do nothing here.
     */
    private InterstitialAdListener fanAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {}

        @Override
        public void onAdLoaded(Ad ad) {}

        @Override
        public void onAdClicked(Ad ad) {}

        @Override
        public void onInterstitialDisplayed(Ad ad) {}

        @Override
        public void onInterstitialDismissed(Ad ad) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Uses the same exit rule as the close button, but the fallback calls super.onBackPressed,
        // so the default back handling runs instead of a plain finish.
        if(!AppHelper.isPremium(getApplicationContext()) && showExitAd && adNetwork.equals("ADMOB") && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
        else if(!AppHelper.isPremium(getApplicationContext()) && showExitAd && adNetwork.equals("FAN") && fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
            fanInterstitialAd.show();
            fanInterstitialAd.setAdListener(fanAdListener);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * These three getters expose the chosen catalogue as fixed-size lists backed by the static
     * arrays. A set() call writes through to the array, while add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> getTitles() {
        return Arrays.asList(titles);
    }

    public static List<String> getPackageNames() {
        return Arrays.asList(packageNames);
    }

    public static List<Integer> getIconIds() {
        return Arrays.asList(iconIds);
    }

    /**
     * Holds one catalogue entry after zipping. As a non-static inner class, each instance also
     * keeps a reference to the enclosing activity.
     */
    class PromoteItem {
        private String title;
        private String packageName;
        private int iconRes;

        public PromoteItem(String title, String packageName, int iconRes) {
            this.title = title;
            this.packageName = packageName;
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName2() {
            return packageName;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

}
