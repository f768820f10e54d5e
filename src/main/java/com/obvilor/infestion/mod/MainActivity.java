/*
 * Lists three built-in mods in a single-column RecyclerView and opens ItemActivity for the entry
 * at selectedIndex, passing its picture, description, type, map and premium flag. Like
 * ItemActivity, it reads the cached PanelEntity from preferences. For a non-premium user with an
 * enabled config, it runs a full-screen fallback chain through adProvider and a banner chain into
 * adContainer. Closing a fallback ad restarts the fallback chain from its first entry and then
 * opens the selected item. The list stays on the back stack, so the user returns here from
 * ItemActivity.
 */
package com.obvilor.infestion.mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvilor.infestion.mod.adapter.ModAdapter;
import com.obvilor.infestion.mod.ads.AdListener;
import com.obvilor.infestion.mod.ads.AdProvider;
import com.obvilor.infestion.mod.model.Mod;
import com.obvilor.infestion.mod.model.PanelEntity;
import com.obvilor.infestion.mod.providers.AdMobProvider;
import com.obvilor.infestion.mod.providers.AppnextProvider;
import com.obvilor.infestion.mod.providers.FacebookProvider;
import com.obvilor.infestion.mod.providers.StartAppProvider;
import com.obvilor.infestion.mod.utils.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdListener {

    boolean premiumUser;
    int fallbackIndex = 0;
    /**
     * Index into mods of the entry that openItemActivity sends. It starts at 0 and must stay below
     * mods.size().
     */
    int selectedIndex;
    String[] fallbackAdTypes;
    private RelativeLayout adContainer;
    /**
     * Null until initMods fills it in onCreate.
     */
    private List<Mod> mods = null;
    private PanelEntity panelEntity;
    private String[] primaryAdTypes;
    private String[] primaryAdIds;
    private int primaryIndex = 0;
    private String[] fallbackAdIds;
    /**
     * Replaced by each initAdProvider call; null until the first.
     */
    private AdProvider adProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initMods must run before the adapter is built, since ModAdapter receives this list.
        initMods();
        adContainer = findViewById(R.id.relativeLayoutAd);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 gives a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        ModAdapter modAdapter = new ModAdapter(mods);
        recyclerView.setAdapter(modAdapter);
        modAdapter.setOnItemClickListener(new ModClickListener(this));

        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        premiumUser = sharedPreferences.getBoolean("premium", false);
        loadPanelEntity();
        // Non-premium users with an enabled cached config get both chains, and the fallback chain
        // starts first.
        if (!premiumUser && panelEntity != null && panelEntity.isEnabled()) {
            showFallbackAd();
            showPrimaryAd();
        }
    }

    final void openItemActivity() {
        // The extra keys match the ones ItemActivity reads in onCreate. Not finishing keeps this
        // list on the back stack for when ItemActivity finishes.
        Intent itemIntent = new Intent(this, ItemActivity.class);
        itemIntent.putExtra("picture", mods.get(selectedIndex).getPicture());
        itemIntent.putExtra("descripcion", mods.get(selectedIndex).getDescription());
        itemIntent.putExtra("tipo", mods.get(selectedIndex).getType());
        itemIntent.putExtra("mapa", mods.get(selectedIndex).getMap());
        itemIntent.putExtra("ispremium", mods.get(selectedIndex).isPremium());
        startActivity(itemIntent);
    }

    private void initMods() {
        // The null check makes the list build only once per activity instance.
        if (mods == null) {
            mods = new ArrayList<>();
            String description = getResources().getString(R.string.description_1);
            mods.add(new Mod("PIGGY INFECTION", R.drawable.mod, description, "MAPA", getResources().getString(R.string.mod1), true));
            description = getResources().getString(R.string.description_2);
            mods.add(new Mod("TRAITOR PIGGY", R.drawable.mod2, description, "MCPACK", getResources().getString(R.string.mod2), true));
            description = getResources().getString(R.string.description_3);
            mods.add(new Mod("OBBY ESCAPE PIGGY", R.drawable.mod3, description, "MCPACK", getResources().getString(R.string.mod3), false));
        }
    }

    private void showPrimaryAd() {
        primaryIndex = 0;
        // A null or empty list on either side means no banner.
        if (panelEntity.getPrimaryAdTypes() == null || panelEntity.getPrimaryAdTypes().equals("") || panelEntity.getPrimaryAdIds() == null || panelEntity.getPrimaryAdIds().equals("")) {
            return;
        }

        // The lists are parallel: "admob,facebook" with "a1,f1" pairs admob with "a1" first. A
        // list of only commas splits to an empty array, and the catch just logs it.
        primaryAdTypes = panelEntity.getPrimaryAdTypes().split(",");
        primaryAdIds = panelEntity.getPrimaryAdIds().split(",");
        try {
            loadAdView(primaryAdTypes[0], primaryAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void showFallbackAd() {
        // Resetting here makes every run, including the one from onAdClosed, start at the first
        // fallback entry.
        fallbackIndex = 0;
        // With no enabled config there is no ad to show, so the selected item opens directly.
        if (panelEntity == null || !panelEntity.isEnabled()) {
            openItemActivity();
            return;
        }

        // Missing lists return without starting ads or opening anything.
        if (panelEntity.getFallbackAdTypes() == null || panelEntity.getFallbackAdTypes().equals("") || panelEntity.getFallbackAdIds() == null || panelEntity.getFallbackAdIds().equals("")) {
            return;
        }

        fallbackAdTypes = panelEntity.getFallbackAdTypes().split(",");
        fallbackAdIds = panelEntity.getFallbackAdIds().split(",");

        // An empty array from a list such as "," fails at index 0, and the selected item opens
        // instead.
        try {
            initAdProvider(fallbackAdTypes[0], fallbackAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            openItemActivity();
        }
    }

    /**
     * All known names call show on the single adProvider, so the name only screens out unknown
     * values. adProvider is null until initAdProvider has run.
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
     * Replaces adProvider with a new provider for the name and starts loading it. Results arrive
     * through the AdListener callbacks. An unknown name counts as a failed load.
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
                // Example: types "foo,admob" with ids "x,y" skip "foo" and load admob with "y".
                // The return leaves adProvider as it was.
                onFallbackAdFailed();
                return;
        }

        // Setting the listener before load lets every load callback reach this activity.
        adProvider.listener = this;
        adProvider.load(this, key);
    }

    /**
     * Names are matched case-sensitively. An unknown one adds no view and reports no failure, so
     * the primary chain stops. Each call adds another view to adContainer without removing earlier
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
                com.google.android.gms.ads.AdView adMobView = (com.google.android.gms.ads.AdView) adMob.createView(this, key);
                AdRequest.Builder builder = new AdRequest.Builder();
                // Marks the device with this hashed id to receive test ads; only this branch sends
                // an AdRequest here.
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
     * Reads the JSON that LoadingActivity saved. The text "null" from a failed fetch gives a null
     * panelEntity, and any exception gives a default PanelEntity.
     */
    private void loadPanelEntity() {
        TypeToken<PanelEntity> typeToken = new MainActivityTypeToken(this);
        Type type = typeToken.getType();
        Gson gson = new Gson();
        try {
            String info = PreferenceStore.load(this, "PREFERENCES");
            panelEntity = gson.fromJson(info, type);
        } catch (Exception e) {
            panelEntity = new PanelEntity();
        }
    }

    /**
     * Nothing happens when the ad is displayed; the item opens only when the ad is closed.
     */
    @Override
    public void onAdShown() {

    }

    @Override
    public void onPrimaryAdFailed() {
        try {
            // Moves to the next type/id pair. Past the end of either array, the chain ends
            // silently; for example, types "facebook,admob" with ids "f1" stop after the first
            // failure.
            primaryIndex = primaryIndex + 1;
            loadAdView(primaryAdTypes[primaryIndex], primaryAdIds[primaryIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFallbackAdFailed() {
        try {
            // Past the last fallback entry the chain stops, and a tap opens the item directly.
            fallbackIndex = fallbackIndex + 1;
            initAdProvider(fallbackAdTypes[fallbackIndex], fallbackAdIds[fallbackIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        // A fresh fallback chain starts from the first entry before the item opens, so a new ad is
        // loading while the user is on ItemActivity.
        showFallbackAd();
        openItemActivity();
    }
}
