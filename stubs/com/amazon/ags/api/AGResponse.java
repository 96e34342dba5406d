/* Stand-in's common part of Amazon GameCircle's responses: the error, if the request failed. */
package com.amazon.ags.api;

public class AGResponse {
	private final ErrorCode error;

	protected AGResponse(ErrorCode error) {
		this.error = error;
	}

	public boolean isError() {
		return error != null;
	}

	public ErrorCode getError() {
		return error;
	}
}
