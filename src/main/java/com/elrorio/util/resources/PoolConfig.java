package com.elrorio.util.resources;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

/**
 * Configuration for {@link ResourcePoolService}.
 */
public class PoolConfig {

	private static final String capacityMessage;

	// decodes the message of the capacity check
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 90;
					break;
				case 4:
					key = 30;
					break;
				case 5:
					key = 86;
					break;
				default:
					key = 127;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (82 ^ key));
			pos++;
		} while (pos < chars.length);
		capacityMessage = new String(chars).intern();
	}

	/** The resource provider for creating new resources. */
	public final ResourceProvider source;

	/** The maximum number of resources to cache per descriptor. */
	public final int capacity;

	/** The interval between cleanup operations. */
	public final Time cleanupInterval;

	/**
	 * Creates a new pool configuration.
	 *
	 * @param source          the resource provider (must not be {@code null})
	 * @param capacity        the maximum cached resources per descriptor (must be non-negative)
	 * @param cleanupInterval the cleanup interval (must not be {@code null})
	 */
	public PoolConfig(ResourceProvider source, int capacity, Time cleanupInterval) {
		Parameters.assertNotNull(source);
		this.source = source;
		Parameters.assertGreaterOrEqual(capacity, 0L, capacityMessage);
		this.capacity = capacity;
		Parameters.assertNotNull(cleanupInterval);
		this.cleanupInterval = cleanupInterval;
	}
}
