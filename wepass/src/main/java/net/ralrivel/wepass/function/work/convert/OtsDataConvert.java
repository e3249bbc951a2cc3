/*
 * Converts a downloaded OTS paper into a flat list of PaperQuestionEntity objects for the homework
 * screens. otsDataConvert2List walks every OtsPsOutputDto and its question list, keeps only the
 * single-choice, multiple-choice, essay and fill-in-the-blank answer modes, and hands each kept
 * question to the per-question converter. For choice questions, that converter uses the option
 * converter and then turns the correct answer into option letters by position. When pageCommitType
 * is ByQuestion, it also copies the previously recorded answer into the entity's "pre" fields. All
 * methods are static and keep no state between calls.
 */
package net.ralrivel.wepass.function.work.convert;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ralrivel.lib.WepassConstant;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.QuestionTypeEnum;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.OtsAnswerArea;
import net.ralrivel.wepass.function.work.result.OtsAnswerRecordContent;
import net.ralrivel.wepass.function.work.result.OtsPaper;
import net.ralrivel.wepass.function.work.result.OtsPaperQuestion;
import net.ralrivel.wepass.function.work.result.OtsPsOutputDto;
import net.ralrivel.wepass.function.work.result.option.OtsOptionChoice;
import net.ralrivel.wepass.utils.SignUtils;

public class OtsDataConvert {

    /**
     * Builds one PaperOptionEntity per choice, with the choice id as number and the content as
     * name, keeping the input order. Callers rely on that order because an option's index selects
     * its answer letter. A null area or an empty or null option list gives an empty list, not
     * null.
     */
    private static List<PaperOptionEntity> convertOtsPaperQuestion2SubjectEntity(OtsAnswerArea answerArea) {
        List<PaperOptionEntity> paperOptionEntities = new ArrayList<>();
        if (answerArea != null) {
            List<OtsOptionChoice> optionChoices = answerArea.getOptionList();
            if (null != optionChoices && optionChoices.size() > 0) {
                for (OtsOptionChoice choice : optionChoices) {
                    PaperOptionEntity paperOptionEntity = new PaperOptionEntity();
                    paperOptionEntity.setNumber(choice.getId());
                    paperOptionEntity.setName(choice.getContent());
                    paperOptionEntities.add(paperOptionEntity);
                }
            }
        }

        return paperOptionEntities;
    }

