// The welfare endpoints of the backend stand-in: the lucky draw (its counts and prizes per user), the H5 task
// pages (their status and their coins, once a page), the browse task, the cash-out page's withdraw types and
// amount cards, binding WeChat for withdrawals, and the withdrawals, which are recorded in Backend.received
// ("withdrawal?...") and never paid out. The settings are in data/welfare.json; the coins of a task page are
// those of its award type in awards.json.
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.AdStatusEntity;
import com.renlabex.cms.net.model.PreviewWebEntity;
import com.renlabex.cms.net.model.PrizeDrawEntity;
import com.renlabex.cms.net.model.PrizeDrawInfo;
import com.renlabex.cms.net.model.PrizeDrawList;
import com.renlabex.cms.net.model.TaskEntity;
import com.renlabex.cms.net.model.WithdrawResultEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WelfareRoutes {
    private final Backend b;
    private final Map<String, int[]> lucky = new HashMap<>(); // uid -> draws had, 3x cards held
    private final Set<String> boxes = new HashSet<>(); // uid + box id, opened
    private final Map<String, Integer> tasks = new HashMap<>(); // uid + "/" + sid -> pages (or rounds) rewarded

    WelfareRoutes(Backend b) {
        this.b = b;
        b.routes.put("app/v2/novel/prizeDrawInfo", this::drawInfo);
        b.routes.put("app/v2/novel/prizeDraw", this::draw);
        b.routes.put("app/v2/novel/stepPrizeDraw", this::openBox);
        b.routes.put("api/v1/userTask/getAdStatus", this::taskStatus);
        b.routes.put("app/v2/novel/getAdStatusNew", this::adStatus);
        b.routes.put("app/v2/novel/userTaskAware", c -> coins(c, c.param("adSign") != null && !c.param("adSign").equals(sign(c, c.param("adId"), c.param("md5")))));
        b.routes.put("app/v2/novel/browserAwardData", this::browse);
        b.routes.put("app/v2/novel/storeCoin", c -> coins(c, false));
        b.routes.put("app/v2/novel/award/ali", c -> withdraw(c, "ali", c.param("aliName"), c.param("aliAccount")));
        b.routes.put("app/v2/novel/award/wx", c -> withdraw(c, "wx", c.param("realName"), "wx"));
        b.routes.put("app/v2/novel/award/config", c -> settings().get("types"));
        b.routes.put("app/v2/novel/award/withdrawCoinsListV2", this::cards);
        b.routes.put("app/v2/novel/setWithdrawWx", c -> {
            if (c.param("openId") == null) throw new Backend.Refusal(Backend.REFUSED, "微信授权失败");
            c.user().setBindWxPayOpenid(true);
            return null;
        });
    }

    private JsonObject settings() throws IOException {
        return b.read("welfare.json", JsonObject.class);
    }

    private int[] lucky(UserInfoEntity user) {
        return lucky.computeIfAbsent(user.getUid(), k -> new int[2]);
    }

    private Object drawInfo(Backend.Call c) throws IOException {
        int[] had = lucky(c.user());
        JsonObject draw = settings().getAsJsonObject("lucky");
        PrizeDrawInfo info = new PrizeDrawInfo();
        info.setTotalPrizeDrawNum(had[0]);
        info.setLeftAwardNum(Math.max(0, draw.get("draws").getAsInt() - had[0]));
        info.setThreeTimesCardNum(had[1]);
        info.setCountDownSecond(draw.get("countDownSecond").getAsLong());
        List<PrizeDrawList> list = new ArrayList<>();
        for (JsonElement e : draw.getAsJsonArray("boxes")) {
            PrizeDrawList box = b.gson.fromJson(e, PrizeDrawList.class);
            box.setStatus(boxes.contains(c.user().getUid() + box.getId()) ? 2 : had[0] >= Integer.parseInt(box.getPrizeDrawLimit()) ? 1 : 0);
            list.add(box);
        }
        info.setStepPrizeDrawList(list);
        return info;
    }

    /** The next draw's prize, in the order of welfare.json: coins (times 3 while the user holds a 3x card) or a 3x card; status 0 when none is left. */
    private Object draw(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        int[] had = lucky(user);
        JsonObject draw = settings().getAsJsonObject("lucky");
        PrizeDrawEntity result = new PrizeDrawEntity();
        if (had[0] >= draw.get("draws").getAsInt()) return result;
        JsonArray prizes = draw.getAsJsonArray("prizes");
        JsonObject prize = prizes.get(had[0]++ % prizes.size()).getAsJsonObject();
        result.setStatus(1);
        result.setCanClose(1);
        result.setPrizeDraw(prize.get("prizeDraw").getAsInt());
        if (result.getPrizeDraw() == 1) {
            result.setCoins(prize.get("coins").getAsInt());
            result.setCoinMultiple(had[1] > 0 ? 3 : 1);
            if (had[1] > 0) had[1]--;
            user.setAvailCoins(user.getAvailCoins() + result.getCoins() * result.getCoinMultiple());
        } else {
            result.setCoinMultiple(3);
            had[1]++;
        }
        result.setAvailableCoins(user.getAvailCoins());
        result.setCash(user.getAvailCoins() / 10000f);
        return result;
    }

    private Object openBox(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        for (PrizeDrawList box : ((PrizeDrawInfo) drawInfo(c)).getStepPrizeDrawList()) {
            if (!box.getId().equals(c.param("stepPrizeDrawId"))) continue;
            if (box.getStatus() != 1) break;
            boxes.add(user.getUid() + box.getId());
            user.setAvailCoins(user.getAvailCoins() + Integer.parseInt(box.getCoins()));
            return null;
        }
        throw new Backend.Refusal(Backend.REFUSED, "还不能领取");
    }

    private JsonObject task(String sid) throws IOException {
        JsonElement task = settings().getAsJsonObject("tasks").get(String.valueOf(sid));
        if (task == null) throw new Backend.Refusal(Backend.REFUSED, "没有这个任务");
        return task.getAsJsonObject();
    }

    private int done(Backend.Call c, String sid) {
        return tasks.getOrDefault(c.user().getUid() + "/" + sid, 0);
    }

    /** WebActivity's task: its coins while pages are left to reward (none once done), its stay time and tip. */
    private Object taskStatus(Backend.Call c) throws IOException {
        JsonObject task = task(c.param("sid"));
        TaskEntity entity = new TaskEntity();
        if (done(c, c.param("sid")) < task.get("pages").getAsInt()) entity.coins = b.read("awards.json", JsonObject.class).get("201").getAsString();
        entity.delay = task.get("delay").getAsInt();
        entity.alert = task.get("alert").getAsString();
        return entity;
    }

    /** The sign of a page's award: a digest of the user, the task and the page. */
    private String sign(Backend.Call c, String sid, String md5) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((c.user().getUid() + "/" + sid + "/" + md5).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** NewWebActivity's page: status 1 while it may be rewarded, its render type, stay time and the sign its award must carry. */
    private Object adStatus(Backend.Call c) throws IOException {
        JsonObject task = task(c.param("sid"));
        AdStatusEntity status = new AdStatusEntity();
        status.setSid(Integer.valueOf(c.param("sid")));
        boolean open = done(c, c.param("sid")) < task.get("pages").getAsInt() && !b.awarded.contains(c.user().getUid() + c.param("md5"));
        status.setStatus(open ? 1 : 0);
        status.setDelay(task.get("delay").getAsInt());
        status.setAlert(open ? task.get("alert").getAsString() : "今日任务已完成");
        status.setAlertRenderType(task.get("alertRenderType").getAsInt());
        status.setTime_trigger(task.get("time_trigger").getAsInt());
        status.setAdSign(open ? sign(c, c.param("sid"), c.param("md5")) : "");
        return status;
    }

    /** The award type's coins (awards.json) for a task page, once a md5 (code 155 after), while the task has pages left. */
    private Object coins(Backend.Call c, boolean badSign) throws IOException {
        UserInfoEntity user = c.user();
        String sid = c.param("adId") != null ? c.param("adId") : c.param("sid");
        if (badSign) throw new Backend.Refusal(Backend.REFUSED, "奖励校验失败");
        JsonObject task = task(sid), awards = b.read("awards.json", JsonObject.class);
        if (!awards.has(String.valueOf(c.param("type")))) throw new Backend.Refusal(Backend.REFUSED, "没有这项奖励");
        if (done(c, sid) >= task.get("pages").getAsInt()) throw new Backend.Refusal(Backend.REFUSED, "今日任务已完成");
        if (!b.awarded.add(user.getUid() + c.param("md5"))) throw new Backend.Refusal("155", "该页面已奖励过");
        tasks.merge(user.getUid() + "/" + sid, 1, Integer::sum);
        return b.credit(user, awards.get(c.param("type")).getAsInt());
    }

    /** PreviewWebActivity's page: how long one round takes and how long this page may count, the rounds rewarded of the task's limit. */
    private Object browse(Backend.Call c) throws IOException {
        JsonObject task = task(c.param("adId"));
        PreviewWebEntity entity = new PreviewWebEntity();
        entity.setAwardNum(done(c, c.param("adId")));
        entity.setAwardLimit(task.get("pages").getAsInt());
        if (entity.getAwardNum() >= entity.getAwardLimit()) return entity; // no seconds left: the task is done
        entity.setStepCount(Integer.parseInt(c.param("stepNum")));
        entity.setTotalStepSeconds(task.get("delay").getAsInt());
        entity.setNextStepSeconds(task.get("pageSeconds").getAsInt());
        entity.setLoadingText(task.get("alert").getAsString());
        entity.setStopText(task.get("stopText").getAsString());
        return entity;
    }

    private boolean withdrawn(UserInfoEntity user) {
        return b.received.stream().anyMatch(r -> r.startsWith("withdrawal?uid=" + user.getUid() + "&"));
    }

    /** The cash-out page's amount cards, the same for every type: the common ones, and the new-user ones until the user's first withdrawal. */
    private JsonObject cards(Backend.Call c) throws IOException {
        JsonObject cards = new JsonObject();
        cards.add("commonList", settings().get("cards"));
        if (!withdrawn(c.user())) cards.add("newList", settings().get("newUserCards"));
        return cards;
    }

    /**
     * A withdrawal, recorded: of a new-user award (welfare.json's amounts by id), under review the first time,
     * failed after; or of a card that the cash-out page offers the user (sent with no name or account), refused
     * when the user's coins don't cover it and, to WeChat, with code 140 while WeChat is not bound; its coins
     * spent, under review.
     */
    private Object withdraw(Backend.Call c, String channel, String name, String account) throws IOException {
        UserInfoEntity user = c.user();
        JsonElement award = settings().getAsJsonObject("withdraw").get(String.valueOf(c.param("id")));
        JsonObject card = null;
        if (award != null) {
            if (name == null) throw new Backend.Refusal(Backend.REFUSED, "请填写真实姓名");
            if (account == null) throw new Backend.Refusal(Backend.REFUSED, "请填写支付宝账号");
        } else {
            for (Map.Entry<String, JsonElement> list : cards(c).entrySet()) {
                for (JsonElement e : list.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(c.param("id"))) card = e.getAsJsonObject();
                }
            }
            if (card == null) throw new Backend.Refusal(Backend.REFUSED, "没有这项提现");
            if (user.getAvailCoins() < card.get("coins").getAsInt()) throw new Backend.Refusal(Backend.REFUSED, "金币不足");
            if (channel.equals("wx") && !Boolean.TRUE.equals(user.isBindWxPayOpenid())) throw new Backend.Refusal("140", "请先绑定微信");
            user.setAvailCoins(user.getAvailCoins() - card.get("coins").getAsInt());
        }
        WithdrawResultEntity result = new WithdrawResultEntity();
        result.setCash((award != null ? award : card.get("cash")).getAsFloat());
        boolean refused = award != null && withdrawn(user);
        result.setStatus(refused ? "3" : "2");
        result.setReason(refused ? "新人奖励只能提现一次" : "预计1-3个工作日到账");
        b.received.add("withdrawal?uid=" + user.getUid() + "&channel=" + channel + "&id=" + c.param("id") + "&name=" + (name == null ? "" : name)
                + "&account=" + (account == null ? "" : account) + "&cash=" + result.getCash() + "&status=" + result.getStatus());
        b.notifyAll();
        return result;
    }
}
