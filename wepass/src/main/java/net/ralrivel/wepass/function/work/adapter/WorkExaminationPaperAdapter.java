package net.ralrivel.wepass.function.work.adapter;

/**
 * 试卷列表的适配器: LessonQuestionActivity 只声明了该类型的字段, 没有创建或调用它
 */
public class WorkExaminationPaperAdapter {
}
