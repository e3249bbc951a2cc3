package net.ralrivel.wepass.function.study.fragment.contral;

/**
 * 反馈详情的回复评论控制器：详情页与回复列表共用的一个引用
 */
public class CircleReplyCommentContral {
}
