// Stand-in endpoints of the reading area: a chapter's text (a locked chapter only for a user who unlocked the book
// or is a member), unlocking a book with coins, the pay gateway's orders (they stay unpaid: no payment reaches
// this stand-in) and coin orders for a membership, and the member state in the user info.
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.data.AliPayEntity;
import com.renlabex.cms.net.model.data.CoinsEntity;
import com.renlabex.cms.net.model.data.NovelContentEntity;
import com.renlabex.cms.net.model.data.NovelReqEntity;
import com.renlabex.cms.net.model.data.PayVerifyEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import com.renlabex.cms.net.model.data.WeChatPayEntity;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public final class ReadingRoutes {
    private static final Map<Backend, ReadingRoutes> OF = new WeakHashMap<>();
    static final int COINS_A_YUAN = 10000; // as Backend's awards count cash

    private final Backend b;
    /** Books unlocked with coins: uid + " " + bookId. */
    public final Set<String> unlocked = new HashSet<>();
    /** The pay gateway's orders by out_trade_no, in order: those paid by Alipay or WeChat stay unpaid. */
    public final Map<String, NovelReqEntity> orders = Collections.synchronizedMap(new LinkedHashMap<>());

    ReadingRoutes(Backend b) {
        this.b = b;
        OF.put(b, this);
        b.routes.put("app/v2/novel/userinfo", c -> state(c.user()));
        b.routes.put("app/v2/novel/content", this::content);
        b.routes.put("app/v2/novel/coins/convert", this::coinsConvert);
        b.routes.put("unifiedpay/gateway/createOrder", this::createOrder);
        b.routes.put("unifiedpay/gateway/createCoinOrder", this::createCoinOrder);
        b.routes.put("unifiedpay/gateway/queryOrder", this::queryOrder);
    }

    /** The reading routes of a running backend (for tests: what they hold). */
    public static ReadingRoutes of(Backend b) {
        return OF.get(b);
    }

    /** The user with the cash their coins make, and "0" for membership unless it runs now. */
    UserInfoEntity state(UserInfoEntity user) {
        user.setAvailCash(BigDecimal.valueOf(user.getAvailCoins(), 4).stripTrailingZeros().toPlainString());
        if (end(user) < System.currentTimeMillis()) user.setMembStatus("0");
        return user;
    }

    private static long end(UserInfoEntity user) {
        try {
            return format().parse(user.getMembEndTime()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    boolean isMember(UserInfoEntity user) {
        return "1".equals(state(user).getMembStatus());
    }

    /** Spends coins, never below zero. */
    private void spend(UserInfoEntity user, int coins) {
        if (coins < 0 || user.getAvailCoins() < coins) throw new Backend.Refusal(Backend.REFUSED, "金币不足，请获取金币再兑换");
        user.setAvailCoins(user.getAvailCoins() - coins);
    }

    /**
     * A chapter's text (chapterIndex from 1, none: the first) of a book of NovelRoutes, recorded in the user's history;
     * a locked chapter only for a member or a user who unlocked the book. Ads for all but members.
     */
    private Object content(Backend.Call c) {
        String id = c.param("bookId"), index = c.param("chapterIndex");
        JsonObject book = b.novels.book(id);
        JsonArray chapters = book.getAsJsonArray("chapters");
        int n = index == null ? 1 : Integer.parseInt(index);
        if (n < 1 || n > chapters.size()) throw new Backend.Refusal(Backend.REFUSED, "没有这一章");
        JsonObject chapter = chapters.get(n - 1).getAsJsonObject();
        UserInfoEntity user = b.tokens.get(c.param("token"));
        boolean member = user != null && isMember(user);
        if (chapter.has("locked") && chapter.get("locked").getAsBoolean() && !member && (user == null || !unlocked.contains(user.getUid() + " " + id))) {
            throw new Backend.Refusal(Backend.REFUSED, "本章为付费章节，请解锁后阅读");
        }
        if (user != null) b.novels.read(user.getUid(), id, n);
        NovelContentEntity content = new NovelContentEntity();
        content.setContent(chapter.get("text").getAsString().replaceAll("(^|<br/>)\u3000+", "$1")); // paragraphs: the app indents them
        content.setChapterIndex(n);
        content.setChapterNum(chapters.size());
        content.setChapterName(chapter.get("title").getAsString());
        content.setBookName(book.get("title").getAsString());
        content.setAuthor(book.get("author").getAsString());
        content.setIconUrl(book.getAsJsonArray("images").get(0).getAsString());
        content.setAdStatus(!member);
        return content;
    }

    /** Unlocks a book for the coins of a rule (coins_rule.json): the rule's level and its coins. */
    private Object coinsConvert(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        String bookId = c.param("bookId");
        CoinsEntity rule = null;
        for (CoinsEntity r : b.read("coins_rule.json", CoinsEntity[].class)) if (r.getLevel().equals(c.param("level"))) rule = r;
        if (rule == null || !rule.getCoins().equals(c.param("coins"))) throw new Backend.Refusal(Backend.REFUSED, "兑换规则不存在");
        b.novels.book(bookId);
        if (unlocked.contains(user.getUid() + " " + bookId)) throw new Backend.Refusal(Backend.REFUSED, "本书已解锁");
        spend(user, Integer.parseInt(rule.getCoins()));
        unlocked.add(user.getUid() + " " + bookId);
        return state(user);
    }

    /** The order in the request's body, kept under a new out_trade_no. */
    private String order(Backend.Call c) {
        NovelReqEntity order = b.gson.fromJson(c.request.getBody().clone().readUtf8(), NovelReqEntity.class);
        if (order == null || order.getGoodsId() == null || order.getTotalFee() == null) throw new Backend.Refusal(Backend.REFUSED, "订单信息不全");
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        orders.put(tradeNo, order);
        return tradeNo;
    }

    /** An order to pay by Alipay (1) or WeChat (2): what the app hands the billing SDK. The order stays unpaid. */
    private Object createOrder(Backend.Call c) throws IOException {
        c.user();
        String tradeNo = order(c);
        NovelReqEntity order = orders.get(tradeNo);
        if (Integer.valueOf(1).equals(order.getPayType())) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", new BigDecimal(order.getTotalFee()).movePointLeft(2).toPlainString());
            biz.addProperty("subject", order.getSubject());
            AliPayEntity pay = new AliPayEntity();
            // The sign is the fixed word "unsigned" rather than an RSA signature of the order
            // string, so Alipay refuses to start a payment from this string.
            pay.setWakeup("app_id=stand-in&method=alipay.trade.app.pay&biz_content="
                    + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8.name()) + "&sign=unsigned");
            return pay;
        }
        if (Integer.valueOf(2).equals(order.getPayType())) {
            WeChatPayEntity.WechatWakeup wakeup = new WeChatPayEntity.WechatWakeup();
            wakeup.setAppId("YOUR_WX_APP_ID");
            wakeup.setPartnerId("stand-in");
            wakeup.setPrepayId("wx" + tradeNo);
            wakeup.setNonceStr(tradeNo.substring(0, 16));
            wakeup.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
            wakeup.setPackageValue("Sign=WXPay");
            // The sign is a fixed word rather than one computed with the merchant key, so WeChat
            // refuses to pay this request.
            wakeup.setSign("unsigned");
            wakeup.setExtData(tradeNo);
            WeChatPayEntity pay = new WeChatPayEntity();
            pay.setWakeup(wakeup);
            return pay;
        }
        orders.remove(tradeNo);
        throw new Backend.Refusal(Backend.REFUSED, "不支持的支付方式");
    }

    /** A membership card (member_cards.json) bought with the coins its price makes: the user becomes a member for the card's days. */
    private Object createCoinOrder(Backend.Call c) throws IOException {
        UserInfoEntity user = c.user();
        String tradeNo = order(c);
        NovelReqEntity order = orders.remove(tradeNo); // kept once paid
        JsonObject card = null;
        for (com.google.gson.JsonElement e : b.read("member_cards.json", JsonArray.class)) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(order.getGoodsId())) card = e.getAsJsonObject();
        }
        if (card == null || !card.has("days")) throw new Backend.Refusal(Backend.REFUSED, "没有这种会员卡");
        spend(user, new BigDecimal(card.get("nowPrice").getAsString()).multiply(BigDecimal.valueOf(COINS_A_YUAN)).intValueExact());
        long from = System.currentTimeMillis();
        if (isMember(user)) from = end(user); // a renewal runs on from the end
        else user.setMembStartTime(format().format(new Date(from)));
        user.setMembStatus("1");
        user.setMembEndTime(format().format(new Date(from + TimeUnit.DAYS.toMillis(card.get("days").getAsInt()))));
        orders.put(tradeNo, order);
        JsonObject reply = new JsonObject();
        reply.addProperty("outTradeNo", tradeNo);
        reply.addProperty("membEndTime", user.getMembEndTime());
        return reply;
    }

    /** An order's state: never paid here ("0"), so the app never counts it as paid. */
    private Object queryOrder(Backend.Call c) {
        c.user();
        if (!orders.containsKey(c.param("outTradeNo"))) throw new Backend.Refusal(Backend.REFUSED, "订单不存在");
        PayVerifyEntity verify = new PayVerifyEntity();
        verify.setStatus("0");
        verify.setPayStatus("0");
        return verify;
    }
}
