/*
 * Stand-in for Flurry's com.flurry.android.Offer (one app advertised through AppCircle). Offers
 * are made by AppCircle.addOffer, from what a test or the example gives.
 */
package com.flurry.android;

public class Offer {

	private final long id;
	final String hook;
	private final String name;
	private final String description;
	private final int price;
	private final AdImage image;

	Offer(long id, String hook, String name, String description, int price, byte[] imageData) {
		this.id = id;
		this.hook = hook;
		this.name = name;
		this.description = description;
		this.price = price;
		this.image = new AdImage(imageData);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The app's price in the store; 0 for a free app. */
	public int getPrice() {
		return price;
	}

	public AdImage getImage() {
		return image;
	}
}
