// Stand-in for the app's backend (the *.example hosts): its endpoints by path, whatever the host, with
// users, codes and tokens in memory and content from the files in stubs/server/data. Each reply is the
// app's own Response model, computed from the request and the state.
package local.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.AppConfig;
import com.renlabex.cms.net.model.Response;
import com.renlabex.cms.net.model.VersionEntity;
import com.renlabex.cms.net.model.data.CoinsEntity;
import com.renlabex.cms.net.model.data.MemberCenterCardEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend {
    static final String OK = "200", LOGIN_EXPIRED = "101", REFUSED = "105";

    /** One endpoint: the reply's data, or a Refusal. */
    interface Endpoint {
        Object reply(Call call) throws IOException;
    }

    /** A request the server refuses: its status and the message the app shows. */
    static final class Refusal extends RuntimeException {
        final String status;

        Refusal(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final File data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    public final Map<String, String> codes = new HashMap<>(); // phone -> the code last sent to it
    final Map<String, UserInfoEntity> users = new HashMap<>(); // phone -> user
    final Map<String, UserInfoEntity> tokens = new HashMap<>(); // token -> user

    Backend(File data) {
        this.data = data;
        // "*" stands for the last path segment
        routes.put("app/v1/novel/lua", c -> read("config.json", AppConfig.class));
        routes.put("v2/ads", this::ads);
        routes.put("app/v2/novel/userinfo", Call::user);
        routes.put("app/v2/novel/coins/rule", c -> read("coins_rule.json", CoinsEntity[].class));
        routes.put("app/v2/novel/membConfig", c -> read("member_cards.json", MemberCenterCardEntity[].class));
        routes.put("api/v1/version/*", this::version);
        routes.put("api/v1/auth/sendCode", this::sendCode);
        routes.put("api/v1/auth/phoneCodeLogin", this::codeLogin);
    }

    private Object ads(Call c) throws IOException {
        JsonElement ads = read("ads.json", JsonObject.class).get(c.param("slotId"));
        return ads != null ? ads : new JsonArray();
    }

    private Object version(Call c) throws IOException {
        VersionEntity version = read("version.json", VersionEntity.class);
        if (!version.getPkg().equals(c.url.pathSegments().get(3))) throw new Refusal(REFUSED, "没有这个应用");
        return version;
    }

    private Object sendCode(Call c) {
        String phone = c.param("phoneNo");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refusal(REFUSED, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("stand-in: code " + code + " sent to " + phone);
        return null;
    }

    private Object codeLogin(Call c) {
        String phone = c.param("phoneNo");
        String code = codes.get(phone);
        if (code == null || !code.equals(c.param("code"))) throw new Refusal(REFUSED, "验证码错误");
        codes.remove(phone);
        UserInfoEntity user = users.computeIfAbsent(phone, p -> {
            UserInfoEntity u = new UserInfoEntity();
            u.setUid(String.valueOf(10001 + users.size()));
            u.setPhoneNo(p);
            u.setNickname("用户" + p.substring(7));
            u.setBindPhone(true);
            return u;
        });
        user.setToken(UUID.randomUUID().toString().replace("-", ""));
        tokens.put(user.getToken(), user);
        return user;
    }

    private <T> T read(String file, Class<T> type) throws IOException {
        try (Reader in = Files.newBufferedReader(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        }
    }

    /** A request as the endpoints read it. */
    final class Call {
        final RecordedRequest request;
        final HttpUrl url;

        Call(RecordedRequest request, HttpUrl url) {
            this.request = request;
            this.url = url;
        }

        /** A query parameter, else the header of that name (AdClient and WdClient send token and uid as headers); null if empty. */
        String param(String name) {
            String value = url.queryParameter(name);
            if (value == null || value.isEmpty()) value = request.getHeader(name);
            return value == null || value.isEmpty() ? null : value;
        }

        /** The user of the request's token. */
        UserInfoEntity user() {
            UserInfoEntity user = tokens.get(param("token"));
            if (user == null) throw new Refusal(LOGIN_EXPIRED, "登录已过期，请重新登录");
            return user;
        }
    }

    synchronized MockResponse dispatch(RecordedRequest request) {
        if (request.getMethod().equals("CONNECT")) return new MockResponse(); // opens the tunnel
        // the request line holds the whole URL when sent to the proxy, the path alone inside a tunnel
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.get(target.startsWith("/") ? "https://" + request.getHeader("Host") + target : target);
        String path = url.encodedPath().substring(1);
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) endpoint = routes.get(path.replaceFirst("[^/]*$", "*"));
        File file = new File(data, "files/" + path); // images and pages
        try {
            if (endpoint == null && file.isFile()) return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            if (endpoint == null) {
                System.out.println("stand-in: no endpoint for " + request.getMethod() + " " + url);
                return new MockResponse().setResponseCode(404);
            }
            Response<Object> reply = new Response<>();
            try {
                Response<Object>.Result<Object> result = reply.new Result<Object>();
                result.setData(endpoint.reply(new Call(request, url)));
                reply.setResult(result);
                reply.setStatus(OK);
            } catch (Refusal refusal) {
                reply.setStatus(refusal.status);
                reply.setMsg(refusal.getMessage());
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(reply));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
