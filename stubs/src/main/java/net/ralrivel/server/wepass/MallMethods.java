// Server replacement for wepass's mall: commodities, flash sales, limited offers, coupons and agreements come from mall.json; coupons collected, carts, orders and evaluations are kept per user; an order is never paid.
package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.ralrivel.server.StubServer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the mall seed once in register, builds in-memory maps of commodities, coupons and
 * evaluations, and rewrites each trial video and resource file to a media URL before any handler
 * runs. Every registered handler closes over these maps, and per-user coupons, carts and orders
 * sit in maps obtained through app.shared under "mall.*" keys, so other code asking for the same
 * key gets the same map. The private helpers shape seed objects into replies: info strips the
 * INTERNAL fields, line builds cart and order rows, discount builds flash-sale and limited-offer
 * rows, and copy takes chosen fields. Flash-sale and limited-offer times are recomputed from
 * today's date on each call. Evaluations saved at runtime are appended to the seeded list, so
 * later detail, comment and average replies include them, and order numbers count up from 1001.
 */
public final class MallMethods {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Fields of a commodity that are the server's own, not the app's CommodityInfo. */
    private static final String[] INTERNAL = {"areaId", "professionId", "levelId", "typeId", "createTime", "banner", "freeType", "freeInfo", "catalog", "resources"};

