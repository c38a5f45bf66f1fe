/*
 * Splits the raw string on semicolons and keeps the braced value of each part whose key is
 * resultStatus or result; either value stays empty when its part is missing or malformed, and a
 * null input leaves both empty.
 */
package org.selrivo.zhifubao;

/** Parses the string PayTask.pay returns: resultStatus={…};result={…};memo={…} (memo unused). */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because it also starts with "result"; in the other
			// order getValue would find no "result={" there and overwrite result with an empty
			// string.
			if (part.startsWith("resultStatus"))
				resultStatus = getValue(part, "resultStatus");
			else if (part.startsWith("result"))
				result = getValue(part, "result");
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length())
			return "";
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
