/*
 * Maps the two supported resolution levels to their numeric values and Chinese display labels.
 */
package com.bokecc.live.widget.media.resolution;

import java.util.Arrays;
import java.util.List;

/**
 * 视频支持的清晰度类型枚举
 */
public enum ResolutionTypeEnum {
    SD(1, "标清"),
    HD(2, "高清");

    ResolutionTypeEnum(int value, String label){
        this.value = value;
        this.label = label;
    }
    /**
     * 清晰度值
     */
    private int value;
    /**
     * 清晰度名称
     */
    private String label;

    public int getValue(){
        return this.value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Unknown values fall back to SD: parse(2) gives HD, while parse(0) or parse(5) gives SD, so
     * the result is never null.
     */
    public static ResolutionTypeEnum parse(int codecid){
        ResolutionTypeEnum type = SD;
        switch (codecid){
            case 1:
                type = SD;
                break;
            case 2:
                type = HD;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * values() returns a fresh array each call, and Arrays.asList wraps it as a fixed-size list in
     * declaration order, SD then HD.
     */
    public static List<ResolutionTypeEnum> getEnumValues(){
        return Arrays.asList(ResolutionTypeEnum.values());
    }
}
