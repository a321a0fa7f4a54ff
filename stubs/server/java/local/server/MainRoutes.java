// Stand-in endpoints of the main screen's jobs: the daily sign-in, the step page's coin bubbles, the
// body data of the step settings, the invite code of the 我的 tab and the app's latest version.
package local.server;

import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.BubbleEntity;
import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.VersionEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MainRoutes {
    private final Backend b;
    /** The version the server offers (version.json). */
    private final VersionEntity release;
    /** uid + date of each sign-in. */
    public final Set<String> signIns = new HashSet<>();
    /** What was asked, in order: "signIn", "bubbleList <stepCount>", "version". */
    public final List<String> asked = new CopyOnWriteArrayList<>();
    /** uid of an invited user -> uid of the user whose code it entered. */
    public final Map<String, String> invites = new HashMap<>();

    MainRoutes(Backend b) {
        this.b = b;
        try {
            release = b.read("version.json", VersionEntity.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        b.routes.put("app/v3/novel/sign/signIn", this::signIn);
        b.routes.put("app/v1/cleaning/bubbleList", this::bubbles);
        b.routes.put("app/v2/novel/saveUserInfo", this::saveUserInfo);
        b.routes.put("app/v2/invite/storeCode", this::storeInviteCode);
        b.routes.put("api/v1/version/*", c -> {
            asked.add("version");
            if (!release.getPkg().equals(c.url.pathSegments().get(3))) throw new Backend.Refusal(Backend.REFUSED, "没有这个应用");
            return release;
        });
    }

    /** Once a day a user: the coins of the day of the week (main_sign.json), with a session that one doubling may use. */
    private Object signIn(Backend.Call c) throws IOException {
        asked.add("signIn");
        UserInfoEntity user = c.user();
        LocalDate today = LocalDate.now();
        if (!signIns.add(user.getUid() + today)) throw new Backend.Refusal(Backend.REFUSED, "今天已经签过到了");
        CoinEntity coin = b.credit(user, b.read("main_sign.json", int[].class)[today.getDayOfWeek().getValue() - 1]);
        coin.setSessionId(UUID.randomUUID().toString());
        b.sessions.put(coin.getSessionId(), coin.getCoins());
        user.setSignIn(true);
        coin.setCash(user.getAvailCoins() / 10000f);
        return coin;
    }

    /** Four bubbles (main_bubbles.json), each worth the bubble award, each with its own session. */
    private Object bubbles(Backend.Call c) throws IOException {
        asked.add("bubbleList " + c.param("stepCount"));
        int coins = b.read("awards.json", JsonObject.class).get("264").getAsInt();
        BubbleEntity[] bubbles = b.read("main_bubbles.json", BubbleEntity[].class);
        for (BubbleEntity bubble : bubbles) {
            bubble.setCoins(coins);
            bubble.setSessionId(UUID.randomUUID().toString());
        }
        return bubbles;
    }

    private Object saveUserInfo(Backend.Call c) {
        UserInfoEntity user = c.user();
        user.setSex(c.param("sex"));
        user.setAge(c.param("age"));
        user.setWeight(c.param("weight"));
        user.setHeight(c.param("height"));
        return null;
    }

    /** A user's invite code. */
    public String inviteCode(UserInfoEntity user) {
        return "Y" + user.getUid();
    }

    /** Another user's code, once a user. */
    private Object storeInviteCode(Backend.Call c) {
        UserInfoEntity user = c.user();
        String code = c.param("invite_code");
        if (invites.containsKey(user.getUid())) throw new Backend.Refusal(Backend.REFUSED, "已经填写过邀请码");
        for (UserInfoEntity inviter : b.users.values()) {
            if (inviter != user && inviteCode(inviter).equals(code)) {
                invites.put(user.getUid(), inviter.getUid());
                user.setCodeAwardStatus(1);
                return null;
            }
        }
        throw new Backend.Refusal(Backend.REFUSED, "邀请码不存在");
    }
}
