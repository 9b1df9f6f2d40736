package com.elrorio;

public final class Pair<F, S> {
	public F first;
	public S second;

	private static final String[] strings;

	// Decodes the length-prefixed string table used by toString().
	static {
		String[] decoded = new String[2];
		int index = 0;
		String encoded = "";
		int encodedLength = (encoded).length();
		char chunkLength = 12;
		int pos = -1;
		do {
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);

			decoded[index++] = xorString(89, toXorChars(chunk));

			if ((pos += chunkLength) >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		while (true);
		strings = decoded;
	}

	public static <F, S> Pair<F, S> of(F first, S second) {
		return new Pair<F, S>(first, second);
	}

	public static <F> Pair<F, F> of(F value) {
		return of(value, value);
	}

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public Pair() {
		this(null, null);
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}

	public void setSecond(S second) {
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Pair pair = (Pair) o;

		if ((first != null && !first.equals(pair.first)) || (first == null && pair.first != null)) {
			return false;
		}
		if ((second != null && !second.equals(pair.second)) || (second == null && pair.second != null)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = first != null ? first.hashCode() : 0;
		result = 31 * result + (second != null ? second.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(strings[0]).append(first).
				append(strings[1]).append(second).append('}').toString();
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 42;
		}
		return chars;
	}

	private static String xorString(int seed, char[] chars) {
		int length = chars.length;

		for (int index = 0; index < length; index++) {
			chars[index] ^= index % 7 == 0 ? 65 : index % 7 == 1 ? 54 : index % 7 == 2 ? 4 : index % 7 == 3 ? 44 : index % 7 == 4 ? 118 : index % 7 == 5 ? 82 : 42;
			chars[index] ^= seed;

		}

		return new String(chars).intern();
	}
}
