/*
 * Result of an on-push request, holding the createdAt text from the answer.
 */
package kr.co.callalin.toy.api.result;

public class NXToyOnPushResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet {
		/** yyyyMMddHHmmss in UTC */
		public String createdAt;
	}
}