    /**
     * Fills the fields common to every type first. subjectType then selects one of four branches,
     * and any other value returns the entity with only those common fields set.
     */
    private static PaperQuestionEntity convertOtsPaperQuestion2SubjectEntity(OtsPaperQuestion paperQuestion, int subjectType, int pageCommitType) {

        PaperQuestionEntity paperQuestionEntity = new PaperQuestionEntity();
        paperQuestionEntity.setScore(paperQuestion.getScore());
        paperQuestionEntity.setSubjectType(subjectType);
        paperQuestionEntity.setNumber(paperQuestion.getSequenceNumber());
        paperQuestionEntity.setName(paperQuestion.getStem());//题干
        paperQuestionEntity.setParse(paperQuestion.getSolvingProcess());//解析
        paperQuestionEntity.setId(paperQuestion.getQuestionId());
        // The recorded answer is read once and shared by all branches. Each branch checks it for
        // null before use.
        OtsAnswerRecordContent content = paperQuestion.getAnswerRecord().getContent();

        if (subjectType == QuestionTypeEnum.SingleSelection.getValue() ||
                subjectType == QuestionTypeEnum.MultiSelection.getValue()) {
            //设置选项集合
            List<PaperOptionEntity> options = convertOtsPaperQuestion2SubjectEntity(paperQuestion.getAnswerArea());
            paperQuestionEntity.setOptions(options);

            //组装答案
            StringBuilder solution = new StringBuilder();//单选
            StringBuilder solutions = new StringBuilder();//多选
            // The letter comes from the option's position, not its id. For example, if the answer
            // id equals the number of the third option, j is 2 and the letter at index 2 of
            // OPTIONLETTER is appended. If no option matches, the solution is an empty string but
            // answerId is still stored.
            if (subjectType == QuestionTypeEnum.SingleSelection.getValue()) { //单选
                if (paperQuestion.getAnswer() != null) {
                    String answerId = paperQuestion.getAnswer().getId();
                    for (int j = 0; j < options.size(); j++) {
                        PaperOptionEntity paperOptionEntity = options.get(j);
                        if (paperOptionEntity.getNumber().equals(answerId)) {
                            solution.append(WepassConstant.OPTIONLETTER[j]);
                        }
                    }
                    paperQuestionEntity.setSolution(solution.toString());
                    paperQuestionEntity.setAnswerId(answerId);

                } else {
                    paperQuestionEntity.setSolution("");
                }
                // The earlier answer is restored only for by-question submission. Under other
                // commit types every option stays unchecked.
                if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
                    if (null != content) {
                        if (StringUtil.isNotEmpty(content.getId())) {
                            for (PaperOptionEntity paperOptionEntity : paperQuestionEntity.getOptions()) {
                                if (paperOptionEntity.getNumber().equals(content.getId())) {
                                    paperOptionEntity.setChecked(true);
                                    // preAnswerId is set only when the recorded id matches one of
                                    // the options.
                                    paperQuestionEntity.setPreAnswerId(content.getId());
                                }
                            }
                        }
                    }
                }
            } else if (subjectType == QuestionTypeEnum.MultiSelection.getValue()) {//多选
                if (paperQuestion.getAnswer() != null) {
                    List<String> answerIds = paperQuestion.getAnswer().getIdList();
                    // Letters follow option order, not the order of answerIds. For example, ids
                    // matching options 3 and 1 give the letters at index 0 and then index 2.
                    for (int i = 0; i < options.size(); i++) {
                        PaperOptionEntity paperOptionEntity = options.get(i);
                        if (answerIds.contains(paperOptionEntity.getNumber())) {
                            solutions.append(WepassConstant.OPTIONLETTER[i]);
                        }
                    }
                    paperQuestionEntity.setSolution(solutions.toString());
                    paperQuestionEntity.setIdList(answerIds);
                } else {
                    paperQuestionEntity.setSolution("");
                }
                if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
                    if (content != null && content.getIdList() != null) {
                        for (PaperOptionEntity paperOptionEntity : paperQuestionEntity.getOptions()) {
                            if (content.getIdList().contains(paperOptionEntity.getNumber())) {
                                paperOptionEntity.setChecked(true);
                            }
                        }
                        // preIdList is stored whenever a recorded list exists, even if none of its
                        // ids matched an option.
                        paperQuestionEntity.setPreIdList(content.getIdList());
                    }
                }

            }
        } else if (subjectType == QuestionTypeEnum.EssayQuestion.getValue()) {//简答
            //参考答案
            if (paperQuestion.getAnswer() != null) {
                // With no answer, the solution is left as it was; it is not cleared to an empty
                // string as the choice branches do.
                paperQuestionEntity.setSolution(paperQuestion.getAnswer().getContent());
            }
            if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
                if (content != null) {
                    if (StringUtil.isNotEmpty(content.getContent())) {
                        // HTML tags are stripped. The saved baseline and the editable answer both
                        // start from the same text.
                        paperQuestionEntity.setPreUserShortAnswer(SignUtils.removeTag(content.getContent()));
                        paperQuestionEntity.setUserShortAnswer(SignUtils.removeTag(content.getContent()));
                    }
                }
            }
        } else if (subjectType == QuestionTypeEnum.BlankFilling.getValue()) {// 填空
            if (paperQuestion.getAnswer() != null) {
                paperQuestionEntity.setAnswerPairList(paperQuestion.getAnswer().getPairList());
            }
            if (pageCommitType == PageCommitTypeEnum.ByQuestion.getValue()) {
                if (content != null) {
                    // Maps blank number to recorded text. Integer.valueOf throws
                    // NumberFormatException for a non-numeric pair id, pairs with a null id are
                    // skipped, and a repeated id keeps the last content.
                    HashMap<Integer, String> preUserBlankFillingAnswer = new HashMap<>();
                    if (content.getPairList().size() != 0) {
                        for (OtsAnswerRecordContent answerRecordContent : content.getPairList()) {
                            if(answerRecordContent.getId() != null){
                                preUserBlankFillingAnswer.put(Integer.valueOf(answerRecordContent.getId()), answerRecordContent.getContent());
                            }
                        }
                    }
                    //判断是否作答
                    boolean blankFillingDone = false;
                    if (paperQuestion.getAnswerRecord() == null || paperQuestion.getAnswerRecord().getContent() == null) {
                        blankFillingDone = false;
                    } else {
                        blankFillingDone = true;
                    }
                    paperQuestionEntity.setPreBlankFillingDone(blankFillingDone);
                    paperQuestionEntity.setPreUserBlankFillingAnswer(preUserBlankFillingAnswer);
                    // The same map object is stored as both the saved and the current blank
                    // answers, so a change made through one getter shows through the other on this
                    // entity.
                    paperQuestionEntity.setUserBlankFillingAnswer(preUserBlankFillingAnswer);
                    Log.i("ljn", "convertOtsPaperQuestion2SubjectEntity: size" + preUserBlankFillingAnswer.size());
                }
            }
        }

        return paperQuestionEntity;
    }

    /**
     * Entry point. Questions come out in input order, dto by dto, and a paper with no dtos or no
     * questions gives an empty list.
     */
    public static List<PaperQuestionEntity> otsDataConvert2List(OtsPaper paper, int pageCommitType) {
        List<PaperQuestionEntity> subjectEntityList = new ArrayList<>();

        List<OtsPsOutputDto> psOutputDto = paper.getPsOutputDto();
        if (psOutputDto != null && !psOutputDto.isEmpty()) {
            for (OtsPsOutputDto dto : psOutputDto) {
                List<OtsPaperQuestion> paperQuestions = dto.getPaperQuestionList();
                if (paperQuestions != null && !paperQuestions.isEmpty()) {
                    for (OtsPaperQuestion question : paperQuestions) {
                        //只转换单选、多选、简答、填空题
                        if (question.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getExt()) ||
                                question.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getExt()) ||
                                question.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getExt()) ||
                                question.getAnswerMode().equals(QuestionTypeEnum.BlankFilling.getExt())
                                ) {
                            PaperQuestionEntity paperQuestionEntity = convertOtsPaperQuestion2SubjectEntity(
                                    question, QuestionTypeEnum.getQuestionTypeEnumByExt(question.getAnswerMode()).getValue(), pageCommitType);
                            subjectEntityList.add(paperQuestionEntity);
                        }
                    }
                }
            }
        }
        return subjectEntityList;
    }
}
