// Stand-in for the novel shop's endpoints (stubs/server/data/novels.json): the book lists, search, categories, a book's
// chapters, each user's bookshelf (a collect toggles) and reading history, computed from the request and the state.
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlabex.cms.net.model.data.CategoryEntity;
import com.renlabex.cms.net.model.data.NovelCatalogEntity;
import com.renlabex.cms.net.model.data.NovelCollectEntity;
import com.renlabex.cms.net.model.data.NovelEntity;
import com.renlabex.cms.net.model.data.NovelSearchHotEntity;
import com.renlabex.cms.net.model.data.SearchResultEntity;
import com.renlabex.cms.net.model.data.UserInfoEntity;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NovelRoutes {
    private final Backend b;
    private JsonObject data; // novels.json, read once

    /** uid -> the ids of the books on the user's shelf, in the order they were added. */
    public final Map<String, Set<String>> shelves = new HashMap<>();
    /** uid -> book id -> the chapter last read; the book read last comes last. */
    public final Map<String, LinkedHashMap<String, Integer>> histories = new HashMap<>();

    NovelRoutes(Backend b) {
        this.b = b;
        b.routes.put("app/v1/novel/booksWithTag", this::booksWithTag);
        b.routes.put("app/v2/novel/booksWithPin", this::booksWithPin);
        b.routes.put("app/v1/novel/books", c -> page(matching(c.param("channel"), c.param("keyword")), c, 10, user(c)));
        b.routes.put("app/v2/novel/books", this::search);
        b.routes.put("app/v1/novel/channels", c -> channels());
        b.routes.put("app/v1/novel/hots", this::hots);
        b.routes.put("app/v1/novel/chapters", this::chapterList);
        b.routes.put("app/v2/novel/collection", this::shelfList);
        b.routes.put("app/v1/novel/collection", c -> {
            NovelCollectEntity reply = new NovelCollectEntity();
            boolean added = collect(c.user().getUid(), book(c.param("novelId")).get("rowKey").getAsString());
            reply.setAction(added ? "1" : "0");
            reply.setMsg(added ? "已加入书架" : "已移出书架");
            return reply;
        });
        b.routes.put("app/v1/novel/history", c -> {
            UserInfoEntity user = c.user();
            if (c.request.getMethod().equals("POST")) {
                String chapter = c.param("chapterId");
                read(user.getUid(), book(c.param("novelId")).get("rowKey").getAsString(), chapter == null ? 1 : Integer.parseInt(chapter));
                return null;
            }
            List<NovelEntity> list = new ArrayList<>();
            for (Map.Entry<String, Integer> read : history(user.getUid()).entrySet()) {
                NovelEntity novel = novel(read.getKey(), user);
                novel.setHistoryRecord("读到第" + read.getValue() + "章");
                list.add(novel);
            }
            Collections.reverse(list);
            return list;
        });
        b.routes.put("app/v1/novel/del/history", c -> {
            if (history(c.user().getUid()).remove(c.param("novelId")) == null) throw new Backend.Refusal(Backend.REFUSED, "没有这条阅读记录");
            return null;
        });
    }

    private JsonObject data() {
        if (data == null) {
            try {
                data = b.read("novels.json", JsonObject.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /** The books of novels.json, each with its chapters. */
    public List<JsonObject> books() {
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement book : data().getAsJsonArray("books")) books.add(book.getAsJsonObject());
        return books;
    }

    /** The book of that id (rowKey), with its chapters; refused when there is none. */
    public JsonObject book(String id) {
        for (JsonObject book : books()) if (book.get("rowKey").getAsString().equals(id)) return book;
        throw new Backend.Refusal(Backend.REFUSED, "书籍不存在");
    }

    /** The book's chapters: index (from 1), title, text (paragraphs joined with <br/>), and for a locked one "locked", "coins" and "price". */
    public JsonArray chapters(String id) {
        return book(id).getAsJsonArray("chapters");
    }

    /** The book as the app's entity, as the user (null: a visitor) sees it: collected or not, the chapter last read. */
    public NovelEntity novel(String id, UserInfoEntity user) {
        NovelEntity novel = b.gson.fromJson(book(id), NovelEntity.class);
        if (user != null) {
            novel.setCollected(shelf(user.getUid()).contains(id) ? 1 : 0);
            Integer read = history(user.getUid()).get(id);
            if (read != null) novel.setChapterIndex(String.valueOf(read));
        }
        return novel;
    }

    public Set<String> shelf(String uid) {
        return shelves.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** Puts the book on the user's shelf, or takes it off if it is there; true if it is on the shelf now. */
    public boolean collect(String uid, String bookId) {
        Set<String> shelf = shelf(uid);
        if (shelf.remove(bookId)) return false;
        shelf.add(bookId);
        return true;
    }

    public LinkedHashMap<String, Integer> history(String uid) {
        return histories.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** Records that the user read the book's chapter: the book moves to the end (the latest). */
    public void read(String uid, String bookId, int chapterIndex) {
        LinkedHashMap<String, Integer> history = history(uid);
        history.remove(bookId);
        history.put(bookId, chapterIndex);
    }

    /** The request's user if its token is known, else null (the lists are open to visitors). */
    private UserInfoEntity user(Backend.Call c) {
        return b.tokens.get(c.param("token"));
    }

    /** A book's channel (男频/女频), its channels (genre, 完结/连载) or its tags hold the channel. */
    private static boolean inChannel(JsonObject book, String channel) {
        if (book.get("channel").getAsString().equals(channel)) return true;
        for (String list : new String[] {"channels", "tags"}) {
            for (JsonElement e : book.getAsJsonArray(list)) if (e.getAsString().equals(channel)) return true;
        }
        return false;
    }

    /** The ids of the books in the channel (null: any) whose title, author, channels or tags hold the keyword (null: any). */
    private List<String> matching(String channel, String keyword) {
        List<String> ids = new ArrayList<>();
        for (JsonObject book : books()) {
            if (channel != null && !inChannel(book, channel)) continue;
            if (keyword != null && !(book.get("title").getAsString().contains(keyword) || book.get("author").getAsString().contains(keyword)
                    || book.get("channels").toString().contains(keyword) || book.get("tags").toString().contains(keyword))) continue;
            ids.add(book.get("rowKey").getAsString());
        }
        return ids;
    }

    private static int number(Backend.Call c, String name, int otherwise) {
        String value = c.param(name);
        return value == null ? otherwise : Integer.parseInt(value);
    }

    /** The page ("page" from 1, "num" a page, else size) of the books. */
    private List<NovelEntity> page(List<String> ids, Backend.Call c, int size, UserInfoEntity user) {
        int num = number(c, "num", size), first = (number(c, "page", 1) - 1) * num;
        List<NovelEntity> page = new ArrayList<>();
        for (int i = first; i < Math.min(first + num, ids.size()); i++) page.add(novel(ids.get(i), user));
        return page;
    }

    /** The shop's sections: each its books of its channel, as many as it shows. */
    private Object booksWithTag(Backend.Call c) {
        Map<String, List<NovelEntity>> sections = new LinkedHashMap<>();
        UserInfoEntity user = user(c);
        for (JsonElement e : data().getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            List<NovelEntity> list = new ArrayList<>();
            for (String id : matching(section.get("channel").getAsString(), null)) {
                if (list.size() < section.get("num").getAsInt()) list.add(novel(id, user));
            }
            sections.put(section.get("name").getAsString(), list);
        }
        return sections;
    }

    /** A channel's pinned books, round its books in turn (every book when the channel holds none): page p of num is books (p-1)*num on. */
    private Object booksWithPin(Backend.Call c) {
        List<String> ids = matching(c.param("channel"), null);
        if (ids.isEmpty()) ids = matching(null, null);
        int num = number(c, "num", 10), first = (number(c, "page", 1) - 1) * num;
        List<NovelEntity> page = new ArrayList<>();
        UserInfoEntity user = user(c);
        for (int i = first; i < first + num; i++) page.add(novel(ids.get(i % ids.size()), user));
        return page;
    }

    /** A keyword's page of results, and the books that are not among them as recommendations. */
    private Object search(Backend.Call c) {
        String keyword = c.param("keyword");
        if (keyword == null) throw new Backend.Refusal(Backend.REFUSED, "请输入搜索内容");
        UserInfoEntity user = user(c);
        List<String> found = matching(c.param("channel"), keyword);
        SearchResultEntity result = new SearchResultEntity();
        result.setSearchList(new ArrayList<>(page(found, c, 20, user)));
        List<NovelEntity> recommended = new ArrayList<>();
        for (String id : matching(null, null)) if (!found.contains(id) && recommended.size() < 6) recommended.add(novel(id, user));
        result.setTjList(recommended);
        return result;
    }

    private Object channels() {
        List<CategoryEntity> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("channels")) {
            CategoryEntity category = b.gson.fromJson(e, CategoryEntity.class);
            category.setRowKey(category.getChannel());
            category.setTotal(String.valueOf(matching(category.getChannel(), null).size()));
            list.add(category);
        }
        return list;
    }

    /** A page of the hot words, round the list: page p holds words (p-1)*size on. */
    private Object hots(Backend.Call c) {
        JsonArray words = data().getAsJsonArray("hots");
        int size = data().get("hotsPageSize").getAsInt(), page = number(c, "page", 1);
        List<String> hots = new ArrayList<>();
        for (int i = (page - 1) * size; i < page * size; i++) hots.add(words.get(i % words.size()).getAsString());
        NovelSearchHotEntity entity = new NovelSearchHotEntity();
        entity.setCurrentPage(String.valueOf(page));
        entity.setTotal(String.valueOf(words.size()));
        entity.setHots(hots);
        return entity;
    }

    /** A page of a book's catalogue (num a page, page from 1): the chapters' names and indexes, no text. */
    private Object chapterList(Backend.Call c) {
        String id = c.param("bookId");
        JsonObject book = book(id);
        UserInfoEntity user = user(c);
        JsonArray chapters = book.getAsJsonArray("chapters");
        int num = number(c, "num", chapters.size()), first = (number(c, "page", 1) - 1) * num;
        NovelCatalogEntity catalog = new NovelCatalogEntity();
        catalog.setContent(new ArrayList<>());
        for (int i = first; i < Math.min(first + num, chapters.size()); i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            NovelCatalogEntity.Content content = new NovelCatalogEntity.Content();
            content.setBookId(id);
            content.setBookName(book.get("title").getAsString());
            content.setIconUrl(book.getAsJsonArray("images").get(0).getAsString());
            content.setRowKey(id + "-" + chapter.get("index").getAsInt());
            content.setChapterIndex(chapter.get("index").getAsInt());
            content.setChapterName(chapter.get("title").getAsString());
            content.setSize(chapter.get("text").getAsString().length());
            content.setCollected(user != null && shelf(user.getUid()).contains(id) ? 1 : 0);
            catalog.getContent().add(content);
        }
        catalog.setCurrent(String.valueOf(number(c, "page", 1)));
        catalog.setPageSize(String.valueOf(num));
        catalog.setTotal(String.valueOf(chapters.size()));
        return catalog;
    }

    /** The user's shelf, the latest added first, as novels (type 10), with an ad row (shelfAds, in turn) after every shelfAdEvery books. */
    private Object shelfList(Backend.Call c) {
        UserInfoEntity user = c.user();
        List<String> ids = new ArrayList<>(shelf(user.getUid()));
        Collections.reverse(ids);
        JsonArray ads = data().getAsJsonArray("shelfAds");
        int every = data().get("shelfAdEvery").getAsInt();
        List<NovelEntity> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            NovelEntity novel = novel(ids.get(i), user);
            novel.setType(10);
            list.add(novel);
            if ((i + 1) % every == 0) list.add(b.gson.fromJson(ads.get((i / every) % ads.size()), NovelEntity.class));
        }
        return list;
    }
}
