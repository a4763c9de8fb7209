/*
 * Result of a policy check, holding the code the server answered.
 */
package kr.co.callalin.toy.api.result;

public class NXToyValidatePolicyResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet {
		public int code;
	}
}
