package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 作业提交等接口的返回结果实体，与CommonEntity并列
 */
public class CommonzyEntity implements Serializable {
}
