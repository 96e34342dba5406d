/*
 * Picks one outcome per roll, at random and by weight, where each outcome's weight grows by the
 * square of how many rolls in a row it has been missed. Each roll sums the adjusted weights, draws
 * a point on the running total, then resets the winner's miss count to zero and raises every other
 * count by one.
 */
package com.belrofen.util;

public class Probability<T> {
	private final T[] outcomes;
	private double[] outcomeWeights;
	private int[] outcomeMisses;

	public Probability(T[] outcomes, double[] weights) {
		this.outcomes = outcomes;
		outcomeWeights = weights;
		outcomeMisses = new int[outcomeWeights.length];
	}

	public T roll() {
		
		double totalWeight = 0;
		for (int i = 0; i < outcomes.length; i++) {
			totalWeight += weightForIndex(i);
		}
		double normalization = 1.0 / totalWeight;
		
		double probabilityMass = 0;
		double r = Math.random();
		int chosenIdx = 0;
		for (int i = 0; i < outcomes.length; i++) {
			double normalized = weightForIndex(i) * normalization;
			probabilityMass += normalized;
			if (r < probabilityMass) {
				chosenIdx = i;
				break;
			}
		}

		adjustForOutcome(chosenIdx);
		return outcomes[chosenIdx];
	}
	
	private double weightForIndex(int index) {
		double outcomeMiss = outcomeMisses[index];
		// Example: base weight 1 after 3 missed rolls weighs 1 + 3*3 = 10, so outcomes left out
		// for long quickly dominate.
		return outcomeWeights[index] + (outcomeMiss * outcomeMiss);
	}
	
	private void adjustForOutcome(int index) {
		for (int i = 0; i < outcomeMisses.length; i++) {
			if (index == i) {
				outcomeMisses[i] = 0;
			} else {
				outcomeMisses[i]++;
			}
		}
	}
}
