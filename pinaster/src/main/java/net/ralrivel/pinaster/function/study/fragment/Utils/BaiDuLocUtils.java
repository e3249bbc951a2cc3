/*
 * Defines public static coordinate-type name strings and a five-entry float array named
 * EARTH_WEIGHT, with no methods.
 */
package net.ralrivel.pinaster.function.study.fragment.Utils;

public class BaiDuLocUtils {

    public static final String CoorType_GCJ02="gcj02";// 国标系下的经纬度
    public static final String CoorType_BD09LL="bd09ll";// 百度加密的经纬度
    public static final String CoorType_BD09MC="bd09";// 平面地图系下的经纬度

    public static float EARTH_WEIGHT[] = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };
}
