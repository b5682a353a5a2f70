/*
 * Parses the pay call's answer once in the constructor and keeps it in three fields, so the
 * getters return fixed values. rawResult must not be null, since it is split at once.
 */
package alipay.alipaysdk;

/**
 * Reads the answer of PayTask.pay: "resultStatus={9000};memo={...};result={...}". Only
 * resultStatus 9000 means paid (8000 processing, 4000 failed, 6001 cancelled, 6002 network error).
 * Absent parts are "".
 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		// Each ";" part is read on its own. The key is the trimmed text before "={", and the value
		// runs from after "={" to the part's last "}". So "resultStatus={9000}" gives key
		// resultStatus and value 9000. A part lacking "={" or a later "}" is skipped, unknown keys
		// are ignored, and a repeated key keeps its last value.
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			if (start < 0 || end < start) {
				continue;
			}
			String key = part.substring(0, start).trim();
			String value = part.substring(start + 2, end);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
