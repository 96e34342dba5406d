/* Stand-in for Amazon GameCircle's reason the service is not ready. */
package com.amazon.ags.api;

public enum AmazonGamesStatus { CANNOT_CONNECT }
