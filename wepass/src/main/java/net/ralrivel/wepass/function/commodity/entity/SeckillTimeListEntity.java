/*
 * Two java.util.Date bounds with getters only. The class never checks that the end comes after the
 * start.
 */
package net.ralrivel.wepass.function.commodity.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 秒杀场次：开始与结束时间
 */
public class SeckillTimeListEntity implements Serializable {

    private Date startTime;

    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
