/*
 * Turns Chinese text into toneless Latin letters with the ICU transliterator, to be used as pinyin
 * sort keys.
 */
package net.ralrivel.wepass.function.study.fragment.Utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：地区列表按拼音首字母排序、分组时使用
 */
public class CharacterParser {

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    /**
     * 返回整段文字的拼音（不带声调，字与字之间无空格），非汉字原样保留
     */
    public String getSelling(String chs) {
        // A null input gives an empty string instead of throwing.
        if (chs == null) {
            return "";
        }
        return transliterator.transliterate(chs).replace(" ", "");
    }
}
