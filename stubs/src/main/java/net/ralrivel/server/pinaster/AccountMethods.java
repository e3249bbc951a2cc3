/*
 * Registers in-memory handlers for the account calls. Every user is a JSON object in the shared
 * "users" map, keyed by id and seeded from account.json, and each handler reads or edits those
 * objects in place. Lookups by email, phone or openId scan the map and compare without regard to
 * case. Replies leave out the password by returning a deep copy. The SMS handlers only store the
 * content the request carries for each phone and count the sends per phone. A phone reset needs a
 * stored code and removes it, so one sent code allows one reset.
 */
package net.ralrivel.server.pinaster;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.server.StubServer;

/**
 * Pinaster's accounts on the server replacement: register, log in with the stored password, the
 * SMS codes sent to each phone (the app makes the code and the server keeps what it sent), reset
 * and change the password, profile fields and avatar (the uploaded picture is served under
 * /pinaster/media/face/), and binding a phone or a QQ openId. Seeds the shared "users" map from
 * account.json; each user has the shape of pinaster's User plus "password".
 */
public final class AccountMethods {
    /** Codes a day a phone may be sent, as the app counts them too. */
    static final int MAX_CODES_A_DAY = 5;

    private AccountMethods() {
    }

    public static void register(StubServer.App app) {
        Map<String, JsonObject> users = users(app);
        for (JsonElement user : app.seed("account.json").getAsJsonObject().getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("id").getAsString(), user.getAsJsonObject());
        }
        Map<String, String> codes = app.shared("account.codes", LinkedHashMap::new);
        Map<String, Integer> codeCounts = app.shared("account.codeCounts", LinkedHashMap::new);

