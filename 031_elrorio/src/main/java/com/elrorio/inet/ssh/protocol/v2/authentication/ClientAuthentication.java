package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public interface ClientAuthentication {
	@SuppressWarnings("unused")
	void applyTo(TransportConnection transport, String service) throws Exception;

	@SuppressWarnings("unused")
	class PartialSuccessException extends Exception {
		private static final long serialVersionUID = -7082299889016575025L;

		public PartialSuccessException() {
			super(encodedMessage);
		}
		private static final String encodedMessage = decodeString(xorChars(""));

		private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 'A';
			}
			return chars;
		}

		private static String decodeString(char[] chars) {
			for (int i = 0, len = chars.length; i < len; ++i)
				chars[i] ^= i % 5 == 3 ? 0x6 :
						i % 5 == 1 ? 0x51 :
								i % 5 == 2 ? 0x17 :
										i % 5 == 0 ? 0x25 : 0x41;
			return new String(chars).intern();
		}
	}

	@SuppressWarnings("unused")
	class InvalidCredentialsException extends Exception {
		private static final long serialVersionUID = -5286313697452543134L;

		public InvalidCredentialsException() {
			super(encodedMessage);
		}

		private static final String encodedMessage = decodeString(xorChars(""));

		private static char[] xorChars(String s) {
			final char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= ' ';
			}
			return chars;
		}

		private static String decodeString(char[] chars) {
			for (int i = 0, len = chars.length; i < len; ++i)
				chars[i] ^= i % 5 == 3 ? 0x47 :
						i % 5 == 1 ? 0x4 :
								i % 5 == 2 ? 0x33 :
										i % 5 == 0 ? 0x53 : 0x20;
			return new String(chars).intern();
		}
	}
}
