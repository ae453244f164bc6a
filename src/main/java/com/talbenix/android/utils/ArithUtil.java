/*
 * Decimal rounding helper.
 */
package com.talbenix.android.utils;

import java.math.BigDecimal;

public class ArithUtil {

	// 四舍五入保留scale位小数
	public static double round(double v, int scale) {
		// Going through Double.toString rounds the printed decimal, so round(2.675, 2) gives 2.68
		// rather than the 2.67 the raw double would give.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
