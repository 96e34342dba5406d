/*
 * Serializable holder of one product value string, set and read through plain accessors with no
 * checks.
 */
package com.belrofen.flap.service.purchase;

import java.io.Serializable;

public class FLAPProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	String productValue;

	public String getProductValue() {
		return productValue;
	}

	public void setProductValue(String productValue) {
		this.productValue = productValue;
	}
	
}
