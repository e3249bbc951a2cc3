package net.ralrivel.server.pinaster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.ralrivel.server.StubServer;

/**
 * Pinaster's question bank on the server replacement: the practice modes of an exam course, its
 * chapter arrangements, the paper of an arrangement with its questions, options and right answers,
 * and the submitted exams, scored against the stored answers when the request carries them, else
 * recorded with the score it states. Content from exam.json; the exam courses are StartMethods'
 * "start.otsCourses". The old free question bank (exam-point tree, profession levels, subjects)
 * comes from the "free" part of the seed. Submitted exams: "exam.records".
 */
public final class ExamMethods {

    private ExamMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("exam.json").getAsJsonObject();
        JsonObject papers = seed.getAsJsonObject("papers");
        Map<String, JsonObject> records = app.shared("exam.records", LinkedHashMap::new);
        AtomicInteger ids = new AtomicInteger();

        app.on("elearning.exam.findDetailByOtsCourseCode", call -> {
            String code = call.require("otsCourseCode");
            JsonObject answer = new JsonObject();
            answer.addProperty("otsCourseCode", code);
            JsonArray activities = seed.getAsJsonObject("activities").getAsJsonArray(code);
            answer.add("examActivityList", activities == null ? new JsonArray() : activities);
            return answer;
        });

        // The arrangements of a course and activity type, each with the question count of its paper.
        app.on("elearning.ots.findActivityArrangementsListByCourseCodeAndActivityType", call -> {
            String code = call.require("otsCourseCode");
            String type = call.require("otsActivityType");
            JsonArray list = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("arrangements")) {
                JsonObject arrangement = element.getAsJsonObject();
                if (code.equals(arrangement.get("otsCourseCode").getAsString()) && type.equals(arrangement.get("otsActivityType").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("id", arrangement.get("id"));
                    item.add("name", arrangement.get("name"));
                    item.addProperty("questionNum", questions(papers.getAsJsonObject(arrangement.get("paperId").getAsString())).size());
                    list.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("courseArrangementsData", list);
            return answer;
        });

        // Starts an exam: the paper of the arrangement and the ids of a new answer record.
        app.on("elearning.ots.gotoTest", call -> {
            String userId = user(app, call);
            JsonObject arrangement = arrangement(seed, call.require("arrangementId"));
            JsonObject record = new JsonObject();
            record.addProperty("answerPaperRecordId", "record-" + ids.incrementAndGet());
            record.addProperty("studentTestActivityScoreId", "score-" + ids.get());
            record.addProperty("userId", userId);
            record.add("arrangementId", arrangement.get("id"));
            record.add("paperId", arrangement.get("paperId"));
            records.put(record.get("answerPaperRecordId").getAsString(), record);
            JsonObject answer = record.deepCopy();
            answer.remove("userId");
            answer.remove("paperId");
            answer.add("paper", papers.get(arrangement.get("paperId").getAsString()));
            return answer;
        });

        // Hands in an exam: scores the answers when the request carries them, else keeps the
        // score it states; a record is handed in once.
        app.on("elearning.ots.submitExam", call -> {
            String userId = user(app, call);
            JsonObject record = records.get(call.require("answerPaperRecordId"));
            if (record == null || !userId.equals(record.get("userId").getAsString())
                    || !call.require("arrangementId").equals(record.get("arrangementId").getAsString())) {
                throw new StubServer.ApiError(2, "no such answer record");
            }
            if (record.has("finalScore")) {
                throw new StubServer.ApiError(3, "already submitted");
            }
            String answers = call.get("paperAnswerResult");
            float score;
            if (answers != null && !answers.isEmpty()) {
                score = score(papers.getAsJsonObject(record.get("paperId").getAsString()), JsonParser.parseString(answers).getAsJsonObject());
            } else {
                try {
                    score = Float.parseFloat(call.require("finalScore"));
                } catch (NumberFormatException e) {
                    throw new StubServer.ApiError(1, "finalScore is not a number");
                }
            }
            record.addProperty("finalScore", score);
            JsonObject answer = new JsonObject();
            answer.add("studentTestActivityScoreId", record.get("studentTestActivityScoreId"));
            answer.addProperty("finalScore", score);
            answer.addProperty("currentScore", score);
            return answer;
        });

        JsonObject free = seed.getAsJsonObject("free");
        // The exam-point tree of a subject, with the number of questions the user has answered.
        app.on("education.question", call -> {
            String subjectId = call.require("subjectId");
            JsonArray points = free.getAsJsonObject("points").getAsJsonArray(subjectId);
            if (points == null) {
                throw new StubServer.ApiError(1, "no subject " + subjectId);
            }
            JsonObject answer = new JsonObject();
            answer.add("dataList", points);
            return answer;
        });
        app.on("education.levelProfessionQuestionList", call -> free.getAsJsonArray("levels"));
        app.on("education.subjectQuestionList", call -> {
            String levelId = call.require("levelId");
            String professionId = call.require("professionId");
            JsonArray list = new JsonArray();
            for (JsonElement element : free.getAsJsonArray("subjects")) {
                JsonObject subject = element.getAsJsonObject();
                if (levelId.equals(subject.get("levelId").getAsString()) && professionId.equals(subject.get("professionId").getAsString())) {
                    list.add(subject);
                }
            }
            return list;
        });
    }

    static String user(StubServer.App app, StubServer.Call call) {
        String userId = call.require("userId");
        Map<String, JsonObject> users = app.shared("users", LinkedHashMap::new);
        if (!users.containsKey(userId)) {
            throw new StubServer.ApiError(1, "no user " + userId);
        }
        return userId;
    }

    static JsonObject arrangement(JsonObject seed, String id) {
        for (JsonElement element : seed.getAsJsonArray("arrangements")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(1, "no arrangement " + id);
    }

    /** The questions of a paper, composite questions as one. */
    static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement part : paper.getAsJsonArray("psOutputDto")) {
            for (JsonElement question : part.getAsJsonObject().getAsJsonArray("paperQuestionList")) {
                result.add(question.getAsJsonObject());
            }
        }
        return result;
    }

