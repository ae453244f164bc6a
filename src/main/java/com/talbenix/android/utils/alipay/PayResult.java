/*
 * Pulls resultStatus and result out of Alipay's raw result string with one regex per key. A null
 * input or a missing key leaves that field null.
 */
package com.talbenix.android.utils.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// 取 key={...} 的值，值到下一个 ;key={ 或结尾的 } 为止
	private static String getValue(String content, String key) {
		// The lazy group stops only at a } followed by another known key or the end, so braces
		// inside a value are kept. For "resultStatus={9000};memo={};result={a}b}", result is
		// "a}b".
		Matcher m = Pattern.compile(
				"(?:^|;)" + key + "=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)",
				Pattern.DOTALL).matcher(content);
		return m.find() ? m.group(1) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
