// Stand-in for xUtils 2 ResponseInfo: the body of a successful response.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
