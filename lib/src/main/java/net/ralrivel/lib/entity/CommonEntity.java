package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 通用的返回结果实体：服务器返回的data对象都解析为它或它的子类
 */
public class CommonEntity implements Serializable {
}
