package net.ralrivel.wepass.function.study.fragment.contral;

/**
 * Comment category codes: 0 is a public comment, 1 is a reply.
 */
public class Constant {


    /**
     * The constant TYPE_PUBLIC_COMMENT : 评论分类：评论
     */
    public static final int TYPE_PUBLIC_COMMENT = 0;
    /**
     * The constant TYPE_REPLY_COMMENT : 评论分类：回复
     */
    public static final int TYPE_REPLY_COMMENT = 1;
}
