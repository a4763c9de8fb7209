/*
 * Base of every result that NPAccount hands to an NPListener.
 */
package kr.co.callalin.toy.api.result;

/**
 * errorCode is 0 on success; otherwise errorText tells what went wrong.
 */
public class NXToyResult {

	public int errorCode;
	public String errorText;
	public int requestTag;
}