    /**
     * The score of answers {questionAnswerList: [{questionId, content: "{\"id\":..}" or
     * "{\"idList\":[..]}", subQuestionAnswerList}]}: each choice answered exactly right earns its
     * score; composite questions score by their sub-questions.
     */
    static float score(JsonObject paper, JsonObject answers) {
        Map<String, JsonObject> given = new LinkedHashMap<>();
        collect(answers.getAsJsonArray("questionAnswerList"), given);
        float score = 0;
        for (JsonObject question : questions(paper)) {
            List<JsonObject> scored = new ArrayList<>();
            if (question.has("subqustionList")) {
                for (JsonElement sub : question.getAsJsonArray("subqustionList")) {
                    scored.add(sub.getAsJsonObject());
                }
            } else {
                scored.add(question);
            }
            for (JsonObject item : scored) {
                JsonObject answer = given.get(item.get("questionId").getAsString());
                if (answer != null && item.has("answer") && chosen(answer).equals(chosen(item.getAsJsonObject("answer")))) {
                    score += item.get("score").getAsFloat();
                }
            }
        }
        return score;
    }

    private static void collect(JsonArray list, Map<String, JsonObject> into) {
        if (list == null) {
            return;
        }
        for (JsonElement element : list) {
            JsonObject answer = element.getAsJsonObject();
            if (answer.has("content") && !answer.get("content").isJsonNull()) {
                into.put(answer.get("questionId").getAsString(), JsonParser.parseString(answer.get("content").getAsString()).getAsJsonObject());
            }
            collect(answer.getAsJsonArray("subQuestionAnswerList"), into);
        }
    }

    /** The option ids of an answer {id} or {idList}. */
    private static Set<String> chosen(JsonObject answer) {
        Set<String> ids = new HashSet<>();
        if (answer.has("id")) {
            ids.add(answer.get("id").getAsString());
        }
        if (answer.has("idList")) {
            for (JsonElement id : answer.getAsJsonArray("idList")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }
}
