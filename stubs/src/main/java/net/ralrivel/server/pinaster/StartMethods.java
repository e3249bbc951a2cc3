package net.ralrivel.server.pinaster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.ralrivel.server.StubServer;

/**
 * Pinaster's start methods on the server replacement: the update check, the home banners, the
 * category tree, and the packages, courses and exam courses of a category, paged. The content
 * comes from start.json; the releases, packages, courses and exam courses are shared state
 * under "start.releases", "start.packages", "start.courses" and "start.otsCourses" (JsonArray). The ids of the
 * packages, courses and exam courses each user has ordered are "start.orders": pinaster places no
 * order and none is ever paid, so a user's bought lists hold only what that state holds.
 */
public final class StartMethods {

    private StartMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("start.json").getAsJsonObject();
        JsonArray categories = seed.getAsJsonArray("categories");
        JsonArray packages = app.shared("start.packages", () -> seed.getAsJsonArray("packages"));
        JsonArray courses = app.shared("start.courses", () -> seed.getAsJsonArray("courses"));
        JsonArray otsCourses = app.shared("start.otsCourses", () -> seed.getAsJsonArray("otsCourses"));
        JsonArray releases = app.shared("start.releases", () -> seed.getAsJsonArray("releases"));

        // The newest release of the asked type; forceUpdate when a release newer than the
        // caller's version (when it sends one) is forced.
        app.on("education.upgradeVersion", call -> {
            String type = call.require("type");
            float current = Float.parseFloat(call.get("version", "0"));
            JsonObject latest = null;
            boolean forced = false;
            for (JsonElement element : releases) {
                JsonObject release = element.getAsJsonObject();
                if (!type.equals(release.get("type").getAsString())) {
                    continue;
                }
                float number = release.get("versionNum").getAsFloat();
                forced |= number > current && release.get("forceUpdate").getAsInt() == 1;
                if (latest == null || number > latest.get("versionNum").getAsFloat()) {
                    latest = release;
                }
            }
            if (latest == null) {
                throw new StubServer.ApiError(1, "no release of type " + type);
            }
            JsonObject answer = latest.deepCopy();
            answer.addProperty("version", latest.get("versionNum").getAsFloat());
            answer.addProperty("forceUpdate", forced ? 1 : 0);
            return answer;
        });

        app.on("education.advertisementList", call -> seed.getAsJsonArray("advertisements"));

        app.on("elearning.category.findParentAndSubCategory", call -> categories);

        app.on("elearning.course.findPackageByCategoryId", call -> {
            String categoryId = call.require("categoryId");
            JsonObject answer = new JsonObject();
            answer.add("coursePackageList", page(call, packages, item -> categoryId.equals(item.get("categoryId").getAsString()), answer));
            return answer;
        });

        app.on("elearning.course.findCourseByCategoryId", call -> {
            String categoryId = call.require("categoryId");
            JsonObject answer = new JsonObject();
            answer.add("courseList", page(call, courses, item -> categoryId.equals(item.get("categoryId").getAsString()), answer));
            return answer;
        });

        // The exam courses of a sub-category, with its name and image.
        app.on("elearning.exam.findOtsCourseOfExam", call -> {
            String categoryId = call.require("categoryId");
            JsonObject sub = findSub(categories, categoryId);
            if (sub == null) {
                throw new StubServer.ApiError(1, "no category " + categoryId);
            }
            JsonObject answer = new JsonObject();
            JsonObject examTypeList = new JsonObject();
            examTypeList.add("categoryName", sub.get("categoryName"));
            examTypeList.add("categoryImage", sub.get("categoryImage"));
            examTypeList.add("examList", page(call, otsCourses, item -> categoryId.equals(item.get("categoryId").getAsString()), answer));
            answer.add("examTypeList", examTypeList);
            return answer;
        });

        Map<String, List<String>> orders = app.shared("start.orders", LinkedHashMap::new);

        // The packages and courses the user has ordered, paged.
        app.on("elearning.user.findUserOrderOfCourseAndPackage", call -> {
            List<String> ordered = orders.getOrDefault(ExamMethods.user(app, call), new ArrayList<>());
            JsonArray orderList = new JsonArray();
            for (JsonArray items : List.of(packages, courses)) {
                for (JsonElement element : items) {
                    JsonObject item = element.getAsJsonObject();
                    if (ordered.contains(item.get("id").getAsString())) {
                        JsonObject order = new JsonObject();
                        order.add("courseOrPacakgeId", item.get("id"));
                        order.add("courseOrPackageName", item.has("packageName") ? item.get("packageName") : item.get("courseName"));
                        // seq tells the list a package (1, opens to its courses) from a course (0)
                        order.addProperty("seq", item.has("packageName") ? 1 : 0);
                        order.add("subCategoryId", item.get("categoryId"));
                        orderList.add(order);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("orderList", page(call, orderList, item -> true, answer));
            return answer;
        });

        // The courses of a package the user has ordered, as the package's detail gives them.
        app.on("elearning.user.findPackageDetail", call -> {
            String userId = ExamMethods.user(app, call);
            if (!orders.getOrDefault(userId, new ArrayList<>()).contains(call.require("packageId"))) {
                throw new StubServer.ApiError(9014, "数据获取失败");
            }
            return app.methods.get("elearning.course.findPackageByPackageId").handle(call);
        });

        // The exam courses the user has ordered, paged.
        app.on("elearning.exam.findOtsCourseOfExamByUserId", call -> {
            List<String> ordered = orders.getOrDefault(ExamMethods.user(app, call), new ArrayList<>());
            JsonObject answer = new JsonObject();
            answer.add("examList", page(call, otsCourses, item -> ordered.contains(item.get("otsCourseCode").getAsString()), answer));
            return answer;
        });
    }

    static JsonObject findSub(JsonArray categories, String id) {
        for (JsonElement parent : categories) {
            for (JsonElement sub : parent.getAsJsonObject().getAsJsonArray("subs")) {
                if (id.equals(sub.getAsJsonObject().get("id").getAsString())) {
                    return sub.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * The page the call asks for (pageNo from 1, pageSize) of the matching items; adds "page"
     * {pageNo, pageSize, totalPage, totalCount} to answer.
     */
    static JsonArray page(StubServer.Call call, JsonArray items, Predicate<JsonObject> filter, JsonObject answer) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement item : items) {
            if (filter.test(item.getAsJsonObject())) {
                matching.add(item.getAsJsonObject());
            }
        }
        int pageNo = Math.max(1, call.getInt("pageNo", 1));
        int pageSize = Math.max(1, call.getInt("pageSize", 10));
        JsonArray list = StubServer.page(matching, pageNo, pageSize);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalPage", (matching.size() + pageSize - 1) / pageSize);
        page.addProperty("totalCount", matching.size());
        answer.add("page", page);
        return list;
    }
}
