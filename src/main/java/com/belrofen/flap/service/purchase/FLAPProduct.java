package com.belrofen.flap.service.purchase;

public class FLAPProduct {
	String productValue;

	public String getProductValue() {
		return productValue;
	}

	public void setProductValue(String productValue) {
		this.productValue = productValue;
	}
	
}
