/*
 * Checks the mod list, MainActivity, and the mod screen, ItemActivity, against a panel written
 * straight into PREFERENCES as if the splash had fetched it. A test saves a panel, sets premium if
 * it needs to, builds a screen, taps a row or the install button, and closes any ad that shows.
 * The main looper is idled after each step so that ad callbacks and screen starts happen before
 * the asserts.
 */
package com.obvilor.infestion.mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvilor.infestion.mod.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModScreensTest {
    /**
     * Enabled, with a single full-screen pair and no primaryAdTypes. Ads can therefore appear only
     * on a tap or an install click.
     */
    static final String FULL_SCREEN_AD = "{\"enabled\":true,\"fallbackAdTypes\":\"admob\",\"fallbackAdIds\":\"unit\"}";

    /**
     * Saves the panel as LoadingActivity does.
     */
    static void savePanel(String json) {
        // The last test passes null here for a panel that was never saved.
        PreferenceStore.save(RuntimeEnvironment.getApplication(), "PREFERENCES", json);
    }

    static void setPremium() {
        // commit() writes at once, so the flag is already set when the next screen is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
    }

    private static MainActivity list() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(MainActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be one of the three shown rows, 0 to 2. The idle that follows lets the click show
        // an ad or start the next screen.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void closeAd() {
        // The shown ad is read as the latest dialog. Dismissing it and then idling delivers its
        // close callback, which starts the next screen.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(getMainLooper()).idle();
    }

    private static ItemActivity item(Intent intent) {
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listShowsTheThreeModsInOneColumn() {
        RecyclerView recyclerView = list().findViewById(R.id.recyclerView);
        String[] names = {"PIGGY INFECTION", "TRAITOR PIGGY", "OBBY ESCAPE PIGGY"};
        assertEquals(3, recyclerView.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = recyclerView.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.ivPicture)).getDrawable());
            // Every row has a left edge of 0, which means the rows stack in one column rather than
            // sitting side by side.
            assertEquals(0, row.getLeft());
        }
    }

    @Test
    public void tapShowsTheLoadedAdAndItsCloseOpensTheModWithItsExtras() {
        // The first pair fails to load, at the start and again when the chain reloads.
        savePanel("{\"enabled\":true,\"fallbackAdTypes\":\"admob,facebook\",\"fallbackAdIds\":\",unit\"}");
        MainActivity activity = list();
        tap(activity, 1);
        // Nothing has started before the close, so the mod opens only after the ad is dismissed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeAd();
        Intent intent = next(activity, ItemActivity.class);
        // Position 1 is the second mod, so every extra belongs to mod 2: picture mod2,
        // description_2, type MCPACK and map mod2.
        assertEquals(R.drawable.mod2, intent.getIntExtra("picture", 0));
        assertEquals(activity.getString(R.string.description_2), intent.getStringExtra("descripcion"));
        assertEquals("MCPACK", intent.getStringExtra("tipo"));
        assertEquals(activity.getString(R.string.mod2), intent.getStringExtra("mapa"));
        assertTrue(intent.getBooleanExtra("ispremium", false));

        // The chain was reloaded, so the next tap shows an ad again.
        tap(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeAd();
        assertEquals(activity.getString(R.string.mod3), next(activity, ItemActivity.class).getStringExtra("mapa"));
    }

    @Test
    public void tapOpensTheModAtOnceWithoutAnAdInTheChain() {
        // Three ways to get no ad on a tap. First, a panel with no fallback lists. Second, only
        // facebook with an empty id, which fails to load. Third, a loadable pair shown to a
        // premium user, whose flag is set only before the third screen.
        String[] panels = {"{\"enabled\":true}", "{\"enabled\":true,\"fallbackAdTypes\":\"facebook\",\"fallbackAdIds\":\",x\"}", FULL_SCREEN_AD};
        for (int i = 0; i < panels.length; i++) {
            savePanel(panels[i]);
            if (i == 2) {
                setPremium();
            }
            MainActivity activity = list();
            // Nothing opens before the tap, even when every full-screen ad failed to load.
            assertNull(shadowOf(activity).getNextStartedActivity());
            tap(activity, 2);
            assertEquals(activity.getString(R.string.mod3), next(activity, ItemActivity.class).getStringExtra("mapa"));
        }
        // Checked once after the loop, so no dialog appeared in any of the three cases.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fullScreenChainPassesOverAnUnknownNameOnBothScreens() {
        // " admob" with its leading space matches no network and is passed over. facebook with id
        // b then loads on each screen.
        savePanel("{\"enabled\":true,\"fallbackAdTypes\":\" admob,facebook\",\"fallbackAdIds\":\"a,b\"}");
        MainActivity list = list();
        tap(list, 0);
        closeAd();
        ItemActivity activity = item(next(list, ItemActivity.class));
        activity.findViewById(R.id.buttonInstall).performClick();
        closeAd();
        next(activity, InstallActivity.class);
    }

    @Test
    public void bannersMovePastAFailedPairOnBothScreens() {
        savePanel("{\"enabled\":true,\"primaryAdTypes\":\"facebook,appnext\",\"primaryAdIds\":\",banner\"}");
        // ItemActivity is built from a bare intent with no extras, only so its banner can be
        // checked.
        Activity[] screens = {list(), item(new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class))};
        for (Activity screen : screens) {
            RelativeLayout adContainer = screen.findViewById(R.id.relativeLayoutAd);
            // Both banners stay in the container: the failed facebook one as GONE, and the appnext
            // one visible with its text Ad.
            assertEquals(2, adContainer.getChildCount());
            assertEquals(View.GONE, adContainer.getChildAt(0).getVisibility());
            assertEquals(View.VISIBLE, adContainer.getChildAt(1).getVisibility());
            assertEquals("Ad", ((TextView) adContainer.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void itemShowsTheModAndInstallFollowsTheAdRule() {
        savePanel(FULL_SCREEN_AD);
        setPremium();
        MainActivity list = list();
        tap(list, 0);
        ItemActivity activity = item(next(list, ItemActivity.class));
        assertEquals(activity.getString(R.string.description_1), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        // getCreatedFromResId tells which drawable resource the image was made from, here mod for
        // the first mod.
        assertEquals(R.drawable.mod, shadowOf(((ImageView) activity.findViewById(R.id.ivShow)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.buttonInstall).performClick();
        Intent install = next(activity, InstallActivity.class);
        assertEquals("MAPA", install.getStringExtra("tipo"));
        assertEquals(activity.getString(R.string.mod1), install.getStringExtra("mapa"));
        assertTrue(install.getBooleanExtra("ispremium", false));
        assertTrue(activity.isFinishing());

        // A free user sees the loaded ad first.
        activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium", false).commit();
        // Rebuilds the mod screen from the install intent, which carries the same mod's extras,
        // this time for a free user.
        activity = item(install);
        activity.findViewById(R.id.buttonInstall).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        closeAd();
        next(activity, InstallActivity.class);
    }

    @Test
    public void missingUnreadableOrDisabledPanelMeansNoAds() {
        // An unsaved panel, text that is not JSON, and enabled set to false all mean no banner and
        // no full-screen ad. This holds even though the last panel fills in both lists.
        String[] panels = {null, "not a panel", "{\"enabled\":false,\"primaryAdTypes\":\"admob\",\"primaryAdIds\":\"unit\",\"fallbackAdTypes\":\"admob\",\"fallbackAdIds\":\"unit\"}"};
        for (String panel : panels) {
            savePanel(panel);
            MainActivity activity = list();
            assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.relativeLayoutAd)).getChildCount());
            tap(activity, 0);
            next(activity, ItemActivity.class);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
