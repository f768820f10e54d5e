/*
 * Robolectric tests for InstallActivity's install flow. Helpers fake an installed Minecraft, start
 * the screen with ItemActivity's extras and tap install, then check the started intent and that
 * the copied file matches the bundled asset byte for byte. The tests cover a free mod, a premium
 * mod behind the full-screen ad, and a missing Minecraft.
 */
package com.obvilor.infestion.mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {

    /**
     * Registers the Minecraft package with the shadow package manager so installMod's
     * getPackageInfo succeeds.
     */
    private static void installMinecraft() {
        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = InstallActivity.MINECRAFT_PACKAGE;
        minecraft.applicationInfo = new ApplicationInfo();
        minecraft.applicationInfo.packageName = minecraft.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(minecraft);
    }

    /**
     * Starts the install screen with the extras that ItemActivity sends and taps install.
     */
    private static InstallActivity install(String type, int map, boolean premiumMod) {
        // map is a string resource whose text becomes the "mapa" extra, the base of the asset
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallActivity.class)
                .putExtra("tipo", type)
                .putExtra("mapa", RuntimeEnvironment.getApplication().getString(map))
                .putExtra("ispremium", premiumMod);
        InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
        // Runs anything posted to the main looper during startup before the tap.
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.buttonInstall).performClick();
        return activity;
    }

    /**
     * FileProvider caches each authority's roots in a static map, which outlives a test's data
     * directory under Robolectric.
     */
    @Before
    public void clearFileProviderRoots() throws ReflectiveOperationException {
        // The field is private, so reflection is needed; clearing it makes getUriForFile rebuild
        // the roots from the current files directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void assertOpenedInMinecraft(InstallActivity activity, String file) throws IOException {
        // getNextStartedActivity removes the intent it returns, so each started intent is checked
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(InstallActivity.MINECRAFT_PACKAGE, intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File copy = new File(activity.getFilesDir(), "mods/" + file);
        // Hard-coding the authority checks that getPackageName() plus ".fileprovider" gives the
        // value expected here.
        assertEquals(FileProvider.getUriForFile(activity, "com.obvilor.infestion.mod.fileprovider", copy), intent.getData());
        try (InputStream bundled = activity.getAssets().open(file)) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void installHandsACopyOfTheModFileToMinecraft() throws IOException {
        installMinecraft();
        // mod1 as MAPA becomes a .mcworld and mod3 as MCPACK a .mcpack; each call starts a fresh
        // activity.
        assertOpenedInMinecraft(install("MAPA", R.string.mod1, false), "piggy_infection.mcworld");
        assertOpenedInMinecraft(install("MCPACK", R.string.mod3, false), "obby_escape_piggy.mcpack");
    }

    @Test
    public void premiumModShowsTheAdToAFreeUserAndItsCloseInstalls() throws IOException {
        installMinecraft();
        // Stores the panel ModScreensTest uses for the full-screen ad, so onCreate starts the
        // fallback chain for this free user.
        ModScreensTest.savePanel(ModScreensTest.FULL_SCREEN_AD);
        InstallActivity activity = install("MCPACK", R.string.mod2, true);
        // Nothing is started until the ad is dismissed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog ad = ShadowDialog.getLatestDialog();
        // The latest dialog is taken as the ad; dismissing it should lead to onAdClosed and the
        // install.
        ad.dismiss();
        // Idling lets the close callback run installMod before the check.
        shadowOf(getMainLooper()).idle();
        assertOpenedInMinecraft(activity, "traitor_piggy.mcpack");
    }

    @Test
    public void withoutMinecraftAToastSaysSo() {
        // installMinecraft is not called, so the package is absent and installMod stops at its
        // check.
        InstallActivity activity = install("MAPA", R.string.mod1, false);
        assertEquals("Minecraft is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
