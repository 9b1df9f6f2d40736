package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

public final class PortRange {

	public static final int MAX_VALUE = 65535; // 2^16 - 1
	public static final int MIN_VALUE = 1;
	private int lowerBound;
	private int upperBound;
	private BitSet ports;
	private static final String[] strings;

	public PortRange(int lowerBound, int upperBound) {
		Assert.greaterOrEqual(upperBound, lowerBound, strings[0]);
		Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[2]);
		Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[2]);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.ports = new BitSet(upperBound - lowerBound);
	}
	
	public PortRange() {
	}
	
	public int getLowerBound() {
		return lowerBound;
	}
	
	public int getUpperBound() {
		return upperBound;
	}
	
	public synchronized int allocatePort() throws AllocationException {
		int first = ports.nextClearBit(0);
		if (first == upperBound - lowerBound + 1) {
			throw new AllocationException(strings[1]);
		}
		ports.set(first, true);
		return lowerBound + first;
	}
	
	public synchronized void releasePort(int port) {
		ports.set(port - lowerBound, false);
	}
	
	public static final class Delegate extends DefaultPersistenceDelegate {
		private static final String[] strings;

		// Decodes the XOR-masked string table.
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = 10;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int key = 1;
				int index = 0;
				boolean decodeFirst = chars.length <= 1;
				while (decodeFirst || index < chars.length) {
					decodeFirst = false;
					int mask;
					switch (index % 7) {
						case 0:
							mask = 103;
							break;
						case 1:
							mask = 25;
							break;
						case 2:
							mask = 68;
							break;
						case 3:
							mask = 31;
							break;
						case 4:
							mask = 50;
							break;
						case 5:
							mask = 53;
							break;
						default:
							mask = 114;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(pos);
			}
			strings = decoded;
		}

		public Delegate() {
			super(new String[]{strings[1], strings[0]});
		}
	}
	
	public static final class AllocationException extends Exception {
		public AllocationException(String message) {
			super(message);
		}
	}
	
	// Decodes the XOR-masked string table.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 10;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int key = 12;
			int index = 0;
			boolean decodeFirst = chars.length <= 1;
			while (decodeFirst || index < chars.length) {
				decodeFirst = false;
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 39;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
	}
}
