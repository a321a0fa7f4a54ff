// Stand-in for the backend's account endpoints (login by password and by WeChat, password reset, binding a
// phone or WeChat, the profile, feedback), on the users, codes and tokens that Backend holds. A password is
// kept as the md5 the app sends; a WeChat openid belongs to one user; an uploaded avatar is served back at
// the user's headimgurl. What the profile and feedback endpoints receive is recorded in Backend.received.
package local.server;

import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.data.FeedBackEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Registers its handlers into Backend's routes when built; they run inside Backend.dispatch, which
 * holds the Backend's lock, so these maps and counters see one request at a time, and record's
 * notifyAll has the monitor it needs.
 */
final class LoginRoutes {
    private final Backend b;
    /**
     * Filled only by resetPass, so a phone that signed up by code has no password until it resets
     * one.
     */
    private final Map<String, String> passwords = new HashMap<>(); // phone -> md5 of its password
    private final Map<String, UserInfoEntity> openids = new HashMap<>(); // WeChat openid -> user
    private final Map<String, byte[]> avatars = new HashMap<>(); // uid -> uploaded image
    private int feedbacks, wxUsers;

    LoginRoutes(Backend b) {
        this.b = b;
        b.routes.put("api/v1/auth/phonePassLogin", c -> {
            // A phone with no stored password gives null and is refused the same as a wrong
            // password.
            String phone = c.param("phoneNo"), pass = passwords.get(phone);
            if (pass == null || !pass.equals(c.param("phonePass"))) throw new Backend.Refusal(Backend.REFUSED, "手机号或密码错误");
            // Never null: resetPass stores a password only for a phone already in users.
            return login(b.users.get(phone));
        });
        b.routes.put("api/v1/auth/resetPass", c -> {
            String phone = c.param("phoneNo");
            // The code is used up before the registration check, so a reset refused for an unknown
            // phone still spends the code.
            code(c, phone);
            if (!b.users.containsKey(phone)) throw new Backend.Refusal(Backend.REFUSED, "该手机号还未注册");
            if (c.param("phonePass") == null) throw new Backend.Refusal(Backend.REFUSED, "密码不能为空");
            passwords.put(phone, c.param("phonePass"));
            record(c, "phoneNo=" + phone + "&phonePass=" + c.param("phonePass"));
            return null;
        });
        b.routes.put("api/v1/auth/wxLogin", c -> { // a new openid signs up a new user
            if (c.param("access_token") == null || c.param("openid") == null) throw new Backend.Refusal(Backend.REFUSED, "微信授权失败");
            // The same openid returns the same user with a fresh token; a new one gets the next
            // uid from 20001 (first 20001, then 20002), apart from the 10001-based phone users.
            UserInfoEntity user = openids.computeIfAbsent(c.param("openid"), id -> {
                UserInfoEntity u = new UserInfoEntity();
                u.setUid(String.valueOf(20001 + wxUsers++));
                u.setNickname("微信用户" + u.getUid());
                u.setBindWx(true);
                return u;
            });
            return login(user);
        });
        b.routes.put("api/v1/auth/bindWx", c -> {
            UserInfoEntity user = c.user(), owner = openids.get(c.param("openid"));
            if (c.param("access_token") == null || c.param("openid") == null) throw new Backend.Refusal(Backend.REFUSED, "微信授权失败");
            // Binding the same openid again to its own user is allowed; any openid the user had
            // before stays mapped to it as well.
            if (owner != null && owner != user) throw new Backend.Refusal(Backend.REFUSED, "该微信已绑定其他账号");
            openids.put(c.param("openid"), user);
            user.setBindWx(true);
            return user;
        });
        b.routes.put("api/v1/auth/bindPhone", c -> {
            UserInfoEntity user = c.user();
            String phone = c.param("phoneNo");
            // The code is spent before the ownership check; after the bind, codeLogin with this
            // phone finds this user, and the user's earlier phone stays in users too.
            code(c, phone);
            if (b.users.containsKey(phone) && b.users.get(phone) != user) throw new Backend.Refusal(Backend.REFUSED, "该手机号已绑定其他账号");
            b.users.put(phone, user);
            user.setPhoneNo(phone);
            user.setBindPhone(true);
            return user;
        });
        b.routes.put("api/v1/auth/storeUserInfo", this::storeUserInfo);
        b.routes.put("headimg/*", c -> { // the avatars uploaded, by uid
            // For /headimg/10001.jpg segment 1 is "10001.jpg", giving uid "10001"; the reply is a
            // MockResponse, so dispatch sends it as is.
            byte[] image = avatars.get(c.url.pathSegments().get(1).replace(".jpg", ""));
            return image == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(image));
        });
        b.routes.put("app/v1/user/feedback", c -> {
            String content = c.param("content");
            if (content == null || content.trim().isEmpty()) throw new Backend.Refusal(Backend.REFUSED, "内容不能为空");
            record(c, "content=" + content);
            FeedBackEntity reply = new FeedBackEntity();
            // The count is shared by all users: the first feedback of any user reads 第1条.
            reply.setMsg("感谢您的第" + ++feedbacks + "条反馈，我们会尽快处理");
            return reply;
        });
    }

    /** The code last sent to the phone, used up. */
    private void code(Backend.Call c, String phone) {
        String code = b.codes.get(phone);
        // Removed only on a match, so a wrong guess leaves the code usable.
        if (code == null || !code.equals(c.param("code"))) throw new Backend.Refusal(Backend.REFUSED, "验证码错误");
        b.codes.remove(phone);
    }

    private UserInfoEntity login(UserInfoEntity user) {
        // Each login adds a token; earlier tokens stay in tokens and keep working.
        user.setToken(UUID.randomUUID().toString().replace("-", ""));
        b.tokens.put(user.getToken(), user);
        return user;
    }

    private void record(Backend.Call c, String form) {
        // Same shape as Backend.sdkForm's entries (URL without query, "?", form), so Backend.await
        // finds these too.
        b.received.add(c.url.newBuilder().query(null) + "?" + form);
        b.notifyAll();
    }

    /** Sets what the request holds (nickname, sex "1"/"2", birthday, or the multipart "headimg"); replies with the user's coins. */
    private Object storeUserInfo(Backend.Call c) {
        UserInfoEntity user = c.user();
        String type = c.request.getHeader("Content-Type");
        StringBuilder form = new StringBuilder();
        if (type != null && type.startsWith("multipart/")) {
            // ISO-8859-1 maps each byte to one char, so the image bytes survive the substring and
            // getBytes round trip; "multipart/form-data; boundary=abc" gives "--abc".
            String body = c.request.getBody().clone().readString(StandardCharsets.ISO_8859_1), boundary = "--" + type.replaceFirst(".*boundary=", "");
            for (String part : body.split(boundary)) {
                int start = part.indexOf("\r\n\r\n");
                if (start < 0 || !part.contains("name=\"headimg\"")) continue;
                // Skips the blank line after the part's headers (+4) and drops the CRLF before the
                // next boundary (-2).
                byte[] image = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (image.length == 0) throw new Backend.Refusal(Backend.REFUSED, "图片为空");
                avatars.put(user.getUid(), image);
                user.setHeadimgurl("http://feedapi.example/headimg/" + user.getUid() + ".jpg");
                form.append("headimg=").append(part.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1")).append("&size=").append(image.length);
            }
            // A multipart request with no headimg part is refused before any field is read.
            if (form.length() == 0) throw new Backend.Refusal(Backend.REFUSED, "没有图片");
        }
        // c.param reads a body only when it is urlencoded, so in a multipart request these come
        // from the query or headers.
        for (String name : new String[] {"nickname", "sex", "birthday"}) {
            String value = c.param(name);
            if (value == null) continue;
            // Fields are checked one by one, so a nickname set earlier in the loop stays changed
            // when a bad sex or birthday is then refused.
            if (name.equals("sex") && !value.matches("[12]")) throw new Backend.Refusal(Backend.REFUSED, "性别不正确");
            if (name.equals("birthday") && !value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Backend.Refusal(Backend.REFUSED, "生日不正确");
            if (name.equals("nickname")) user.setNickname(value);
            if (name.equals("sex")) user.setSex(value);
            if (name.equals("birthday")) user.setBirthday(value);
            form.append(form.length() > 0 ? "&" : "").append(name).append('=').append(value);
        }
        // A request with neither an image nor any of the three fields is refused and nothing is
        // recorded.
        if (form.length() == 0) throw new Backend.Refusal(Backend.REFUSED, "没有要保存的资料");
        record(c, form.toString());
        CoinEntity coins = new CoinEntity();
        // Only the balance is sent back; no coins are added here.
        coins.setAvailableCoins(user.getAvailCoins());
        return coins;
    }
}
