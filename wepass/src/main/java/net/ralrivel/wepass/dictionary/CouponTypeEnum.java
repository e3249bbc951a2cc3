/*
 * Describes how a coupon card is drawn in each of four states: two background mipmaps, a color
 * resource and a background for the fetch text view. Only Coupon has a second background image;
 * the other three pass 0 for bgImage2. For the two used-up states the text view background is a
 * mipmap image rather than a drawable, and those two states share the same first background and
 * gray color.
 */
package net.ralrivel.wepass.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.wepass.R;

public enum CouponTypeEnum implements IDictionary{
    /**
     * 优惠券
     */
    Coupon(1, "优惠券", R.mipmap.coupon_bg1, R.mipmap.coupon_bg2, R.color.orange_ff8938,R.drawable.coupon_fetch_textview_bg),

    /**
     * 满减券
     */
    MoneyOff(2, "满减券", R.mipmap.money_off_bg1, 0, R.color.blue_78bcff,R.drawable.money_off_fetch_textview_bg),

    /**
     * 已使用
     */
    AlreadyUse(3, "已使用", R.mipmap.use_overdue1, 0, R.color.gray_c5c5c5,R.mipmap.already_use),

    /**
     * 已过期
     */
    AlreadyExpired(4, "已过期", R.mipmap.use_overdue1, 0, R.color.gray_c5c5c5,R.mipmap.already_expired);

    private CouponTypeEnum(int value, String label, int bgImage1, int bgImage2, int colorId,int textViewBg) {
        this.value = value;
        this.label = label;
        this.bgImage1 = bgImage1;
        this.bgImage2 = bgImage2;
        this.colorId = colorId;
        this.textViewBg=textViewBg;
    }

    private int value;
    private String label;
    private int bgImage1;
    private int bgImage2;
    private int colorId;
    private int textViewBg;

    public int getTextViewBg() {
        return textViewBg;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getBgImage1() {
        return bgImage1;
    }

    public int getBgImage2() {
        return bgImage2;
    }

    public int getColorId() {
        return colorId;
    }

    public static CouponTypeEnum parse(int value) {
        // Defaults to Coupon, so an unknown value such as 0 or 5 is drawn as an ordinary coupon
        // rather than returning null.
        CouponTypeEnum result = Coupon;
        switch (value) {
            case 1:
                result = Coupon;
                break;
            case 2:
                result = MoneyOff;
                break;
            case 3:
                result = AlreadyUse;
                break;
            case 4:
                result = AlreadyExpired;
                break;
        }
        return result;
    }

    public static List<CouponTypeEnum> getEnumValues() {
        return Arrays.asList(values());
    }
}
