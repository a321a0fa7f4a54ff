// Stand-in for the backend's news endpoints: channels (each user's own, changed by the tab editor), the news and
// short-video feeds with their ad slots, the article reading award, the reading time (each user's total of the day),
// the red-packet award and the timed reward; content from data/news.json.
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.AwardEntity;
import com.renlabex.cms.net.model.DateCoins;
import com.renlabex.cms.net.model.DetailEntity;
import com.renlabex.cms.net.model.ReadTimeEntity;
import com.renlabex.cms.net.model.TabListEntity;
import com.renlabex.cms.net.model.data.TabEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRoutes {
    private final Backend b;
    private JsonObject news; // news.json, read once
    private final Map<String, List<Integer>> channels = new HashMap<>(); // "news"/"video" + user (or device) -> its channel ids
    private final Map<String, Integer> readAwards = new HashMap<>(); // uid -> article awards had
    private final Map<String, Long> nextTimeAward = new HashMap<>(); // uid -> when the timed reward is next due
    private final Map<String, Integer> readTimes = new HashMap<>(); // uid + date -> the seconds of reading reported that day

    NewsRoutes(Backend b) {
        this.b = b;
        b.routes.put("v1/news/channels", c -> channels(c, "news", "channels", "myChannels"));
        b.routes.put("app/v2/novel/news/sVideos/channelsV2", c -> channels(c, "video", "videoChannels", "myVideoChannels"));
        b.routes.put("app/v2/novel/news/sVideos/collectChannel", c -> channels(c, "video", "videoChannels", "myVideoChannels"));
        b.routes.put("app/v2/novel/news/fetchWithVideoAndAds", this::feed);
        b.routes.put("app/v2/novel/news/sVideos/listWithAds", this::feed);
        b.routes.put("app/v2/info/getInfoAwardData", c -> awardData(c.user()));
        b.routes.put("app/v2/info/getInfoDetailData", this::detail);
        b.routes.put("app/v2/info/storeInfoCoin", this::storeInfoCoin);
        Backend.Endpoint tasks = b.routes.get("app/v2/novel/storeCoin"); // a task page's coins (WelfareRoutes); else a feed item's, by its type
        b.routes.put("app/v2/novel/storeCoin", c -> b.read("welfare.json", JsonObject.class).getAsJsonObject("tasks").has(String.valueOf(c.param("sid"))) ? tasks.reply(c) : b.credit(c.user(), amount(c.param("type"))));
        b.routes.put("app/v2/novel/timeAward/feed", c -> {
            record(c, "second=" + c.param("second"));
            UserInfoEntity user = b.tokens.get(c.param("token"));
            if (user != null) readTimes.merge(user.getUid() + LocalDate.now(), Integer.parseInt(c.param("second")), Integer::sum);
            return null;
        });
        b.routes.put("app/v1/novel/record/readTime", c -> {
            ReadTimeEntity time = new ReadTimeEntity();
            time.setDate(LocalDate.now().toString());
            time.setTotal(readTimes.getOrDefault(c.user().getUid() + time.getDate(), 0));
            return time;
        });
        b.routes.put("app/v2/novel/timeAward/getStatus", this::timeAwardStatus);
        b.routes.put("app/v2/novel/timeAward/award", this::timeAward);
    }

    /** Recorded in Backend.received as the SDK requests are: the URL without its query, "?" and what was sent (the channels stored, the reading times). */
    private void record(Backend.Call c, String sent) {
        b.received.add(c.url.newBuilder().query(null) + "?" + sent);
        b.notifyAll();
    }

    private JsonObject news() throws IOException {
        if (news == null) news = b.read("news.json", JsonObject.class);
        return news;
    }

    private List<TabEntity> tabs(String all) throws IOException {
        List<TabEntity> tabs = new ArrayList<>();
        for (TabEntity tab : b.gson.fromJson(news().get(all), TabEntity[].class)) tabs.add(tab);
        return tabs;
    }

    /** GET: the user's (else the device's) channels and the others; POST: the user's channels become channelIds, in their order. */
    private Object channels(Backend.Call c, String kind, String all, String mine) throws IOException {
        UserInfoEntity user = b.tokens.get(c.param("token"));
        String key = kind + (user != null ? user.getUid() : "aid" + c.param("aid"));
        List<Integer> ids = channels.computeIfAbsent(key, k -> new ArrayList<>());
        if (ids.isEmpty()) for (JsonElement id : news().getAsJsonArray(mine)) ids.add(id.getAsInt());
        if (c.request.getMethod().equals("POST")) {
            String channelIds = c.param("channelIds");
            record(c, "channelIds=" + channelIds);
            if (channelIds == null) throw new Backend.Refusal(Backend.REFUSED, "至少保留一个频道");
            ids.clear();
            for (String id : channelIds.split(",")) ids.add(Integer.parseInt(id));
            return null;
        }
        TabListEntity list = new TabListEntity();
        list.userChannels = new ArrayList<>();
        list.optionalChannels = tabs(all);
        for (int id : ids) {
            for (TabEntity tab : list.optionalChannels) if (tab.getId() == id) list.userChannels.add(tab);
        }
        list.optionalChannels.removeAll(list.userChannels);
        return list;
    }

    /** A page of the channel's items, round them in turn (after the starKey row, else page n from the (n-1)th set and a refresh's page -n from the nth), with the slot's ads after the second item; a channel with nothing has no page. */
    private Object feed(Backend.Call c) throws IOException {
        String channel = c.param("channel");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : news().getAsJsonArray("news")) {
            JsonObject o = item.getAsJsonObject();
            if (o.get("channel").getAsString().equals(channel) || "tuijian".equals(channel) && c.url.encodedPath().contains("sVideos") && o.get("type").getAsInt() == 2) items.add(o);
        }
        JsonArray page = new JsonArray();
        if (items.isEmpty()) return page;
        int pg = Integer.parseInt(c.param("page")), num = Integer.parseInt(c.param("num"));
        String after = c.param("starKey"); // the last row key had: the page goes on from there
        int first = after != null ? Integer.parseInt(after.substring(after.lastIndexOf('-') + 1)) + 1 : (pg > 0 ? pg - 1 : -pg) * num;
        for (int i = first; i < first + num; i++) {
            JsonObject item = items.get(i % items.size()).deepCopy();
            item.addProperty("rowKey", item.get("rowKey").getAsString() + "-" + pg + "-" + i);
            page.add(item);
            if (i == first + 1) page.addAll(b.slot(c.param("slotId")).getAsJsonArray());
        }
        return page;
    }

    private AwardEntity awardData(UserInfoEntity user) throws IOException {
        AwardEntity award = new AwardEntity();
        award.setAwardLimit(news().get("awardLimit").getAsInt());
        award.setAwardNum(readAwards.getOrDefault(user.getUid(), 0));
        return award;
    }

    /** An article's reading award: how long to read, and whether the user has had it. */
    private Object detail(Backend.Call c) throws IOException {
        DetailEntity detail = new DetailEntity();
        detail.read_second = news().get("readSecond").getAsInt();
        detail.isReaded = b.awarded.contains(c.user().getUid() + c.param("md5")) ? 1 : 0;
        detail.slot_id = c.param("slot_id");
        detail.type = 1;
        return detail;
    }

    /** An article read to the end: its coins (awards.json, by type), once an article, while the day's limit lasts. */
    private Object storeInfoCoin(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        int coins = amount(c.param("type"));
        AwardEntity had = awardData(user);
        if (had.getAwardNum() >= had.getAwardLimit()) throw new Backend.Refusal(Backend.REFUSED, "今日阅读奖励已领完");
        if (!b.awarded.add(user.getUid() + c.param("md5"))) throw new Backend.Refusal(Backend.REFUSED, "已经领过了");
        readAwards.put(user.getUid(), had.getAwardNum() + 1);
        return b.credit(user, coins);
    }

    /** The coins of an award type (awards.json). */
    private int amount(String type) throws IOException {
        JsonElement coins = b.read("awards.json", JsonObject.class).get(String.valueOf(type));
        if (coins == null) throw new Backend.Refusal(Backend.REFUSED, "没有这项奖励");
        return coins.getAsInt();
    }

    /** The timed reward: due (status 0) or counting down (status 1, left_seconds). */
    private Object timeAwardStatus(Backend.Call c) throws IOException {
        long left = (nextTimeAward.getOrDefault(c.user().getUid(), 0L) - System.currentTimeMillis()) / 1000;
        DateCoins status = new DateCoins();
        status.setStatus(left > 0 ? 1 : 0);
        status.setLeft_seconds(Math.max(left, 0));
        status.setCoins(news().get("timeAwardCoins").getAsString());
        status.setDesc("每 " + news().get("timeAwardSeconds").getAsInt() / 60 + " 分钟可领一次金币");
        return status;
    }

    private Object timeAward(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        long now = System.currentTimeMillis();
        if (nextTimeAward.getOrDefault(user.getUid(), 0L) > now) throw new Backend.Refusal(Backend.REFUSED, "时间未到");
        nextTimeAward.put(user.getUid(), now + news().get("timeAwardSeconds").getAsLong() * 1000);
        return b.credit(user, news().get("timeAwardCoins").getAsInt());
    }
}
