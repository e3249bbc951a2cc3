/*
 * Maps file types to a numeric id, a lowercase extension label, the extension with its leading dot
 * and an Android drawable icon id. A type is looked up by int through parse(int), by numeric
 * string through parse(String), or by extension text through parseFromLabel, which scans
 * getEnumValues. Only the office, text and PDF types carry an icon; the video, image, flash,
 * archive and audio types pass 0 for imgId.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

/**
 * 文件类型（文件后缀枚举）
 *
 *
 */
public enum FileTypeEnum implements IDictionary {
    /**
     * Word文档
     */
    Doc(1, "doc", ".doc", R.drawable.doc),
    /**
     * Word文档
     */
    Docx(2, "docx", ".docx", R.drawable.doc),
    /**
     * PPT文档
     */
    Ppt(3, "ppt", ".ppt", R.drawable.ppt),
    /**
     * PPT文档
     */
    Pptx(4, "pptx", ".pptx", R.drawable.ppt),
    /**
     * Excel文档
     */
    Xls(5, "xls", ".xls", R.drawable.xls),
    /**
     * Excel文档
     */
    Xlsx(6, "xlsx", ".xlsx", R.drawable.xls),
    /**
     * 文本文件
     */
    Txt(7, "txt", ".txt", R.drawable.txt),
    /**
     * Pdf文件
     */
    Pdf(8, "pdf", ".pdf", R.drawable.pdf),
    /**
     * 视频
     */
    Mp4(9, "mp4", ".mp4", 0),
    /**
     * Flash视频
     */
    Flv(10, "flv", ".flv", 0),
    /**
     * 图片文件
     */
    Jpg(11, "jpg", ".jpg", 0),
    /**
     * 图片文件
     */
    Jpeg(12, "jpeg", ".jpeg", 0),
    /**
     * 图片文件
     */
    Png(13, "png", ".png", 0),
    /**
     * Flash动画
     */
    Swt(14, "swf", ".swf", 0),
    /**
     * 图片文件
     */
    Gif(15, "gif", ".gif", 0),
    /**
     * 压缩文件
     */
    Rar(16, "rar", ".rar", 0),
    /**
     * 压缩文件
     */
    Zip(17, "zip", ".zip", 0),
    /**
     * 音频
     */
    Wav(18,"wav",".wav",0)
    ;



    FileTypeEnum(int value, String label, String ext, int imgId) {
        this.value = value;
        this.label = label;
        this.ext = ext;
        this.imgId = imgId;
    }

    private final int value;
    private final String label;
    /**
     * Holds the same text as label with a dot in front, so Pdf has label "pdf" and ext ".pdf".
     */
    private final String ext;
    private final int imgId;

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * 获取文件后缀
     */
    public String getExt() {
        return ext;
    }

    /**
     * 获取图片ID
     */
    public int getImgId() {
        return imgId;
    }

    public static FileTypeEnum parse(int value) {
        // Ids run from 1 to 18 in declaration order, and any other int returns null.
        FileTypeEnum result = null;

        switch (value) {
            case 1:
                result = Doc;
                break;
            case 2:
                result = Docx;
                break;
            case 3:
                result = Ppt;
                break;
            case 4:
                result = Pptx;
                break;
            case 5:
                result = Xls;
                break;
            case 6:
                result = Xlsx;
                break;
            case 7:
                result = Txt;
                break;
            case 8:
                result = Pdf;
                break;
            case 9:
                result = Mp4;
                break;
            case 10:
                result = Flv;
                break;
            case 11:
                result = Jpg;
                break;
            case 12:
                result = Jpeg;
                break;
            case 13:
                result = Png;
                break;
            case 14:
                result = Swt;
                break;
            case 15:
                result = Gif;
                break;
            case 16:
                result = Rar;
                break;
            case 17:
                result = Zip;
                break;
            case 18:
                result=Wav;
                break;
        }

        return result;
    }

    public static FileTypeEnum parse(String value) {
        // A null string returns null, but non-numeric text such as "pdf" makes Integer.parseInt
        // throw NumberFormatException, so extension text has to go through parseFromLabel.
        if (value != null) {
            return parse(Integer.parseInt(value));
        }
        return null;
    }

    /**
     * 根据label获取枚举实例
     */
    public static FileTypeEnum parseFromLabel(String str) {
        // Null or blank input returns null without scanning.
        if (str != null && str.trim().length() > 0) {
            List<FileTypeEnum> labels = FileTypeEnum.getEnumValues();
            // All labels are lowercase, so lowering the input first lets "PDF" match Pdf. The
            // compared text is not trimmed, so " pdf" or ".pdf" finds nothing.
            str = str.toLowerCase();
            for (FileTypeEnum fileTypeEnum : labels) {
                // Every label is distinct, so the first match is the only one and the scan order
                // does not change the result.
                if (fileTypeEnum.label.equals(str)) {
                    return fileTypeEnum;
                }
            }
        }
        return null;
    }

    public static List<FileTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }

}
