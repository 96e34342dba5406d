/* Stand-in for Amazon GameCircle's answer to an achievement progress update. */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponse;
import com.amazon.ags.api.ErrorCode;

public class UpdateProgressResponse extends AGResponse {
	public UpdateProgressResponse(ErrorCode error) {
		super(error);
	}
}
