/*
 * Strategy for connections that are protected from the start. createClient builds the client with
 * FtpsClient.createProtected and copies the owner's CCC shutdown setting onto it. authenticate
 * sends no authorization request: it checks the certificate verifier, runs the default login, then
 * tries to set the buffer size and private data protection. A rejected verifier throws an
 * FtpException with the stored message.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Logger;

import javax.net.ssl.SSLContext;

class Ftps$ImplicitSslStrategy extends Ftps$DefaultStrategy {

	private Ftps$ImplicitSslStrategy() {
		super(null);
	}

	@Override
	public void authenticate(FtpsClient client, String username, String password, String account) throws FtpException {
		// A missing verifier counts as authorized.
		boolean authorized = (client.getFtpsCertificateVerifier() == null) || (client.getFtpsCertificateVerifier().authorized());
		if (authorized) {
			super.authenticate(client, username, password, account);
			// Data channel protection is optional here; failures are ignored
			try {
				// A failure in either call is ignored. If bufferSize fails, protectionLevel is
				// never attempted and the data channel keeps whatever level it had; login still
				// counts as successful.
				client.bufferSize();
				client.protectionLevel('P');
			} catch (FtpException ftpe) {
			}
		} else {
			throw new FtpException(message);
		}
	}

	@Override
	public FtpsClient createClient(Ftps owner, ConnectionParameters parameters, SSLContext sslContext, String[] suites, Logger logger) throws FtpException {
		FtpsClient client = FtpsClient.createProtected(owner, parameters, sslContext, suites, logger);
		// The shutdown setting is read from the owner each time a client is created, so a change
		// on the owner affects only clients made afterwards.
		client.setShutdownCCC(owner.getShutdownCCC());
		return client;
	}

	/**
	 * Text of the exception thrown when the verifier rejects the connection.
	 */
	private static final String message = decodeString(decodeChars(""));

	Ftps$ImplicitSslStrategy(Ftps$1 access) {
		this();
	}

	// XOR-decodes an obfuscated string constant
	private static char[] decodeChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] = (char)(ac[0] ^ '%');
		return ac;
	}

	/**
	 * Each character is XORed with one of five keys chosen by index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString(char ac[]) {
		for (int i = 0; i < (ac = ac).length; i++)
			switch (i % 5) {
				case 0: // '\0'
					ac[i] = (char)(ac[i] ^ 'n');
					break;
				case 1: // '\001'
					ac[i] = (char)(ac[i] ^ '&');
					break;
				case 2: // '\002'
					ac[i] = (char)(ac[i] ^ '`');
					break;
				case 3: // '\003'
					ac[i] = (char)(ac[i] ^ '\024');
					break;
				default:
					ac[i] = (char)(ac[i] ^ '%');
					break;
			}
		return (new String(ac)).intern();
	}

}
