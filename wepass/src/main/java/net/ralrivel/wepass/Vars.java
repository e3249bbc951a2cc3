/*
 * Holds the integer codes that identify each kind of server request: one code in the 0x80000 block
 * and the rest in the 0x90000 block. They are compile-time constants, so callers can switch on
 * them. Every value here is distinct, but the declaration order does not follow numeric order.
 */
package net.ralrivel.wepass;

/**
 * 请求标识常量
 */
public class Vars {
    // 发送验证码请求
    public static final int SEND_VERFYCODE_REQUEST = 0x80002;

    // 获取广告列表请求
    public static final int EDUCATION_ADVERTISEMENTLIST = 0x90001;

    //职业课程查询请求
    public static final int EDUCATION_PROFESSIONLIST = 0x90002;

    // 商品课程查询请求
    public static final int EDUCATION_PORTALCOMMODITYLIST = 0x90003;

    // 获取短信验证码请求
    public static final int EDUCATION_SENDNOTE = 0x90004;

    // 更改手机号
    public static final int EDUCATION_UPDATEPHONE = 0x90005;

    // 更改密码
    public static final int EDUCATION_UPDATEPASSWORD = 0x90006;

    // 忘记密码
    public static final int EDUCATION_FORGETPASSWORD = 0x90007;

    // 检测密码
    public static final int EDUCATION_CHECKPASSWORD = 0x90008;

    /**
     * Sits at 0x90009, the last code before the 0x9001x range. 0x90010 and 0x90015 are declared
     * further down out of numeric order, so check the whole block for clashes before adding a
     * value.
     */
    public static final int EDUCATION_UPDATEOPENIDBYPHONENUM = 0x90009;

    // 商品目录列表请求
    public static final int COMMODITY_CATALOG_LIST = 0x90011;

    // 商品目录展示直播列表请求
    public static final int COMMODITY_CATALOG_POP_LIVE_LIST = 0x90012;

    // 商品目录展示视频列表请求
    public static final int COMMODITY_CATALOG_POP_RESOURCE_LIST = 0x90013;

    // 获得商城广告列表请求
    public static final int MALL_AD_LIST_REQUEST = 0x90010;

    // 推荐商品请求
    public static final int RECOMMEND_COMMODITY = 0x90014;

    // 优惠卷列表请求
    public static final int COUPON_LIST = 0x90016;

    // 手机绑定请求
    public static final int MOBILE_BIND_REQUEST = 0x90015;
}
