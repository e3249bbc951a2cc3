// Server replacement for wepass's recorded lessons: courses and their chapter trees come from lesson.json; searching and paging run over them, favourites and watch progress are kept per user, and a course stays unbought.
package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.server.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LessonMethods {

    private LessonMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("lesson.json").getAsJsonObject();
        Map<String, JsonObject> courses = new LinkedHashMap<>();
        for (JsonElement course : seed.getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject();
            c.addProperty("type", 1);
            c.addProperty("coverPictureUrl", "");
            courses.put(c.get("id").getAsString(), c);
        }
        JsonObject chapters = seed.getAsJsonObject("chapters");
        Set<String> questionBanks = new LinkedHashSet<>();
        for (JsonElement point : app.seed("exam.json").getAsJsonObject().getAsJsonArray("points")) {
            questionBanks.add(point.getAsJsonObject().get("id").getAsString());
        }
        String media = app.mediaUrl("");
        // each chapter video: a standard ("_sq") and a high definition playlist of two segments
        for (Map.Entry<String, JsonElement> course : chapters.entrySet()) {
            for (JsonElement chapter : course.getValue().getAsJsonArray()) {
                if (chapter.getAsJsonObject().has("video")) {
                    String video = chapter.getAsJsonObject().get("video").getAsString();
                    app.video(video + "_sq");
                    app.video(video);
                }
            }
        }
        // userId -> subject ids collected, in the order collected, with the time (ms) each was collected
        Map<String, Map<String, Long>> collections = app.shared("lesson.collections", ConcurrentHashMap::new);
        // "userId|chapterId" -> {learnTime, exitTime, learnCount}
        Map<String, JsonObject> progress = app.shared("lesson.progress", ConcurrentHashMap::new);

        app.on("education.all.recommendNetworkList", call -> {
            List<String> professions = ExamMethods.ids(call.get("professionId"));
            List<String> levels = ExamMethods.ids(call.get("levelId"));
            String keyword = call.get("subjectName", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject course : courses.values()) {
                if ((professions.isEmpty() || professions.contains(course.get("professionId").getAsString()))
                        && (levels.isEmpty() || levels.contains(course.get("levelId").getAsString()))
                        && course.get("name").getAsString().contains(keyword)) {
                    list.add(course.deepCopy());
                }
            }
            int orderType = call.getInt("orderType", 1);
            list.sort((a, b) -> orderType == 2
                    ? b.get("clickTimes").getAsInt() - a.get("clickTimes").getAsInt()
                    : b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            JsonObject data = page(list, call, "subjectList");
            data.addProperty("orderType", orderType);
            return data;
        });

        app.on("education.lessonChapterList", call -> {
            JsonObject course = course(courses, call.require("subjectId"));
            String userId = call.get("userId", "");
            course.addProperty("clickTimes", course.get("clickTimes").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.add("subjectId", course.get("id"));
            data.add("subjectName", course.get("name"));
            data.add("professionId", course.get("professionId"));
            data.add("levelId", course.get("levelId"));
            data.add("clickTimes", course.get("clickTimes"));
            data.add("coverPictureUrl", course.get("coverPictureUrl"));
            data.addProperty("hasBuy", false);
            data.addProperty("hasQuestion", questionBanks.contains(course.get("id").getAsString()));
            data.addProperty("isCollect", collections.getOrDefault(userId, new LinkedHashMap<>()).containsKey(course.get("id").getAsString()));
            JsonArray list = new JsonArray();
            JsonArray seeded = chapters.has(course.get("id").getAsString()) ? chapters.getAsJsonArray(course.get("id").getAsString()) : new JsonArray();
            for (JsonElement element : seeded) {
                JsonObject chapter = element.getAsJsonObject().deepCopy();
                chapter.add("subjectId", course.get("id"));
                if (chapter.has("video")) {
                    String video = chapter.remove("video").getAsString();
                    chapter.addProperty("bqurl", media + video + "_sq.m3u8");
                    chapter.addProperty("hqurl", media + video + ".m3u8");
                    chapter.addProperty("bqSize", 2 * 188 * 4);
                    chapter.addProperty("hqSize", 2 * 188 * 4);
                    chapter.addProperty("hasVideo", true);
                    JsonObject watched = progress.get(userId + "|" + chapter.get("id").getAsString());
                    if (watched != null) {
                        chapter.add("learnTime", watched.get("learnTime"));
                        chapter.add("exitPosition", watched.get("exitTime"));
                        chapter.add("learnCount", watched.get("learnCount"));
                    }
                }
                list.add(chapter);
            }
            data.add("dataList", list);
            return data;
        });

        app.on("education.network.update", call -> {
            String userId = call.require("studentId");
            JsonObject course = course(courses, call.require("subjectId"));
            String chapterId = call.require("subjectStructureId");
            boolean known = false;
            JsonArray seeded = chapters.has(course.get("id").getAsString()) ? chapters.getAsJsonArray(course.get("id").getAsString()) : new JsonArray();
            for (JsonElement chapter : seeded) {
                known |= chapter.getAsJsonObject().get("id").getAsString().equals(chapterId);
            }
            if (!known) {
                throw new StubServer.ApiError(1, "no chapter " + chapterId);
            }
            JsonObject watched = progress.computeIfAbsent(userId + "|" + chapterId, k -> {
                JsonObject p = new JsonObject();
                p.addProperty("learnTime", 0);
                p.addProperty("learnCount", 0);
                return p;
            });
            watched.addProperty("learnTime", watched.get("learnTime").getAsInt() + call.getInt("learnTime", 0));
            watched.addProperty("exitTime", call.getInt("exitTime", 0));
            watched.addProperty("learnCount", watched.get("learnCount").getAsInt() + 1);
            return watched;
        });

        app.on("education.collect", call -> {
            String userId = call.require("studentId");
            JsonObject course = course(courses, call.require("subjectId"));
            if (collections.computeIfAbsent(userId, k -> new LinkedHashMap<>()).putIfAbsent(course.get("id").getAsString(), System.currentTimeMillis()) != null) {
                throw new StubServer.ApiError(1, "already collected");
            }
            return "ok";
        });
        app.on("education.unCollect", call -> {
            Map<String, Long> collected = collections.get(call.require("studentId"));
            if (collected == null || collected.remove(call.require("subjectId")) == null) {
                throw new StubServer.ApiError(1, "not collected");
            }
            return "ok";
        });
        app.on("education.collectionList", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, Long> collected : collections.getOrDefault(call.require("studentId"), new LinkedHashMap<>()).entrySet()) {
                JsonObject item = courses.get(collected.getKey()).deepCopy();
                item.addProperty("questionType", 0);
                item.addProperty("timestampCreate", String.valueOf(collected.getValue()));
                list.add(0, item);
            }
            return page(list, call, "collectList");
        });
    }

    private static JsonObject course(Map<String, JsonObject> courses, String id) {
        JsonObject course = courses.get(id);
        if (course == null) {
            throw new StubServer.ApiError(1, "no course " + id);
        }
        return course;
    }

    /** The page that pageNo and pageSize ask for, under listName, with the page entity under "page". */
    static JsonObject page(List<JsonObject> list, StubServer.Call call, String listName) {
        int pageSize = Math.max(1, call.getInt("pageSize", 20));
        int totalPage = (list.size() + pageSize - 1) / pageSize;
        int pageNo = Math.max(1, call.getInt("pageNo", 1));
        JsonArray items = StubServer.page(list, pageNo, pageSize);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", list.size());
        page.addProperty("totalPage", totalPage);
        JsonObject data = new JsonObject();
        data.add(listName, items);
        data.add("page", page);
        return data;
    }
}
