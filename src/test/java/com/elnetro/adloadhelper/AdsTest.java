/*
 * Checks how the ad loading library's slots behave inside the app. AdLayoutStatic, AdLayoutReload
 * and AdLayoutRetry each take a container layout and a placement id, report to an AdLoadListener,
 * and switch between a progress bar, a retry icon and the filled views. A fill is queued with
 * fillNextLoad before a slot is built, and idle() lets the load finish, so each test reads the
 * Heard counters and the view tree afterwards. find, findText and assertShown walk the tree depth
 * first, and assertShown also requires every ancestor of the text to be VISIBLE. Later tests cover
 * full-screen ads through AdLoadingHelper, no-network feedback, container wrapping, an fb-only
 * banner config and the countdown timer.
 */
package com.elnetro.adloadhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayout;
import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLayoutRetry;
import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.AdviewContainer;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.ads.banner.AdBaseView;
import com.elnetro.adloadhelper.bean.AdmobBean;
import com.elnetro.adloadhelper.bean.FBBean;
import com.elnetro.adloadhelper.layout.AdViewInMainMiddle;
import com.elnetro.adloadhelper.layout.BannerAdViewTypeLayout;
import com.elnetro.adloadhelper.layout.BigAdViewInMainTop;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.brinedor.fotoime.PreviewKeyboardActivity;
import com.brinedor.fotoime.SplashActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.w.b.CountdownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Ad slots and full-screen ads as the screens and keyboard panels use them, over the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts each listener callback so tests can assert how many loads succeeded, failed or were
     * offered a retry.
     */
    static class Heard implements AdLoadListener {
        int loaded;
        int failed;
        int retryable;

        @Override
        public void onAdLoaded(AdModel ad) {
            loaded++;
        }

        @Override
        public void onAdFailed(AdModel ad) {
            failed++;
        }

        @Override
        public void onAdRetryable(AdModel ad) {
            retryable++;
        }
    }

    /**
     * The application context, used for slots built outside any Activity, as the keyboard panels
     * are.
     */
    private final Context keyboardContext = RuntimeEnvironment.getApplication();

    /** The first view of the tree, depth first, that the test wants; or null. */
    private static View find(View view, Predicate<View> wanted) {
        // Returns the view itself if it matches; otherwise it searches children in index order, so
        // the first match of a depth-first walk wins.
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares characters with any CharSequence, so a spanned or non-String text
        // still matches.
        return (TextView) find(view, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    private static void assertShown(View root, String... texts) {
        for (String text : texts) {
            TextView view = findText(root, text);
            assertNotNull(text, view);
            // Walks up from the text until a parent is no longer a View, such as the window's
            // root. A text inside a GONE or INVISIBLE container therefore fails even when its own
            // flag is VISIBLE.
            for (View shown = view; shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
                assertEquals(text, View.VISIBLE, shown.getVisibility());
            }
        }
    }

    @Test
    public void bannerSlotStaysEmptyOnNoFillAndShowsTheBannerOnFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        // No fill is queued, so the load fails. The failure arrives only after idle, not inside
        // the constructor, as the two asserts show.
        AdLayoutStatic empty = new AdLayoutStatic(keyboardContext, new BaseContainerView(keyboardContext), "FB_PLACEMENT_ID_EMOJI_GRID", heard);
        assertEquals(0, heard.failed);
        idle();
        assertEquals(1, heard.failed);
        // A failed static slot adds no children.
        assertEquals(0, empty.getChildCount());

        AdView.fillNextLoad("A banner ad");
        // Attached to the activity before idling, so the banner is checked inside a real window's
        // tree.
        AdLayoutStatic filled = new AdLayoutStatic(activity, new BaseContainerView(activity), "YOUR_BANNER_PLACEMENT_ID", heard);
        activity.setContentView(filled);
        idle();
        // loaded is 1 because the earlier empty slot only counted a failure.
        assertEquals(1, heard.loaded);
        assertShown(filled, "A banner ad");
    }

    @Test
    public void nativeSlotShowsRetryIconOnNoFillAndRetriesOnTap() {
        Heard heard = new Heard();
        AdLayoutReload slot = new AdLayoutReload(keyboardContext, new BigAdViewInMainTop(keyboardContext), "YOUR_PLACEMENT_ID_MAIN_TOP", heard);
        View progress = slot.findViewById(R2.Id.progressbar);
        View retry = slot.findViewById(R2.Id.load_fail);
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        // The unfilled native load reports onAdRetryable twice, then the retry icon replaces the
        // progress bar.
        assertEquals(2, heard.retryable);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        NativeAdBase.fillNextLoad("Tapped in", "After a retry", "Get it", 0);
        // Tapping the retry icon starts a new load at once, so progress shows again before any
        // idle.
        retry.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle();
        assertEquals(1, heard.loaded);
        assertShown(slot, "Tapped in", "After a retry", "Get it");
    }

    @Test
    public void nativeLayoutsBindTheFilledAdAndABoundAgainSlotReusesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseContainerView[] containers = {new BigAdViewInMainTop(activity), new AdViewInMainMiddle(activity), new BigAdViewInThemeCustomize(activity)};
        String[] placements = {"YOUR_PLACEMENT_ID_MAIN_TOP", "YOUR_PLACEMENT_ID_MAIN_MIDDLE", "YOUR_PLACEMENT_ID_THEME_CUSTOMIZE"};
        for (int i = 0; i < containers.length; i++) {
            // Each iteration queues its own fill, so titles, bodies and buttons differ by index.
            NativeAdBase.fillNextLoad("Title " + i, "Body " + i, "Install " + i, 4);
            AdLayoutReload slot = new AdLayoutReload(activity, containers[i], placements[i], new Heard());
            activity.setContentView(slot);
            idle();
            // The middle layout is checked for title and button only; the other two must also show
            // the body.
            if (i == 1) {
                assertShown(slot, "Title 1", "Install 1");
            } else {
                assertShown(slot, "Title " + i, "Body " + i, "Install " + i);
            }
            // Every layout must carry an AdChoicesView.
            assertNotNull(find(slot, shown -> shown instanceof AdChoicesView));
        }

        Heard again = new Heard();
        // Same container type and placement as index 0. The slot shows the earlier ad before any
        // idle, and idling afterwards yields no retryable callback.
        AdLayoutReload rebound = new AdLayoutReload(activity, new BigAdViewInMainTop(activity), "YOUR_PLACEMENT_ID_MAIN_TOP", again);
        activity.setContentView(rebound);
        assertShown(rebound, "Title 0", "Body 0", "Install 0");
        idle();
        assertEquals(0, again.retryable);
    }

    @Test
    public void settingsPanelBannerRowShowsRetryIconThenTheFilledRow() {
        Heard heard = new Heard();
        // The settings panel row is built on the keyboard context with no fill queued, so it ends
        // on the retry icon.
        AdLayoutRetry row = new AdLayoutRetry(keyboardContext, new BannerAdViewTypeLayout(keyboardContext), "YOUR_AD_PLACEMENT_ID", heard);
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R2.Id.load_fail).getVisibility());

        NativeAdBase.fillNextLoad("Row title", "Row body", "Open", 0);
        // refresh() loads again into the same row, this time picking up the queued fill.
        row.refresh();
        idle();
        assertEquals(1, heard.loaded);
        TextView title = findText(row, "Row title");
        assertNotNull(title);
        assertEquals("Row body", ((TextView) row.findViewById(R2.Id.ad_adview_body)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R2.Id.ad_adview_btn)).getText().toString());
        // Once the row is filled, the retry icon is removed from the tree, not just hidden, so
        // findViewById returns null.
        assertNull(row.findViewById(R2.Id.load_fail));
    }

    @Test
    public void splashPopsUpItsFullScreenAdWithItsStarRowAndAScreenLeavingDropsItsAd() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        NativeAdBase.fillNextLoad("Pop title", "Pop body", "Play", 3.5);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The ad loads as the background fades in, and pops up when the fade ends.
        idle(2700);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertShown(content, "Pop title", "Play");
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(content.findViewById(R2.Id.ll_ad_rate).isShown());
        int[] stars = {R2.Drawable.ad_xing_1, R2.Drawable.ad_xing_1, R2.Drawable.ad_xing_1, R2.Drawable.ad_xing_2, R2.Drawable.ad_xing_3};
        int[] starViews = {R2.Id.iv_ad_xing_1, R2.Id.iv_ad_xing_2, R2.Id.iv_ad_xing_3, R2.Id.iv_ad_xing_4, R2.Id.iv_ad_xing_5};
        // Each star view must have been created from the drawable at the same index of stars.
        for (int i = 0; i < stars.length; i++) {
            ImageView star = content.findViewById(starViews[i]);
            assertEquals(stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }

        // The keyboard preview loads its full-screen ad and destroys it when it is destroyed:
        // afterwards there is nothing left to show over it.
        NativeAdBase.fillNextLoad("Preview title", "Preview body", "Play", 3.5);
        ActivityController<PreviewKeyboardActivity> preview = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup();
        idle();
        // Running the preview through destroy must discard its loaded ad, so showAd afterwards
        // opens no new dialog and the splash dialog stays the latest.
        preview.pause().stop().destroy();
        AdLoadingHelper.getInstance().showAd(preview.get());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noFillAndUnknownPlacementsShowNothingAndDoNotFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoadingHelper helper = AdLoadingHelper.getInstance();
        // One placement gets no fill and the other is unknown. Neither may throw or show a dialog,
        // and destroyAd on the unknown id must pass without error too.
        helper.loadAd(activity, "YOUR_PLACEMENT_ID");
        helper.loadAd(activity, "NO_SUCH_PLACEMENT");
        idle();
        helper.showAd(activity);
        assertNull(ShadowDialog.getLatestDialog());
        helper.destroyAd(activity, "NO_SUCH_PLACEMENT");

        Heard heard = new Heard();
        // An unknown placement never finishes a load: the progress bar stays up and the three
        // counters sum to 0.
        AdLayout slot = new AdLayoutReload(activity, new BigAdViewInMainTop(activity), "NO_SUCH_PLACEMENT", heard);
        idle();
        assertEquals(View.VISIBLE, slot.findViewById(R2.Id.progressbar).getVisibility());
        assertEquals(0, heard.loaded + heard.failed + heard.retryable);
    }

    @Test
    public void aSlotBuiltOnItsContextAloneTellsOfNoNetworkWhenItsRetryIconIsTapped() {
        // The instance initializer calls showLoading, then showRetryView, giving a slot with a
        // retry icon but no container or placement.
        AdLayout slot = new AdLayout(keyboardContext) {
            {
                showLoading();
                showRetryView();
            }
        };
        // With no active network, tapping the retry icon shows the no_network toast instead of
        // loading.
        shadowOf((ConnectivityManager) keyboardContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        slot.findViewById(R2.Id.load_fail).performClick();
        assertEquals(keyboardContext.getString(R2.String.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrappingAnAdLeavesTheOtherViewsOfTheContainersParentInPlace() {
        LinearLayout parent = new LinearLayout(keyboardContext);
        View sibling = new View(keyboardContext);
        AdviewContainer box = new AdviewContainer(keyboardContext);
        parent.addView(sibling);
        parent.addView(box);
        // wrapAdView must take the container out of parent while the sibling stays attached.
        box.wrapAdView(new TextView(keyboardContext), new AdBaseView(keyboardContext, fbOnlyConfig("", "")), false, false);
        assertSame(parent, sibling.getParent());
        assertNull(box.getParent());
    }

    @Test
    public void anFbOnlyBannerWithOnlyItsSecondarySlotFilledIsDisplayable() {
        // The primary fb id is empty and the secondary id is set. The queued banner fills the
        // secondary load, and onPrepare plus idle is enough to make the banner displayable.
        AdBaseView banner = new AdBaseView(keyboardContext, fbOnlyConfig("", "secondary_banner"));
        AdView.fillNextLoad("A secondary banner");
        banner.onPrepare();
        idle();
        assertTrue(banner.isDisplayable());
    }

    @Test
    public void aCountdownStoppedAndStartedAgainWithinASecondTicksOncePerSecond() {
        List<Integer> ticks = new ArrayList<>();
        CountdownTimer countdown = new CountdownTimer(5, new CountdownTimer.Listener() {
            @Override
            public void onTick(int left) {
                ticks.add(left);
            }

            @Override
            public void onFinish() {
            }
        });
        // The recorded ticks 5, 5, 4 show that each start ticks once at once and that one second
        // later only a single tick of 4 follows, so the stopped first run adds no extra ticks.
        countdown.start();
        countdown.stop();
        countdown.start();
        idle(1000);
        assertEquals(List.of(5, 5, 4), ticks);
    }

    /** Banner settings for ad type 0, priority 3 (fb only), with these fb ids and no admob ids. */
    private static com.elnetro.adloadhelper.bean.AdConfig fbOnlyConfig(String fbId, String secondaryFbId) {
        // setHeightFbId holds the secondary id. An empty AdmobBean is attached instead of null, so
        // the config has a bean but no admob ids.
        FBBean fb = new FBBean();
        fb.setFbId(fbId);
        fb.setHeightFbId(secondaryFbId);
        com.elnetro.adloadhelper.bean.AdConfig config = new com.elnetro.adloadhelper.bean.AdConfig();
        config.setFbBean(fb);
        config.setAdmobBean(new AdmobBean());
        config.setPriority(3);
        return config;
    }
}
