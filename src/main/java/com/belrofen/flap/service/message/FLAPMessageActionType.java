/*
 * Action kinds, whose declaration order gives the numeric action_type code in message XML.
 */
package com.belrofen.flap.service.message;

public enum FLAPMessageActionType {
		EXTERNAL_BROWSER,
		INTERNAL_BROWSER,
		APP_SPECIFIC
	}
