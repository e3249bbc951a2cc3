/*
 * An empty serializable class holding only a fixed serialVersionUID, with no data fields.
 */
package net.ralrivel.wepass.common.entity;

import java.io.Serializable;

/**
 * 评论列表的分页信息; 调用方不读取其字段
 */
public class Page implements Serializable {
    private static final long serialVersionUID = 1L;
}
