/*
 * One policy entry; only its code is read from answers.
 */
package kr.co.callalin.toy.api.result.model;

public class NXToyPolicy {

	public int code;
}
