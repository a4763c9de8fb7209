/*
 * Each kind's number is what listeners find in requestTag: 1 for on-push, 2 for off-push.
 */
package kr.co.callalin.toy.api.request;

/**
 * Request types, whose codes go into NXToyResult.requestTag.
 */
public enum NXToyRequestType {

	OnPush(1),
	OffPush(2);

	private final int code;

	NXToyRequestType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
