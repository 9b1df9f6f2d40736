package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryQuota {

	private long value;
	private volatile long currentValue;
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	public DirectoryQuota(long value, long currentValue) {
		setValue(value);
		setCurrentValue(currentValue);
	}

	public DirectoryQuota(long value) {
		this(value, 0);
	}

	public DirectoryQuota(DirectoryQuota directoryQuota) {
		this(directoryQuota.value, directoryQuota.currentValue);
	}

	public DirectoryQuota() {
	}

	// Text is kept XOR-encoded and decoded once when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		Assert.greaterOrEqual(value, 0L, STRINGS[0]);
		this.value = value;
	}

	public long getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(long currentValue) {
		this.currentValue = currentValue;
	}

	public boolean isExceeded() {
		return value <= currentValue;
	}

	@Override
	public String toString() {
		return STRINGS[1] + value + STRINGS[2] + currentValue + '}';
	}

}
