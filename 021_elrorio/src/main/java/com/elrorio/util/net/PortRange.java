package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.util.BitSet;

/**
 * Utility class the provides fixed pool of ports for further sharing.
 * Both port number limits are inclusive.
 *
 *
 */
public class PortRange {

	public static final int MAX_VALUE = 65535;           // Maximum port number
	public static final int MIN_VALUE = 1;               // Minimum port number

	private int lowerBound;          // Lowest known port in the range
	private int upperBound;          // Highest known port in the range
	private BitSet ports;                     // Allocated ports, as offsets from lowerBound.
	private static final String[] strings = {
		decode(toChars("")),                      // 0
		decode(toChars("")),            // 1
		decode(toChars("")),  // 2
		decode(toChars("")),                      // 3
		decode(toChars("")),                     // 4
		decode(toChars(""))                     // 5
	};

    /**
	 * Constructs port range between lowerBound and upperBound inclusively.
	 *
	 * @param lowerBound - minimum allocated port number
	 * @param upperBound - maximum allocated port number
	 */
	public PortRange(int lowerBound, int upperBound) {
		super();

		Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[2]);
		Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[2]);
		Assert.greaterOrEqual(upperBound, lowerBound, strings[2]);

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.ports = new BitSet(upperBound - lowerBound);
	}

	/**
	 * Creates <code>PortRange</code> instance with defaults:
	 * <li> lowerBound = 1;
	 * <li> upperBound = 65535.
	 */
	public PortRange() {
		this(MIN_VALUE, MAX_VALUE);
	}

	public synchronized int getLowerBound() {
		return lowerBound;
	}

	public synchronized void setLowerBound(int lowerBound) {
		Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[1]);
		Assert.greaterOrEqual(this.upperBound, lowerBound, strings[1]);

		adjustPorts(lowerBound, this.upperBound);

		this.lowerBound = lowerBound;
	}

	public synchronized int getUpperBound() {
		return upperBound;
	}

	public synchronized void setUpperBound(int upperBound) {
		Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[1]);
		Assert.greaterOrEqual(upperBound, this.lowerBound, strings[1]);

		adjustPorts(this.lowerBound, upperBound);

		this.upperBound = upperBound;
	}

	public synchronized void setBounds(int lowerBound, int upperBound) {
		Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[2]);
		Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[2]);
		Assert.greaterOrEqual(upperBound, lowerBound, strings[2]);

		adjustPorts(lowerBound, upperBound);

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	/**
	 * Allocates port from available range.
	 *
	 * @return available port.
	 * @throws PortRange$AllocationException thrown when no more ports left.
	 */
	public synchronized int allocatePort() throws PortRange$AllocationException {
		int port = this.ports.nextClearBit(0);
		if (port == this.upperBound - this.lowerBound + 1) {
			throw new PortRange$AllocationException(strings[0]);
		}

		this.ports.set(port, true);

		return this.lowerBound + port;
	}

	/**
	 * Releases port back to the pool for sharing.
	 *
	 * @param port to be released.
	 */
	public synchronized void releasePort(int port) {
		int off = port - this.lowerBound;
		this.ports.set(off, false);
	}

	@Override
	public String toString() {
		return strings[4] + this.lowerBound + strings[3] + this.upperBound +
			   strings[5] + this.ports + '}';
	}

	private void adjustPorts(int lowerBound, int upperBound) {
		BitSet ports = new BitSet(upperBound -
								  lowerBound);
		for (int i = 0, n = this.ports.size(); i < n; i++) {
			if (this.ports.get(i)) {
				int port = this.lowerBound + i;
				if (lowerBound <= port && port <= upperBound) {
					ports.set(port - lowerBound, true);
				}
			}
		}
		this.ports = ports;
	}
	
    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 0x4D);
        }
        return c;
    }

    private static String decode(char[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] = (char) (b[i] ^ (i % 5 == 0 ? 91 :
                    i % 5 == 1 ? 35 :
                            i % 5 == 2 ? 85 :
                                    i % 5 == 3 ? 86 :
                                            77));
        }
        return new String(b).intern();
    }
}