        app.on("education.login", call -> {
            String email = call.get("email");
            JsonObject user = email != null ? find(users, "userEmail", email) : find(users, "userMobile", call.require("phone"));
            if (user == null) {
                throw new StubServer.ApiError(1017, "账户不存在");
            }
            if (!user.get("password").getAsString().equals(call.get("password"))) {
                throw new StubServer.ApiError(1001, "用户名或密码错误");
            }
            return publicView(user);
        });
        app.on("education.register", call -> {
            String email = call.get("email");
            String phone = call.get("phone");
            if (email != null && find(users, "userEmail", email) != null) {
                throw new StubServer.ApiError(9023, "该邮箱已注册");
            }
            if (email == null && find(users, "userMobile", call.require("phone")) != null) {
                throw new StubServer.ApiError(9019, "这个手机号已注册");
            }
            JsonObject user = new JsonObject();
            String id = String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
            user.addProperty("id", id);
            user.addProperty("userEmail", email);
            user.addProperty("userEnName", call.get("nickName", call.get("nickname")));
            user.addProperty("userChName", "");
            user.addProperty("userMobile", phone);
            user.addProperty("faceUri", "");
            user.addProperty("password", call.require("password"));
            users.put(id, user);
            return null;
        });
        StubServer.Handler sendCode = call -> {
            String phone = call.require("phone");
            int count = codeCounts.merge(phone, 1, Integer::sum);
            if (count > MAX_CODES_A_DAY) {
                throw new StubServer.ApiError(9001, "您今日的验证短信条数已用完");
            }
            codes.put(phone, call.require("content"));
            return null;
        };
        app.on("education.sendVerifyCode", sendCode);
        app.on("education.sendNote", sendCode);
        StubServer.Handler validatePhone = call -> {
            JsonObject result = new JsonObject();
            result.addProperty("result", find(users, "userMobile", call.require("phone")) != null);
            return result;
        };
        app.on("education.validatePhone", validatePhone);
        app.on("education.validateBindPhone", validatePhone);
        StubServer.Handler resetByPhone = call -> {
            String phone = call.require("phone");
            JsonObject user = find(users, "userMobile", phone);
            if (user == null) {
                throw new StubServer.ApiError(9021, "账户不存在");
            }
            if (codes.remove(phone) == null) {
                throw new StubServer.ApiError(9007, "验证码获取失败");
            }
            user.addProperty("password", call.require("password"));
            return null;
        };
        app.on("education.resetPassword", resetByPhone);
        app.on("education.forgetPassword", resetByPhone);
        app.on("education.updatePassword", call -> {
            JsonObject user = user(users, call.require("id"));
            if (!user.get("password").getAsString().equals(call.get("oldPassword"))) {
                throw new StubServer.ApiError(1003, "旧密码错误");
            }
            if (user.get("password").getAsString().equals(call.require("password"))) {
                throw new StubServer.ApiError(1016, "修改前后密码不能相同");
            }
            user.addProperty("password", call.get("password"));
            return null;
        });
        app.on("education.checkPassword", call -> {
            if (!user(users, call.require("userId")).get("password").getAsString().equals(call.get("password"))) {
                throw new StubServer.ApiError(1004, "密码错误");
            }
            return null;
        });
        app.on("education.updatePhone", call -> {
            JsonObject user = user(users, call.require("userId"));
            JsonObject owner = find(users, "userMobile", call.require("phone"));
            if (owner != null && owner != user) {
                throw new StubServer.ApiError(1010, "已经存在的手机号");
            }
            user.addProperty("userMobile", call.get("phone"));
            return null;
        });
        app.on("education.updateOpenIdByPhoneNum", call -> {
            JsonObject user = user(users, call.require("userId"));
            JsonObject owner = find(users, "openId", call.require("openId"));
            if (owner != null && owner != user) {
                throw new StubServer.ApiError(9020, "这个QQ号已注册，不能被绑定啦");
            }
            user.addProperty("openId", call.get("openId"));
            user.addProperty("qqNickName", call.get("qqNickName"));
            Map<String, String> result = new LinkedHashMap<>();
            result.put("openId", call.get("openId"));
            return result;
        });
        app.on("education.deleteOpenId", call -> {
            JsonObject user = user(users, call.require("userId"));
            if (string(user, "openId") == null) {
                throw new StubServer.ApiError(9014, "数据获取失败");
            }
            user.remove("openId");
            user.remove("qqNickName");
            return null;
        });
        app.on("education.updateUserInfo", call -> {
            JsonObject user = user(users, call.get("id", call.get("userId")));
            String mobile = call.get("mobile");
            JsonObject owner = mobile == null || mobile.isEmpty() ? null : find(users, "userMobile", mobile);
            if (owner != null && owner != user) {
                throw new StubServer.ApiError(1010, "已经存在的手机号");
            }
            String[][] fields = {{"enName", "userEnName"}, {"chName", "userChName"}, {"mobile", "userMobile"},
                    {"email", "userEmail"}, {"faceUri", "faceUri"}};
            for (String[] field : fields) {
                if (call.get(field[0]) != null) {
                    user.addProperty(field[1], call.get(field[0]));
                }
            }
            return publicView(user);
        });
        app.on("education.uploadHeadImg", call -> {
            JsonObject user = user(users, call.require("userId"));
            if (call.files.isEmpty()) {
                throw new StubServer.ApiError(1, "file is required");
            }
            // the uploaded picture is kept and served under /pinaster/media/
            String name = "face/" + user.get("id").getAsString() + "-" + System.currentTimeMillis() + ".png";
            call.app.media.put(name, call.files.values().iterator().next());
            String faceUri = call.app.mediaUrl(name);
            user.addProperty("faceUri", faceUri);
            JsonObject result = new JsonObject();
            result.addProperty("faceUri", faceUri);
            return result;
        });
    }

    static Map<String, JsonObject> users(StubServer.App app) {
        return app.shared("users", LinkedHashMap::new);
    }

    /** The user of that id, or an ApiError 9021. */
    static JsonObject user(Map<String, JsonObject> users, String id) {
        JsonObject user = id == null ? null : users.get(id);
        if (user == null) {
            throw new StubServer.ApiError(9021, "账户不存在");
        }
        return user;
    }

    private static JsonObject find(Map<String, JsonObject> users, String field, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && value.equalsIgnoreCase(string(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject publicView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }
}
