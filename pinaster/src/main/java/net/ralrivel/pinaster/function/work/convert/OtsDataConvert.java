/*
 * Turns a deserialised OTS paper into a flat list of PaperQuestionEntity objects.
 * otsDataConvert2List walks every section and every question in order, maps each answer-mode
 * string to a QuestionTypeEnum value, and hands the question to
 * convertOtsPaperQuestion2PaperQuestionEntity. That method copies shared fields, then fills
 * options and solutions for choice and judgement questions or builds child entities for composite
 * ones. Options come from convertOtsAnswerArea2PaperOptionEntity, and OtsUtils works out the
 * solution against those options. No state is held; every method is static.
 */
package net.ralrivel.pinaster.function.work.convert;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.study.fragment.Utils.OtsUtils;
import net.ralrivel.pinaster.function.work.result.OtsAnswerArea;
import net.ralrivel.pinaster.function.work.result.OtsPaper;
import net.ralrivel.pinaster.function.work.result.OtsPaperQuestion;
import net.ralrivel.pinaster.function.work.result.OtsPsOutputDto;
import net.ralrivel.pinaster.function.work.result.OtsSubQuestion;
import net.ralrivel.pinaster.function.work.result.option.OtsOptionChoice;

public class OtsDataConvert {

    /**
     * Maps each choice in the answer area to an option entity, with the id as number and the
     * content as name, keeping source order; a null area or a null or empty choice list gives an
     * empty list, never null.
     */
    private static List<PaperOptionEntity> convertOtsAnswerArea2PaperOptionEntity(
            OtsAnswerArea otsAnswerArea) {
        List<PaperOptionEntity> result = new ArrayList<PaperOptionEntity>();
        if (otsAnswerArea != null) {
            // 封装选择题选项
            List<OtsOptionChoice> otsOptionChoiceList = otsAnswerArea.getOptionList();
            if (otsOptionChoiceList == null || otsOptionChoiceList.isEmpty()) {
                return result;
            }
            for (OtsOptionChoice otsOptionChoice : otsOptionChoiceList) {
                PaperOptionEntity paperOptionEntity = new PaperOptionEntity();
                paperOptionEntity.setNumber(otsOptionChoice.getId());
                paperOptionEntity.setName(otsOptionChoice.getContent());
                result.add(paperOptionEntity);
            }
        }
        return result;
    }

