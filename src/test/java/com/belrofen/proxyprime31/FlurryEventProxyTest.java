package com.belrofen.proxyprime31;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test clears the static FlurryAgent.loggedEvents recorder first, because it outlives a
 * single test.
 */
@RunWith(RobolectricTestRunner.class)
public class FlurryEventProxyTest {

	/** Each logged event as [name, parameters, timed]. */
	private static List<List<Object>> logged() {
		List<List<Object>> got = new ArrayList<List<Object>>();
		for (Object[] e : FlurryAgent.loggedEvents)
			got.add(asList(e));
		// Clearing here means a later call returns only the events logged after this one.
		FlurryAgent.loggedEvents.clear();
		return got;
	}

	/** Unity's batch reaches Flurry, timed or not, with or without parameters. */
	@Test
	public void batchLogsEachEvent() {
		FlurryAgent.loggedEvents.clear();
		FlurryEventProxy.batchFlurryEvents("[{isTimed:false,eventName:'start'},{isTimed:true,eventName:'level'},"
				+ "{isTimed:false,eventName:'buy',parameters:{item:'sword',cost:30}},"
				+ "{isTimed:true,eventName:'boss',parameters:{name:'troll'}}]");
		// An event without parameters is logged with null rather than an empty map. Numbers in
		// parameters arrive as strings, so cost 30 is expected as "30".
		assertEquals(asList(asList("start", null, false), asList("level", null, true),
				asList("buy", Map.of("item", "sword", "cost", "30"), false),
				asList("boss", Map.of("name", "troll"), true)), logged());
	}

	/** An entry without isTimed or eventName stops the batch; a text that is no array sends nothing. */
	@Test
	public void badEntryStopsTheBatch() {
		FlurryAgent.loggedEvents.clear();
		// This batch logs "one" and then stops at the entry without isTimed, so "late" is never
		// sent. The next batch stops at its first entry, which lacks eventName. The third text is
		// no array and sends nothing.
		FlurryEventProxy.batchFlurryEvents("[{isTimed:false,eventName:'one'},{eventName:'noFlag'},{isTimed:false,eventName:'late'}]");
		FlurryEventProxy.batchFlurryEvents("[{isTimed:true},{isTimed:false,eventName:'late'}]");
		FlurryEventProxy.batchFlurryEvents("not json");
		assertEquals(asList(asList("one", null, false)), logged());
	}
}
