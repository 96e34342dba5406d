package com.belrofen.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProbabilityTest {
	@Test
	public void missedOutcomeComesToBePicked() {
		// "b" has no weight of its own: it can only win on its misses.
		Probability<String> p = new Probability<String>(new String[] {"a", "b"}, new double[] {1000, 0});
		assertEquals("a", p.roll());
		// The roll above already counts as one.
		int rolls = 1;
		while (!"b".equals(p.roll())) {
			// P(b still missed after 200 rolls) < 1e-80.
			assertTrue(++rolls < 200);
		}
		// The pick takes its miss weight away again.
		assertEquals("a", p.roll());
	}

	@Test
	public void zeroTotalPicksFirstThenMissedOne() {
		Probability<String> p = new Probability<String>(new String[] {"a", "b"}, new double[] {0, 0});
		// With a total of 0 the first outcome is picked. "b", missed once, wins next, and picking
		// it clears that miss so "a" returns.
		assertEquals("a", p.roll());
		assertEquals("b", p.roll());
		assertEquals("a", p.roll());
	}
}
