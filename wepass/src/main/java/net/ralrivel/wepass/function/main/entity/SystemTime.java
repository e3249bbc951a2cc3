/*
 * Wraps a single server time value as a long, which stays 0 until setCurrent is called.
 */
package net.ralrivel.wepass.function.main.entity;

import net.ralrivel.lib.entity.CommonEntity;

/**
 * Description:服务器时间
 */
public class SystemTime extends CommonEntity {
    /**
     * 服务器时间
     */
    private long current;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }
}
