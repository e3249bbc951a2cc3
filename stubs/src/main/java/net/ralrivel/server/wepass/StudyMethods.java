package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.ralrivel.server.StubServer;

/**
 * Server replacement, wepass study centre: notices, the feedback board (threads, replies to
 * threads and to replies, deleting one's own reply), the audio review list (each audio served
 * under /wepass/media/ as silence of its length), my lessons and question banks (with the
 * commodity that holds each) and the content providers. Seeds: server/wepass/study.json.
 * Feedback and replies are kept in memory; their authors come from the shared users
 * (AccountMethods).
 */
public final class StudyMethods {

    private StudyMethods() {
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static List<JsonObject> list(StubServer.App app, String key, String seedName) {
        return app.shared(key, () -> {
            List<JsonObject> items = new CopyOnWriteArrayList<>();
            for (JsonElement e : app.seed("study.json").getAsJsonObject().getAsJsonArray(seedName)) {
                items.add(e.getAsJsonObject().deepCopy());
            }
            return items;
        });
    }

    static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The page pageNo (from 1) of items, in the given order. */
    static JsonArray page(List<JsonObject> items, int pageNo, int pageSize) {
        return StubServer.page(items, pageNo, pageSize);
    }

    /** The author's fields: a known user, or a tourist (no id) when the request names nobody. */
    static void author(StubServer.App app, JsonObject item, String studentId, String nickField) {
        JsonObject user = studentId == null ? null : AccountMethods.users(app).get(studentId);
        if (user == null) {
            item.addProperty("studentId", "");
            item.addProperty(nickField, "");
            item.addProperty("studentHeadImage", "");
            return;
        }
        AccountMethods.checkState(user);
        item.addProperty("studentId", studentId);
        item.addProperty(nickField, AccountMethods.str(user, "nickname"));
        item.addProperty("studentHeadImage", AccountMethods.str(user, "headimage"));
    }

    public static void register(StubServer.App app) {
        // 通知公告
        app.on("education.message.findMessageList", call -> {
            List<JsonObject> notices = list(call.app, "study.notices", "notices");
            int limit = call.getInt("limit", notices.size());
            JsonArray result = new JsonArray();
            for (int i = 0; i < Math.min(limit, notices.size()); i++) {
                result.add(notices.get(i));
            }
            return result;
        });
        app.on("education.message.findMessageDetail", call -> {
            JsonObject notice = find(list(call.app, "study.notices", "notices"), call.require("id"));
            if (notice == null) {
                throw new StubServer.ApiError(2004, "获取通知失败");
            }
            return notice;
        });

        // 意见反馈
        app.on("education.queryFeedbackList", call -> {
            List<JsonObject> feedback = list(call.app, "study.feedback", "feedback");
            String studentId = call.get("studentId", call.get("userId", ""));
            String search = call.get("searchName", "");
            List<JsonObject> matching = new ArrayList<>();
            boolean hasEverFeedback = false;
            for (JsonObject item : feedback) {
                boolean mine = !studentId.isEmpty() && studentId.equals(AccountMethods.str(item, "studentId"));
                hasEverFeedback |= mine;
                if ("true".equals(call.get("myFeedback")) && !mine) {
                    continue;
                }
                if (!search.isEmpty() && !AccountMethods.str(item, "content").contains(search)) {
                    continue;
                }
                matching.add(item);
            }
            matching.sort(Comparator.comparing((JsonObject item) -> AccountMethods.str(item, "lastReplyTime")).reversed());
            int pageSize = Math.max(1, call.getInt("pageSize", 20));
            int pageNo = Math.max(1, call.getInt("pageNo", 1));
            JsonObject result = new JsonObject();
            result.addProperty("hasEverFeedback", hasEverFeedback ? "1" : "0");
            result.add("feedbackDtoList", feedback.isEmpty() ? null : page(matching, pageNo, pageSize));
            result.add("page", AccountMethods.page(pageNo, pageSize, matching.size()));
            return result;
        });

        app.on("education.saveFeedback", call -> {
            String content = call.get("content", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(9018, "缺少参数");
            }
            List<JsonObject> feedback = list(call.app, "study.feedback", "feedback");
            JsonObject item = new JsonObject();
            item.addProperty("id", "f" + (feedback.size() + 1) + "-" + System.nanoTime());
            item.addProperty("content", content);
            author(call.app, item, call.get("studentId"), "studentNickname");
            item.addProperty("imageJson", call.get("imageJson", ""));
            item.addProperty("replyNum", 0);
            String now = now();
            item.addProperty("createTime", now);
            item.addProperty("lastReplyTime", now);
            item.addProperty("lastReplyStudentNickname", "");
            feedback.add(item);
            return new JsonObject();
        });

        app.on("education.queryAllReplyFeedback", call -> {
            String feedbackId = call.require("feedbackId");
            List<JsonObject> replies = list(call.app, "study.replies", "replies");
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject reply : replies) {
                if (feedbackId.equals(AccountMethods.str(reply, "feedbackId")) && reply.get("level").getAsInt() == 1) {
                    JsonObject item = reply.deepCopy();
                    JsonArray subs = new JsonArray();
                    for (JsonObject sub : replies) {
                        if (item.get("id").getAsString().equals(AccountMethods.str(sub, "topId"))) {
                            subs.add(sub);
                        }
                    }
                    item.add("subReplyList", subs);
                    item.addProperty("replyNum", subs.size());
                    top.add(item);
                }
            }
            int pageSize = Math.max(1, call.getInt("pageSize", 20));
            int pageNo = Math.max(1, call.getInt("pageNo", 1));
            JsonObject result = new JsonObject();
            result.add("replyPageList", page(top, pageNo, pageSize));
            result.addProperty("totalCommentNum", top.size());
            result.add("page", AccountMethods.page(pageNo, pageSize, top.size()));
            return result;
        });

        app.on("education.saveReplyFeedback", call -> {
            JsonObject feedback = find(list(call.app, "study.feedback", "feedback"), call.require("feedbackId"));
            String content = call.get("replyContent", "").trim();
            if (feedback == null || content.isEmpty()) {
                throw new StubServer.ApiError(9018, "缺少参数");
            }
            List<JsonObject> replies = list(call.app, "study.replies", "replies");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", "r" + (replies.size() + 1) + "-" + System.nanoTime());
            reply.addProperty("feedbackId", feedback.get("id").getAsString());
            reply.addProperty("replyContent", content);
            author(call.app, reply, call.get("studentId"), "studentNickName");
            String studentId = AccountMethods.str(reply, "studentId");
            reply.addProperty("studentRole", studentId.isEmpty() ? 2 : 0);
            reply.addProperty("questionRole", !studentId.isEmpty() && studentId.equals(AccountMethods.str(feedback, "studentId")) ? 1 : 0);
            JsonObject parent = call.get("parentId") == null ? null : find(replies, call.get("parentId"));
            if (parent == null) {
                reply.addProperty("level", 1);
                feedback.addProperty("replyNum", feedback.get("replyNum").getAsInt() + 1);
            } else {
                reply.addProperty("level", 2);
                reply.addProperty("parentId", parent.get("id").getAsString());
                reply.addProperty("parentStudentId", AccountMethods.str(parent, "studentId"));
                reply.addProperty("parentStudentNickName", AccountMethods.str(parent, "studentNickName"));
                reply.addProperty("topId", parent.get("level").getAsInt() == 1
                        ? parent.get("id").getAsString() : AccountMethods.str(parent, "topId"));
            }
            reply.addProperty("replyNum", 0);
            String now = now();
            reply.addProperty("createTime", now);
            replies.add(reply);
            feedback.addProperty("lastReplyTime", now);
            feedback.addProperty("lastReplyStudentNickname", AccountMethods.str(reply, "studentNickName"));
            return new JsonObject();
        });

        app.on("education.deleteReplyFeedback", call -> {
            List<JsonObject> replies = list(call.app, "study.replies", "replies");
            JsonObject reply = find(replies, call.require("feedbackReplyId"));
            if (reply == null || !AccountMethods.str(reply, "studentId").equals(call.get("userId", ""))) {
                throw new StubServer.ApiError(9003, "更新失败");
            }
            String id = reply.get("id").getAsString();
            replies.removeIf(r -> r == reply || id.equals(AccountMethods.str(r, "parentId")) || id.equals(AccountMethods.str(r, "topId")));
            if (reply.get("level").getAsInt() == 1) {
                JsonObject feedback = find(list(call.app, "study.feedback", "feedback"), AccountMethods.str(reply, "feedbackId"));
                feedback.addProperty("replyNum", Math.max(0, feedback.get("replyNum").getAsInt() - 1));
            }
            return new JsonObject();
        });

        // 复习音频
        app.on("education.toReviewList", call -> {
            // the seed names each audio by its file under /wepass/media/, made as silence of its length
            List<JsonObject> audios = call.app.shared("study.audios", () -> {
                List<JsonObject> items = new CopyOnWriteArrayList<>();
                for (JsonElement e : call.app.seed("study.json").getAsJsonObject().getAsJsonArray("audios")) {
                    JsonObject audio = e.getAsJsonObject();
                    call.app.media.put(audio.get("audioUrl").getAsString(), silence(audio.get("audioLength").getAsInt()));
                    audio.addProperty("audioUrl", call.app.mediaUrl(audio.get("audioUrl").getAsString()));
                    items.add(audio);
                }
                return items;
            });
            int pageSize = Math.max(1, call.getInt("pageSize", 20));
            int pageNo = Math.max(1, call.getInt("pageNo", 1));
            JsonObject result = new JsonObject();
            result.add("audioList", page(audios, pageNo, pageSize));
            result.add("page", AccountMethods.page(pageNo, pageSize, audios.size()));
            return result;
        });
            // 我的网课、我的练题: a user's lessons are the courses he has started watching (LessonMethods'
        // progress, free chapters); a course is never owned by buying, as orders stay unpaid.
        app.on("education.findTermList", call -> {
            JsonArray terms = new JsonArray();
            if (!myLessons(call.app, call.get("studentId", "")).isEmpty()) {
                JsonObject term = new JsonObject();
                term.addProperty("termId", "noTerm");
                term.addProperty("termName", "");
                terms.add(term);
            }
            return terms;
        });
        app.on("education.findNetworkList", call -> {
            JsonArray lessons = new JsonArray();
            for (JsonObject lesson : myLessons(call.app, call.get("studentId", ""))) {
                lessons.add(lesson);
            }
            return lessons;
        });
        app.on("education.findQuestionList", call -> {
            JsonArray tests = new JsonArray();
            for (JsonElement point : call.app.seed("exam.json").getAsJsonObject().getAsJsonArray("points")) {
                String id = point.getAsJsonObject().get("id").getAsString();
                for (JsonObject lesson : myLessons(call.app, call.get("studentId", ""))) {
                    if (lesson.get("subjectId").getAsString().equals(id)) {
                        tests.add(lesson);
                    }
                }
            }
            return tests;
        });
        // 内容提供商: shown to signed-in users
        app.on("education.contentProvider", call -> {
            JsonArray providers = new JsonArray();
            if (AccountMethods.users(call.app).containsKey(call.get("userId", ""))) {
                for (JsonElement e : call.app.seed("study.json").getAsJsonObject().getAsJsonArray("providers")) {
                    JsonObject provider = e.getAsJsonObject().deepCopy();
                    // its pages are named by their file under /wepass/media/
                    provider.addProperty("contentUrl", call.app.mediaUrl(provider.get("contentUrl").getAsString()));
                    provider.addProperty("questionUrl", call.app.mediaUrl(provider.get("questionUrl").getAsString()));
                    providers.add(provider);
                }
            }
            return providers;
        });
    }

