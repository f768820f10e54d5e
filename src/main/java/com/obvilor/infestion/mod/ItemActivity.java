/*
 * Shows one mod's picture and description taken from the launching intent, and forwards its type,
 * map and premium extras to InstallActivity. For a non-premium user with an enabled PanelEntity
 * cached in preferences, two ad chains run side by side. The fallback chain creates a full-screen
 * provider in adProvider and moves to the next entry on onFallbackAdFailed. The primary chain adds
 * banner views to adContainer and moves on through onPrimaryAdFailed. Each chain walks parallel
 * comma-separated type and id lists from the config. Closing the fallback ad, or running out of
 * fallback entries, opens InstallActivity and finishes this screen.
 */
package com.obvilor.infestion.mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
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

import java.lang.reflect.Type;

public class ItemActivity extends AppCompatActivity implements AdListener {

    /**
     * Read from the "premium" preference in onCreate; when it is true, no ads are requested on
     * this screen.
     */
    boolean premiumUser;
    /**
     * Position in fallbackAdTypes and fallbackAdIds of the entry being loaded. It starts at 0,
     * only onFallbackAdFailed advances it, and nothing in this class resets it.
     */
    int fallbackIndex = 0;
    String[] fallbackAdTypes;
    private RelativeLayout adContainer;
    private PanelEntity panelEntity;
    /**
     * The primary type and id arrays are parallel: entry i of one pairs with entry i of the other.
     * The fallback arrays follow the same rule.
     */
    private String[] primaryAdTypes;
    private String[] primaryAdIds;
    /**
     * Reset to 0 by showPrimaryAd and advanced by onPrimaryAdFailed.
     */
    private int primaryIndex = 0;
    private String[] fallbackAdIds;
    private boolean modPremium;
    private String installType;
    private String mapName;
    /**
     * Holds the fallback provider that initAdProvider created last. It is null until then, and
     * each call replaces it.
     */
    private AdProvider adProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        adContainer = findViewById(R.id.relativeLayoutAd);
        String description = getIntent().getStringExtra("descripcion");
        TextView textView = findViewById(R.id.textView);
        textView.setText(description);
        // Without a "picture" extra, the default mod drawable is shown.
        int picture = getIntent().getIntExtra("picture", R.drawable.mod);

        ImageView imageView = findViewById(R.id.ivShow);
        imageView.setImageResource(picture);
        installType = getIntent().getStringExtra("tipo");
        mapName = getIntent().getStringExtra("mapa");
        // A missing "ispremium" extra counts as true; the value is only forwarded to
        // InstallActivity.
        modPremium = getIntent().getBooleanExtra("ispremium", true);

        Button buttonInstall = findViewById(R.id.buttonInstall);
        buttonInstall.setOnClickListener(new InstallButtonListener(this));

