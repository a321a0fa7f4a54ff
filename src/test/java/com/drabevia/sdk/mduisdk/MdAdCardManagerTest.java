/*
 * Robolectric tests of MdAdCardManager against the StandIn backend. loadAd fetches task ads and
 * gives the first to the listener. clickItem, given an ad's unique key, opens ShouGuanWebActivity
 * on the ad's jump URL and reports the display, or launches the app if it is an installed APP ad.
 * The tests also check that a second load replaces adBeans rather than adding to it, and that a
 * failed task request ends in onNoAd on the main thread.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drabevia.sdk.mduisdk.shouguan.ShouGuanWebActivity;
import com.drabevia.sdk.mduisdk.shouguan.bean.ShouGuanAdBean;

import local.server.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdAdCardManagerTest {
    @Test
    public void loadAdHandsTheFirstTaskAdToItsListenerAndClickItemOpensIt() throws Exception {
        StandIn standIn = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MdAdCardManager cards = new MdAdCardManager(activity);
        ShouGuanAdBean[] first = new ShouGuanAdBean[1];
        cards.loadAd(new MdAdCardManager.MdAdCardListener() {
            @Override
            public void onAdLoadSuccess(ShouGuanAdBean bean) {
                first[0] = bean;
            }

            @Override
            public void onNoAd() {
            }
        });
        MainLoop.waitFor(() -> first[0] != null);
        // The first ad the StandIn backend returns has task type 102.
        assertEquals(102, first[0].getTask_type());

        cards.clickItem(first[0].getmUniqueKey());
        // The manager starts the page from the activity it was given, so the page appears as that
        // activity's next started intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouGuanWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first[0].getMJumpUrl(), opened.getStringExtra("URL"));
        // The display report ends with the order id, so await matches on that field and the assert
        // checks that it is the last one.
        String report = standIn.backend.await("https://ad.cardsdk.example/api/sgtask/monitor", "&order_id=" + first[0].getOrder_id());
        assertTrue(report, report.contains("&reportType=onAdDisplay&") && report.endsWith("&order_id=" + first[0].getOrder_id()));
    }

    @Test
    public void clickItemOpensTheAppOfAnInstalledAppAd() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MdAdCardManager cards = new MdAdCardManager(activity);
        // A null listener is accepted, and the test reads adBeans directly instead.
        cards.loadAd(null);
        // The answer holds three ads, and the second is the APP one.
        MainLoop.waitFor(() -> cards.adBeans.size() == 3);
        ShouGuanAdBean app = cards.adBeans.get(1);
        assertEquals("APP", app.getMAdType());
        // The package manager is given a MAIN/LAUNCHER activity for the ad's package, so the app
        // counts as installed and clickItem has an activity to launch.
        ComponentName main = new ComponentName(app.getMPkgName(), app.getMPkgName() + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        cards.clickItem(app.getmUniqueKey());
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aSecondLoadAdReplacesTheFirstAdsAndAFailedTaskRequestAnswersNoAd() throws Exception {
        StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MdAdCardManager cards = new MdAdCardManager(activity);
        int[] loaded = new int[1];
        // Records the thread onNoAd runs on, so the test can compare it with the main thread.
        Thread[] noAdOn = new Thread[1];
        MdAdCardManager.MdAdCardListener listener = new MdAdCardManager.MdAdCardListener() {
            @Override
            public void onAdLoadSuccess(ShouGuanAdBean bean) {
                loaded[0]++;
            }

            @Override
            public void onNoAd() {
                noAdOn[0] = Thread.currentThread();
            }
        };
        cards.loadAd(listener);
        MainLoop.waitFor(() -> loaded[0] == 1);
        cards.loadAd(listener);
        // Two loads of three ads each still leave three in adBeans.
        MainLoop.waitFor(() -> loaded[0] == 2);
        assertEquals(3, cards.adBeans.size());

        String tasks = MdAdCardManager.userTaskUrl;
        // userTaskUrl is static, so pointing it at a missing path makes the task request fail; the
        // finally block restores it for the tests that follow.
        MdAdCardManager.userTaskUrl = "https://ad.cardsdk.example/api/sgtask/none"; // the stand-in answers 404
        try {
            cards.loadAd(listener);
            MainLoop.waitFor(() -> noAdOn[0] != null);
        } finally {
            MdAdCardManager.userTaskUrl = tasks;
        }
        // onNoAd is delivered on the main looper's thread even when the request fails.
        assertSame(Looper.getMainLooper().getThread(), noAdOn[0]);
    }
}
