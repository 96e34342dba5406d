/* Stand-in for Amazon GameCircle's answer to a submitted score. */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponse;
import com.amazon.ags.api.ErrorCode;

public class SubmitScoreResponse extends AGResponse {
	public SubmitScoreResponse(ErrorCode error) {
		super(error);
	}
}
