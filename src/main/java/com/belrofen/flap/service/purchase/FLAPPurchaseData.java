package com.belrofen.flap.service.purchase;

import java.util.Arrays;
import java.util.List;

/**
 * One store purchase waiting to be sent to the server, with the player's figures at the time.
 * Equal by value, so a purchase read back from storage matches the one that was sent.
 */
public class FLAPPurchaseData extends FLAPProduct {
	/**
	 * Fixed so that lists already stored still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	String store;
	String productID;
	FLAPCurrency productCurrency;
	String receipt;
	String signature;
	String user;
	boolean sandboxed;
	long totalSecondsPlayed;
	int gamesPlayed;
	int launches;
	int totalItemsPurchased;
	FLAPCurrency totalCurrency;
	FLAPCurrency currencyEarned;
	FLAPCurrency currencyPurchased;
	FLAPCurrency currencySpent;

	/**
	 * Only store is set; the other objects stay null until set. savePurchase calls toString on
	 * productCurrency and the four currency totals, so all five must be set before sending.
	 */
	public FLAPPurchaseData(String store) {
		this.store = store;
	}

	public String getStore() {
		return store;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public FLAPCurrency getProductCurrency() {
		return productCurrency;
	}

	public void setProductCurrency(FLAPCurrency productCurrency) {
		this.productCurrency = productCurrency;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean isSandboxed() {
		return sandboxed;
	}

	public void setSandboxed(boolean sandboxed) {
		this.sandboxed = sandboxed;
	}

	public long getTotalSecondsPlayed() {
		return totalSecondsPlayed;
	}

	public void setTotalSecondsPlayed(long totalSecondsPlayed) {
		this.totalSecondsPlayed = totalSecondsPlayed;
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public int getLaunches() {
		return launches;
	}

	public void setLaunches(int launches) {
		this.launches = launches;
	}

	public int getTotalItemsPurchased() {
		return totalItemsPurchased;
	}

	public void setTotalItemsPurchased(int totalItemsPurchased) {
		this.totalItemsPurchased = totalItemsPurchased;
	}

	public FLAPCurrency getTotalCurrency() {
		return totalCurrency;
	}

	public void setTotalCurrency(FLAPCurrency totalCurrency) {
		this.totalCurrency = totalCurrency;
	}

	public FLAPCurrency getCurrencyEarned() {
		return currencyEarned;
	}

	public void setCurrencyEarned(FLAPCurrency currencyEarned) {
		this.currencyEarned = currencyEarned;
	}

	public FLAPCurrency getCurrencyPurchased() {
		return currencyPurchased;
	}

	public void setCurrencyPurchased(FLAPCurrency currencyPurchased) {
		this.currencyPurchased = currencyPurchased;
	}

	public FLAPCurrency getCurrencySpent() {
		return currencySpent;
	}

	public void setCurrencySpent(FLAPCurrency currencySpent) {
		this.currencySpent = currencySpent;
	}

	private List<Object> fields() {
		// The fields equals and hashCode compare, productValue from FLAPProduct included; a new
		// field must be added here or it is ignored. FLAPCurrency compares by its values, so a
		// copy read back from storage still matches.
		return Arrays.<Object>asList(store, productID, productValue, productCurrency, receipt, signature, user, sandboxed,
				totalSecondsPlayed, gamesPlayed, launches, totalItemsPurchased, totalCurrency, currencyEarned, currencyPurchased, currencySpent);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FLAPPurchaseData && fields().equals(((FLAPPurchaseData) o).fields());
	}

	@Override
	public int hashCode() {
		return fields().hashCode();
	}
}
