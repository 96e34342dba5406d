/*
 * Kinds of user a launch report can assign, with NONE as the default.
 */
package com.belrofen.flap.service.launch;

public enum FLAPUserType {
	NONE,
	CHEAT,
	PAY
}
