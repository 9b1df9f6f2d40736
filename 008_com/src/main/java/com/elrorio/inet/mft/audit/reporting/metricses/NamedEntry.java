package com.elrorio.inet.mft.audit.reporting.metricses;

import com.elrorio.util.Assert;

public class NamedEntry implements Comparable {

	private String name;
	private long value;

	public NamedEntry() {
		this("", 0L);

	}

	public NamedEntry(String name, long value) {
		setName(name);
		setValue(value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void increment() {
		value++;
	}

	public int compareTo(Object o) {
		NamedEntry entry = (NamedEntry) o;
		long localValue = this.value;
		long entryValue = entry.value;
		return (localValue < entryValue) ? -1 : ((localValue == entryValue) ? 0 : 1);
	}

	public String toString() {
		return decodedLabels[0] + name + '\'' + decodedLabels[1] +  value + '}';
	}

	private static final String[] decodedLabels = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
	};
	private static char[] toXorChars(String _str) {
		char[] _chars = _str.toCharArray();
		if(_chars.length < 2)
			_chars[0] = (char) (_chars[0] ^ 69);
		return _chars;
	}
	/*
      Decodes an obfuscated string constant by XOR with a repeating five-value key.
  */
	private static String decodeString(char[] str) {
		char[] _chars = str;
		for (int i = 0, _length = _chars.length; i < _length; i++) {
			switch(i % 5) {
				case 0:
					_chars[i] = (char) (_chars[i] ^ 71);
					break;
				case 1:
					_chars[i] = (char) (_chars[i] ^ 73);
					break;
				case 2:
					_chars[i] = (char) (_chars[i] ^ 79);
					break;
				case 3:
					_chars[i] = (char) (_chars[i] ^ 98);
					break;
				default:
					_chars[i] = (char) (_chars[i] ^ 69);
			}
		}
		return new String(_chars).intern();
	}

}
