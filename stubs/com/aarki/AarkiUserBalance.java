/*
 * Stand-in for Aarki's com.aarki.AarkiUserBalance (the user's balance on Aarki's currency
 * service). No Aarki server is reached: the balance lives here, starts at 0 and moves only by add
 * (a test or the example earning with a positive amount, a withdrawal with a negative one); an
 * add that would leave it below 0 fails. Listeners are answered on the calling thread.
 */
package com.aarki;

public class AarkiUserBalance {

	public enum Status {
		OK,
		ERROR
	}

	public interface Listener {
		void onFinished(Status status, Integer balance);
	}

	private static int balance;

	public static void check(String apiKey, Listener listener) {
		listener.onFinished(Status.OK, balance);
	}

	/** listener may be null when nobody waits for the answer. */
	public static void add(String apiKey, int amount, Listener listener) {
		Status status = Status.ERROR;
		if (balance + amount >= 0) {
			balance += amount;
			status = Status.OK;
		}
		if (listener != null) {
			listener.onFinished(status, balance);
		}
	}
}
