package net.ralrivel.wepass.common;

/**
 * 全局参数
 * @ClassName Global
 *
 */
public class Global {

    /**
     * 响应码：0(成功)
     */
    public static final String RES_CODE_SUCCESS = "0";

    /**
     * 页大小
     */
    public static final int PAGE_SIZE = 15;
}
