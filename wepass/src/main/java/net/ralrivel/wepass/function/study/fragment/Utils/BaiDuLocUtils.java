/*
 * Names of three coordinate systems held as string constants, plus a static array of five weights
 * rising from 0.1 to 0.8.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

public class BaiDuLocUtils {
    /**
     * 百度坐标系
     */
    public static final String CoorType_BD09LL =  "bd09ll";
    /**
     * 百度墨卡托坐标系
     */
    public static final String CoorType_BD09MC =  "bd09";
    /**
     * 国测局经纬度坐标系
     */
    public static final String CoorType_GCJ02 =  "gcj02";
    /**
     * 百度坐标系权重范围
     */
    public static float []EARTH_WEIGHT={0.1f,0.2f,0.4f,0.6f,0.8f};
}
