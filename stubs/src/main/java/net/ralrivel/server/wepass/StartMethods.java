// Server replacement for wepass's start: server time, settings and the newest version, launch
// ads in their show period (their pictures and pages are plain placeholders served under
// /wepass/media/), areas, professions and levels from start.json; the home page's
// recommendations drawn from the lesson and exam seeds; daily check-in days counted per
// student; push reports kept; the study centre's countdown prompt.
package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.server.StubServer;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartMethods {

    private StartMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("start.json").getAsJsonObject();
        JsonArray areas = seed.getAsJsonArray("areas");
        JsonArray professions = seed.getAsJsonArray("professions");
        // studentId -> {"date": last check-in day, "days": days running}
        Map<String, JsonObject> checkIns = app.shared("start.checkIns", ConcurrentHashMap::new);
        List<JsonObject> pushReports = app.shared("start.pushReports", CopyOnWriteArrayList::new);

        app.on("education.system.time", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("current", System.currentTimeMillis());
            return time;
        });

        app.on("education.getSettingInfo", call -> {
            call.require("type");
            JsonObject versionInfo = seed.getAsJsonObject("versionInfo").deepCopy();
            // The newest version may be set for a run: system property stub.wepass.newestVersion.
            String newest = System.getProperty("stub.wepass.newestVersion");
            if (newest != null) {
                versionInfo.addProperty("version", Integer.parseInt(newest));
                versionInfo.addProperty("versionName", newest + ".0");
            }
            versionInfo.addProperty("url", app.mediaUrl(versionInfo.get("url").getAsString()));
            // a setting whose key ends in Url names a page served under /wepass/media/
            JsonArray systemInfo = seed.getAsJsonArray("systemInfo").deepCopy();
            for (JsonElement setting : systemInfo) {
                JsonObject s = setting.getAsJsonObject();
                if (s.get("key").getAsString().endsWith("Url")) {
                    s.addProperty("value", app.mediaUrl(s.get("value").getAsString()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("versionInfo", versionInfo);
            data.add("systemInfo", systemInfo);
            return data;
        });

        app.on("education.OpenScreenAdvertisementList", call -> {
            String today = LocalDate.now().toString();
            JsonArray ads = new JsonArray();
            for (JsonElement ad : seed.getAsJsonArray("advertisements")) {
                JsonObject a = ad.getAsJsonObject();
                if (a.get("startTime").getAsString().compareTo(today) <= 0 && a.get("endTime").getAsString().compareTo(today) >= 0) {
                    JsonObject shown = a.deepCopy();
                    // each ad's picture is a placeholder under /wepass/media/, as is the page its url names
                    shown.addProperty("pictrueUrl", app.mediaUrl(a.get("id").getAsString() + ".png"));
                    shown.addProperty("url", a.get("url").getAsString().isEmpty() ? "" : app.mediaUrl(a.get("url").getAsString()));
                    ads.add(shown);
                }
            }
            return ads;
        });

        app.on("education.localeList", call -> areas);
        app.on("education.areaList", call -> areas);
        app.on("education.professionList", call -> professions);

        app.on("education.levelList", call -> {
            String professionId = call.get("professionId", "");
            JsonArray levels = new JsonArray();
            for (JsonElement level : seed.getAsJsonArray("levels")) {
                JsonObject l = level.getAsJsonObject();
                if (professionId.isEmpty() || l.getAsJsonArray("professionIds").toString().contains("\"" + professionId + "\"")) {
                    JsonObject item = l.deepCopy();
                    item.remove("professionIds");
                    levels.add(item);
                }
            }
            return levels;
        });

        app.on("education.autoCheckIn", call -> {
            String studentId = call.require("studentId");
            LocalDate today = LocalDate.now();
            JsonObject record = checkIns.get(studentId);
            boolean already = record != null && record.get("date").getAsString().equals(today.toString());
            int days = already ? record.get("days").getAsInt()
                    : record != null && record.get("date").getAsString().equals(today.minusDays(1).toString())
                    ? record.get("days").getAsInt() + 1 : 1;
            JsonObject updated = new JsonObject();
            updated.addProperty("date", today.toString());
            updated.addProperty("days", days);
            checkIns.put(studentId, updated);
            JsonObject data = new JsonObject();
            data.addProperty("signInState", already);
            data.addProperty("consecutiveDay", String.valueOf(days));
            data.add("signInConfigureDto", seed.getAsJsonObject("signInConfigure"));
            data.addProperty("studentId", studentId);
            return data;
        });

        // The study centre's words for the days left before the exam: the first prompt whose
        // maxDay covers the day sent.
        app.on("education.countdownPrompt", call -> {
            int day = Integer.parseInt(call.require("day"));
            for (JsonElement prompt : seed.getAsJsonArray("countdownPrompts")) {
                if (day <= prompt.getAsJsonObject().get("maxDay").getAsInt()) {
                    JsonObject data = new JsonObject();
                    data.add("brief", prompt.getAsJsonObject().get("brief"));
                    return data;
                }
            }
            return new JsonObject();
        });

        app.on("education.xgPush", call -> {
            JsonObject report = new JsonObject();
            report.addProperty("messageId", call.get("messageId"));
            report.addProperty("deviceNum", call.require("deviceNum"));
            report.addProperty("type", call.require("type"));
            pushReports.add(report);
            return "success";
        });

        // The home page's recommendations: courses and question banks of the chosen
        // professions and levels (comma-separated ids; none chosen means all).
        app.on("education.recommendNetworkList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement course : app.seed("lesson.json").getAsJsonObject().getAsJsonArray("courses")) {
                JsonObject c = course.getAsJsonObject();
                if (matches(call, c)) {
                    JsonObject item = new JsonObject();
                    item.add("id", c.get("id"));
                    item.add("name", c.get("name"));
                    item.addProperty("type", 1);
                    item.addProperty("coverPictureUrl", "");
                    item.add("userNum", c.get("userNum"));
                    list.add(item);
                }
            }
            return list;
        });

        app.on("education.recommendQuestionList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement subject : app.seed("exam.json").getAsJsonObject().getAsJsonArray("subjects")) {
                JsonObject s = subject.getAsJsonObject();
                if (matches(call, s)) {
                    JsonObject item = new JsonObject();
                    item.add("id", s.get("id"));
                    item.add("name", s.get("name"));
                    item.addProperty("type", 2);
                    item.add("coverPictureUrl", s.get("coverPictureUrl"));
                    item.addProperty("questionType", s.get("professionName").getAsString() + s.get("levelName").getAsString());
                    list.add(item);
                }
            }
            return list;
        });
    }

    private static boolean matches(StubServer.Call call, JsonObject item) {
        List<String> professionIds = ExamMethods.ids(call.get("professionId"));
        List<String> levelIds = ExamMethods.ids(call.get("levelId"));
        return (professionIds.isEmpty() || professionIds.contains(item.get("professionId").getAsString()))
                && (levelIds.isEmpty() || levelIds.contains(item.get("levelId").getAsString()));
    }
}
