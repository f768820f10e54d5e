/*
 * Installs one bundled mod into Minecraft and, for a free user with an enabled stored panel, runs
 * two ad chains: banners from the panel's primary lists and one full-screen ad from its fallback
 * lists. onCreate reads the extras and the premium flag, loads the panel and starts both chains;
 * each failure callback moves its chain to the next type and id pair. The install button installs
 * directly or shows the full-screen ad, and onAdClosed then runs installMod.
 */
package com.obvilor.infestion.mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Install screen. The install button copies the chosen mod's bundled file to the app's storage
 * and hands it to Minecraft. A premium mod shows the full-screen ad first to a free user.
 */
public class InstallActivity extends AppCompatActivity implements AdListener {

    /**
     * Checked for before copying, targeted by the open intent, and faked by the test.
     */
    static final String MINECRAFT_PACKAGE = "com.mojang.minecraftpe";
    /**
     * Set in onCreate from the "premium" flag; when true no ads load and the button installs
     * directly.
     */
    boolean premiumUser;
    /**
     * Index into fallbackAdTypes and fallbackAdIds of the full-screen ad being tried; it only
     * grows and can end past the last pair.
     */
    int fallbackIndex = 0;
    /**
     * Null until showFallbackAd splits the panel's list; entry i pairs with fallbackAdIds[i].
     */
    String[] fallbackAdTypes;
    private RelativeLayout adContainer;
    private PanelEntity panelEntity;
    private String[] primaryAdTypes;
    private String[] primaryAdIds;
    private int primaryIndex = 0;
    private String[] fallbackAdIds;
    private boolean modPremium;
    private String installType;
    private String mapName;
    /**
     * Provider of the full-screen ad now in the chain; null when no chain started or the last name
     * tried was unknown, and the button then installs without an ad.
     */
    private AdProvider adProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        adContainer = findViewById(R.id.relativeLayoutAd);
        // The extras that ItemActivity.openInstallActivity writes.
        installType = getIntent().getStringExtra("tipo");
        mapName = getIntent().getStringExtra("mapa");
        // A missing extra counts as premium, so such an install still shows the ad to a free user.
        modPremium = getIntent().getBooleanExtra("ispremium", true);

