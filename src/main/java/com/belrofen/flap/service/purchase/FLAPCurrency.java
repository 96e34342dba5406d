package com.belrofen.flap.service.purchase;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One value per currency kind of the game, written as a comma-separated list.
 */
public class FLAPCurrency implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all currencies; parse uses the count of that moment, and each object keeps its own
	 * length.
	 */
	private static int count = 1;
	long[] values;

	/**
	 * @param count how many currency kinds the game has
	 */
	public static void setCount(int count) {
		FLAPCurrency.count = count;
	}

	/**
	 * Missing or empty values are zero, so an empty string gives all zeros.
	 */
	public static FLAPCurrency parse(String currencyValues) {
		FLAPCurrency currency = new FLAPCurrency();
		currency.values = new long[count];
		// With count 2: "120,4" gives 120,4; "7" gives 7,0; "1,2,3" drops the 3. A part that is
		// not a number throws NumberFormatException.
		String[] parts = currencyValues.split(",");
		for (int i = 0; i < count && i < parts.length; i++) {
			if (parts[i].trim().length() > 0) currency.values[i] = Long.parseLong(parts[i].trim());
		}
		return currency;
	}

	public static String defaultZeroCurrencies() {
		return parse("").toString();
	}

	/**
	 * @return a new currency holding the sum of both
	 */
	public FLAPCurrency add(FLAPCurrency other) {
		FLAPCurrency sum = new FLAPCurrency();
		// Cloned so this currency is left unchanged.
		sum.values = values.clone();
		// The sum has this currency's length; extra values of the other are ignored. 25,1 plus 5,0
		// is 30,1.
		for (int i = 0; i < sum.values.length && i < other.values.length; i++) {
			sum.values[i] += other.values[i];
		}
		return sum;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) builder.append(',');
			builder.append(values[i]);
		}
		return builder.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FLAPCurrency && Arrays.equals(values, ((FLAPCurrency) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
