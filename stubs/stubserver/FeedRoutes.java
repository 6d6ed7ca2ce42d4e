// Stub server standing in for the event library's server: an event's feed (posts, comments,
// praises, the feed's background picture) and the pictures it serves, kept in memory per server.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.page;
import static stubserver.StubServer.param;
import static stubserver.StubServer.refusal;

/**
 * The feed endpoints. Pictures come in as Base64 strings (the client's encodeBitmap), are stored
 * decoded and served at "ehui/feedimage/&lt;id&gt;"; an image-processing suffix the client adds
 * ("@160w_95Q_1x.jpg") is ignored. A user's head image is a square in a colour of their own,
 * served at "ehui/headimage/&lt;userId&gt;".
 */
public class FeedRoutes implements StubServer.Routes {

    static class Post {
        String id;
        String eventId;
        String userId;
        String content;
        /** The picture's id, "" if none. */
        String picture;
        LocalDateTime time;
        final List<Comment> comments = new ArrayList<Comment>();
        final List<Comment> praises = new ArrayList<Comment>();
    }

    /** A comment, or a praise (content ""). */
    static class Comment {
        String userId;
        String content;
        LocalDateTime time;
    }

    private StubServer server;
    private Data data;
    /** Every post, oldest first (seeded from the "posts" of seed.json). */
    private final List<Post> posts = new ArrayList<Post>();
    /** Stored pictures by id. */
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Each user's feed background picture id. */
    private final Map<String, String> feedImages = new HashMap<String, String>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        data = server.data();
        seed(StubServer.readSeed("seed.json").optJSONArray("posts"));
        server.handle("ehui/FEED_LIST_URL", this::feedList);
        server.handle("ehui/UPLOAD_FEED_IMAGE_URL", this::uploadFeedImage);
        server.handle("ehui/RELEASE_URL", this::release);
        server.handle("ehui/FEED_DETAIL_URL", this::feedDetail);
        server.handle("ehui/FEED_OPERATE_URL", this::feedOperate);
        server.handle("ehui/feedimage/", this::image);
        server.handle("ehui/headimage/", this::headImage);
    }

    /**
     * userId, eventId, pageIndex (from 0): the event's posts, latest first, 10 per page.
     * {result:1, headimage, feedImage ("" = none), feedlist:[{id,headimage,content,commentCount,
     * realname,createTime,picture ("" = none),type ("1" = the user praised it),title,praiseCount,
     * puserid:0}]}; an unknown event gives result 0.
     */
    JSONObject feedList(Map<String, String> p) throws Exception {
        String userId = param(p, "userId");
        String eventId = param(p, "eventId");
        if (data.eventById(eventId) == null) {
            return refusal("no such event");
        }
        List<Post> found = new ArrayList<Post>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).eventId.equals(eventId)) {
                found.add(posts.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (Post post : page(found, p)) {
            list.put(new JSONObject()
                    .put("id", post.id)
                    .put("headimage", headImageUrl(post.userId))
                    .put("content", post.content)
                    .put("commentCount", String.valueOf(post.comments.size()))
                    .put("realname", name(post.userId))
                    .put("createTime", post.time.format(Data.DATE_TIME))
                    .put("picture", imageUrl(post.picture))
                    .put("type", praiseOf(post, userId) != null ? "1" : "0")
                    .put("title", "")
                    .put("praiseCount", String.valueOf(post.praises.size()))
                    .put("puserid", 0));
        }
        String background = feedImages.get(userId);
        return new JSONObject().put("result", 1)
                .put("headimage", data.userById(userId) == null ? "" : headImageUrl(userId))
                .put("feedImage", background == null ? "" : imageUrl(background))
                .put("feedlist", list);
    }

    /**
     * userId, feedImage (Base64): the user's new feed background. {result:1}; an unknown user
     * gives 0, a missing or undecodable picture 2.
     */
    JSONObject uploadFeedImage(Map<String, String> p) throws Exception {
        String userId = param(p, "userId");
        if (data.userById(userId) == null) {
            return refusal("no such user");
        }
        String id = storeImage(param(p, "feedImage"));
        if (id == null) {
            return new JSONObject().put("result", 2).put("msg", "feedImage is not a picture");
        }
        feedImages.put(userId, id);
        return new JSONObject().put("result", 1);
    }

    /**
     * eventId, userId, content, pictures? (Base64): a new post. {result:1, feedId}; an unknown
     * user or event, empty content or an undecodable picture gives 0.
     */
    JSONObject release(Map<String, String> p) throws Exception {
        String userId = param(p, "userId");
        String eventId = param(p, "eventId");
        String content = param(p, "content");
        if (data.userById(userId) == null || data.eventById(eventId) == null || content.isEmpty()) {
            return refusal("a known user, event and content are required");
        }
        String picture = "";
        if (!param(p, "pictures").isEmpty()) {
            picture = storeImage(param(p, "pictures"));
            if (picture == null) {
                return refusal("pictures is not a picture");
            }
        }
        Post post = new Post();
        post.id = String.valueOf(posts.size() + 1);
        post.eventId = eventId;
        post.userId = userId;
        post.content = content;
        post.picture = picture;
        post.time = LocalDateTime.now();
        posts.add(post);
        return new JSONObject().put("result", 1).put("feedId", post.id);
    }

    /**
     * feedId, eventId, userId: the post's counts, comments (oldest first) and praises.
     * {result:1, feed:[{id,commentCount,praiseCount}], commentlist:[{headimage,realname,content,
     * createTime}], praiselist:[{id (the user's),headimage,realname,createTime}], isPraise (1 = the
     * user praised it)}; an unknown post gives result 0.
     */
    JSONObject feedDetail(Map<String, String> p) throws Exception {
        Post post = post(p);
        if (post == null) {
            return refusal("no such post");
        }
        JSONArray comments = new JSONArray();
        for (Comment comment : post.comments) {
            comments.put(new JSONObject()
                    .put("headimage", headImageUrl(comment.userId))
                    .put("realname", name(comment.userId))
                    .put("content", comment.content)
                    .put("createTime", comment.time.format(Data.DATE_TIME)));
        }
        JSONArray praises = new JSONArray();
        for (Comment praise : post.praises) {
            praises.put(new JSONObject()
                    .put("id", praise.userId)
                    .put("headimage", headImageUrl(praise.userId))
                    .put("realname", name(praise.userId))
                    .put("createTime", praise.time.format(Data.DATE_TIME)));
        }
        JSONArray feed = new JSONArray().put(new JSONObject()
                .put("id", post.id)
                .put("commentCount", post.comments.size())
                .put("praiseCount", post.praises.size()));
        return new JSONObject().put("result", 1).put("feed", feed).put("commentlist", comments)
                .put("praiselist", praises)
                .put("isPraise", praiseOf(post, param(p, "userId")) != null ? 1 : 0);
    }

    /**
     * feedId, eventId, userId, type: "1" toggles the user's praise of the post, "2" adds the
     * comment in content. {result:1}; an unknown post or user, another type or an empty comment
     * gives 0.
     */
    JSONObject feedOperate(Map<String, String> p) throws Exception {
        Post post = post(p);
        String userId = param(p, "userId");
        String type = param(p, "type");
        String content = param(p, "content");
        if (post == null || data.userById(userId) == null
                || !(type.equals("1") || type.equals("2") && !content.isEmpty())) {
            return refusal("a known post and user, type 1 or a type 2 comment are required");
        }
        Comment praise = praiseOf(post, userId);
        if (type.equals("1") && praise != null) {
            post.praises.remove(praise);
        } else {
            Comment comment = new Comment();
            comment.userId = userId;
            comment.content = type.equals("2") ? content : "";
            comment.time = LocalDateTime.now();
            (type.equals("2") ? post.comments : post.praises).add(comment);
        }
        return new JSONObject().put("result", 1);
    }

    /** The stored picture "ehui/feedimage/<id>[@...]"; 404 if there is none. */
    Object image(Map<String, String> p) {
        String id = p.get(StubServer.PATH_PARAM).substring("ehui/feedimage/".length()).split("@")[0];
        return images.get(id);
    }

    /** "ehui/headimage/<userId>[@...]": a 64x64 PNG in the user's colour; 404 for an unknown user. */
    Object headImage(Map<String, String> p) throws Exception {
        String userId = p.get(StubServer.PATH_PARAM).substring("ehui/headimage/".length()).split("@")[0];
        if (data.userById(userId) == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(userId.hashCode() * 47, 360) / 360f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Adds the seed posts: [{eventId, userId, content, minutesAgo, comments?:[{userId, content}],
     * praises?:[userId]}], oldest first.
     */
    private void seed(JSONArray array) {
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            Post post = new Post();
            post.id = String.valueOf(posts.size() + 1);
            post.eventId = jo.optString("eventId");
            post.userId = jo.optString("userId");
            post.content = jo.optString("content");
            post.picture = "";
            post.time = now.minusMinutes(jo.optLong("minutesAgo"));
            JSONArray comments = jo.optJSONArray("comments");
            for (int k = 0; comments != null && k < comments.length(); k++) {
                Comment comment = new Comment();
                comment.userId = comments.optJSONObject(k).optString("userId");
                comment.content = comments.optJSONObject(k).optString("content");
                comment.time = post.time.plusMinutes(k + 1);
                post.comments.add(comment);
            }
            JSONArray praises = jo.optJSONArray("praises");
            for (int k = 0; praises != null && k < praises.length(); k++) {
                Comment praise = new Comment();
                praise.userId = praises.optString(k);
                praise.content = "";
                praise.time = post.time.plusMinutes(k + 1);
                post.praises.add(praise);
            }
            posts.add(post);
        }
    }

    /** Decodes and stores a Base64 picture; its id, or null if it is empty or not Base64. */
    private String storeImage(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) {
            return null;
        }
        String id = String.valueOf(images.size() + 1);
        images.put(id, bytes);
        return id;
    }

    private Post post(Map<String, String> p) {
        String feedId = param(p, "feedId");
        for (Post post : posts) {
            if (post.id.equals(feedId)) {
                return post;
            }
        }
        return null;
    }

    private static Comment praiseOf(Post post, String userId) {
        for (Comment praise : post.praises) {
            if (praise.userId.equals(userId)) {
                return praise;
            }
        }
        return null;
    }

    private String name(String userId) {
        Data.User user = data.userById(userId);
        return user == null ? "" : user.realname;
    }

    private String headImageUrl(String userId) {
        return server.getBaseUrl() + "ehui/headimage/" + userId;
    }

    private String imageUrl(String id) {
        return id.isEmpty() ? "" : server.getBaseUrl() + "ehui/feedimage/" + id;
    }
}
