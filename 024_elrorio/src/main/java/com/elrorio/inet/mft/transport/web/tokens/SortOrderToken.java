package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

public class SortOrderToken implements Token {

	private int column;

	private boolean ascending;

	private static final String[] messages;

	static {
		messages = new String[3];
		messages[0] = xorString(xorChars(""));
		messages[1] = xorString(xorChars(""));
		messages[2] = xorString(xorChars(""));
	}

	public SortOrderToken(int column, boolean ascending) {
		Assert.greaterOrEqual(column, 0L, messages[2]);

		this.column = column;
		this.ascending = ascending;
	}

	public boolean isAscending() {
		return ascending;
	}

	public int getColumn() {
		return column;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		SortOrderToken that = (SortOrderToken) o;
		return column == that.column && ascending == that.ascending;

	}

	public int hashCode() {
		return 29 * column + (ascending ? 1 : 0);
	}

	public String toString() {
		return messages[1] + getClass() + messages[0] + isAscending();
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 101;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 111;
					break;

				case 1:
					current ^= 78;
					break;

				case 2:
					current ^= 1;
					break;

				case 3:
					current ^= 59;
					break;

				default:
					current ^= 101;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
