// Stand-in for the app's backend (the *.example hosts): its endpoints by path, whatever the host, with
// users, codes and tokens in memory and content from the files in stubs/server/data. Each reply is the
// app's own Response model (the in-app SDKs' endpoints: their own forms), computed from the request and the state.
package local.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.AppConfig;
import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.CommentEntity;
import com.renlabex.cms.net.model.CommentInfo;
import com.renlabex.cms.net.model.Response;
import com.renlabex.cms.net.model.VideoDetailsInfo;
import com.renlabex.cms.net.model.VideoPraiesEntity;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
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

    final Map<String, Endpoint> routes = new HashMap<>();
    final File data;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();

    public final Map<String, String> codes = new HashMap<>(); // phone -> the code last sent to it
    final Map<String, UserInfoEntity> users = new HashMap<>(); // phone -> user
    final Map<String, UserInfoEntity> tokens = new HashMap<>(); // token -> user
    final Set<String> awarded = new HashSet<>(); // uid + md5 of each award given
    final Map<String, Integer> sessions = new HashMap<>(); // award session -> its coins, until doubled
    private JsonObject videos; // videos.json, read once
    private final Map<String, Integer> videoPages = new HashMap<>(); // device -> pages of the feed it has had
    private final Map<String, Set<String>> likes = new HashMap<>(); // video row key -> uids
    public final List<CommentInfo> comments = new ArrayList<>(); // on videos; a reply's pid is its comment's id
    private final Map<String, Integer> videoAwards = new HashMap<>(); // uid -> watch awards had
    public final NovelRoutes novels; // the novel shop: books, shelves, reading history (NovelRoutes.java)
    public final MainRoutes main; // the main screen's jobs

    Backend(File data) {
        this.data = data;
        // "*" stands for the last path segment
        routes.put("app/v1/novel/lua", c -> read("config.json", AppConfig.class));
        routes.put("app/v1/novel/info", c -> read("config.json", JsonObject.class)); // the novel init: the config with its slots and pages
        routes.put("v2/ads", this::ads);
        routes.put("app/v2/novel/taskListWithStat", c -> { // the step tasks: the entries of their slot
            JsonObject tasks = new JsonObject();
            tasks.add("userTask", slot(c.param("slot_id")));
            return tasks;
        });
        routes.put("app/v2/novel/coins/rule", c -> read("coins_rule.json", CoinsEntity[].class));
        routes.put("app/v2/novel/membConfig", c -> read("member_cards.json", MemberCenterCardEntity[].class));
        routes.put("api/v1/auth/sendCode", this::sendCode);
        routes.put("api/v1/auth/phoneCodeLogin", this::codeLogin);
        routes.put("app/v2/common/award", this::award);
        routes.put("logCollection/log/v1/userLogCollection", c -> { // an event, recorded as received: the module and the body
            received.add(c.url.newBuilder().query(null) + "?module=" + c.param("module") + "&" + c.request.getBody().clone().readUtf8());
            notifyAll();
            return null;
        });
        routes.put("v2/miniVideos/listWithAds", this::videoList);
        routes.put("app/v2/info/getVideoDetailData", this::videoDetails);
        routes.put("app/v2/info/storeVideoCoin", this::storeVideoCoin);
        routes.put("app/v2/novel/video/getVideoData", this::videoData);
        routes.put("app/v2/novel/video/setVideoData", this::setVideoData);
        routes.put("app/v2/novel/video/comment", c -> videoComments(c, ""));
        routes.put("app/v2/novel/video/commentReply", c -> videoComments(c, c.param("pid")));
        sdkRoutes();
        // each job area's endpoints, from its own file
        novels = new NovelRoutes(this);
        new LoginRoutes(this);
        new WelfareRoutes(this);
        new ReadingRoutes(this);
        main = new MainRoutes(this);
        new NewsRoutes(this);
    }

    /** videos.json; its comments seed the comment state. */
    private JsonObject videos() throws IOException {
        if (videos == null) {
            videos = read("videos.json", JsonObject.class);
            Collections.addAll(comments, gson.fromJson(videos.get("comments"), CommentInfo[].class));
        }
        return videos;
    }

    private JsonObject video(String rowKey) throws IOException {
        for (JsonElement video : videos().getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("rowKey").getAsString().equals(rowKey)) return video.getAsJsonObject();
        }
        throw new Refusal(REFUSED, "视频不存在");
    }

    private Set<String> likes(String rowKey) {
        return likes.computeIfAbsent(rowKey, k -> new HashSet<>());
    }

    private int likeCount(JsonObject video) {
        return video.get("likeCount").getAsInt() + likes(video.get("rowKey").getAsString()).size();
    }

    /** The device's next page of the feed, round the videos in turn, with their likes counted. */
    private Object videoList(Call c) throws IOException {
        JsonArray all = videos().getAsJsonArray("videos"), page = new JsonArray();
        int size = videos.get("pageSize").getAsInt();
        int first = size * (videoPages.merge(String.valueOf(c.param("aid")), 1, Integer::sum) - 1);
        for (int i = first; i < first + size; i++) {
            JsonObject video = all.get(i % all.size()).getAsJsonObject().deepCopy();
            video.addProperty("likeCount", String.valueOf(likeCount(video)));
            page.add(video);
        }
        return page;
    }

    private Object videoDetails(Call c) throws IOException {
        VideoDetailsInfo info = new VideoDetailsInfo();
        info.setAwardLimit(videos().get("awardLimit").getAsInt());
        info.setAwardNum(info.getAwardLimit() - videoAwards.getOrDefault(c.user().getUid(), 0));
        return info;
    }

    /** A minute of watching: the video award, while the user has some left. */
    private Object storeVideoCoin(Call c) throws IOException {
        UserInfoEntity user = c.user();
        int had = videoAwards.getOrDefault(user.getUid(), 0);
        if (had >= videos().get("awardLimit").getAsInt()) throw new Refusal(REFUSED, "今日观看奖励已领完");
        videoAwards.put(user.getUid(), had + 1);
        return credit(user, videos.get("awardCoins").getAsInt());
    }

    /** The coins added to the user: the award as the app reads it, with the balance after. */
    CoinEntity credit(UserInfoEntity user, int coins) {
        user.setAvailCoins(user.getAvailCoins() + coins);
        CoinEntity award = new CoinEntity();
        award.setCoins(coins);
        award.setAvailableCoins(user.getAvailCoins());
        return award;
    }

    /** Likes and comments of a video as the request's user sees them (a visitor has liked nothing). */
    private Object videoData(Call c) throws IOException {
        String rowKey = c.param("rowKey");
        UserInfoEntity user = tokens.get(c.param("token"));
        VideoPraiesEntity data = new VideoPraiesEntity(user != null && likes(rowKey).contains(user.getUid()) ? 1 : 0, likeCount(video(rowKey)));
        data.setCommentCount((int) comments.stream().filter(comment -> comment.getRowKey().equals(rowKey)).count());
        return data;
    }

    private Object setVideoData(Call c) throws IOException {
        String uid = c.user().getUid(), rowKey = video(c.param("rowKey")).get("rowKey").getAsString();
        if ("1".equals(c.param("isLike"))) likes(rowKey).add(uid);
        else likes(rowKey).remove(uid);
        return null;
    }

    /** A page of a video's comments (pid "") or of one comment's replies, newest first, older than startTimestamp; a comment comes with its latest reply and its count of replies. */
    private Object videoComments(Call c, String pid) throws IOException {
        videos();
        String rowKey = c.param("rowKey"), start = c.param("startTimestamp");
        List<CommentInfo> all = new ArrayList<>(comments), page = new ArrayList<>();
        all.sort(Comparator.comparing((CommentInfo comment) -> Long.parseLong(comment.getCreateTimeTimestamp())).reversed());
        for (CommentInfo comment : all) {
            if (page.size() == Integer.parseInt(c.param("ps"))) break;
            if (!comment.getRowKey().equals(rowKey) || !comment.getPid().equals(pid)
                    || start != null && Long.parseLong(comment.getCreateTimeTimestamp()) >= Long.parseLong(start)) continue;
            List<CommentInfo> replies = new ArrayList<>();
            for (CommentInfo reply : all) if (reply.getPid().equals(comment.getId())) replies.add(reply);
            comment.setReplyCount(replies.size());
            comment.setReplyList(replies.isEmpty() ? null : replies.subList(0, 1));
            page.add(comment);
        }
        CommentEntity entity = new CommentEntity();
        entity.setList(page);
        return entity;
    }

    private Object ads(Call c) throws IOException {
        return slot(c.param("slotId"));
    }

    JsonElement slot(String id) throws IOException {
        JsonElement ads = read("ads.json", JsonObject.class).get(id);
        return ads != null ? ads : new JsonArray();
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

    /** The coins of the award type (awards.json) to the user, once a md5; type 261 (翻倍) gives a session's coins again, once. */
    private Object award(Call c) throws IOException {
        UserInfoEntity user = c.user();
        String type = String.valueOf(c.param("type")), session = c.param("sessionId");
        JsonObject amounts = read("awards.json", JsonObject.class);
        boolean doubling = type.equals("261");
        Integer coins = doubling ? sessions.get(session) : amounts.has(type) ? amounts.get(type).getAsInt() : null;
        if (coins == null) throw new Refusal(REFUSED, "没有这项奖励");
        if (!awarded.add(user.getUid() + c.param("md5"))) throw new Refusal(REFUSED, "已经领过了");
        if (doubling) sessions.remove(session);
        else if (session != null) sessions.put(session, coins);
        CoinEntity award = credit(user, coins);
        award.setCash(user.getAvailCoins() / 10000f);
        award.setSessionId(session);
        return award;
    }

    <T> T read(String file, Class<T> type) throws IOException {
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

        /** A query parameter, else a form field of the body, else the header of that name (AdClient and WdClient send token and uid as headers); null if empty. */
        String param(String name) {
            String value = url.queryParameter(name);
            if ((value == null || value.isEmpty()) && String.valueOf(request.getHeader("Content-Type")).startsWith("application/x-www-form-urlencoded"))
                value = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8()).queryParameter(name);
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

    // The in-app SDKs' endpoints: mduisdk's tasks (*.adsdk.example, *.cardsdk.example) and cbxlib's ads (api.adhost.example).

    /** What the SDK endpoints received, in order: the URL, "?" and the form they read (a "sign" field decoded); a tracking hit with its query. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> jsTasks = new HashMap<>(); // report id -> task id, while browsed
    private final Set<String> cardOrders = new HashSet<>(); // coin task orders that have card ads

    private void sdkRoutes() {
        routes.put("api/jstask/monitor", this::jsMonitor);
        routes.put("api/jstask/finish", c -> sdkReply("code", jsTasks.containsKey(sdkForm(c).queryParameter("reportId")) ? 1 : 0));
        routes.put("api/jstask/jsok", c -> {
            HttpUrl form = sdkForm(c);
            String taskId = jsTasks.remove(form.queryParameter("reportId"));
            return sdkReply("code", taskId != null && taskId.equals(form.queryParameter("taskId")) ? 1 : 0);
        });
        routes.put("api/cpl/monitor", c -> sdkReply("code", sdkForm(c).queryParameter("adid") != null ? 1 : 0));
        routes.put("api/stats", c -> sdkReply("code", sdkForm(c).queryParameter("type") != null ? 1 : 0));
        routes.put("api/sgtask/usertask", this::userTasks);
        routes.put("api/sgtask/monitor", c -> sdkReply("status", cardOrders.contains(sdkForm(c).queryParameter("order_id")) ? 0 : 1));
        routes.put("api/sgtask/submitbatchtask", c -> sdkReply("status", sdkForm(c).queryParameter("submitTasks") != null ? 0 : 1));
        routes.put("api/sgtask/report", c -> sdkReply("status", sdkForm(c).queryParameter("type") != null ? 0 : 1));
        // cbxlib's bodies are DES under the library's key, which the code leaves empty: the stand-in holds no key and reads none
        for (String path : new String[] {"sdk/init", "ad/request", "edai/a2"}) {
            routes.put(path, c -> {
                sdkForm(c);
                return new MockResponse().setResponseCode(400);
            });
        }
        routes.put("track/*", c -> {
            sdkForm(c);
            return new MockResponse();
        });
    }

    /** The request's form (its body, else its query), recorded in received; a body that starts with "sign=" is CryptoUtils' Base64 of the form. */
    private HttpUrl sdkForm(Call c) {
        String text = c.request.getBody().clone().readUtf8();
        if (text.isEmpty() && c.url.encodedQuery() != null) text = c.url.encodedQuery();
        if (text.startsWith("sign=")) text = new String(Base64.getDecoder().decode(HttpUrl.get("http://form/?" + text).queryParameter("sign")), StandardCharsets.UTF_8);
        received.add(c.url.newBuilder().query(null) + "?" + text);
        notifyAll();
        return HttpUrl.get("http://form/?" + text);
    }

    private static MockResponse sdkReply(JsonObject reply) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
    }

    private static MockResponse sdkReply(String key, int value) {
        JsonObject reply = new JsonObject();
        reply.addProperty(key, value);
        return sdkReply(reply);
    }

    /** A browse task starts: its report id, and how long to browse (jstask.json). */
    private Object jsMonitor(Call c) throws IOException {
        String reportId = UUID.randomUUID().toString().substring(0, 8);
        jsTasks.put(reportId, sdkForm(c).queryParameter("taskId"));
        JsonObject reply = new JsonObject(), data = read("jstask.json", JsonObject.class);
        data.addProperty("reportId", reportId);
        reply.addProperty("code", 1);
        reply.add("data", data);
        return sdkReply(reply);
    }

    /** The coin tasks sent with their TMSDK ads: each ad becomes a card of its type, on the order of the coin task beside it; an H5 card opens its own page. */
    private Object userTasks(Call c) {
        JsonArray tasks = gson.fromJson(sdkForm(c).queryParameter("tasks"), JsonArray.class);
        for (JsonElement element : tasks) {
            JsonObject task = element.getAsJsonObject();
            JsonArray ads = task.has("adEntitys") ? task.getAsJsonArray("adEntitys") : new JsonArray(), orders = task.getAsJsonArray("coinTasks"), items = new JsonArray();
            for (int i = 0; i < ads.size(); i++) {
                JsonObject item = ads.get(i).getAsJsonObject();
                item.add("task_type", task.get("task_type"));
                item.add("order_id", orders.get(i).getAsJsonObject().get("order_id"));
                cardOrders.add(item.get("order_id").getAsString());
                if ("H5".equals(item.get("mAdType").getAsString())) item.addProperty("mJumpUrl", "http://h5.cardsdk.example/card/" + item.get("mUniqueKey").getAsString());
                items.add(item);
            }
            task.add("items", items);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("tasks", tasks);
        return sdkReply(reply);
    }

    /** Waits (10 s at most) for the first request received at url (no query) whose form holds part; returns its form. */
    public synchronized String await(String url, String part) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; wait(100)) {
            for (String r : received) if (r.startsWith(url + "?") && r.substring(url.length()).contains(part)) return r.substring(url.length() + 1);
        }
        throw new AssertionError("stand-in: no " + url + " with " + part);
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
                Object data = endpoint.reply(new Call(request, url));
                if (data instanceof MockResponse) return (MockResponse) data; // an SDK's own reply
                result.setData(data);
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
