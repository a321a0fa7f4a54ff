package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.drabevia.sdk.mduisdk.shouguan.ShouGuanWebActivity;
import com.drabevia.sdk.mduisdk.shouguan.bean.ShouGuanAdBean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MdAdCardManagerTest {
    @Rule
    public TaskServer server = new TaskServer(r -> new MockResponse().setBody(
            r.getRequestLine().contains("/sgtask/usertask") ? userTasks(r) : "{\"status\":0}"));

    /** usertask: one card item for each TMSDK ad sent, with its type's coin task */
    private static String userTasks(RecordedRequest request) throws Exception {
        String text = TaskServer.signed(request);
        JSONArray tasks = new JSONArray(text.substring(text.indexOf("&tasks=") + "&tasks=".length()));
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            JSONArray ads = task.optJSONArray("adEntitys");
            JSONArray items = new JSONArray();
            for (int j = 0; ads != null && j < ads.length(); j++) {
                items.put(new JSONObject(ads.getJSONObject(j).toString())
                        .put("task_type", task.getInt("task_type"))
                        .put("order_id", task.getJSONArray("coinTasks").getJSONObject(0).getString("order_id"))
                        .put("mJumpUrl", "http://h5.cardsdk.example/" + ads.getJSONObject(j).getString("mUniqueKey")));
            }
            task.put("items", items);
        }
        return new JSONObject().put("status", 0).put("tasks", tasks).toString();
    }

    @Test
    public void loadAdHandsTheFirstTaskAdToItsListenerAndClickItemOpensIt() throws Exception {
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
        TaskServer.waitFor(() -> first[0] != null);
        assertEquals(102, first[0].getTask_type());

        cards.clickItem(first[0].getmUniqueKey());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShouGuanWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first[0].getMJumpUrl(), opened.getStringExtra("URL"));
        String report = TaskServer.signed(server.await("/sgtask/monitor"));
        assertTrue(report, report.contains("&reportType=onAdDisplay&") && report.contains("&order_id=" + first[0].getOrder_id()));
    }

    @Test
    public void clickItemOpensTheAppOfAnInstalledAppAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MdAdCardManager cards = new MdAdCardManager(activity);
        cards.loadAd(null);
        TaskServer.waitFor(() -> cards.adBeans.size() == 3);
        ShouGuanAdBean app = cards.adBeans.get(1);
        assertEquals("APP", app.getMAdType());
        ComponentName main = new ComponentName(app.getMPkgName(), app.getMPkgName() + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        cards.clickItem(app.getmUniqueKey());
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
