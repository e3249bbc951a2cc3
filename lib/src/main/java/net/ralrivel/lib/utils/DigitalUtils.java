/*
 * Generates numeric verification codes and formats doubles as rounded decimal strings.
 */
package net.ralrivel.lib.utils;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 数字工具类
 */
public class DigitalUtils {

	/**
	 * 生成6位数字验证码
	 */
	public static String getRomdomVerifyCode() {
		Random random = new SecureRandom();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Each digit is drawn on its own from 0 to 9, so leading zeros are kept and the length
			// is always 6.
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	/**
	 * 四舍五入保留scale位小数，返回字符串
	 */
	public static String getRoundStr(double value, int scale) {
		// Going through String.valueOf keeps the short decimal form: 2.675 rounds to "2.68" rather
		// than rounding the binary value 2.67499… down.
		return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
