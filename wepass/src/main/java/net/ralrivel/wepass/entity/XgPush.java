package net.ralrivel.wepass.entity;

import net.ralrivel.lib.entity.BaseEntity;

/**
 * @ClassName: XgPush 
 * @Description: 信鸽推送
 * 
 */
public class XgPush extends BaseEntity {
}
