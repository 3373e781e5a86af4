/*
 * Stand-in for xUtils 2's ResponseInfo (library not served by any registry):
 * the body of a finished request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