    private MallMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("mall.json").getAsJsonObject();
        Map<String, JsonObject> commodities = new LinkedHashMap<>();
        seed.getAsJsonArray("commodities").forEach(c -> commodities.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject()));
        // the seed names trial videos and resource files by their file under /wepass/media/
        for (JsonObject c : commodities.values()) {
            for (JsonElement free : c.getAsJsonArray("freeInfo")) {
                for (String key : new String[]{"resourceUrlHq", "resourceUrlBq"}) {
                    String video = free.getAsJsonObject().get(key).getAsString();
                    app.video(video.substring(0, video.length() - ".m3u8".length()));
                    free.getAsJsonObject().addProperty(key, app.mediaUrl(video));
                }
            }
            if (c.has("resources")) {
                c.getAsJsonObject("resources").entrySet().forEach(subject -> subject.getValue().getAsJsonArray().forEach(r ->
                        r.getAsJsonObject().addProperty("resourceUrl", app.mediaUrl(r.getAsJsonObject().get("resourceUrl").getAsString()))));
            }
        }
        Map<String, JsonObject> coupons = new LinkedHashMap<>();
        seed.getAsJsonArray("coupons").forEach(c -> coupons.put(c.getAsJsonObject().get("couponId").getAsString(), c.getAsJsonObject()));
        List<JsonObject> evaluations = new ArrayList<>();
        seed.getAsJsonArray("evaluations").forEach(e -> evaluations.add(e.getAsJsonObject()));
        // userId -> couponId -> used (0 or 1)
        Map<String, Map<String, Integer>> userCoupons = app.shared("mall.coupons", ConcurrentHashMap::new);
        // userId -> commodity ids in the cart, oldest first
        Map<String, Set<String>> carts = app.shared("mall.carts", ConcurrentHashMap::new);
        // userId -> orders, oldest first
        Map<String, List<JsonObject>> orders = app.shared("mall.orders", ConcurrentHashMap::new);
        AtomicInteger orderNo = new AtomicInteger(1000);

        app.on("education.app.commodityList", call -> {
            String name = call.get("name", "");
            List<String> professions = ExamMethods.ids(call.get("professionId"));
            List<String> levels = ExamMethods.ids(call.get("levelId"));
            List<String> types = ExamMethods.ids(call.get("typeId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : commodities.values()) {
                if (c.get("name").getAsString().contains(name)
                        && (professions.isEmpty() || professions.contains(c.get("professionId").getAsString()))
                        && (levels.isEmpty() || levels.contains(c.get("levelId").getAsString()))
                        && (types.isEmpty() || types.contains(c.get("typeId").getAsString()))) {
                    list.add(info(c));
                }
            }
            String sort = call.get("searchType", "3");
            Comparator<JsonObject> byPrice = Comparator.comparing(c -> c.get("presentPrice").getAsBigDecimal());
            if ("1".equals(sort)) {
                list.sort(byPrice.reversed());
            } else if ("2".equals(sort)) {
                list.sort(byPrice);
            } else if ("3".equals(sort)) {
                list.sort(Comparator.comparingInt((JsonObject c) -> c.get("buyNum").getAsInt()).reversed());
            } else if ("4".equals(sort)) {
                list.sort(Comparator.comparing((JsonObject c) -> commodities.get(c.get("id").getAsString()).get("createTime").getAsString()).reversed());
            }
            return LessonMethods.page(list, call, "appCommodityList");
        });

        app.on("education.appBanner.commodityList", call -> {
            JsonArray list = new JsonArray();
            commodities.values().stream().filter(c -> c.get("banner").getAsBoolean()).forEach(c -> list.add(info(c)));
            return list;
        });

        app.on("education.flashSaleTime", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement s : seed.getAsJsonArray("flashSales")) {
                LocalDateTime start = flashStart(s.getAsJsonObject());
                JsonObject slot = new JsonObject();
                slot.addProperty("startTime", iso(start));
                slot.addProperty("endTime", iso(start.plusHours(s.getAsJsonObject().get("hours").getAsLong())));
                list.add(slot);
            }
            return list;
        });

        app.on("education.flashSaleList", call -> {
            String time = call.require("time");
            JsonArray list = new JsonArray();
            for (JsonElement s : seed.getAsJsonArray("flashSales")) {
                LocalDateTime start = flashStart(s.getAsJsonObject());
                if (TIME.format(start).equals(time)) {
                    list.add(discount(commodities, s.getAsJsonObject(), 11, start, start.plusHours(s.getAsJsonObject().get("hours").getAsLong())));
                }
            }
            return list;
        });

        app.on("education.limitedBuying", call -> {
            JsonArray list = new JsonArray();
            LocalDateTime today = LocalDate.now().atStartOfDay();
            for (JsonElement s : seed.getAsJsonArray("limited")) {
                list.add(discount(commodities, s.getAsJsonObject(), 12, today, today.plusDays(s.getAsJsonObject().get("days").getAsLong())));
            }
            return list;
        });

        app.on("education.commodityDetailInfo", call -> {
            JsonObject c = commodity(commodities, call.require("commodityId"));
            List<JsonObject> mine = evaluationsOf(evaluations, c.get("id").getAsString());
            JsonObject detail = new JsonObject();
            detail.addProperty("countAttitude", average(mine, "teachingAttitude"));
            detail.addProperty("countContent", average(mine, "teachingContent"));
            detail.addProperty("countAtmosphere", average(mine, "classroomAtmosphere"));
            detail.addProperty("count", String.valueOf(mine.size()));
            detail.addProperty("hasBuy", 0);
            detail.addProperty("has", 0);
            detail.addProperty("freeType", c.get("freeType").getAsInt());
            JsonObject info = info(c);
            // how many have evaluated it: the summary's "人评价" and the comment tab's count
            info.addProperty("allNum", String.valueOf(mine.size()));
            detail.add("commodityInfo", info);
            detail.add("freeInfo", c.get("freeInfo").deepCopy());
            return detail;
        });

        app.on("education.findCommodityCoupon", call -> {
            String id = commodity(commodities, call.require("commodityId")).get("id").getAsString();
            JsonObject data = new JsonObject();
            JsonArray couponInfo = new JsonArray();
            for (JsonObject coupon : coupons.values()) {
                if (appliesTo(coupon, id)) {
                    couponInfo.add(copy(coupon, "minAmountLimit", "discount", "preferentialRulesType", "ruleResult", "couponName"));
                }
            }
            data.add("couponInfo", couponInfo);
            JsonArray preferential = new JsonArray();
            LocalDateTime today = LocalDate.now().atStartOfDay();
            for (JsonElement s : seed.getAsJsonArray("limited")) {
                if (s.getAsJsonObject().get("commodityId").getAsString().equals(id)) {
                    preferential.add(discount(commodities, s.getAsJsonObject(), 12, today, today.plusDays(s.getAsJsonObject().get("days").getAsLong())));
                }
            }
            data.add("preferentialInfo", preferential);
            return data;
        });

        app.on("education.commodityCommentInfo", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : evaluationsOf(evaluations, call.require("commodityId"))) {
                list.add(copy(e, "studentNickName", "headImage", "evaluationContent", "evaluationTime"));
            }
            list.sort(Comparator.comparing((JsonObject e) -> e.get("evaluationTime").getAsString()).reversed());
            JsonObject page = LessonMethods.page(list, call, "evaluationInfo");
            page.add("pageDto", page.remove("page"));
            return page;
        });

        app.on("education.commodityCatelog", call -> {
            JsonArray list = new JsonArray();
            commodity(commodities, call.require("commodityId")).getAsJsonArray("catalog").forEach(e -> list.add(e.deepCopy()));
            return list;
        });

        app.on("education.commodity.findCommodityResource", call -> {
            JsonObject resources = commodity(commodities, call.require("commodityId")).getAsJsonObject("resources");
            JsonElement list = resources == null ? null : resources.get(call.get("subjectId", ""));
            return list == null ? new JsonArray() : list.deepCopy();
        });

        app.on("education.live.findLivePop", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement l : app.seed("live.json").getAsJsonObject().getAsJsonArray("lives")) {
                JsonObject live = l.getAsJsonObject();
                if (live.get("liveId").getAsString().equals(call.get("liveId", ""))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", live.get("liveId").getAsString());
                    item.addProperty("name", live.get("liveName").getAsString());
                    list.add(item);
                }
            }
            return list;
        });

        app.on("education.coupon.list", call -> {
            String commodityId = call.get("commodityId");
            Map<String, Integer> mine = userCoupons.getOrDefault(call.get("userId", ""), new LinkedHashMap<>());
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons.values()) {
                if (commodityId == null || appliesTo(coupon, commodityId)) {
                    JsonObject c = coupon(coupon);
                    c.addProperty("hasHave", mine.containsKey(coupon.get("couponId").getAsString()) ? 1 : 0);
                    list.add(c);
                }
            }
            return list;
        });

        app.on("education.getCoupon", call -> {
            String userId = user(call);
            JsonObject coupon = coupons.get(call.get("couponId", "").trim());
            Map<String, Integer> mine = userCoupons.computeIfAbsent(userId, k -> new LinkedHashMap<>());
            boolean success = coupon != null && !mine.containsKey(coupon.get("couponId").getAsString());
            if (success) {
                mine.put(coupon.get("couponId").getAsString(), 0);
            }
            return success(success);
        });

        app.on("education.user.coupon", call -> {
            Map<String, Integer> mine = userCoupons.getOrDefault(user(call), new LinkedHashMap<>());
            List<JsonObject> list = new ArrayList<>();
            mine.forEach((id, used) -> {
                JsonObject c = coupon(coupons.get(id));
                c.addProperty("hasHave", 1);
                c.addProperty("hasUse", used);
                list.add(c);
            });
            return LessonMethods.page(list, call, "couponInfo");
        });

        app.on("education.addShoppingCar", call -> {
            Set<String> cart = carts.computeIfAbsent(user(call), k -> new LinkedHashSet<>());
            for (String id : ExamMethods.ids(call.require("commodityIds"))) {
                cart.add(commodity(commodities, id).get("id").getAsString());
            }
            return cart.size();
        });

        app.on("education.findShoppingCarList", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (String id : carts.getOrDefault(user(call), new LinkedHashSet<>())) {
                list.add(line(commodities.get(id)));
            }
            return LessonMethods.page(list, call, "commodityList");
        });

        app.on("education.deleteShoppingCar", call -> {
            Set<String> cart = carts.getOrDefault(user(call), new LinkedHashSet<>());
            return success(cart.removeAll(ExamMethods.ids(call.require("commodityIds"))));
        });

        app.on("education.order.submitOrderByCommodityId", call -> {
            String userId = user(call);
            List<String> ids = ExamMethods.ids(call.require("commodityIds"));
            JsonArray detailList = new JsonArray();
            BigDecimal original = BigDecimal.ZERO;
            BigDecimal present = BigDecimal.ZERO;
            for (String id : ids) {
                JsonObject line = line(commodity(commodities, id));
                original = original.add(line.get("originalPrice").getAsBigDecimal());
                present = present.add(line.get("presentPrice").getAsBigDecimal());
                detailList.add(line);
            }
            JsonObject order = new JsonObject();
            int no = orderNo.incrementAndGet();
            order.addProperty("orderId", "O" + no);
            order.addProperty("orderNo", LocalDate.now().toString().replace("-", "") + no);
            order.addProperty("instanceId", "I" + no);
            order.addProperty("payPrice", present);
            order.addProperty("originalCost", original);
            order.addProperty("isClose", 0);
            order.addProperty("payStatus", 1);
            order.addProperty("orderType", ids.size() > 1 ? 1 : 0);
            order.addProperty("orderSource", "2.0".equals(call.get("v")) ? 1 : 0);
            order.addProperty("time", TIME.format(LocalDateTime.now()));
            order.add("detailList", detailList);
            orders.computeIfAbsent(userId, k -> new ArrayList<>()).add(order);
            if ("2.0".equals(call.get("v"))) {
                carts.getOrDefault(userId, new LinkedHashSet<>()).removeAll(ids);
            }
            return order.deepCopy();
        });

        app.on("education.order.findUserMyOrder", call -> {
            List<JsonObject> list = new ArrayList<>(orders.getOrDefault(user(call), new ArrayList<>()));
            java.util.Collections.reverse(list);
            JsonObject page = LessonMethods.page(list, call, "myOrderList");
            page.add("pageDto", page.remove("page"));
            return page;
        });

        app.on("education.order.closeOrder", call -> {
            for (JsonObject order : orders.getOrDefault(user(call), new ArrayList<>())) {
                if (order.get("orderId").getAsString().equals(call.require("orderId")) && order.get("isClose").getAsInt() == 0) {
                    order.addProperty("isClose", 1);
                    return success(true);
                }
            }
            return success(false);
        });

        app.on("education.order.findAgreement", call -> {
            JsonElement text = seed.getAsJsonObject("agreements").get(call.require("protocolId") + "|" + call.get("versionNum", ""));
            if (text == null) {
                throw new StubServer.ApiError(1, "协议不存在");
            }
            return text.getAsString();
        });

        app.on("education.order.findEvaluation", call -> {
            String userId = user(call);
            for (JsonObject e : evaluationsOf(evaluations, call.require("commodityId"))) {
                if (userId.equals(e.get("userId").getAsString())) {
                    return copy(e, "evaluationContent", "teachingAttitude", "teachingContent", "classroomAtmosphere");
                }
            }
            return new JsonObject();
        });

        app.on("education.order.saveEvaluation", call -> {
            String userId = user(call);
            String commodityId = commodity(commodities, call.require("commodityId")).get("id").getAsString();
            JsonObject e = new JsonObject();
            e.addProperty("commodityId", commodityId);
            e.addProperty("userId", userId);
            JsonObject user = app.<Map<String, JsonObject>>shared("users", LinkedHashMap::new).get(userId);
            e.addProperty("studentNickName", user != null && user.has("nickname") ? user.get("nickname").getAsString() : "学员" + userId);
            e.addProperty("headImage", "");
            e.addProperty("evaluationContent", call.get("evaluationContent", ""));
            e.addProperty("evaluationTime", TIME.format(LocalDateTime.now()));
            for (String field : new String[] {"teachingAttitude", "teachingContent", "classroomAtmosphere"}) {
                e.addProperty(field, call.getInt(field, 0));
            }
            evaluations.add(e);
            for (JsonObject order : orders.getOrDefault(userId, new ArrayList<>())) {
                order.getAsJsonArray("detailList").forEach(d -> {
                    if (d.getAsJsonObject().get("commodityId").getAsString().equals(commodityId)) {
                        d.getAsJsonObject().addProperty("hasEvalation", "1");
                    }
                });
            }
            return success(true);
        });

        app.on("education.findRecommendCommodity", call -> {
            JsonElement ids = seed.getAsJsonObject("recommend").get(call.get("productType", "") + "|" + call.get("productId", ""));
            if (ids == null) {
                ids = seed.getAsJsonObject("recommend").get(call.get("productType", "") + "|");
            }
            JsonArray list = new JsonArray();
            if (ids != null) {
                ids.getAsJsonArray().forEach(id -> list.add(info(commodities.get(id.getAsString()))));
            }
            return list;
        });
    }

    private static String user(StubServer.Call call) {
        String userId = call.get("userId");
        if (userId == null || userId.isEmpty() || "null".equals(userId)) {
            throw new StubServer.ApiError(1, "请先登录");
        }
        return userId;
    }

    private static JsonObject commodity(Map<String, JsonObject> commodities, String id) {
        JsonObject c = commodities.get(id);
        if (c == null) {
            throw new StubServer.ApiError(1, "商品不存在");
        }
        return c;
    }

    /** The commodity as the app's CommodityInfo. */
    private static JsonObject info(JsonObject c) {
        JsonObject info = c.deepCopy();
        for (String field : INTERNAL) {
            info.remove(field);
        }
        return info;
    }

    /** The commodity as an order or cart line (MyOrderList). */
    private static JsonObject line(JsonObject c) {
        JsonObject line = new JsonObject();
        line.addProperty("commodityId", c.get("id").getAsString());
        line.addProperty("commodityName", c.get("name").getAsString());
        line.addProperty("commodityType", c.get("commodityType").getAsInt());
        line.addProperty("commodityImgUrl", c.get("coverPictureUrl").getAsString());
        line.addProperty("protocolId", c.get("protocolId").getAsString());
        line.addProperty("versionNum", c.get("protocolVersion").getAsString());
        line.addProperty("originalPrice", c.get("originalPrice").getAsBigDecimal());
        line.addProperty("presentPrice", c.get("presentPrice").getAsBigDecimal());
        line.addProperty("hasEvalation", "0");
        return line;
    }

    private static JsonObject discount(Map<String, JsonObject> commodities, JsonObject sale, int type, LocalDateTime start, LocalDateTime end) {
        JsonObject c = commodities.get(sale.get("commodityId").getAsString());
        JsonObject d = copy(sale, "discount", "ruleResult", "allNum", "buyNum");
        d.addProperty("commodityId", c.get("id").getAsString());
        d.addProperty("commodityName", c.get("name").getAsString());
        d.addProperty("commodityImg", c.get("coverPictureUrl").getAsString());
        d.addProperty("commodityType", c.get("commodityType").getAsInt());
        d.addProperty("commodityPrice", c.get("presentPrice").getAsBigDecimal());
        d.addProperty("type", type);
        d.addProperty("startTime", TIME.format(start));
        d.addProperty("endTime", TIME.format(end));
        return d;
    }

    private static JsonObject coupon(JsonObject coupon) {
        JsonObject c = copy(coupon, "couponId", "couponName", "minAmountLimit", "discount", "ruleResult", "preferentialRulesType", "startTime", "endTime", "content");
        c.addProperty("hasUse", 0);
        return c;
    }

    private static boolean appliesTo(JsonObject coupon, String commodityId) {
        JsonArray ids = coupon.getAsJsonArray("commodityIds");
        return ids.size() == 0 || ids.toString().contains("\"" + commodityId + "\"");
    }

    private static LocalDateTime flashStart(JsonObject sale) {
        return LocalDate.now().atTime(sale.get("hour").getAsInt(), 0);
    }

    /** A time as Gson reads a java.util.Date (ISO 8601 with the offset). */
    private static String iso(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toOffsetDateTime().toString();
    }

    private static List<JsonObject> evaluationsOf(List<JsonObject> evaluations, String commodityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : evaluations) {
            if (e.get("commodityId").getAsString().equals(commodityId)) {
                list.add(e);
            }
        }
        return list;
    }

    private static int average(List<JsonObject> evaluations, String field) {
        if (evaluations.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (JsonObject e : evaluations) {
            sum += e.get(field).getAsInt();
        }
        return Math.round((float) sum / evaluations.size());
    }

    private static JsonObject copy(JsonObject from, String... fields) {
        JsonObject to = new JsonObject();
        for (String field : fields) {
            if (from.has(field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
        return to;
    }

    private static JsonObject success(boolean success) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        return data;
    }
}
