/*
 * Lists image size variants whose labels are filename suffixes, and getUrl splices a chosen suffix
 * into an image address just before its extension. parse maps an int level to a constant, but
 * several constants share a value, so the value alone does not single out every size.
 */
package net.ralrivel.pinaster.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;

/**
 * <p>图片不同尺寸枚举描述</p>
 */
public enum ImageSizeEnum implements IDictionary {

    /**
     * 原图
     */
    Original(1, ""),

    /**
     * 1080*500
     */
    Level1(1, "_1080x500"),

    /**
     * 610*357
     */
    Level2(2, "_610x357"),

    /**
     * 500*300
     */
    Level3(3, "_500x300"),

    /**
     * 374*230
     */
    Level4(4, "_374x230"),

    /**
     * 250*150
     */
    Level5(4, "_250x150"),

    /**
     * 187*115
     */
    Level6(5, "_187x115");

    /**
     * 值
     */
    private int value;

    /**
     * 标签
     */
    private String label;

    /**
     * 构造函数
     * 
     * @param value 值
     * @param label 标签
     */
    private ImageSizeEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * {@inheritDoc}
     */
    public int getValue() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        return label;
    }

    /**
     * 解析枚举
     * 
     * @param value 值
     * @return 枚举
     */
    public static ImageSizeEnum parse(int value) {
        // Value 1 resolves to Original and 4 to Level5. Level1 and Level4 carry those same values
        // and are never returned here, and unmatched values return null.
        ImageSizeEnum result = null;
        switch (value) {
            case 1:
                result = Original;
                break;
            case 2:
                result = Level2;
                break;
            case 3:
                result = Level3;
                break;
            case 4:
                result = Level5;
                break;
            case 5:
                result = Level6;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 在地址的扩展名前插入尺寸后缀
     */
    public static String getUrl(String url, ImageSizeEnum enm) {
        // A null size falls back to Original, so callers may pass null.
        if (enm == null)
            enm = ImageSizeEnum.Original;
        // An address that StringUtil.isEmpty reports as empty is returned as given, without
        // looking for an extension.
        if (!StringUtil.isEmpty(url)) {
            if (url.contains(".")) {
                // The last dot marks the extension, so img/a.b.jpg with Level3 becomes
                // img/a.b_500x300.jpg, and an address with no dot is returned unchanged.
                int point = url.lastIndexOf(".");
                StringBuffer buffer = new StringBuffer();
                buffer.append(url.substring(0, point));
                buffer.append(enm.getLabel());
                buffer.append(url.substring(point));
                url = buffer.toString();
            }
        }
        return url;
    }

    public static List<ImageSizeEnum> getEnumValues() {
        return Arrays.asList(ImageSizeEnum.values());
    }
}
