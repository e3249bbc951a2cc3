package net.ralrivel.wepass.function.study.fragment.entity;

import java.io.Serializable;

/**
 * 上传头像、反馈图片的结果类型；上传的回答 data 是图片地址本身，交给 Handler 的是该字符串
 */
public class UpdateHeadImage implements Serializable {
}
