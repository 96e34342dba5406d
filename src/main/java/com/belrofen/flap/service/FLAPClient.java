package com.belrofen.flap.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of every service client. A client is registered under a number that goes into the service
 * intent, and the service finds it again with doLookup.
 */
public abstract class FLAPClient
{
	private static final Map<Long, FLAPClient> clients = new ConcurrentHashMap<Long, FLAPClient>();
	private static final AtomicLong lastLookup = new AtomicLong();

	/**
	 * Registers this client under a new nonzero number and returns it.
	 */
	public long getLookupValue()
	{
		// Numbers start at 1, never 0. Each call registers again under a new number; the entry
		// stays until clean is called.
		long lookup = lastLookup.incrementAndGet();
		clients.put(lookup, this);
		return lookup;
	}

	public static FLAPClient doLookup(long lookup)
	{
		// Null for a number never given or already cleaned.
		return clients.get(lookup);
	}

	public static void clean(long lookup)
	{
		clients.remove(lookup);
	}
}
