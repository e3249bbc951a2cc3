/*
 * Serves lessons from lesson.json, joined with the shared "start.courses" and "start.packages"
 * arrays. Comments, reports and each user's watched section ids are kept in shared in-memory
 * collections. At registration it copies each commodity's seeded comments into the comments map.
 * For every section with a non-empty video it calls app.video twice, once with the "_sq" name and
 * once with the plain name. The course detail and the download tree then point sections at those
 * names plus ".m3u8" under the media URL. Course detail always sets "pay" to "false". The download
 * tree gives a playlist only to trial sections that have a video.
 */
package net.ralrivel.server.pinaster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.server.StubServer;

/**
 * Pinaster's lessons on the server replacement: the courses of a package, a course with its
 * chapters and sections (never paid: buying happens outside the app), the progress of the
 * sections watched, the commodities (search, intro, teachers, catalogue), their comments and
 * scores, reports, and recommended lessons. Prices and names of courses and packages are
 * StartMethods' "start.courses" and "start.packages"; the rest is lesson.json. Comments written
 * are kept under "lesson.comments", reports under "lesson.reports", progress under
 * "lesson.progress" (user id to the watched section ids).
 */
public final class LessonMethods {

    private LessonMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("lesson.json").getAsJsonObject();
        JsonArray courses = app.shared("start.courses", JsonArray::new);
        JsonArray packages = app.shared("start.packages", JsonArray::new);
        JsonArray commodities = seed.getAsJsonArray("commodities");
        Map<String, List<JsonObject>> comments = app.shared("lesson.comments", LinkedHashMap::new);
        List<JsonObject> reports = app.shared("lesson.reports", ArrayList::new);
        Map<String, List<String>> progress = app.shared("lesson.progress", LinkedHashMap::new);
        for (JsonElement element : commodities) {
            List<JsonObject> list = new ArrayList<>();
            element.getAsJsonObject().getAsJsonArray("comments").forEach(comment -> list.add(comment.getAsJsonObject()));
            comments.put(element.getAsJsonObject().get("id").getAsString(), list);
        }
        String media = app.mediaUrl("");
        // each section video: a standard ("_sq") and a high definition playlist of two segments
        for (Map.Entry<String, JsonElement> course : seed.getAsJsonObject("courses").entrySet()) {
            for (JsonElement chapter : course.getValue().getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    String video = section.getAsJsonObject().get("video").getAsString();
                    for (String name : video.isEmpty() ? new String[0] : new String[]{video + "_sq", video}) {
                        app.video(name);
                    }
                }
            }
        }

        app.on("elearning.course.findCourseByCourseId", call -> {
            String courseId = call.require("courseId");
            JsonObject course = find(courses, courseId).deepCopy();
            JsonObject detail = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
            course.addProperty("pay", "false");
            course.add("appContent", detail == null ? null : detail.get("appContent"));
            JsonArray chapters = new JsonArray();
            if (detail != null) {
                for (JsonElement element : detail.getAsJsonArray("chapters")) {
                    JsonObject chapter = element.getAsJsonObject().deepCopy();
                    for (JsonElement section : chapter.getAsJsonArray("sections")) {
                        String video = section.getAsJsonObject().remove("video").getAsString();
                        section.getAsJsonObject().addProperty("resourceUri", video.isEmpty() ? "" : media + video + "_sq.m3u8");
                    }
                    chapters.add(chapter);
                }
            }
            course.add("chapters", chapters);
            return course;
        });

        // Records that the user played a section of a course.
        app.on("elearning.course.updateUserSection", call -> {
            String userId = ExamMethods.user(app, call);
            String courseId = call.require("courseId");
            String sectionId = call.require("sectionId");
            if (!sections(seed, courseId).contains(sectionId)) {
                throw new StubServer.ApiError(1, "no section " + sectionId + " in course " + courseId);
            }
            List<String> watched = progress.computeIfAbsent(userId, k -> new ArrayList<>());
            if (!watched.contains(sectionId)) {
                watched.add(sectionId);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("courseId", courseId);
            answer.addProperty("learnChapter", learned(seed, courseId, watched));
            return answer;
        });

        // The courses of a package by sub category, with the sections the user has watched.
        app.on("elearning.course.findPackageByPackageId", call -> {
            String packageId = call.require("packageId");
            find(packages, packageId);
            JsonArray groups = seed.getAsJsonObject("packages").getAsJsonArray(packageId);
            List<String> watched = progress.getOrDefault(call.get("userId", ""), new ArrayList<>());
            JsonArray subCategoryList = new JsonArray();
            for (JsonElement element : groups == null ? new JsonArray() : groups) {
                JsonObject group = new JsonObject();
                group.add("subCategoryName", element.getAsJsonObject().get("subCategoryName"));
                JsonArray courseList = new JsonArray();
                for (JsonElement id : element.getAsJsonObject().getAsJsonArray("courseIds")) {
                    JsonObject course = find(courses, id.getAsString()).deepCopy();
                    course.addProperty("totalChapter", sections(seed, id.getAsString()).size());
                    course.addProperty("learnChapter", learned(seed, id.getAsString(), watched));
                    courseList.add(course);
                }
                group.add("courseList", courseList);
                subCategoryList.add(group);
            }
            JsonObject answer = new JsonObject();
            answer.add("subCategoryList", subCategoryList);
            return answer;
        });

        // Lessons whose name holds the asked name, paged.
        app.on("education.commodityList", call -> {
            String name = call.get("courseName", "");
            JsonObject answer = new JsonObject();
            answer.add("commodityList", StartMethods.page(call, commodities, item -> item.get("name").getAsString().contains(name), answer));
            return answer;
        });
        app.on("education.commodityInfo", call -> find(commodities, call.require("Id")));
        app.on("education.commodity.teacher", call -> find(commodities, call.require("Id")).get("teachers"));
        app.on("education.commodity.catalog", call -> find(commodities, call.require("Id")).get("catalog"));

        app.on("education.evaluationList", call -> {
            List<JsonObject> list = commentsOf(comments, call.require("commodityId"));
            JsonArray all = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                all.add(list.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("evaluationList", StartMethods.page(call, all, item -> true, answer));
            return answer;
        });

        // The average of each mark over the comments, and of the three together.
        app.on("education.evaluationData", call -> {
            List<JsonObject> list = commentsOf(comments, call.require("commodityId"));
            String[][] marks = {{"count_attitude", "teaching_attitude"}, {"count_content", "teaching_content"}, {"count_atmosphere", "classroom_atmosphere"}};
            JsonObject answer = new JsonObject();
            float all = 0;
            for (String[] mark : marks) {
                float sum = 0;
                for (JsonObject comment : list) {
                    sum += Float.parseFloat(comment.get(mark[1]).getAsString());
                }
                float average = list.isEmpty() ? 0 : sum / list.size();
                answer.addProperty(mark[0], average);
                all += average;
            }
            answer.addProperty("count_count", all / marks.length);
            return answer;
        });

        app.on("education.evaluationCreate", call -> {
            String userId = call.require("student_id");
            JsonObject user = app.<Map<String, JsonObject>>shared("users", LinkedHashMap::new).get(userId);
            if (user == null) {
                throw new StubServer.ApiError(1, "no user " + userId);
            }
            List<JsonObject> list = commentsOf(comments, call.require("subjectId"));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "cm-" + userId + "-" + (list.size() + 1));
            comment.addProperty("student_id", userId);
            comment.add("studentName", user.get("userEnName"));
            comment.addProperty("evaluation_content", call.require("Evaluation_content"));
            comment.addProperty("evaluationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String mark : new String[]{"teaching_attitude", "teaching_content", "classroom_atmosphere"}) {
                comment.addProperty(mark, String.valueOf(Math.max(0, Math.min(5, call.getInt(mark, 0)))));
            }
            list.add(comment);
            JsonObject answer = new JsonObject();
            answer.add("id", comment.get("id"));
            return answer;
        });

        app.on("education.saveReport", call -> {
            ExamMethods.user(app, call);
            JsonObject report = new JsonObject();
            report.addProperty("id", "report-" + (reports.size() + 1));
            for (String name : new String[]{"evaluationId", "userId", "type", "content"}) {
                report.addProperty(name, call.require(name));
            }
            reports.add(report);
            JsonObject answer = new JsonObject();
            answer.add("id", report.get("id"));
            return answer;
        });

        // The chapters of a course for the download list, as one flat tree: the course as root
        // (the root marker as parent), its chapters (9-character codes) and their sections
        // (12-character codes). The course stays unpaid, so only trial sections carry playlists.
        app.on("education.network", call -> {
            String courseId = call.require("subjectId");
            JsonObject detail = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
            if (detail == null) {
                throw new StubServer.ApiError(1, "no course " + courseId);
            }
            JsonArray dataList = new JsonArray();
            JsonObject root = new JsonObject();
            root.addProperty("id", courseId);
            root.add("name", find(courses, courseId).get("courseName"));
            root.addProperty("parentId", "11111111-1111-1111-1111-11111111111");
            root.addProperty("code", "001");
            dataList.add(root);
            int chapterNo = 0;
            for (JsonElement element : detail.getAsJsonArray("chapters")) {
                JsonObject source = element.getAsJsonObject();
                JsonObject chapter = new JsonObject();
                chapter.add("id", source.get("id"));
                chapter.add("name", source.get("chapterName"));
                chapter.addProperty("parentId", courseId);
                chapter.addProperty("code", String.format("001001%03d", ++chapterNo));
                dataList.add(chapter);
                int sectionNo = 0;
                for (JsonElement item : source.getAsJsonArray("sections")) {
                    JsonObject section = item.getAsJsonObject();
                    String video = section.get("video").getAsString();
                    boolean open = !video.isEmpty() && section.get("isTriable").getAsInt() == 1;
                    JsonObject child = new JsonObject();
                    child.add("id", section.get("id"));
                    child.add("name", section.get("sectionName"));
                    child.add("parentId", source.get("id"));
                    child.addProperty("code", chapter.get("code").getAsString() + String.format("%03d", ++sectionNo));
                    child.addProperty("subjectId", courseId);
                    child.addProperty("isFree", open);
                    child.addProperty("hasVideo", open);
                    child.addProperty("bqurl", open ? media + video + "_sq.m3u8" : "");
                    child.addProperty("hqurl", open ? media + video + ".m3u8" : "");
                    child.addProperty("bqSize", open ? 2 * 188 * 4 : 0);
                    child.addProperty("hqSize", open ? 2 * 188 * 4 : 0);
                    dataList.add(child);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("hasQuestion", false);
            answer.add("dataList", dataList);
            return answer;
        });

        JsonArray recommended = seed.getAsJsonArray("recommended");
        app.on("education.all.recommendNetworkList", call -> {
            JsonObject answer = new JsonObject();
            answer.add("subjectList", StartMethods.page(call, recommended, item -> true, answer));
            return answer;
        });
    }

    static JsonObject find(JsonArray items, String id) {
        for (JsonElement element : items) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(1, "no item " + id);
    }

    private static List<JsonObject> commentsOf(Map<String, List<JsonObject>> comments, String commodityId) {
        List<JsonObject> list = comments.get(commodityId);
        if (list == null) {
            throw new StubServer.ApiError(1, "no commodity " + commodityId);
        }
        return list;
    }

    /** The section ids of a course. */
    private static List<String> sections(JsonObject seed, String courseId) {
        List<String> ids = new ArrayList<>();
        JsonObject detail = seed.getAsJsonObject("courses").getAsJsonObject(courseId);
        if (detail != null) {
            for (JsonElement chapter : detail.getAsJsonArray("chapters")) {
                for (JsonElement section : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    ids.add(section.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    private static int learned(JsonObject seed, String courseId, List<String> watched) {
        int count = 0;
        for (String id : sections(seed, courseId)) {
            if (watched.contains(id)) {
                count++;
            }
        }
        return count;
    }
}
