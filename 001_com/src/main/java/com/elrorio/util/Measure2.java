package com.elrorio.util;

/**
 * A value paired with a unit, compared by its value in base units.
 */
public class Measure2 implements Comparable<Measure2> {

	public final long value;
	public final TimeUnit unit;

	public static Measure2 ofUnitA(long value) {
		return new Measure2(value, TimeUnit.UNIT_A);
	}

	public static Measure2 ofUnitB(long value) {
		return new Measure2(value, TimeUnit.UNIT_B);
	}

	public static Measure2 ofUnitC(long value) {
		return new Measure2(value, TimeUnit.UNIT_C);
	}

	public static Measure2 ofUnitD(long value) {
		return new Measure2(value, TimeUnit.UNIT_D);
	}

	public Measure2(long value, TimeUnit unit) {
		this.value = value;
		Guard.check(unit);
		this.unit = unit;
	}

	public long toBaseValue() {
		return value * unit.factor;
	}

	@Override
	public int compareTo(Measure2 m) {
		long u1 = toBaseValue();
		String[] cache = Probe.getCache();
		long u2 = m.toBaseValue();
		int result = u1 < u2 ? -1 : (u1 == u2 ? 0 : 1);
		if (cache == null) {
			if (result < 0) {
				return -1;
			}
			result = u1 < u2 ? -1 : (u1 == u2 ? 0 : 1);
		}
		if (cache == null) {
			result = result == 0 ? 0 : 1;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		String[] cache = Probe.getCache();
		Object target = this;
		if (cache == null) {
			if (this == obj) {
				return true;
			}
			target = obj;
		}
		if (target != null) {
			Object other = getClass();
			if (cache == null) {
				if (other != obj.getClass()) {
					return false;
				}
				other = obj;
			}
			int result = compareTo((Measure2) other);
			if (cache == null) {
				result = result == 0 ? 1 : 0;
			}
			return (result & 1) != 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * (int) (value ^ value >>> 32) + unit.hashCode();
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append(STRINGS[0]).append(value).append(STRINGS[1]).append(unit).append('}').toString();
	}

	private static final String STRINGS[];

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 15;
		int position = -1;
		// each chunk is XOR-decoded; the char after a chunk gives the next chunk's length
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 19;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 69;
						break;
				}
				chars[index] = (char) (chars[index] ^ (82 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}

		STRINGS = decoded;
	}
}
