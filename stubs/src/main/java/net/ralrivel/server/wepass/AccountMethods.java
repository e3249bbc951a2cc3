package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ralrivel.server.StubServer;

/**
 * Server replacement, wepass accounts and learning goals: users with their passwords, profile
 * fields, phone and QQ bindings, the SMS codes the app asks to send, the visitors and the goals of
 * each user or visitor. Seeds: server/wepass/account.json (users, subjects, exam dates).
 * A user's "state" disabled or restricted answers 9925 or 9927; a request from another device than
 * the one the user last logged in from answers 9926.
 */
public final class AccountMethods {

    private AccountMethods() {
    }

    /** The shared users keyed by id, seeded from account.json. */
    static Map<String, JsonObject> users(StubServer.App app) {
        return app.shared("users", () -> {
            Map<String, JsonObject> users = new LinkedHashMap<>();
            for (JsonElement user : app.seed("account.json").getAsJsonObject().getAsJsonArray("users")) {
                users.put(user.getAsJsonObject().get("id").getAsString(), user.getAsJsonObject().deepCopy());
            }
            return users;
        });
    }

    static JsonObject byPhone(StubServer.App app, String phone) {
        for (JsonObject user : users(app).values()) {
            if (phone != null && phone.equals(str(user, "phonenum"))) {
                return user;
            }
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user as the app reads it: without the password and the server's own fields. */
    static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("state");
        return copy;
    }

    /** The user the request names by userId, checked for state and single sign-on. */
    static JsonObject current(StubServer.Call call) {
        JsonObject user = users(call.app).get(call.require("userId"));
        if (user == null) {
            throw new StubServer.ApiError(9021, "账户不存在");
        }
        checkState(user);
        Map<String, String> devices = call.app.shared("account.devices", ConcurrentHashMap::new);
        String device = devices.get(str(user, "id"));
        if (device != null && call.get("deviceId") != null && !device.equals(call.get("deviceId"))) {
            throw new StubServer.ApiError(9926, "您的账号已在其他设备登录");
        }
        return user;
    }

    static void checkState(JsonObject user) {
        if ("disabled".equals(str(user, "state"))) {
            throw new StubServer.ApiError(9925, "账号已被禁用");
        }
        if ("restricted".equals(str(user, "state"))) {
            throw new StubServer.ApiError(9927, "账号权限受限");
        }
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static Map<String, String> flag(String name, boolean value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(name, String.valueOf(value));
        return map;
    }

    private static JsonObject login(StubServer.Call call, JsonObject user) {
        checkState(user);
        Map<String, String> devices = call.app.shared("account.devices", ConcurrentHashMap::new);
        if (call.get("deviceId") != null) {
            devices.put(str(user, "id"), call.get("deviceId"));
        }
        user.addProperty("deviceNum", call.get("deviceNum", ""));
        return view(user);
    }

    /** Codes sent by SMS, by phone, newest last. */
    static Map<String, List<String>> codes(StubServer.App app) {
        return app.shared("account.codes", ConcurrentHashMap::new);
    }

    private static Object sendCode(StubServer.Call call) {
        String phone = call.require("phone");
        String content = call.require("content");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.ApiError(9005, "验证码发送失败");
        }
        // No SMS is sent here, unlike the server this imitates, which sends the code by SMS: a
        // phone of 1 and ten digits only has the content appended to its list in codes(), and any
        // other phone gets 9005.
        List<String> sent = codes(call.app).computeIfAbsent(phone, k -> new ArrayList<>());
        sent.add(content);
        return ok();
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("account.json").getAsJsonObject();
        users(app);

        app.on("education.login", call -> {
            JsonObject user = byPhone(call.app, call.require("phone"));
            if (user == null) {
                throw new StubServer.ApiError(9021, "账户不存在");
            }
            if (!call.require("password").equals(str(user, "password"))) {
                throw new StubServer.ApiError(1001, "用户名或密码错误");
            }
            return login(call, user);
        });

        app.on("education.qqLogin", call -> {
            String openId = call.require("openId");
            for (JsonObject user : users(call.app).values()) {
                if (openId.equals(str(user, "openId"))) {
                    user.addProperty("accessToken", call.get("accessToken"));
                    return login(call, user);
                }
            }
            JsonObject user = new JsonObject();
            String id = String.valueOf(nextId(call.app));
            user.addProperty("id", id);
            user.addProperty("nickname", call.get("nickName", ""));
            user.addProperty("headimage", call.get("headImage", ""));
            user.addProperty("openId", openId);
            user.addProperty("accessToken", call.get("accessToken"));
            user.addProperty("qqNickName", call.get("nickName", ""));
            user.addProperty("qqHeadimage", call.get("headImage", ""));
            user.addProperty("isTarget", false);
            users(call.app).put(id, user);
            return login(call, user);
        });

        app.on("education.validatePhone", call -> {
            Map<String, Boolean> result = new LinkedHashMap<>();
            result.put("result", byPhone(call.app, call.require("phone")) != null);
            return result;
        });
        app.on("education.sendVerifyCode", AccountMethods::sendCode);
        app.on("education.sendNote", AccountMethods::sendCode);

        app.on("education.register", call -> {
            String phone = call.require("phone");
            String password = call.require("password");
            if (byPhone(call.app, phone) != null) {
                throw new StubServer.ApiError(1010, "已经存在的手机号");
            }
            if (password.length() < 6 || password.length() > 16) {
                throw new StubServer.ApiError(1008, "密码更新失败");
            }
            JsonObject user = new JsonObject();
            String id = String.valueOf(nextId(call.app));
            user.addProperty("id", id);
            user.addProperty("phonenum", phone);
            user.addProperty("nickname", call.get("nickname", ""));
            user.addProperty("password", password);
            user.addProperty("source", call.get("source", ""));
            user.addProperty("isTarget", false);
            users(call.app).put(id, user);
            return ok();
        });

        app.on("education.resetPassword", call -> {
            JsonObject user = byPhone(call.app, call.require("phone"));
            if (user == null) {
                throw new StubServer.ApiError(1012, "不是系统注册的手机号");
            }
            user.addProperty("password", call.require("password"));
            return ok();
        });

        app.on("education.updateUserInfo", call -> {
            JsonObject user = current(call);
            for (String field : new String[]{"nickname", "name", "birthday"}) {
                if (call.get(field) != null) {
                    user.addProperty(field, call.get(field));
                }
            }
            return ok();
        });

        app.on("education.uploadHeadImg", call -> {
            List<String> uploads = call.app.shared("account.uploads", java.util.concurrent.CopyOnWriteArrayList::new);
            if (call.files.isEmpty()) {
                throw new StubServer.ApiError(1, "file is required");
            }
            String name;
            synchronized (uploads) { // the app uploads several photos at once, each to its own name
                name = (uploads.size() + 1) + ".png";
                uploads.add(call.app.mediaUrl(name));
            }
            call.app.media.put(name, call.files.values().iterator().next());
            return call.app.mediaUrl(name);
        });

        app.on("education.updateHeadImage", call -> {
            JsonObject user = current(call);
            user.addProperty("headimage", call.require("headImage"));
            return ok();
        });

        app.on("education.student.loginOut", call -> {
            JsonObject user = current(call);
            Map<String, String> devices = call.app.shared("account.devices", ConcurrentHashMap::new);
            devices.remove(str(user, "id"));
            return "success";
        });

        app.on("education.checkPassword", call -> {
            JsonObject user = current(call);
            if (!call.require("password").equals(str(user, "password"))) {
                throw new StubServer.ApiError(1004, "密码错误");
            }
            return ok();
        });

        app.on("education.validateBindPhone", call -> flag("result", byPhone(call.app, call.require("phone")) != null));

        app.on("education.updatePhone", call -> {
            JsonObject user = current(call);
            String phone = call.require("phone");
            if (phone.equals(str(user, "phonenum"))) {
                throw new StubServer.ApiError(1009, "手机号相同，不同替换");
            }
            if (byPhone(call.app, phone) != null) {
                throw new StubServer.ApiError(1010, "已经存在的手机号");
            }
            user.addProperty("phonenum", phone);
            return ok();
        });

        app.on("education.forgetPassword", call -> {
            JsonObject user = byPhone(call.app, call.require("phone"));
            if (user == null) {
                throw new StubServer.ApiError(1012, "不是系统注册的手机号");
            }
            user.addProperty("password", call.require("password"));
            return ok();
        });

        app.on("education.updatePassword", call -> {
            JsonObject user = current(call);
            String password = call.require("password");
            if (!call.require("oldPassword").equals(str(user, "password"))) {
                throw new StubServer.ApiError(1003, "旧密码错误");
            }
            if (password.equals(str(user, "password"))) {
                throw new StubServer.ApiError(1016, "修改前后密码不能相同");
            }
            user.addProperty("password", password);
            return ok();
        });

        app.on("education.updateOpenIdByPhoneNum", call -> {
            JsonObject user = current(call);
            String openId = call.require("openId");
            for (JsonObject other : users(call.app).values()) {
                if (other != user && openId.equals(str(other, "openId"))) {
                    throw new StubServer.ApiError(9020, "这个QQ号已注册，不能被绑定啦");
                }
            }
            user.addProperty("openId", openId);
            user.addProperty("accessToken", call.get("accessToken"));
            user.addProperty("qqNickName", call.get("qqNickName"));
            user.addProperty("qqHeadimage", call.get("qqHeadimage"));
            return flag("success", true);
        });

        app.on("education.deleteOpenId", call -> {
            JsonObject user = current(call);
            if (!call.require("openId").equals(str(user, "openId"))) {
                throw new StubServer.ApiError(9003, "更新失败");
            }
            for (String field : new String[]{"openId", "accessToken", "qqNickName", "qqHeadimage"}) {
                user.remove(field);
            }
            return ok();
        });

        app.on("education.bindingPhone", call -> {
            JsonObject user = current(call);
            String phone = call.require("phone");
            if (byPhone(call.app, phone) != null) {
                return flag("hasUse", true);
            }
            user.addProperty("phonenum", phone);
            user.addProperty("password", call.require("password"));
            Map<String, String> result = flag("hasUse", false);
            result.put("success", "true");
            return result;
        });

        // 学习目标
        app.on("education.saveVisitor", call -> {
            List<String> visitors = call.app.shared("account.visitors", java.util.concurrent.CopyOnWriteArrayList::new);
            String id = "v" + (visitors.size() + 1);
            visitors.add(id);
            JsonObject info = new JsonObject();
            info.addProperty("studentId", id);
            return info;
        });

        app.on("education.saveInterest", call -> {
            JsonObject data = JsonParser.parseString(call.require("data")).getAsJsonObject();
            String userId = str(data, "userId");
            if (userId == null || userId.isEmpty()) {
                throw new StubServer.ApiError(9018, "缺少参数");
            }
            goals(call.app).put(userId, data.getAsJsonArray("data"));
            JsonObject user = users(call.app).get(userId);
            if (user != null) {
                user.addProperty("isTarget", true);
            }
            return ok();
        });

        app.on("education.interestList", call -> {
            JsonArray goals = goals(call.app).get(call.get("userId", ""));
            return goals == null ? new JsonArray() : goals;
        });

        app.on("education.learnProfessionList", call -> app.seed("start.json").getAsJsonObject().getAsJsonArray("professions"));

        app.on("education.learnSubjectList", call -> {
            JsonArray matching = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                JsonObject subject = e.getAsJsonObject();
                if (matches(subject, "professionId", call.get("professionId")) && matches(subject, "levelId", call.get("levelId"))) {
                    JsonObject item = new JsonObject();
                    item.add("id", subject.get("id"));
                    item.add("name", subject.get("name"));
                    matching.add(item);
                }
            }
            int pageSize = Math.max(1, call.getInt("pageSize", 20));
            int pageNo = Math.max(1, call.getInt("pageNo", 1));
            JsonArray page = StubServer.page(matching.asList(), pageNo, pageSize);
            JsonObject result = new JsonObject();
            result.add("subjectList", page);
            result.add("page", page(pageNo, pageSize, matching.size()));
            return result;
        });

        app.on("education.testTimeList", call -> seed.getAsJsonArray("testTimes"));
    }

    /** professionIds/levelIds lists on the seed item; an empty request value matches all. */
    private static boolean matches(JsonObject item, String field, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        for (String id : value.split(",")) {
            if (item.getAsJsonArray(field + "s").toString().contains("\"" + id + "\"")) {
                return true;
            }
        }
        return false;
    }

    static JsonObject page(int pageNo, int pageSize, int totalCount) {
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", totalCount);
        page.addProperty("totalPage", (totalCount + pageSize - 1) / pageSize);
        return page;
    }

    static Map<String, JsonArray> goals(StubServer.App app) {
        return app.shared("account.goals", ConcurrentHashMap::new);
    }

    private static int nextId(StubServer.App app) {
        int max = 0;
        for (String id : users(app).keySet()) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers take no part
            }
        }
        return max + 1;
    }
}
