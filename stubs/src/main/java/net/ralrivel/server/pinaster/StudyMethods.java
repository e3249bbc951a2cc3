package net.ralrivel.server.pinaster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.ralrivel.server.StubServer;

/**
 * Pinaster's study centre on the server replacement: the choices for learning objectives
 * (professions, paged subjects, areas, exam dates), each user's saved objectives, lessons and
 * question banks recommended for the objectives' ids (or the chosen area), the collection list,
 * and a user's lessons (none: nothing is ever paid).
 * Content comes from study.json; saved objectives live in the shared "study.interests".
 */
public final class StudyMethods {

    private StudyMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("study.json").getAsJsonObject();
        Map<String, JsonArray> interests = app.shared("study.interests", LinkedHashMap::new);
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("interests").entrySet()) {
            interests.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }

        app.on("education.learnProfessionList", call -> seed.get("professions"));
        app.on("education.localeList", call -> seed.get("locales"));
        app.on("education.testTimeList", call -> seed.get("testTimes"));
        app.on("education.learnSubjectList", call -> {
            JsonObject data = new JsonObject();
            data.add("subjectList", page(seed.getAsJsonArray("subjects"), call.getInt("pageNo", 1), call.getInt("pageSize", 20)));
            return data;
        });
        app.on("education.interestList", call -> {
            AccountMethods.user(AccountMethods.users(app), call.require("userId"));
            return interests.getOrDefault(call.get("userId"), new JsonArray());
        });
        app.on("education.saveInterest", call -> {
            JsonObject data = JsonParser.parseString(call.require("data")).getAsJsonObject();
            String userId = data.get("userId").getAsString();
            AccountMethods.user(AccountMethods.users(app), userId);
            JsonArray saved = interests.computeIfAbsent(userId, id -> new JsonArray());
            for (JsonElement objective : data.getAsJsonArray("data")) {
                int type = objective.getAsJsonObject().get("type").getAsInt();
                for (int i = saved.size() - 1; i >= 0; i--) {
                    if (saved.get(i).getAsJsonObject().get("type").getAsInt() == type) {
                        saved.remove(i);
                    }
                }
                saved.add(objective);
            }
            return null;
        });
        app.on("education.recommendNetworkList", call -> matching(seed.getAsJsonArray("recommendLessons"), "subjectId", call.get("subjectId")));
        app.on("education.recommendQuestionList", call -> {
            String areaId = call.get("areaId");
            JsonArray list = areaId != null && !areaId.isEmpty()
                    ? matching(seed.getAsJsonArray("recommendQuestions"), "areaId", areaId)
                    : matching(seed.getAsJsonArray("recommendQuestions"), "subjectId", call.get("subjectId"));
            return page(list, 1, call.getInt("limit", list.size()));
        });
        app.on("education.collectList", call -> userPage(call, seed.getAsJsonArray("collections"), "commodityList"));
        app.on("education.myCommodityList", call -> {
            // Every course and package is paid and no order is ever paid, so no user has lessons.
            AccountMethods.user(AccountMethods.users(app), call.require("userId"));
            return new JsonArray();
        });
    }

    /** One page of a user's items under listName, with the page entity the app reads. */
    static JsonObject userPage(StubServer.Call call, JsonArray items, String listName) {
        int pageNo = call.getInt("pageNo", 1);
        int pageSize = call.getInt("pageSize", 10);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", items.size());
        page.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        JsonObject data = new JsonObject();
        data.add(listName, page(items, pageNo, pageSize));
        data.add("page", page);
        return data;
    }

    /** Page pageNo (from 1) of pageSize items. */
    static JsonArray page(JsonArray all, int pageNo, int pageSize) {
        return StubServer.page(all.asList(), pageNo, pageSize);
    }

    /** The items whose field is one of the comma-separated ids; all items when no id is given. */
    private static JsonArray matching(JsonArray all, String field, String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            return all;
        }
        Set<String> wanted = new HashSet<>(Arrays.asList(ids.split(",")));
        JsonArray result = new JsonArray();
        for (JsonElement item : all) {
            if (wanted.contains(item.getAsJsonObject().get(field).getAsString())) {
                result.add(item);
            }
        }
        return result;
    }
}
