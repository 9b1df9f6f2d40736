package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryQuota {

	private long value;
	
	private long currentValue;

	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars(""))};
	
	public DirectoryQuota(long value, long currentValue) {
		this.setValue(value);
		this.setCurrentValue(currentValue);
	}
	
	public DirectoryQuota(long quota) {
		this(quota, 0L);
	}
	
	public DirectoryQuota(DirectoryQuota quota) {
		this(quota.value);
	}
	
	public DirectoryQuota() {
	}

	public long getValue() {
		return value;
	}

	public void setValue(long quota) {
		Assert.greaterOrEqual(quota, 0L, STRINGS[2]);
		
		this.value = quota;
	}
	
	public long getCurrentValue() {
		return currentValue;
	}
	
	public void setCurrentValue(long quota) {
		this.currentValue = quota;
	}
	
	public void updateCurrentValue(long deltaValue) {
		Assert.greaterOrEqual(deltaValue, 0L, STRINGS[3]);
		
		currentValue += deltaValue;
	}
	
	public boolean isExceeded() {
		return value <= currentValue;
	}
	
	public String toString() {
		return STRINGS[1] + value +
				STRINGS[0] + currentValue +
				'}';
	}

	// First step of unmasking a stored string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// Second step: XORs each character with a repeating five-value key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
