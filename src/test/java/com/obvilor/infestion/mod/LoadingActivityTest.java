/*
 * Launches LoadingActivity under Robolectric against a PanelServer and checks each path out of the
 * splash screen: the saved panel, the subscribe offer, the custom image ad, the billing callback
 * and the full-screen ad chain. Each test opens its server in try-with-resources, so the port is
 * free again for the next test. It then launches, waits until the fetched panel is saved, and
 * reads the started screens in order, with each read consuming one start.
 */
package com.obvilor.infestion.mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.obvilor.infestion.mod.utils.PreferenceStore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    static final String NO_ADS = "{\"enabled\":true,\"customAd\":\"\"}";

    /**
     * Builds an enabled panel from comma lists of full-screen ad types and ids, which the tests
     * pair by position. For example, chain("facebook,admob", ",unit") gives facebook an empty id
     * and gives admob the id unit. Both lists go into the JSON as they are, so they must not hold
     * a quote or a backslash.
     */
    static String chain(String types, String ids) {
        return "{\"enabled\":true,\"customAd\":\"\",\"fallbackAdTypes\":\"" + types + "\",\"fallbackAdIds\":\"" + ids + "\"}";
    }

    /**
     * Idles the main looper in steps until the condition holds, while real threads (the panel
     * fetch, the splash delay, Picasso) do their part.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns without
        // any idling. Otherwise the loop gives up after 200 rounds of 50 ms, which is about ten
        // seconds of real time and the same on the looper clock, and the assertTrue below then
        // fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean fetched() {
        // The panel counts as fetched once anything is saved under PREFERENCES, including the text
        // null that a failed fetch leaves. So launch() also returns when no server answers.
        return PreferenceStore.load(RuntimeEnvironment.getApplication(), "PREFERENCES") != null;
    }

    /**
     * Starts the splash as the launcher does and waits for the panel fetch to finish.
     */
    private static LoadingActivity launch() throws InterruptedException {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        await(LoadingActivityTest::fetched);
        return activity;
    }

    private static void assertOpened(LoadingActivity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so two calls in a row check two
        // separate starts. When nothing was started it returns null, and the next line throws a
        // NullPointerException instead of an assertion error.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void closeOffer(LoadingActivity activity) {
        // Moves the looper clock on by three seconds before the click, because the tests expect
        // the offer's close icon to become visible only after that delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.ivCloseSuscribe).performClick();
    }

    private static Dialog awaitFullScreenAd() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Before
    public void setUp() {
        // Registers Picasso's content provider, which gives Picasso.get() its context, before any
        // screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void startFetchesPanelAndSavesItForTheOtherScreens() throws Exception {
        try (PanelServer ignored = new PanelServer(chain("admob", "unit"))) {
            LoadingActivity activity = launch();
            String saved = PreferenceStore.load(activity, "PREFERENCES");
            assertTrue(saved, saved.contains("\"fallbackAdTypes\":\"admob\"") && saved.contains("\"enabled\":true"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
        }
    }

    @Test
    public void unreachablePanelStillReachesMainThroughTheOffer() throws Exception {
        LoadingActivity activity = launch();
        // No server runs in this test, so the fetch fails. The saved value is then the text null
        // rather than a Java null, and the offer still leads to Main.
        assertEquals("null", PreferenceStore.load(activity, "PREFERENCES"));
        closeOffer(activity);
        assertOpened(activity, MainActivity.class);
    }

    @Test
    public void customAdShowsImageOpensLinkAndCrossGoesToMain() throws Exception {
        // The image URL is page_url followed by ad.png, while the server answers at /ad.png. The
        // two match only when page_url's path is the root.
        String panel = "{\"enabled\":true,\"customAd\":\"https://example.org/offer\",\"imageUrl\":\"" + PanelServer.url("ad.png") + "\"}";
        try (PanelServer server = new PanelServer(panel)) {
            server.serve("/ad.png", "image/png", Files.readAllBytes(Paths.get("stubs/panel/ad.png")));
            LoadingActivity activity = launch();
            ImageView background = activity.findViewById(R.id.ivBackground);
            await(() -> background.getDrawable() != null);
            assertEquals(View.GONE, activity.findViewById(R.id.relativeLayoutSuscribe).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAd).getVisibility());

            // The click starts an ACTION_VIEW intent for the customAd link. Reading it here
            // consumes it, so assertOpened below sees the start made by the cross.
            background.performClick();
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://example.org/offer", link.getDataString());

            activity.findViewById(R.id.ivCloseCross).performClick();
            assertOpened(activity, MainActivity.class);
        }
    }

    @Test
    public void offerBouncesShowsCloseAfterThreeSecondsAndDisabledPanelSkipsAds() throws Exception {
        try (PanelServer ignored = new PanelServer("{\"enabled\":false,\"customAd\":\"\",\"fallbackAdTypes\":\"admob\",\"fallbackAdIds\":\"unit\"}")) {
            LoadingActivity activity = launch();
            assertNotNull(activity.findViewById(R.id.suscribeButton).getAnimation());
            View close = activity.findViewById(R.id.ivCloseSuscribe);
            assertEquals(View.GONE, close.getVisibility());
            closeOffer(activity);
            assertEquals(View.VISIBLE, close.getVisibility());
            assertOpened(activity, MainActivity.class);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void subscribeIsUnpaidAndOnlyTheSubscriptionPurchaseMakesPremium() throws Exception {
        try (PanelServer ignored = new PanelServer(NO_ADS)) {
            LoadingActivity activity = launch();
            activity.findViewById(R.id.suscribeButton).performClick();
            // The billing client here answers a subscribe with an error, so no screen opens and
            // the splash stays up.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());

            // Any purchase callback leads to Main, but only the subscription_id product writes
            // premium as true. A different product id leaves it false.
            activity.onProductPurchased("another_sku", new TransactionDetails());
            assertOpened(activity, MainActivity.class);
            assertFalse(activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getBoolean("premium", false));

            activity.onProductPurchased(activity.getString(R.string.subscription_id), new TransactionDetails());
            assertOpened(activity, MainActivity.class);
            assertTrue(activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).getBoolean("premium", false));
        }
    }

    @Test
    public void chainMovesPastAFailedPairShowsTheAdAfterTheDelayAndItsCloseOpensMain() throws Exception {
        try (PanelServer ignored = new PanelServer(chain("facebook,admob", ",unit"))) {
            LoadingActivity activity = launch();
            closeOffer(activity);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutLoading).getVisibility());
            Dialog ad = awaitFullScreenAd();
            assertNull(shadowOf(activity).getNextStartedActivity());
            ad.dismiss();
            // A dialog's dismiss listener is delivered through a message, so idling is what lets
            // the close reach the activity and start Main.
            shadowOf(getMainLooper()).idle();
            assertOpened(activity, MainActivity.class);
        }
    }

    @Test
    public void exhaustedChainOpensMain() throws Exception {
        // A failed pair, then a name with a space before it that no network has.
        try (PanelServer ignored = new PanelServer(chain("facebook, admob", ",unit"))) {
            LoadingActivity activity = launch();
            closeOffer(activity);
            // Both pairs fail here, so there is nothing to show. Idling runs the pending
            // main-thread work so the chain can end and open Main.
            shadowOf(getMainLooper()).idle();
            assertOpened(activity, MainActivity.class);
        }
    }

    @Test
    public void premiumUserSeesLoadingAndTheChainStartsAtOnce() throws Exception {
        // Written with commit() before the launch, so the splash already reads the user as
        // premium.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
        try (PanelServer ignored = new PanelServer(chain("startapp", "unit"))) {
            LoadingActivity activity = launch();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutLoading).getVisibility());
            awaitFullScreenAd();
        }
    }
}
