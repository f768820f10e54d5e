/*
 * Splash screen that starts the ad SDKs and a billing checker, then fetches a page whose text
 * carries the PanelEntity JSON after a "#DOC#" marker. The fetch runs in a background task. The
 * parsed config, or null, is saved to preferences as JSON for MainActivity and ItemActivity to
 * read. With a non-empty custom ad, the screen swaps to that ad's image with a close control.
 * Otherwise a countdown starts, and for premium users the fallback ad chain runs, with one
 * provider field per network. Closing an ad, running out of fallback entries, a purchase, or a
 * failure while preparing the fetch leads to MainActivity.
 */
package com.obvilor.infestion.mod;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.ads.AdListener;
import com.obvilor.infestion.mod.ads.AdProvider;
import com.obvilor.infestion.mod.model.PanelEntity;
import com.obvilor.infestion.mod.providers.AdMobProvider;
import com.obvilor.infestion.mod.providers.AppnextProvider;
import com.obvilor.infestion.mod.providers.FacebookProvider;
import com.obvilor.infestion.mod.providers.StartAppProvider;
import com.obvilor.infestion.mod.utils.PreferenceStore;
import com.obvilor.infestion.mod.utils.UrlBuilder;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingActivity extends Activity implements AdListener, BillingProcessor.IBillingHandler {

    /**
     * Milliseconds handed to DelayTask once the first ad is shown.
     */
    private static final Integer splashDelay = 2000;
    RelativeLayout subscribeLayout;
    RelativeLayout loadingLayout;
    ImageView subscribeCloseIcon;
    PanelEntity panelEntity;
    String[] fallbackAdTypes;
    int fallbackIndex = 0;
    BillingProcessor licenseChecker;
    private Button subscribeButton;
    private Animation bounceAnimation;
    /**
     * Lets onAdShown start DelayTask only once, even if several ads report being shown.
     */
    private boolean notStarted = true;
    /**
     * One field per network, filled by initAdProvider, so displayAd can reach whichever providers
     * have been loaded.
     */
    private AdProvider admobProvider;
    private AdProvider facebookProvider;
    private AdProvider appnextProvider;
    private AdProvider startAppProvider;
    private String[] fallbackAdIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, which is why these
        // lines come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        // Turns off the StartApp SDK's own splash ad.
        StartAppAd.disableSplash();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        setContentView(R.layout.activity_loading);

        loadingLayout = findViewById(R.id.relativeLayoutLoading);

        String licenseKey = getResources().getString(R.string.license_key);
        // This activity receives the checker's callbacks through the IBillingHandler methods below.
        licenseChecker = new BillingProcessor(this, licenseKey, this);
        licenseChecker.initialize();

        subscribeLayout = findViewById(R.id.relativeLayoutSuscribe);
        subscribeCloseIcon = findViewById(R.id.ivCloseSuscribe);
        subscribeButton = findViewById(R.id.suscribeButton);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        subscribeButton.setAnimation(bounceAnimation);
        subscribeButton.setOnClickListener(new SubscribeClickListener(this));

        String key = getResources().getString(R.string.key_url);
        // page_url is passed through a UrlBuilder made from key_url to get the address of the
        // config page.
        UrlBuilder urlBuilder = new UrlBuilder(key);

        String url = getResources().getString(R.string.page_url);
        URL final_url = null;
        // A malformed URL, or any other failure while setting up the fetch, skips the config and
        // goes straight to MainActivity.
        try {
            final_url = new URL(urlBuilder.build(url));
            // Behind a VPN only a message appears. No config is fetched and nothing navigates, so
            // the user stays on this screen.
            if (isVpnConnected()) {
                Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            } else {
                try {
                    new ConfigFetchTask().execute(final_url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    openMainActivity();
                }
            }
        } catch (Exception e) {
            openMainActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection; the null check covers an activity destroyed before
        // onCreate assigned it.
        if (licenseChecker != null) {
            licenseChecker.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing checker gets the first look at each result; only results it does not handle
        // reach the superclass.
        if (licenseChecker.handleActivityResult(requestCode, resultCode, data)) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // An active tun0 or ppp0 interface is taken as a VPN connection
    public static boolean isVpnConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            // Only interfaces that are up count, so a configured but inactive tunnel is ignored.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) networkList.add(networkInterface.getName());
            }
        } catch (Exception e) {
            // A failure while listing keeps whatever names were already collected, so an empty or
            // partial list reads as no VPN.
            Log.e("UTIL", "isVPNConnected Network List exception");
        }
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    void openMainActivity() {
        // finish keeps the splash off the back stack, so going back from MainActivity does not
        // return here.
        Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(startIntent);
        finish();
    }

    @Override
    public void onAdShown() {
        // The first shown ad starts DelayTask with splashDelay; later calls do nothing.
        if (notStarted) {
            notStarted = false;
            new DelayTask().execute(splashDelay);
        }
    }

    @Override
    public void onProductPurchased(String sku, TransactionDetails purchase) {
        // Only the subscription SKU sets the premium flag, which MainActivity and ItemActivity
        // read to skip ads; apply writes it asynchronously. Any purchase, matching or not, moves
        // on to MainActivity.
        if (sku.equals(getResources().getString(R.string.subscription_id))) {
            SharedPreferences.Editor editor = getSharedPreferences("PREFERENCES", MODE_PRIVATE).edit();
            editor.putBoolean("premium", true);
            editor.apply();
        }
        openMainActivity();
    }

    /**
     * Nothing here sets the premium flag from restored purchase history.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable e) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Starts the fallback chain from a fetched entity. A null or disabled entity goes straight to
     * MainActivity.
     */
    void handlePanelEntity(PanelEntity entity) {
        if (entity == null || !entity.isEnabled()) {
            openMainActivity();
            return;
        }

        // Missing fallback lists return without starting ads or navigating.
        if (entity.getFallbackAdTypes() == null || entity.getFallbackAdTypes().equals("") || entity.getFallbackAdIds() == null || entity.getFallbackAdIds().equals("")) {
            return;
        }

        // Splits into parallel lists, where position i of the types pairs with position i of the
        // ids.
        fallbackAdTypes = entity.getFallbackAdTypes().split(",");
        fallbackAdIds = entity.getFallbackAdIds().split(",");

        // A list made only of commas, such as ",", splits to an empty array; index 0 then fails
        // and the user goes to MainActivity.
        try {
            initAdProvider(fallbackAdTypes[0], fallbackAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            openMainActivity();
        }
    }


    /**
     * Names are matched case-sensitively against the four lowercase networks, so "AdMob", for
     * instance, is unknown.
     */
    private void initAdProvider(String name, String key) {
        int choice;
        switch (name) {
            case "facebook":
                choice = 0;
                break;
            case "admob":
                choice = 1;
                break;
            case "appnext":
                choice = 2;
                break;
            case "startapp":
                choice = 3;
                break;
            default:
                choice = -1;
                break;
        }

        // Each type keeps its own field so displayAd can show the provider that was loaded. An
        // unknown name counts as a failed load.
        switch (choice) {
            case 0:
                facebookProvider = new FacebookProvider();
                facebookProvider.listener = this;
                facebookProvider.load(this, key);
                break;
            case 1:
                admobProvider = new AdMobProvider();
                admobProvider.listener = this;
                admobProvider.load(this, key);
                break;
            case 2:
                appnextProvider = new AppnextProvider();
                appnextProvider.listener = this;
                appnextProvider.load(this, key);
                break;
            case 3:
                startAppProvider = new StartAppProvider();
                startAppProvider.listener = this;
                startAppProvider.load(this, key);
                break;
            default:
                // Example: types "foo,startapp" with ids "x,y" skip "foo" here and load startapp
                // with "y".
                onFallbackAdFailed();
                break;
        }
    }

    /**
     * Shows the provider stored for that network, so initAdProvider must already have loaded the
     * same name; for any network not loaded, the field is still null. Unknown names do nothing.
     */
    void displayAd(String name) {
        int choice;
        switch (name) {
            case "facebook":
                choice = 0;
                break;
            case "admob":
                choice = 1;
                break;
            case "appnext":
                choice = 2;
                break;
            case "startapp":
                choice = 3;
                break;
            default:
                choice = -1;
                break;
        }

        switch (choice) {
            case 0:
                facebookProvider.show();
                break;
            case 1:
                admobProvider.show();
                break;
            case 2:
                appnextProvider.show();
                break;
            case 3:
                startAppProvider.show();
                break;
        }
    }

    /**
     * This screen runs no banner chain, so primary failures are ignored.
     */
    @Override
    public void onPrimaryAdFailed() {

    }

    @Override
    public void onFallbackAdFailed() {
        try {
            // Advances to the next type/id pair. When either array is exhausted, the chain ends
            // and the user goes to MainActivity without an ad.
            fallbackIndex = fallbackIndex + 1;
            initAdProvider(fallbackAdTypes[fallbackIndex], fallbackAdIds[fallbackIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openMainActivity();
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        // Closing a shown ad ends the splash.
        openMainActivity();
    }

    /**
     * Starts a separate thread running DelayRunnable with the wait time and returns at once, so
     * the task itself never waits.
     */
    class DelayTask extends AsyncTask<Integer, String, String> {
        final LoadingActivity activity = LoadingActivity.this;

        @Override
        protected String doInBackground(Integer... integers) {
            int waitTime = integers[0];
            new Thread(new DelayRunnable(this, waitTime)).start();
            return null;
        }
    }

    /**
     * Downloads and parses the config off the main thread, then acts on the result on the main
     * thread in onPostExecute.
     */
    class ConfigFetchTask extends AsyncTask<String, String, PanelEntity> {
        final LoadingActivity activity = LoadingActivity.this;

        @Override
        protected PanelEntity doInBackground(String... strings) {
            try {
                String url = strings[0];
                // Jsoup sends the "query" pair as a URL parameter on this GET, identifies itself
                // as "Chrome", accepts any content type and gives up after 10000 ms.
                Connection con = Jsoup.connect(url);
                con.data("query", "JavaScript");
                con.userAgent("Chrome");
                con.ignoreContentType(true);
                con.timeout(10000);
                // The configuration JSON follows the #DOC# marker in the page
                String parts[] = con.get().text().split("#DOC#");
                // Text without the marker splits into one part, so parts[1] throws and the method
                // returns null, like any other failure.
                String json = parts[1];

                TypeToken<PanelEntity> typeToken = new ConfigTypeToken(this);
                Type type = typeToken.getType();
                Gson gson = new Gson();
                // The outer panelEntity field is set too, and onPostExecute reads the image URL
                // from it.
                panelEntity = gson.fromJson(json, type);
                return panelEntity;
            } catch (Exception e) {
                Log.e("Configuration", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(PanelEntity entity) {
            try {
                Gson gson = new Gson();
                // A null entity is stored as the JSON text "null", which MainActivity and
                // ItemActivity read back as null, so they show no ads.
                String info = gson.toJson(entity);
                PreferenceStore.save(LoadingActivity.this, "PREFERENCES", info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A non-empty custom ad replaces both the loading and subscribe layouts with the
            // configured image and a close control.
            if (entity != null && entity.getCustomAd().length() > 0) {
                loadingLayout.setVisibility(RelativeLayout.GONE);
                subscribeLayout.setVisibility(RelativeLayout.GONE);
                final Button closeIcon = findViewById(R.id.ivCloseCross);
                final ImageView backgroundImage = findViewById(R.id.ivBackground);
                Picasso.get().load(panelEntity.getImageUrl()).into(backgroundImage);
                final ImageView adImageView = findViewById(R.id.ivAd);
                closeIcon.setVisibility(ImageView.VISIBLE);
                adImageView.setVisibility(ImageView.VISIBLE);

                backgroundImage.setOnClickListener(new BackgroundClickListener(this));
                closeIcon.setOnClickListener(new CrossButtonListener(this, closeIcon, adImageView, backgroundImage));
            } else {
                // Without a custom ad, premium users start the fallback chain and see the loading
                // layout. Every user on this branch gets the countdown and the subscribe close
                // handler.
                SharedPreferences sharedPreferences = LoadingActivity.this.getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                boolean isPremiumUser = sharedPreferences.getBoolean("premium", false);

                if (isPremiumUser) {
                    handlePanelEntity(entity);
                    loadingLayout.setVisibility(RelativeLayout.VISIBLE);
                }

                new CloseCountdown(this, 3000, 1000).start();

                // The entity passed here may be null after a failed fetch.
                subscribeCloseIcon.setOnClickListener(new CloseClickListener(this, entity));
            }
        }
    }
}