        Button buttonInstall = findViewById(R.id.buttonInstall);
        buttonInstall.setOnClickListener(view -> {
            // A provider with nothing loaded reports onAdClosed at once, which installs.
            if (premiumUser || !modPremium || adProvider == null) {
                installMod();
            } else {
                adProvider.show();
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        // The premium flag lives in the "PREFERENCES" preference file, while the panel JSON is
        // read through PreferenceStore.
        premiumUser = sharedPreferences.getBoolean("premium", false);
        loadPanelEntity();
        // panelEntity is null when nothing was stored, since Gson returns null for a null string;
        // the show methods dereference it, so this check comes first.
        if (!premiumUser && panelEntity != null && panelEntity.isEnabled()) {
            showFallbackAd();
            showPrimaryAd();
        }
    }

    /**
     * Copies the bundled file ("mapa" with .mcworld for MAPA, .mcpack otherwise) to the app's own
     * storage and opens it in Minecraft through a content URI that Minecraft may read.
     */
    void installMod() {
        // getPackageInfo throws NameNotFoundException for an absent package, and then nothing is
        // copied.
        try {
            getPackageManager().getPackageInfo(MINECRAFT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Minecraft is not installed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: mapName "piggy_infection" with type "MAPA" gives "piggy_infection.mcworld"; any
        // other type, null included, gives ".mcpack", since equals is called on the literal.
        String fileName = mapName + ("MAPA".equals(installType) ? ".mcworld" : ".mcpack");
        File modFile = new File(new File(getFilesDir(), "mods"), fileName);
        // Creates the mods folder on the first install; the result is ignored, because a missing
        // folder makes FileOutputStream throw and the error toast shows.
        modFile.getParentFile().mkdirs();
        // The asset has the same name as the copy, and a missing asset throws from open.
        // FileOutputStream truncates, so a reinstall overwrites the earlier copy; both streams
        // close before the URI is built.
        try (InputStream in = getAssets().open(fileName); OutputStream out = new FileOutputStream(modFile)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("Install", "Could not copy " + fileName, e);
            Toast.makeText(this, "The mod could not be installed.", Toast.LENGTH_LONG).show();
            return;
        }
        // The authority is the package name plus ".fileprovider", the value the test checks;
        // getUriForFile throws IllegalArgumentException if the file lies outside the roots that
        // provider exposes.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", modFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/octet-stream");
        intent.setPackage(MINECRAFT_PACKAGE);
        // The copy sits in private storage, so Minecraft can read the content URI only through
        // this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * A new provider for the name, or null for an unknown name.
     */
    private AdProvider newProvider(String name) {
        // Each call makes a new instance, so a banner and the full-screen ad never share a
        // provider.
        switch (name) {
            case "facebook":
                return new FacebookProvider();
            case "admob":
                return new AdMobProvider();
            case "appnext":
                return new AppnextProvider();
            case "startapp":
                return new StartAppProvider();
            default:
                return null;
        }
    }

    /**
     * Replaces adProvider, so the button uses the latest provider tried. An unknown name leaves it
     * null; no failure callback comes then, so the chain stops there.
     */
    private void initAdProvider(String name, String key) {
        adProvider = newProvider(name);
        if (adProvider != null) {
            adProvider.listener = this;
            adProvider.load(this, key);
        }
    }

    /**
     * Adds a banner for the name to adContainer. AdMob's banner is loaded here, the others load
     * themselves.
     */
    private void loadAdView(String name, String key) {
        AdProvider banner = newProvider(name);
        if (banner == null) {
            return;
        }
        banner.listener = this;
        View bannerView = banner.createView(this, key);
        if (bannerView instanceof com.google.android.gms.ads.AdView) {
            ((com.google.android.gms.ads.AdView) bannerView).loadAd(new AdRequest.Builder().build());
        }
        // Every call adds a view; a banner that failed stays in the container next to the one
        // tried after it.
        adContainer.addView(bannerView);
    }

    private void loadPanelEntity() {
        TypeToken<PanelEntity> typeToken = new InstallActivityTypeToken(this);
        Type type = typeToken.getType();
        Gson gson = new Gson();
        try {
            // PreferenceStore.load returns null when no panel has been saved under this key.
            String info = PreferenceStore.load(this, "PREFERENCES");
            panelEntity = gson.fromJson(info, type);
        } catch (Exception e) {
            // Malformed JSON lands here; a new PanelEntity is disabled, so onCreate starts no ads.
            panelEntity = new PanelEntity();
        }
    }

    private void showPrimaryAd() {
        primaryIndex = 0;
        if (panelEntity.getPrimaryAdTypes() == null || panelEntity.getPrimaryAdTypes().equals("") || panelEntity.getPrimaryAdIds() == null || panelEntity.getPrimaryAdIds().equals("")) {
            return;
        }
        // Example: types "admob,facebook" with ids "a1,f1" try admob with a1 first, then facebook
        // with f1 after a failure. Spaces are kept, so " facebook" matches no provider.
        primaryAdTypes = panelEntity.getPrimaryAdTypes().split(",");
        primaryAdIds = panelEntity.getPrimaryAdIds().split(",");
        try {
            // A value of just "," splits to an empty array, so index 0 throws and no banner is
            // tried.
            loadAdView(primaryAdTypes[0], primaryAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void showFallbackAd() {
        if (panelEntity.getFallbackAdTypes() == null || panelEntity.getFallbackAdTypes().equals("") || panelEntity.getFallbackAdIds() == null || panelEntity.getFallbackAdIds().equals("")) {
            return;
        }
        fallbackAdTypes = panelEntity.getFallbackAdTypes().split(",");
        fallbackAdIds = panelEntity.getFallbackAdIds().split(",");
        try {
            initAdProvider(fallbackAdTypes[0], fallbackAdIds[0]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onPrimaryAdFailed() {
        try {
            // Moves to the next primary pair. Past the last one no banner is added.
            primaryIndex = primaryIndex + 1;
            loadAdView(primaryAdTypes[primaryIndex], primaryAdIds[primaryIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFallbackAdFailed() {
        try {
            // Past the last pair no ad is left, and the install button installs at once.
            fallbackIndex = fallbackIndex + 1;
            // After the catch adProvider still holds the provider that failed, so the button goes
            // through its show(), which has nothing loaded.
            initAdProvider(fallbackAdTypes[fallbackIndex], fallbackAdIds[fallbackIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        // The install continues after the full-screen ad is dismissed.
        installMod();
    }
}
