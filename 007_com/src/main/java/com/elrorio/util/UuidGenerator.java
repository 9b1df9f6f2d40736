package com.elrorio.util;

public class UuidGenerator implements IdGenerator {

	@Override
	public String next() {

		final byte[] bytes = new byte[16];
		SecureRandomHolder.getRandom().nextBytes(bytes);

		// clear version
		bytes[6] &= 0x0f;

		// set to version 4
		bytes[6] |= 0x40;

		// clear variant
		bytes[8] &= 0x3f;

		// set to IETF variant
		bytes[8] |= 0x80;

		long msb = 0;
		long lsb = 0;

		for (int i = 0; i < 8; ++i) {

			msb = (msb << 8) | (bytes[i] & 0xff);
		}

		for (int i = 8; i < 16; ++i) {
			lsb = (lsb << 8) | (bytes[i] & 0xff);
		}

		return formatHex((msb >> 32), 8) + "-" + formatHex((msb >> 16), 4) + "-"
			+ formatHex(msb, 4) + "-" + formatHex((lsb >> 48), 4)
			+ "-" + formatHex(lsb, 12);
	}

	private String formatHex(final long value, final int digits) {

		final long hi = 1L << (digits * 4);
		return Long.toHexString(hi | (value & (hi - 1))).substring(1);
	}
}