    /** The id of the first commodity of mall.json whose catalog holds the subject, or "". */
    static String commodityOf(StubServer.App app, String subjectId) {
        for (JsonElement commodity : app.seed("mall.json").getAsJsonObject().getAsJsonArray("commodities")) {
            for (JsonElement entry : commodity.getAsJsonObject().getAsJsonArray("catalog")) {
                if (entry.getAsJsonObject().get("subjectId").getAsString().equals(subjectId)) {
                    return commodity.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return "";
    }

    /** A WAV file of the given seconds of silence: 8 kHz, 8 bits, one channel. */
    static byte[] silence(int seconds) {
        int size = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        Arrays.fill(wav.array(), 44, 44 + size, (byte) 0x80);
        return wav.array();
    }

    /** The courses of lesson.json of which the student has watched a chapter, with his learn time. */
    static List<JsonObject> myLessons(StubServer.App app, String studentId) {
        Map<String, JsonObject> progress = app.shared("lesson.progress", ConcurrentHashMap::new);
        JsonObject seed = app.seed("lesson.json").getAsJsonObject();
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray("courses")) {
            JsonObject course = element.getAsJsonObject();
            JsonArray chapters = seed.getAsJsonObject("chapters").getAsJsonArray(course.get("id").getAsString());
            long videoTime = 0;
            long learnTime = 0;
            boolean started = false;
            for (JsonElement chapter : chapters == null ? new JsonArray() : chapters) {
                JsonObject c = chapter.getAsJsonObject();
                if (c.has("videoTime")) {
                    videoTime += c.get("videoTime").getAsLong();
                }
                JsonObject watched = progress.get(studentId + "|" + c.get("id").getAsString());
                if (watched != null) {
                    started = true;
                    learnTime += watched.get("learnTime").getAsLong();
                }
            }
            if (started) {
                JsonObject lesson = new JsonObject();
                lesson.add("subjectId", course.get("id"));
                lesson.add("subjectName", course.get("name"));
                lesson.addProperty("imgUrl", "");
                lesson.addProperty("mature", false);
                lesson.addProperty("videoTime", videoTime);
                lesson.addProperty("learnTime", learnTime);
                lesson.addProperty("commodityId", commodityOf(app, course.get("id").getAsString()));
                lessons.add(lesson);
            }
        }
        return lessons;
    }
}