    /**
     * ots试卷试题数据结构转至任务试题的数据结构
     */
    private static PaperQuestionEntity convertOtsPaperQuestion2PaperQuestionEntity(OtsPaperQuestion otsPaperQuestion, int questionType, int parentIndex) {
        // Fields shared by all types are copied first; parentIndex is -1 for plain questions and
        // the source position for composite ones, as otsDataConvert2List passes them in.
        PaperQuestionEntity paperQuestionEntity = new PaperQuestionEntity();
        paperQuestionEntity.setQuestionId(otsPaperQuestion.getQuestionId()); //试题Id
        paperQuestionEntity.setScore(otsPaperQuestion.getScore());//分数
        paperQuestionEntity.setQuestionType(questionType);//根据试题的答案类型判断试题的类型
        paperQuestionEntity.setQuestionTypeName(otsPaperQuestion.getQuestiontypename());//试题类型名称
        paperQuestionEntity.setNumber(otsPaperQuestion.getSequenceNumber());//序号
        paperQuestionEntity.setName(otsPaperQuestion.getStem());//试题题干
        paperQuestionEntity.setParse(otsPaperQuestion.getSolvingProcess());// 解析
        paperQuestionEntity.setParentIndex(parentIndex);

        // Choice and judgement questions share option building; the options are built before the
        // solution because OtsUtils reads the solution against those same options, and judgement
        // uses the single-selection rule.
        if (questionType == QuestionTypeEnum.SingleSelection.getValue() ||
                questionType == QuestionTypeEnum.MultiSelection.getValue() ||
                questionType == QuestionTypeEnum.Judgement.getValue()
                ) {
            //封装选择题选项 或者判断题的选项
            List<PaperOptionEntity> result = convertOtsAnswerArea2PaperOptionEntity(otsPaperQuestion.getAnswerArea());
            paperQuestionEntity.setOptions(result);

            if (questionType == QuestionTypeEnum.SingleSelection.getValue()) {
                paperQuestionEntity.setSolution(OtsUtils.getSingleSelectionSolution(otsPaperQuestion.getAnswer(), result));
            } else if (questionType == QuestionTypeEnum.MultiSelection.getValue()) {
                paperQuestionEntity.setSolution(OtsUtils.getMultiSelectionSolution(otsPaperQuestion.getAnswer(), result));
            } else if (questionType == QuestionTypeEnum.Judgement.getValue()) {
                paperQuestionEntity.setSolution(OtsUtils.getSingleSelectionSolution(otsPaperQuestion.getAnswer(), result));
            }

        } else if (questionType == QuestionTypeEnum.EssayQuestion.getValue()) {
            //参考答案和解析的意义是一样的
            paperQuestionEntity.setParse(otsPaperQuestion.getSolvingProcess());
        } else if (questionType == QuestionTypeEnum.Composite.getValue()) {
            //复合题
            List<OtsSubQuestion> otsSubQuestionList = otsPaperQuestion.getSubqustionList();
            // The sub-question list must be non-null, since the for-each loop would throw on null;
            // an empty list yields an empty child list.
            List<PaperQuestionEntity> subPaperQuestionList = new ArrayList<>();
            // index numbers children 0, 1, 2 in source order, and each child also takes the
            // parent's parentIndex so it can be traced back to its composite question.
            int index = 0;
            for (OtsSubQuestion otsSubQuestion : otsSubQuestionList) {
                //复合题小题
                PaperQuestionEntity paperSubQuestionEntity = new PaperQuestionEntity();
                paperSubQuestionEntity.setQuestionId(otsSubQuestion.getQuestionId());//试题Id
                paperSubQuestionEntity.setScore(otsSubQuestion.getScore());//分数
                paperSubQuestionEntity.setParentIndex(parentIndex);
                paperSubQuestionEntity.setIndex(index);
                // A child whose answer mode matches none of the three choice kinds keeps type -1
                // and gets no options or solution, whereas top-level questions are dropped in that
                // case; equals is called on the mode, so it must not be null.
                int subQuestionType = -1;
                if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getExt())) {
                    subQuestionType = QuestionTypeEnum.SingleSelection.getValue();
                    //封装选择题选项
                    List<PaperOptionEntity> result = convertOtsAnswerArea2PaperOptionEntity(otsSubQuestion.getAnswerArea());
                    paperSubQuestionEntity.setOptions(result);
                    paperSubQuestionEntity.setSolution(OtsUtils.getSingleSelectionSolution(otsSubQuestion.getAnswer(), result));
                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getExt())) {
                    subQuestionType = QuestionTypeEnum.MultiSelection.getValue();
                    //封装选择题选项
                    List<PaperOptionEntity> result = convertOtsAnswerArea2PaperOptionEntity(otsSubQuestion.getAnswerArea());
                    paperSubQuestionEntity.setOptions(result);
                    paperSubQuestionEntity.setSolution(OtsUtils.getMultiSelectionSolution(otsSubQuestion.getAnswer(), result));
                } else if (otsSubQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getExt())) {
                    subQuestionType = QuestionTypeEnum.Judgement.getValue();
                    //封装判断题选项
                    List<PaperOptionEntity> result = convertOtsAnswerArea2PaperOptionEntity(otsSubQuestion.getAnswerArea());
                    paperSubQuestionEntity.setOptions(result);
                    paperSubQuestionEntity.setSolution(OtsUtils.getSingleSelectionSolution(otsSubQuestion.getAnswer(), result));
                }
                paperSubQuestionEntity.setQuestionType(subQuestionType);//根据试题的答案类型判断试题的类型
                // Children take their number from getSequence turned into a string, not from
                // getSequenceNumber as the public sub-question converter does; no type name is set
                // on children.
                paperSubQuestionEntity.setNumber(String.valueOf(otsSubQuestion.getSequence()));//序号
                paperSubQuestionEntity.setName(otsSubQuestion.getStem());//试题题干
                paperSubQuestionEntity.setParse(otsSubQuestion.getSolvingProcess());//解析
                subPaperQuestionList.add(paperSubQuestionEntity);
                index ++;
            }
            paperQuestionEntity.setsubquestionList(subPaperQuestionList);//复合题小题
        }
        return paperQuestionEntity;
    }


    /**
     * ots 复合题小题数据结构转至试题的数据结构
     */
    public static PaperQuestionEntity convertOtsSubQuestion2PaperQuestionEntity(OtsSubQuestion otsSubQuestion, int questionType) {
        // Builds an entity from one sub-question with the caller's type; only the single-selection
        // type gets options, and no solution, parent index or child index is set here.
        PaperQuestionEntity paperQuestionEntity = new PaperQuestionEntity();
        paperQuestionEntity.setQuestionId(otsSubQuestion.getQuestionId());//试题Id
        paperQuestionEntity.setScore(otsSubQuestion.getScore());//分数
        paperQuestionEntity.setQuestionType(questionType);//根据试题的答案类型判断试题的类型
        paperQuestionEntity.setNumber(otsSubQuestion.getSequenceNumber());//序号
        paperQuestionEntity.setName(otsSubQuestion.getStem());//试题题干
        paperQuestionEntity.setParse(otsSubQuestion.getSolvingProcess());

        if (questionType == QuestionTypeEnum.SingleSelection.getValue()) {
            //封装选择题选项
            List<PaperOptionEntity> result = convertOtsAnswerArea2PaperOptionEntity(otsSubQuestion.getAnswerArea());
            paperQuestionEntity.setOptions(result);
        }

        return paperQuestionEntity;
    }

    /**
     * 将ots试卷信息反序列化之后的实体转换成列表的字段
     */
    public static List<PaperQuestionEntity> otsDataConvert2List(OtsPaper otsPaper) {
        // 添加封装好的试题信息
        List<PaperQuestionEntity> mPaperQuestionEntityList = new ArrayList<>();


        // otsPaper itself must be non-null; a null or empty section list returns an empty list.
        List<OtsPsOutputDto> otsPsOutputDtoList = otsPaper.getPsOutputDto();
        if (otsPsOutputDtoList != null && !otsPsOutputDtoList.isEmpty()) {
            // questionTmpIndex counts every source question across all sections, including ones
            // whose answer mode matches no branch and so add nothing, and a composite question
            // takes this count as its parentIndex. Example: sections [single, unknown] and
            // [composite] give the composite parentIndex 2 while it sits at position 1 in the
            // result.
            int questionTmpIndex = 0; //临时试题 index索引，用于判断复合题小题属于哪里
            for (OtsPsOutputDto otsPsOutputDto : otsPsOutputDtoList) {
                List<OtsPaperQuestion> otsPaperQuestionList = otsPsOutputDto.getPaperQuestionList();
                // Sections with a null or empty question list are skipped without moving the
                // counter.
                if (otsPaperQuestionList != null && !otsPaperQuestionList.isEmpty()) {
                    for (OtsPaperQuestion otsPaperQuestion : otsPaperQuestionList) {
                        // The answer mode is compared with each QuestionTypeEnum ext string in
                        // turn; a mode matching none is skipped, and a null mode throws because
                        // equals is called on it.
                        if (otsPaperQuestion.getAnswerMode().equals(QuestionTypeEnum.SingleSelection.getExt())) {
                            //单选
                            mPaperQuestionEntityList.add(convertOtsPaperQuestion2PaperQuestionEntity(otsPaperQuestion, QuestionTypeEnum.SingleSelection.getValue(),-1));
                        } else if (otsPaperQuestion.getAnswerMode().equals(QuestionTypeEnum.MultiSelection.getExt())) {
                            //多选
                            mPaperQuestionEntityList.add(convertOtsPaperQuestion2PaperQuestionEntity(otsPaperQuestion, QuestionTypeEnum.MultiSelection.getValue(),-1));
                        } else if (otsPaperQuestion.getAnswerMode().equals(QuestionTypeEnum.Judgement.getExt())) {
                            //判断题
                            mPaperQuestionEntityList.add(convertOtsPaperQuestion2PaperQuestionEntity(otsPaperQuestion, QuestionTypeEnum.Judgement.getValue(),-1));
                        } else if (otsPaperQuestion.getAnswerMode().equals(QuestionTypeEnum.Composite.getExt())) {
                            //复合题
                            mPaperQuestionEntityList.add(convertOtsPaperQuestion2PaperQuestionEntity(otsPaperQuestion, QuestionTypeEnum.Composite.getValue(),questionTmpIndex));
                        } else if (otsPaperQuestion.getAnswerMode().equals(QuestionTypeEnum.EssayQuestion.getExt())) {
                            //主观题
                            mPaperQuestionEntityList.add(convertOtsPaperQuestion2PaperQuestionEntity(otsPaperQuestion, QuestionTypeEnum.EssayQuestion.getValue(),-1));
                        }
                        // Incremented after the branch so it also runs for skipped questions,
                        // keeping it tied to the source position.
                        questionTmpIndex++;
                    }
                }
            }
        }
        // Result order follows section order, then question order within each section.
        return mPaperQuestionEntityList;
    }
}
