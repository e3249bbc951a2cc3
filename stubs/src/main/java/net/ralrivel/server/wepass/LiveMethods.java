package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Wepass live classes on the server replacement: the schedule by date and its calendar, replays,
 * course detail with its rooms, enrolling in open courses, the user's own courses and timetable,
 * flowers, room info with resources and ratings, watch records and replay packages. Courses and
 * their rooms come from live.json; a room's times are set relative to today (day, start, minutes)
 * or to now (fromNow, minutes), and its state follows from them. A user owns a course when the
 * seed lists him among its students or he has enrolled in it. A room resource whose text the
 * seed holds, its video playlist, its replay page and its offline replay package (made from the
 * room) are served under /wepass/media/.
 */
public final class LiveMethods {

    static final int FINISHED = 1, LIVING = 2, NOT_STARTED = 3;
    /** The app's LiveStateEnum names, by state value. */
    static final String[] STATES = {null, "Finished", "Living", "NotStarted"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    private LiveMethods() {
    }

    public static void register(StubServer.App app) {
        JsonArray lives = app.seed("live.json").getAsJsonObject().getAsJsonArray("lives");
        LocalDateTime now = LocalDateTime.now();
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        // liveId -> students in the order they got the course
        Map<String, Set<String>> students = app.shared("live.students", LinkedHashMap::new);
        for (JsonElement element : lives) {
            JsonObject live = element.getAsJsonObject();
            byId.put(live.get("liveId").getAsString(), live);
            Set<String> owners = new LinkedHashSet<>();
            live.getAsJsonArray("students").forEach(s -> owners.add(s.getAsString()));
            students.put(live.get("liveId").getAsString(), owners);
            for (JsonElement r : live.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                LocalDateTime start = room.has("fromNow")
                        ? now.plusMinutes(room.get("fromNow").getAsLong()).withSecond(0).withNano(0)
                        : LocalDate.now().plusDays(room.get("day").getAsLong()).atTime(LocalTime.parse(room.get("start").getAsString()));
                room.addProperty("startAt", start.toString());
                room.addProperty("endAt", start.plusMinutes(room.get("minutes").getAsLong()).toString());
                // a resource whose text the seed holds is served under /wepass/media/
                for (JsonElement f : room.getAsJsonArray("resources")) {
                    JsonObject file = f.getAsJsonObject();
                    if (file.has("content")) {
                        String name = room.get("id").getAsString() + "." + file.get("fileFormat").getAsString();
                        app.media.put(name, file.remove("content").getAsString().getBytes(StandardCharsets.UTF_8));
                        file.addProperty("url", app.mediaUrl(name));
                    }
                }
                // the seed names a room's video playlist and replay page by their file under /wepass/media/
                String video = room.get("hqUrl").getAsString();
                if (!video.isEmpty()) {
                    app.video(video.substring(0, video.length() - ".m3u8".length()));
                    room.addProperty("hqUrl", app.mediaUrl(video));
                }
                if (room.has("replayUrl")) {
                    room.addProperty("replayUrl", app.mediaUrl(room.get("replayUrl").getAsString()));
                }
            }
        }
        Map<String, Integer> flowers = app.shared("live.flowers", LinkedHashMap::new);
        Map<String, JsonObject> evaluations = app.shared("live.evaluations", LinkedHashMap::new);
        Map<String, Long> watchTimes = app.shared("live.watchTimes", LinkedHashMap::new);
        Live l = new Live(byId, students);
        // a room's offline replay package, served under the file name the seed gives: a zip of the
        // room as the app's Room entity (room.json), which the cache unpacks for offline replay
        for (JsonObject live : byId.values()) {
            for (JsonObject room : l.rooms(live)) {
                if (room.has("offlinePackageUrl")) {
                    String name = room.get("offlinePackageUrl").getAsString();
                    ByteArrayOutputStream zip = new ByteArrayOutputStream();
                    try (ZipOutputStream out = new ZipOutputStream(zip)) {
                        out.putNextEntry(new ZipEntry("room.json"));
                        out.write(StubServer.GSON.toJson(l.room(live, room)).getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    app.media.put(name, zip.toByteArray());
                    room.addProperty("offlinePackageUrl", app.mediaUrl(name));
                }
            }
        }

        app.on("education.live.nextTwoMonthCalendar", call -> {
            LocalDate today = LocalDate.now();
            return l.calendar(today, today.plusMonths(2), byId.keySet());
        });
        app.on("education.live.findByTime", call -> {
            LocalDate day = l.day(call.require("time"));
            JsonArray list = new JsonArray();
            for (JsonObject live : byId.values()) {
                for (JsonObject room : l.rooms(live)) {
                    if (start(room).toLocalDate().equals(day)) {
                        list.add(l.liveEntity(live, room));
                    }
                }
            }
            return list;
        });
        app.on("education.live.findPagedReplayLive", call -> {
            List<JsonObject> replays = new ArrayList<>();
            for (JsonObject live : byId.values()) {
                if (l.rooms(live).stream().anyMatch(r -> state(r) == FINISHED)) {
                    replays.add(l.liveEntity(live, null));
                }
            }
            return l.page(call, replays, "liveDto");
        });
        app.on("education.live.findByHobby", call -> {
            // recommended: the courses of the chosen professions (none chosen: all) that still have
            // rooms to come, the nearest first
            Set<String> chosen = new LinkedHashSet<>();
            for (String id : ExamMethods.ids(call.get("professionId"))) {
                for (JsonElement p : app.seed("start.json").getAsJsonObject().getAsJsonArray("professions")) {
                    if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                        chosen.add(p.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject live : byId.values()) {
                if (l.nextStart(live) != LocalDateTime.MAX
                        && (chosen.isEmpty() || chosen.contains(live.get("professionName").getAsString()))) {
                    open.add(live);
                }
            }
            open.sort(Comparator.comparing(live -> l.nextStart(live)));
            return l.entities(open);
        });
        app.on("education.live.liveInfo", call -> {
            JsonObject live = l.live(call.require("liveId"));
            String userId = call.get("studentId", "");
            JsonObject detail = new JsonObject();
            detail.addProperty("h5Url", "");
            detail.add("liveDto", l.liveEntity(live, null));
            JsonArray rooms = new JsonArray();
            int flowerNum = 0;
            String timeTableId = call.get("timeTableId", "");
            for (JsonObject room : l.rooms(live)) {
                rooms.add(l.room(live, room));
                if (timeTableId.isEmpty() || timeTableId.equals(room.get("id").getAsString())) {
                    flowerNum += flowers.getOrDefault(room.get("roomId").getAsString(), 0);
                }
            }
            detail.add("rooms", rooms);
            detail.addProperty("hasBuy", l.owns(userId, live) ? 1 : 0);
            detail.addProperty("commodityId", live.get("commodityId").getAsString());
            detail.addProperty("flowerNum", flowerNum);
            return detail;
        });
        app.on("education.live.studentEnroll", call -> {
            String userId = l.user(app, call.get("studentId"));
            JsonObject live = byId.get(call.get("liveId", ""));
            JsonObject result = new JsonObject();
            Set<String> owners = live == null ? null : students.get(live.get("liveId").getAsString());
            if (live == null) {
                result.addProperty("state", 2);
                result.addProperty("info", "课程不存在");
            } else if (owners.contains(userId)) {
                result.addProperty("state", 1);
                result.addProperty("info", "已报名");
            } else if (live.get("open").getAsInt() != 1) {
                result.addProperty("state", 2);
                result.addProperty("info", "该课程需购买后学习");
            } else if (owners.size() >= live.get("userLimit").getAsInt()) {
                result.addProperty("state", 2);
                result.addProperty("info", "报名人数已满");
            } else {
                owners.add(userId);
                result.addProperty("state", 0);
                result.addProperty("info", "报名成功");
            }
            return result;
        });
        app.on("education.live.findMyLiveAllByPlayTime", call -> {
            List<JsonObject> mine = l.mine(l.user(app, call.get("studentId")));
            mine.sort(Comparator.comparing(live -> l.nextStart(live)));
            return l.entities(mine);
        });
        app.on("education.live.findMyLiveAllByBuyTime", call -> {
            List<JsonObject> mine = l.mine(l.user(app, call.get("studentId")));
            java.util.Collections.reverse(mine);
            return l.entities(mine);
        });
        app.on("education.live.findMyLiveByName", call -> {
            String name = call.get("name", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject live : l.mine(l.user(app, call.get("studentId")))) {
                if (live.get("liveName").getAsString().contains(name)) {
                    found.add(live);
                }
            }
            return l.entities(found);
        });
        app.on("education.live.myLiveCalendar", call -> {
            Set<String> mine = new LinkedHashSet<>();
            l.mine(l.user(app, call.get("studentId"))).forEach(live -> mine.add(live.get("liveId").getAsString()));
            TreeSet<LocalDate> days = new TreeSet<>();
            for (String liveId : mine) {
                l.rooms(byId.get(liveId)).forEach(room -> days.add(start(room).toLocalDate()));
            }
            return days.isEmpty() ? new JsonObject() : l.calendar(days.first(), days.last(), mine);
        });
        app.on("education.live.myLiveByDate", call -> {
            LocalDate day = l.day(call.require("time"));
            JsonArray list = new JsonArray();
            for (JsonObject live : l.mine(l.user(app, call.get("studentId")))) {
                for (JsonObject room : l.rooms(live)) {
                    if (start(room).toLocalDate().equals(day)) {
                        list.add(l.room(live, room));
                    }
                }
            }
            return list;
        });
        app.on("education.live.sendFlower", call -> {
            l.user(app, call.get("studentId"));
            String roomId = call.require("roomId");
            flowers.merge(roomId, 1, Integer::sum);
            JsonObject result = new JsonObject();
            result.addProperty("flowerNum", String.valueOf(flowers.get(roomId)));
            return result;
        });
        app.on("education.live.flowerCount", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("flowerNum", String.valueOf(flowers.getOrDefault(call.require("roomId"), 0)));
            return result;
        });
        app.on("education.live.roomInfo", call -> {
            JsonObject live = l.live(call.require("liveId"));
            JsonObject room = l.findRoom(live, call.require("liveRoomId"));
            JsonObject evaluation = evaluations.get(room.get("id").getAsString() + "/" + call.get("studentId", ""));
            JsonObject info = new JsonObject();
            info.add("ziyuanInfo", room.getAsJsonArray("resources"));
            info.addProperty("isFinish", evaluation != null);
            info.add("pinglunInfo", evaluation);
            info.addProperty("otsId", room.has("otsId") ? room.get("otsId").getAsString() : "");
            info.addProperty("otsName", room.has("otsName") ? room.get("otsName").getAsString() : "");
            info.addProperty("hasSuitangkao", room.has("otsId"));
            info.addProperty("offlinePackageUrl", room.has("offlinePackageUrl") ? room.get("offlinePackageUrl").getAsString() : "");
            return info;
        });
        app.on("education.live.evaluationCreate", call -> {
            String userId = l.user(app, call.get("student_id"));
            JsonObject room = l.findRoom(l.live(call.require("liveId")), call.require("liveRoomId"));
            String key = room.get("id").getAsString() + "/" + userId;
            if (evaluations.containsKey(key)) {
                throw new StubServer.ApiError(1, "已评价过本节课");
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("evaluationContent", call.get("Evaluation_content", ""));
            evaluation.addProperty("teachingAttitude", call.getInt("teaching_attitude", 0));
            evaluation.addProperty("teachingContent", call.getInt("teaching_content", 0));
            evaluation.addProperty("classroomAtmosphere", call.getInt("classroom_atmosphere", 0));
            evaluations.put(key, evaluation);
            return new JsonObject();
        });
        app.on("education.pastLiveRecord", call -> {
            String userId = l.user(app, call.get("studentId"));
            long seconds = call.getInt("watchTime", 0);
            watchTimes.merge(call.require("livelessonId") + "/" + call.get("sdkId", "") + "/" + userId, seconds, Math::max);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return result;
        });
        app.on("education.live.findLivePackageUrl", call -> {
            JsonObject live = l.live(call.require("liveId"));
            JsonObject list = new JsonObject();
            list.addProperty("liveName", live.get("liveName").getAsString());
            list.addProperty("levelName", live.get("levelName").getAsString());
            list.addProperty("professionName", live.get("professionName").getAsString());
            JsonArray rooms = new JsonArray();
            for (JsonObject room : l.rooms(live)) {
                if (state(room) == FINISHED && room.has("offlinePackageUrl")) {
                    JsonObject cache = new JsonObject();
                    cache.addProperty("roomId", room.get("roomId").getAsString());
                    cache.addProperty("roomName", room.get("name").getAsString());
                    cache.addProperty("offlinePackageUrl", room.get("offlinePackageUrl").getAsString());
                    cache.addProperty("liveId", live.get("liveId").getAsString());
                    cache.addProperty("liveName", live.get("liveName").getAsString());
                    cache.addProperty("levelName", live.get("levelName").getAsString());
                    cache.addProperty("professionName", live.get("professionName").getAsString());
                    cache.addProperty("backgroundUrl", live.get("imgUrl").getAsString());
                    cache.addProperty("allowDownload", true);
                    rooms.add(cache);
                }
            }
            list.add("roomInfo", rooms);
            return list;
        });
    }

    static LocalDateTime start(JsonObject room) {
        return LocalDateTime.parse(room.get("startAt").getAsString());
    }

    static LocalDateTime end(JsonObject room) {
        return LocalDateTime.parse(room.get("endAt").getAsString());
    }

    static int state(JsonObject room) {
        LocalDateTime now = LocalDateTime.now();
        return now.isAfter(end(room)) ? FINISHED : now.isBefore(start(room)) ? NOT_STARTED : LIVING;
    }

    static String time(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toOffsetDateTime().format(TIME);
    }

    /** Reads and shapes the courses for the app. */
    static final class Live {
        final Map<String, JsonObject> byId;
        final Map<String, Set<String>> students;

        Live(Map<String, JsonObject> byId, Map<String, Set<String>> students) {
            this.byId = byId;
            this.students = students;
        }

        JsonObject live(String liveId) {
            JsonObject live = byId.get(liveId);
            if (live == null) {
                throw new StubServer.ApiError(1, "课程不存在");
            }
            return live;
        }

        List<JsonObject> rooms(JsonObject live) {
            List<JsonObject> rooms = new ArrayList<>();
            live.getAsJsonArray("rooms").forEach(r -> rooms.add(r.getAsJsonObject()));
            return rooms;
        }

        JsonObject findRoom(JsonObject live, String id) {
            for (JsonObject room : rooms(live)) {
                if (room.get("id").getAsString().equals(id)) {
                    return room;
                }
            }
            throw new StubServer.ApiError(1, "直播间不存在");
        }

        LocalDate day(String text) {
            try {
                return LocalDate.parse(text.trim().substring(0, Math.min(10, text.trim().length())), DAY);
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(1, "日期格式错误");
            }
        }

        /** The user id of a known user, else an error as for a lost session. */
        String user(StubServer.App app, String userId) {
            Map<String, JsonObject> users = app.shared("users", LinkedHashMap::new);
            if (userId == null || !users.containsKey(userId)) {
                throw new StubServer.ApiError(1, "请先登录");
            }
            return userId;
        }

        boolean owns(String userId, JsonObject live) {
            return students.get(live.get("liveId").getAsString()).contains(userId);
        }

        List<JsonObject> mine(String userId) {
            List<JsonObject> mine = new ArrayList<>();
            // in the order the user got them
            for (JsonObject live : byId.values()) {
                if (owns(userId, live)) {
                    mine.add(live);
                }
            }
            return mine;
        }

        LocalDateTime nextStart(JsonObject live) {
            return rooms(live).stream().filter(r -> state(r) != FINISHED).map(LiveMethods::start)
                    .min(Comparator.naturalOrder()).orElse(LocalDateTime.MAX);
        }

        JsonObject calendar(LocalDate from, LocalDate to, Set<String> liveIds) {
            TreeSet<String> times = new TreeSet<>();
            for (String liveId : liveIds) {
                for (JsonObject room : rooms(byId.get(liveId))) {
                    LocalDate day = start(room).toLocalDate();
                    if (!day.isBefore(from) && !day.isAfter(to)) {
                        times.add(day.format(DAY));
                    }
                }
            }
            JsonObject calendar = new JsonObject();
            calendar.addProperty("startDate", time(from.atStartOfDay()));
            calendar.addProperty("endDate", time(to.atStartOfDay()));
            JsonArray array = new JsonArray();
            times.forEach(array::add);
            calendar.add("times", array);
            return calendar;
        }

        JsonArray entities(List<JsonObject> lives) {
            JsonArray array = new JsonArray();
            lives.forEach(live -> array.add(liveEntity(live, null)));
            return array;
        }

        /** A course as LiveEntity; with a room, as that room's entry of the schedule. */
        JsonObject liveEntity(JsonObject live, JsonObject room) {
            List<JsonObject> rooms = rooms(live);
            JsonObject shown = room;
            if (shown == null) {
                shown = rooms.stream().filter(r -> state(r) != FINISHED).min(Comparator.comparing(LiveMethods::start))
                        .orElse(rooms.get(rooms.size() - 1));
            }
            JsonObject entity = new JsonObject();
            for (String key : new String[]{"liveId", "liveName", "commodityId", "imgUrl", "introduction", "teacherId", "teacherName", "teacherPhoto"}) {
                entity.add(key, live.get(key));
            }
            entity.add("lables", live.get("lables"));
            entity.add("ranges", live.get("ranges"));
            entity.add("open", live.get("open"));
            entity.add("userLimit", live.get("userLimit"));
            entity.add("isFinish", live.get("finish"));
            entity.addProperty("userNum", students.get(live.get("liveId").getAsString()).size());
            entity.addProperty("num", rooms.size());
            entity.addProperty("finishNum", rooms.stream().filter(r -> state(r) == FINISHED).count());
            entity.addProperty("timeTableId", room == null ? "" : room.get("id").getAsString());
            entity.addProperty("liveState", STATES[room != null ? state(room)
                    : rooms.stream().anyMatch(r -> state(r) == LIVING) ? LIVING : state(shown)]);
            entity.addProperty("startTime", time(start(shown)));
            entity.addProperty("endTime", time(end(shown)));
            entity.addProperty("liveTimeRange", range(shown));
            return entity;
        }

        /** A room as the Room entity. */
        JsonObject room(JsonObject live, JsonObject room) {
            JsonObject entity = new JsonObject();
            for (String key : new String[]{"id", "name", "roomId", "replayId", "studentPassword", "providerType", "hqUrl", "freeVideo", "function"}) {
                entity.add(key, room.get(key));
            }
            List<JsonObject> rooms = rooms(live);
            entity.add("liveRoomId", room.get("id"));
            entity.add("liveId", live.get("liveId"));
            entity.add("liveName", live.get("liveName"));
            entity.add("imgUrl", live.get("imgUrl"));
            entity.add("open", live.get("open"));
            entity.add("teacherId", live.get("teacherId"));
            entity.add("teacherName", live.get("teacherName"));
            entity.add("teacherImageUrl", live.get("teacherPhoto"));
            entity.add("assistantUrl", live.get("assistantUrl"));
            entity.addProperty("replayUrl", room.has("replayUrl") ? room.get("replayUrl").getAsString() : "");
            entity.addProperty("homeworkId", room.has("homeworkId") ? room.get("homeworkId").getAsString() : "");
            entity.addProperty("homeworkName", room.has("homeworkName") ? room.get("homeworkName").getAsString() : "");
            entity.addProperty("userNum", students.get(live.get("liveId").getAsString()).size());
            entity.addProperty("seq", rooms.indexOf(room) + 1);
            entity.addProperty("num", rooms.size());
            entity.addProperty("liveState", STATES[state(room)]);
            entity.addProperty("startTime", time(start(room)));
            entity.addProperty("endTime", time(end(room)));
            entity.addProperty("liveTimeRange", range(room));
            return entity;
        }

        String range(JsonObject room) {
            return start(room).format(DateTimeFormatter.ofPattern("MM-dd HH:mm")) + "~" + end(room).format(DateTimeFormatter.ofPattern("HH:mm"));
        }

        /** One page of items under listKey, with the page numbers the app reads. */
        JsonObject page(StubServer.Call call, List<JsonObject> items, String listKey) {
            int pageSize = Math.max(1, call.getInt("pageSize", 20));
            int pageNo = Math.max(1, call.getInt("pageNo", 1));
            JsonArray list = StubServer.page(items, pageNo, pageSize);
            JsonObject page = new JsonObject();
            page.addProperty("pageNo", pageNo);
            page.addProperty("pageSize", pageSize);
            page.addProperty("totalCount", items.size());
            page.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
            JsonObject result = new JsonObject();
            result.add(listKey, list);
            result.add("page", page);
            return result;
        }
    }
}
