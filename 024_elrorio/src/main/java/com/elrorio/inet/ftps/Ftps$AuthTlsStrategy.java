/*
 * Authenticates an FTPS session in a fixed order. It sends an authorization request with
 * messages[1], then checks the certificate verifier. If no verifier is set or the verifier
 * accepts, it logs in through the default strategy, sends the buffer size, and tries a private
 * data channel before falling back to a clear one. A rejected verifier throws an FtpException with
 * messages[0].
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;

class Ftps$AuthTlsStrategy extends Ftps$DefaultStrategy {

	private Ftps$AuthTlsStrategy() {
		super(null);
	}

	@Override
	public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {

		client.authorize(messages[1]);
		// Having no verifier is treated as authorized.
		boolean authorized = (client.getFtpsCertificateVerifier() == null) || (client.getFtpsCertificateVerifier().authorized());

		if (authorized) {
			super.authenticate(client, username, password, account);
			client.bufferSize();

			// Prefer a private data channel, fall back to clear
			try {
				client.protectionLevel('P');
			} catch (FtpException ftpe) {
				client.protectionLevel('C');
			}
		} else {
			throw new FtpException(messages[0]);
		}
	}

	/**
	 * Index 1 feeds the authorization request; index 0 is the rejection message.
	 */
	private static final String[] messages = {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	Ftps$AuthTlsStrategy (Ftps$1 access) {
		this();
	}

	// XOR-decodes an obfuscated string constant
	private static char[] decodeChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length < 2) {
			ac[0] = (char)(ac[0] ^ '\'');
		}
		return ac;
	}

	/**
	 * Each character is XORed with one of five keys chosen by index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString(char ac[]) {
		for (int i = 0; i < (ac = ac).length; i++) {
			switch (i % 5) {
				case 0: // '\0'
					ac[i] = (char)(ac[i] ^ 'W');
					break;
				case 1: // '\001'
					ac[i] = (char)(ac[i] ^ '+');
					break;
				case 2: // '\002'
					ac[i] = (char)(ac[i] ^ '\004');
					break;
				case 3: // '\003'
					ac[i] = (char)(ac[i] ^ '^');
					break;
				default:
					ac[i] = (char)(ac[i] ^ '\'');
					break;
			}
		}
		return (new String(ac)).intern();
	}

}
