/* Stand-in for Amazon GameCircle's error codes, as the in-memory stand-in gives them. */
package com.amazon.ags.api;

public enum ErrorCode { DATA_VALIDATION_ERROR, NOT_FOUND, IO_ERROR }