        // LoadingActivity sets "premium" in this same preferences file when the subscription is
        // bought.
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        premiumUser = sharedPreferences.getBoolean("premium", false);
        loadPanelEntity();
        // Both chains need an enabled config. The fallback load is started before the banner, so
        // it is already in progress while the banner view is built.
        if (!premiumUser && panelEntity != null && panelEntity.isEnabled()) {
            showFallbackAd();
            showPrimaryAd();
        }
    }

    /**
     * Open the installation activity
     */
    final void openInstallActivity() {
        // Forwards the three extras received in onCreate unchanged. Because finish removes this
        // screen, going back from InstallActivity lands on the screen before this one.
        Intent installIntent = new Intent(this, InstallActivity.class);
        installIntent.putExtra("tipo", installType);
        installIntent.putExtra("mapa", mapName);
        installIntent.putExtra("ispremium", modPremium);
        startActivity(installIntent);
        finish();
    }

    /**
     * Every known name calls show on the same adProvider, whatever network it was created for, so
     * the name only filters out unknown values, which do nothing. initAdProvider must have run
     * first, since adProvider starts null.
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
                adProvider.show();
                break;
            case 1:
                adProvider.show();
                break;
            case 2:
                adProvider.show();
                break;
            case 3:
                adProvider.show();
                break;
        }
    }

    /**
     * Replaces adProvider with a new provider for the name and starts loading it with key. The
     * outcome comes back through the AdListener callbacks. A name that is not one of the four
     * lowercase strings counts as a failed load.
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

        switch (choice) {
            case 0:
                adProvider = new FacebookProvider();
                break;
            case 1:
                adProvider = new AdMobProvider();
                break;
            case 2:
                adProvider = new AppnextProvider();
                break;
            case 3:
                adProvider = new StartAppProvider();
                break;
            default:
                // An unknown name is treated as a failure: fallbackIndex advances and the next
                // entry is tried. For example, types "foo,admob" skip "foo" and load admob with
                // the second id. Returning here leaves the previous adProvider untouched.
                onFallbackAdFailed();
                return;
        }

        // The listener is set before load so that every callback from the load reaches this
        // activity.
        adProvider.listener = this;
        adProvider.load(this, key);
    }

    /**
     * Names are matched case-sensitively, so "AdMob" falls to the empty default branch. There no
     * view is added and, unlike in initAdProvider, no failure is reported, so the primary chain
     * stops there. Each call adds another view to adContainer, and nothing here removes earlier
     * ones.
     */
    private void loadAdView(String name, String key) {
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
                FacebookProvider fb = new FacebookProvider();
                fb.listener = this;
                AdView fbAdView = (AdView) fb.createView(this, key);
                adContainer.addView(fbAdView);
                break;
            case 1:
                AdMobProvider adMob = new AdMobProvider();
                adMob.listener = this;
                // Of the four branches, only the AdMob one builds and sends an AdRequest here.
                com.google.android.gms.ads.AdView adMobView = (com.google.android.gms.ads.AdView) adMob.createView(this, key);
                AdRequest.Builder builder = new AdRequest.Builder();
                // addTestDevice marks the device with this hashed id to receive test ads.
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                AdRequest request = builder.build();
                adMobView.loadAd(request);
                adContainer.addView(adMobView);
                break;
            case 2:
                AppnextProvider appNext = new AppnextProvider();
                appNext.listener = this;
                View appNextView = appNext.createView(this, key);
                adContainer.addView(appNextView);
                break;
            case 3:
                StartAppProvider start = new StartAppProvider();
                start.listener = this;
                View startView = start.createView(this, key);
                adContainer.addView(startView);
                break;
        }
    }

    /**
     * Reads the JSON string that LoadingActivity stored under "PREFERENCES". When the config fetch
     * failed, that string is "null", so panelEntity becomes null and onCreate shows no ads. Any
     * exception instead yields a default PanelEntity.
     */
    private void loadPanelEntity() {
        TypeToken<PanelEntity> typeToken = new ItemActivityTypeToken(this);
        Type type = typeToken.getType();
        Gson gson = new Gson();
        try {
            String info = PreferenceStore.load(this, "PREFERENCES");
            panelEntity = gson.fromJson(info, type);
        } catch (Exception e) {
            panelEntity = new PanelEntity();
        }
    }

    private void showPrimaryAd() {
        primaryIndex = 0;
        // A null or empty list on either side means no banner at all.
        if (panelEntity.getPrimaryAdTypes() == null || panelEntity.getPrimaryAdTypes().equals("") || panelEntity.getPrimaryAdIds() == null || panelEntity.getPrimaryAdIds().equals("")) {
            return;
        }
        // Example: types "admob,facebook" with ids "a1,f1" start with admob and "a1". A list of
        // only commas, such as ",", splits to an empty array, and the catch below just logs it.
        primaryAdTypes = panelEntity.getPrimaryAdTypes().split(",");
        primaryAdIds = panelEntity.getPrimaryAdIds().split(",");
        try {
            loadAdView(primaryAdTypes[0], primaryAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void showFallbackAd() {
        // With no enabled config there is no ad to wait for, so the user goes straight on to
        // installing.
        if (panelEntity == null || !panelEntity.isEnabled()) {
            openInstallActivity();
            return;
        }

        // Missing fallback lists leave the user on this page without starting the fallback chain.
        if (panelEntity.getFallbackAdTypes() == null || panelEntity.getFallbackAdTypes().equals("") || panelEntity.getFallbackAdIds() == null || panelEntity.getFallbackAdIds().equals("")) {
            return;
        }

        fallbackAdTypes = panelEntity.getFallbackAdTypes().split(",");
        fallbackAdIds = panelEntity.getFallbackAdIds().split(",");

        try {
            // An empty array from a list such as "," makes index 0 fail, and the user goes on to
            // installing.
            initAdProvider(fallbackAdTypes[0], fallbackAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            openInstallActivity();
        }
    }

    /**
     * Nothing happens when the ad appears; this screen moves on only when the ad is closed.
     */
    @Override
    public void onAdShown() {

    }

    @Override
    public void onPrimaryAdFailed() {
        // Moves to the next type/id pair. Once either array runs out, the exception ends the chain
        // with no banner. Example: types "facebook,admob" with ids "f1" fail at index 0, then
        // primaryAdIds[1] throws and nothing more is tried.
        try {
            primaryIndex = primaryIndex + 1;
            loadAdView(primaryAdTypes[primaryIndex], primaryAdIds[primaryIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFallbackAdFailed() {
        // Advances the full-screen chain the same way, but running past the end sends the user to
        // InstallActivity instead of leaving them waiting.
        try {
            fallbackIndex = fallbackIndex + 1;
            initAdProvider(fallbackAdTypes[fallbackIndex], fallbackAdIds[fallbackIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openInstallActivity();
            e.printStackTrace();
        }
    }

    /**
     * Closing the fallback ad is what moves this screen on to installation.
     */
    @Override
    public void onAdClosed() {
        openInstallActivity();
    }
}
