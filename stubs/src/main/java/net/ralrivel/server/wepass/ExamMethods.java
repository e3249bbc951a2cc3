// Server replacement for wepass's question bank: subjects, exam-point trees and papers with their questions and right answers come from exam.json; answers are stored per user and paper and marked against the stored answers, and each reported result is kept.
package net.ralrivel.server.wepass;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ExamMethods {
    static final String ROOT = "11111111-1111-1111-1111-11111111111";

    private ExamMethods() {
    }

    public static void register(StubServer.App app) {
        JsonObject seed = app.seed("exam.json").getAsJsonObject();
        JsonArray subjects = seed.getAsJsonArray("subjects");
        JsonArray points = seed.getAsJsonArray("points");
        Map<String, JsonObject> papers = new LinkedHashMap<>();
        for (JsonElement paper : seed.getAsJsonArray("papers")) {
            papers.put(paper.getAsJsonObject().get("id").getAsString(), paper.getAsJsonObject());
        }
        // "userId|paperId" -> {answerPaperRecordId, answers: {questionId: content}, correct: {questionId: "0"|"1"|"2"}}
        Map<String, JsonObject> records = app.shared("exam.records", ConcurrentHashMap::new);
        // "userId|paperId" -> the last result the app reported for that paper
        Map<String, JsonObject> results = app.shared("exam.results", ConcurrentHashMap::new);

        app.on("education.all.recommend.questionList", call -> {
            List<JsonObject> list = filterSubjects(subjects, call);
            String order = call.get("orderType", "1");
            list.sort((a, b) -> "2".equals(order)
                    ? b.get("clickTimes").getAsInt() - a.get("clickTimes").getAsInt()
                    : b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            return LessonMethods.page(list, call, "subjectList");
        });
        app.on("education.levelProfessionQuestionList", call -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject subject : filterSubjects(subjects, call)) {
                String key = subject.get("levelId").getAsString() + "|" + subject.get("professionId").getAsString();
                JsonObject group = groups.computeIfAbsent(key, k -> {
                    JsonObject g = new JsonObject();
                    for (String field : new String[]{"levelId", "levelName", "professionId", "professionName"}) {
                        g.add(field, subject.get(field));
                    }
                    g.addProperty("name", subject.get("levelName").getAsString() + subject.get("professionName").getAsString());
                    g.add("subjectList", new JsonArray());
                    return g;
                });
                group.getAsJsonArray("subjectList").add(subject);
                group.addProperty("num", String.valueOf(group.getAsJsonArray("subjectList").size()));
            }
            return new ArrayList<>(groups.values());
        });
        app.on("education.subjectQuestionList", call -> filterSubjects(subjects, call));

        app.on("education.question", call -> {
            String subjectId = call.require("subjectId");
            String userId = call.get("userId", "");
            JsonArray list = new JsonArray();
            for (JsonElement element : points) {
                JsonObject node = element.getAsJsonObject();
                if (!belongsTo(node, subjectId, points)) {
                    continue;
                }
                JsonObject copy = node.deepCopy();
                if (node.has("questionId")) {
                    JsonObject paper = paper(papers, node.get("questionId").getAsString());
                    JsonObject record = records.get(userId + "|" + paper.get("id").getAsString());
                    copy.addProperty("questionNum", questions(paper).size());
                    copy.addProperty("answerNum", record == null ? 0 : record.getAsJsonObject("answers").size());
                }
                list.add(copy);
            }
            JsonObject data = new JsonObject();
            data.add("dataList", list);
            return data;
        });

        StubServer.Handler volumes = call -> {
            String subjectId = call.require("subjectId");
            String userId = call.get("userId", call.get("studentId", ""));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject paper : papers.values()) {
                if (!"volume".equals(paper.get("kind").getAsString()) || !subjectId.equals(paper.get("subjectId").getAsString())) {
                    continue;
                }
                JsonObject volume = new JsonObject();
                volume.add("id", paper.get("id"));
                volume.add("questionId", paper.get("id"));
                volume.add("questionName", paper.get("name"));
                volume.add("name", paper.get("name"));
                volume.add("subjectId", paper.get("subjectId"));
                volume.addProperty("questionNum", questions(paper).size());
                volume.addProperty("isFinish", results.containsKey(userId + "|" + paper.get("id").getAsString()) ? "1" : "0");
                volume.addProperty("hasBuy", "0");
                volume.add("isFree", paper.get("isFree"));
                volume.add("seq", paper.get("seq"));
                list.add(volume);
            }
            return list;
        };
        app.on("education.findSubjectPaperList", volumes);
        app.on("education.findPaperList", volumes);

        app.on("education.ots.exam", call -> {
            String userId = call.get("testUserId", call.get("userId", ""));
            JsonObject paper = paper(papers, call.require("paperId"));
            JsonObject record = record(records, userId, paper);
            JsonObject otsPaper = new JsonObject();
            otsPaper.add("name", paper.get("name"));
            float total = 0;
            JsonArray sections = new JsonArray();
            int sequence = 0;
            for (JsonElement element : paper.getAsJsonArray("sections")) {
                JsonObject section = element.getAsJsonObject();
                JsonObject dto = new JsonObject();
                dto.add("name", section.get("name"));
                JsonArray list = new JsonArray();
                for (JsonElement q : section.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    String questionId = question.get("questionId").getAsString();
                    JsonObject out = new JsonObject();
                    for (String field : new String[]{"questionId", "answerMode", "score", "stem", "solvingProcess", "answer"}) {
                        out.add(field, question.get(field));
                    }
                    out.addProperty("sequence", ++sequence);
                    out.addProperty("sequenceNumber", String.valueOf(sequence));
                    JsonObject area = new JsonObject();
                    area.add("optionList", question.has("options") ? question.get("options") : new JsonArray());
                    out.add("answerArea", area);
                    JsonObject answerRecord = new JsonObject();
                    answerRecord.add("content", record.getAsJsonObject("answers").get(questionId));
                    answerRecord.add("correct", record.getAsJsonObject("correct").get(questionId));
                    out.add("answerRecord", answerRecord);
                    total += question.get("score").getAsFloat();
                    list.add(out);
                }
                dto.add("paperQuestionList", list);
                dto.addProperty("totalquestion", list.size());
                sections.add(dto);
            }
            otsPaper.addProperty("score", total);
            otsPaper.add("psOutputDto", sections);
            JsonObject data = new JsonObject();
            data.add("paper", otsPaper);
            data.add("arrangementId", paper.get("id"));
            data.add("answerPaperRecordId", record.get("answerPaperRecordId"));
            data.add("studentTestActivityScoreId", record.get("studentTestActivityScoreId"));
            return data;
        });

        app.on("education.ots.submitPaper", call -> {
            String userId = call.require("testUserId");
            JsonObject paper = paper(papers, call.require("paperId"));
            JsonObject record = record(records, userId, paper);
            if (!record.get("answerPaperRecordId").getAsString().equals(call.require("answerPaperRecordId"))) {
                throw new StubServer.ApiError(1, "answerPaperRecordId does not match the paper's record");
            }
            JsonObject result = JsonParser.parseString(call.require("paperAnswerResult")).getAsJsonObject();
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            for (JsonObject question : questions(paper)) {
                byId.put(question.get("questionId").getAsString(), question);
            }
            JsonObject marked = new JsonObject();
            for (JsonElement element : result.getAsJsonArray("questionAnswerList")) {
                JsonObject answer = element.getAsJsonObject();
                String questionId = answer.get("questionId").getAsString();
                JsonObject question = byId.get(questionId);
                if (question == null) {
                    throw new StubServer.ApiError(1, "no question " + questionId + " in paper");
                }
                JsonObject content = JsonParser.parseString(answer.get("content").getAsString()).getAsJsonObject();
                String correct = mark(question, content);
                record.getAsJsonObject("answers").add(questionId, content);
                record.getAsJsonObject("correct").addProperty(questionId, correct);
                marked.addProperty(questionId, correct);
            }
            JsonObject data = new JsonObject();
            data.add("answerPaperRecordId", record.get("answerPaperRecordId"));
            data.add("correct", marked);
            return data;
        });

        app.on("education.ots.result", call -> {
            String userId = call.require("userId");
            JsonObject paper = paper(papers, call.require("examId"));
            int questionCount = call.getInt("questionCount", -1);
            int rightCount = call.getInt("rightCount", -1);
            if (questionCount != questions(paper).size() || rightCount < 0 || rightCount > questionCount) {
                throw new StubServer.ApiError(1, "the counts do not fit the paper");
            }
            JsonObject result = new JsonObject();
            result.add("examId", paper.get("id"));
            for (String field : new String[]{"score", "finalScore", "answerCount", "rightCount", "questionCount", "examType"}) {
                result.addProperty(field, call.get(field));
            }
            results.put(userId + "|" + paper.get("id").getAsString(), result);
            return result;
        });
    }

    /** The answer's mark: "1" right, "0" wrong, "2" (not marked) for essays. */
    static String mark(JsonObject question, JsonObject content) {
        JsonObject answer = question.getAsJsonObject("answer");
        switch (question.get("answerMode").getAsString()) {
            case "SingleSelection":
                return content.has("id") && content.get("id").getAsString().equals(answer.get("id").getAsString()) ? "1" : "0";
            case "MultiSelection":
                return content.has("idList") && strings(content.getAsJsonArray("idList")).equals(strings(answer.getAsJsonArray("idList"))) ? "1" : "0";
            case "BlankFilling":
                Map<String, HashSet<String>> accepted = new LinkedHashMap<>();
                for (JsonElement pair : answer.getAsJsonArray("pairList")) {
                    accepted.put(pair.getAsJsonObject().get("id").getAsString(), strings(pair.getAsJsonObject().getAsJsonArray("contentList")));
                }
                Map<String, String> filled = new LinkedHashMap<>();
                if (content.has("pairList")) {
                    for (JsonElement pair : content.getAsJsonArray("pairList")) {
                        filled.put(pair.getAsJsonObject().get("id").getAsString(), pair.getAsJsonObject().get("content").getAsString().trim());
                    }
                }
                for (Map.Entry<String, HashSet<String>> blank : accepted.entrySet()) {
                    if (!blank.getValue().contains(filled.get(blank.getKey()))) {
                        return "0";
                    }
                }
                return "1";
            default:
                return "2";
        }
    }

    private static HashSet<String> strings(JsonArray array) {
        HashSet<String> set = new HashSet<>();
        for (JsonElement element : array) {
            set.add(element.getAsString());
        }
        return set;
    }

    private static JsonObject record(Map<String, JsonObject> records, String userId, JsonObject paper) {
        return records.computeIfAbsent(userId + "|" + paper.get("id").getAsString(), k -> {
            JsonObject record = new JsonObject();
            record.addProperty("answerPaperRecordId", UUID.randomUUID().toString());
            record.addProperty("studentTestActivityScoreId", UUID.randomUUID().toString());
            record.add("answers", new JsonObject());
            record.add("correct", new JsonObject());
            return record;
        });
    }

    private static JsonObject paper(Map<String, JsonObject> papers, String id) {
        JsonObject paper = papers.get(id);
        if (paper == null) {
            throw new StubServer.ApiError(1, "no paper " + id);
        }
        return paper;
    }

    static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement section : paper.getAsJsonArray("sections")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("questions")) {
                list.add(q.getAsJsonObject());
            }
        }
        return list;
    }

    /** Whether node is the subject's root or lies below it. */
    private static boolean belongsTo(JsonObject node, String subjectId, JsonArray points) {
        String id = node.get("id").getAsString();
        while (!id.equals(subjectId)) {
            String parent = node.get("parentId").getAsString();
            if (ROOT.equals(parent)) {
                return false;
            }
            node = null;
            for (JsonElement element : points) {
                if (element.getAsJsonObject().get("id").getAsString().equals(parent)) {
                    node = element.getAsJsonObject();
                }
            }
            if (node == null) {
                return false;
            }
            id = parent;
        }
        return true;
    }

    /** Subjects matching the comma-separated professionId and levelId filters, when given. */
    private static List<JsonObject> filterSubjects(JsonArray subjects, StubServer.Call call) {
        List<String> professions = ids(call.get("professionId"));
        List<String> levels = ids(call.get("levelId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : subjects) {
            JsonObject subject = element.getAsJsonObject();
            if ((professions.isEmpty() || professions.contains(subject.get("professionId").getAsString()))
                    && (levels.isEmpty() || levels.contains(subject.get("levelId").getAsString()))) {
                list.add(subject.deepCopy());
            }
        }
        return list;
    }

    static List<String> ids(String value) {
        return value == null || value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }
}
