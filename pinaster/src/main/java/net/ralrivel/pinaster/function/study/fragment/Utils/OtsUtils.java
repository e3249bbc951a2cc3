/*
 * Static helpers over paper questions. They group questions by type name, grade a choice question
 * from its checked options, turn answer ids into option letters and collect wrongly answered
 * questions. Option letters come from Contants.CHOICE_OPTION_LETTER by option position. Grouping
 * flattens composite questions into their sub-questions, while error collection keeps each
 * composite as a wrapper around its wrong sub-questions.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.pinaster.Contants;
import net.ralrivel.pinaster.dictionary.QuestionTypeEnum;
import net.ralrivel.pinaster.entity.PaperOptionEntity;
import net.ralrivel.pinaster.entity.PaperQuestionEntity;
import net.ralrivel.pinaster.function.work.result.OtsPaperQuestionAnswer;

public class OtsUtils {

	/**
	 * 转化为PaperQuestionEntityList ，并且按试卷题型名分组
	 * @param paperQuestionList 试题列表
	 * @return 经过拆分后的PaperQuestionEntityList
	 */
	public static LinkedHashMap<String, List<PaperQuestionEntity>> getExamSplitPaperQuestionEntityList(List<PaperQuestionEntity> paperQuestionList) {
		// A LinkedHashMap keeps the groups in the order their type names first appear. Null or
		// empty input gives an empty map.
		LinkedHashMap<String, List<PaperQuestionEntity>> map = new LinkedHashMap<String, List<PaperQuestionEntity>>();
		if(paperQuestionList!=null&&paperQuestionList.size()>0){
			for (int i = 0; i < paperQuestionList.size(); i++) {
				PaperQuestionEntity paperQuestionEntity = paperQuestionList.get(i);
				List<PaperQuestionEntity> typeQuestionList = null;
				String key = paperQuestionEntity.getQuestionTypeName();
				// A composite adds its sub-questions, not itself, under the composite's own type
				// name. For [single "A", composite "B" with 2 subs, single "A"] the result is
				// {"A": [q1, q3], "B": [s1, s2]}. A composite with no sub-questions creates no
				// group.
				if (paperQuestionEntity.getQuestionType() == QuestionTypeEnum.Composite.getValue()) {
					List<PaperQuestionEntity> subList = paperQuestionEntity.getsubquestionList();
					for (int j = 0; j < subList.size(); j++) {
						if (map.containsKey(key)) {
							typeQuestionList = map.get(key);
						} else {
							typeQuestionList = new ArrayList<PaperQuestionEntity>();
							map.put(key, typeQuestionList);
						}
						typeQuestionList.add(subList.get(j));
					}
				} else {
					if (map.containsKey(key)) {
						typeQuestionList = map.get(key);
					} else {
						typeQuestionList = new ArrayList<PaperQuestionEntity>();
						map.put(key, typeQuestionList);
					}
					typeQuestionList.add(paperQuestionEntity);
				}
			}
		}

		return map;
	}
	
	 /**
     * 根据选项的选中状态 和solution的选项作比较,如果为true 则认为是对的，false 则认为是错的
     * 
     * @param entity 试题
     * @return
     */
    public static boolean computeSelectionIsRight(PaperQuestionEntity entity) {
    	// Starts true and can only be set false, so every option must agree with the solution. An
    	// empty solution marks any question with options wrong, and a question with no options
    	// counts as right. With solution "AC": A and C checked and B unchecked gives true, and B
    	// also checked gives false.
    	boolean isRight = true;
    	for(int j=0;j<entity.getOptions().size();j++){
    		PaperOptionEntity optionEntity = entity.getOptions().get(j);
			//solutionli里面有 该选项并且该选项选中了，那么认为选项相等
    		if(StringUtil.isEmpty(entity.getSolution())){
    			isRight = false;
    		}else{
    			// Uses a substring test, so the order of letters in the solution does not matter.
    			if(entity.getSolution().contains(Contants.CHOICE_OPTION_LETTER[j])){
    				if(!optionEntity.isChecked()){
    					isRight = false;
    				}
    			}else{
    				 if(optionEntity.isChecked()){
    					 isRight = false;
    				 }
    			}
    		}
    	}
    	return isRight;
    }

    /**
     * 根据otspaperQuestion里面的答案 id 去匹配选项，匹配上了，则返回
     *
     *
     * @param answer 答案选项
     * @param list 选项的列表
     * 单选逻辑
     * @return
     */
    public static String getSingleSelectionSolution( OtsPaperQuestionAnswer answer, List<PaperOptionEntity> list ) {
        // Each option whose number equals the answer id appends the letter of its position. If the
        // second option matches, the result is "B". A null answer or no match gives "".
        StringBuilder singleSelectionSolution = new StringBuilder();
        if ( answer != null ) {
            String id = answer.getId();
            int size = list.size();
            for ( int i = 0; i < size ; i++ ) {
                PaperOptionEntity en = list.get( i );
                if ( en.getNumber().equals( id ) ) {
                    singleSelectionSolution.append( Contants.CHOICE_OPTION_LETTER[i]);
                }
            }
        }
        return singleSelectionSolution.toString();
    }
    /**
     * 根据otspaperQuestion里面的答案 id 去匹配选项，匹配上了，则返回
     * @param answer 答案
     * @param list 选项
     * 多选逻辑
     * @return
     */
    public static String getMultiSelectionSolution( OtsPaperQuestionAnswer answer, List<PaperOptionEntity> list ) {
        // Letters follow option order, not idList order. If idList holds the numbers of the third
        // and first options, the result is "AC". A null answer gives "".
        StringBuilder multiSelectionSolution = new StringBuilder();

        if ( answer != null ) {
            List<String> idList = answer.getIdList();
            int size = list.size();
            for ( int i = 0; i < size; i++ ) { // 选项循环
                PaperOptionEntity en = list.get( i );
                if ( idList.contains( en.getNumber()) ) {
                    multiSelectionSolution.append( Contants.CHOICE_OPTION_LETTER[i]);
                }
            }
        }
        return multiSelectionSolution.toString();
    }
    
    /**
     * 得到答错的试题信息
     * @param paperQuestionList
     * @return
     */
    public static ArrayList<PaperQuestionEntity> getPaperQuestionErrorData(List<PaperQuestionEntity> paperQuestionList){
		// Only single-selection, multi-selection, judgement and composite questions are checked.
		// Every other type is left out of the result.
		ArrayList<PaperQuestionEntity> errorPaperQuestionList = new ArrayList<PaperQuestionEntity>();
		int size = paperQuestionList.size();
		for(int i=0;i<size;i++){
			PaperQuestionEntity entity = paperQuestionList.get(i);
			if(entity.getQuestionType() == QuestionTypeEnum.SingleSelection.getValue()
					|| entity.getQuestionType() == QuestionTypeEnum.MultiSelection.getValue()
					|| entity.getQuestionType() == QuestionTypeEnum.Judgement.getValue()){
				// Wrong non-composite questions are added as the same objects, not copies.
				if(entity.isRight()==false){
					errorPaperQuestionList.add(entity);
				}
			}else if(entity.getQuestionType() == QuestionTypeEnum.Composite.getValue()){
				List<PaperQuestionEntity> subPaperQuestionList = new ArrayList<PaperQuestionEntity>();
				int subSize = entity.getsubquestionList().size();
				for(int j=0;j<subSize;j++){
					PaperQuestionEntity subEntity  = entity.getsubquestionList().get(j);
					// Each sub-question is judged by its own isRight flag, not the composite's.
					if(subEntity.isRight()==false){
						subPaperQuestionList.add(subEntity);
					}
				}
				// A composite is kept only if at least one sub-question is wrong. It is added as a
				// new entity that holds just those sub-questions, so the original's sub-question
				// list is left unchanged.
				if(subPaperQuestionList.size()>0){
					// The wrapper copies the composite's fields, but the options list is the same
					// reference as the original's.
					PaperQuestionEntity errorComposite = new PaperQuestionEntity();
					errorComposite.setIsRight(entity.isRight());
					errorComposite.setOptions(entity.getOptions());
					errorComposite.setIndex(entity.getIndex());
					errorComposite.setScore(entity.getScore());
					errorComposite.setName(entity.getName());
					errorComposite.setNumber(entity.getNumber());
					errorComposite.setQuestionType(entity.getQuestionType());
					errorComposite.setParentIndex(entity.getParentIndex());
					errorComposite.setParse(entity.getParse());
					errorComposite.setQuestionId(entity.getQuestionId());
					errorComposite.setQuestionType(entity.getQuestionType());
					errorComposite.setQuestionTypeName(entity.getQuestionTypeName());
					errorComposite.setSolution(entity.getSolution());
					errorComposite.setUserShortAnswer(entity.getUserShortAnswer());
					errorComposite.setsubquestionList(subPaperQuestionList);
					errorPaperQuestionList.add(errorComposite);
				}
			}
		}
		return errorPaperQuestionList;
	}
	
}
