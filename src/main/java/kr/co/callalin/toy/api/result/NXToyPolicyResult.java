/*
 * Result of a policy lookup; policy stays null until a successful answer fills it.
 */
package kr.co.callalin.toy.api.result;

import java.util.List;

import kr.co.callalin.toy.api.result.model.NXToyPolicy;

public class NXToyPolicyResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public static class ResultSet {
		public List<NXToyPolicy> policy;
	}
}
