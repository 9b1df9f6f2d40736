package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxTransfersServiceDescriptor implements ServiceDescriptor {

	public static final long DEFAULT_VALUE = 104857600L;
	public static final long DEFAULT_PERIOD = 864000000L;
	private long value;
	private long resetPeriod;
	private long transferredBytes;
	private long nextResetTime;
	private static final String[] strings;

	public MaxTransfersServiceDescriptor(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
		setValue(value);
		setResetPeriod(resetPeriod);
		setTransferredBytes(transferredBytes);
		setNextResetTime(nextResetTime);
	}

	public MaxTransfersServiceDescriptor(long value, long resetPeriod) {
		this(value, resetPeriod, 0, 0);
	}

	public MaxTransfersServiceDescriptor() {
		this(DEFAULT_VALUE, DEFAULT_PERIOD, 0, 0);
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		Assert.greater(value, 0L, strings[0]);
		this.value = value;
	}

	public long getResetPeriod() {
		return resetPeriod;
	}

	public void setResetPeriod(long resetPeriod) {
		Assert.greater(resetPeriod, 0L, strings[6]);
		this.resetPeriod = resetPeriod;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes) {
		Assert.greaterOrEqual(transferredBytes, 0L, strings[5]);
		this.transferredBytes = transferredBytes;
	}

	public long getNextResetTime() {
		return nextResetTime;
	}

	public void setNextResetTime(long nextResetTime) {
		Assert.greaterOrEqual(nextResetTime, 0L, strings[7]);
		this.nextResetTime = nextResetTime;
	}

	@Override
	public String toString() {
		return strings[2] + value + strings[4] + resetPeriod + strings[1] + transferredBytes + strings[3] + nextResetTime + '}';
	}

	static {
		strings = new String[] {
				decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))
		};
	}

	private static char[] toKeyedChars(String s) {
		char[] cArray = s.toCharArray();
		if (cArray.length < 2) {
			cArray[0]  = (char) (cArray[0] ^ '.');
		}
		return cArray;
	}

	private static String decodeString(char[] cryptBytes) {
		int i = cryptBytes.length;
		int j = 0;
		for ( ; j < i ; j++) {
			cryptBytes[j]  = (char) (cryptBytes[j] ^ switch (j % 5) {
			case 0:
				yield 6;

			case 1:
				yield 25;

			case 2:
				yield 38;

			case 3:
				yield 9;

			default:
				yield 46;
			});
		}
		return new String(cryptBytes).intern();
	}
}
