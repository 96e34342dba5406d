/*
 * Message display styles, parsed from XML by upper-cased name; only IMAGE adds custom content.
 */
package com.belrofen.flap.service.message;

public enum FLAPMessageStyle {
	SHORT,
	LONG,
	SYSTEM,
	IMAGE
}
