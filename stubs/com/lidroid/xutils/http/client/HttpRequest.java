/*
 * Stand-in for xUtils 2's HttpRequest (library not served by any registry):
 * only the request methods are needed.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET exists in this stub; xUtils' HttpMethod also has POST, PUT, DELETE and more.
	 */
	public enum HttpMethod {
		GET
	}
}
