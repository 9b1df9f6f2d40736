package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public abstract class AbstractRequest {

	private static final String errorMessage = decode(toKeyChars(
			""));

	public abstract boolean isValid();
	public abstract void execute(ClientProtocolInterpreter client) throws FtpException;


	protected void assertIsPositive(String reply) throws FtpException {

		if (reply.startsWith("") || reply.startsWith("")) {
			throw new FtpException(reply);
		}
	}

	protected void assertIsValid() {
		Assert.isValidState(isValid(), errorMessage);
	}



	private static char[] toKeyChars(String s) {

		char[] cs = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x31);
		}

		return cs;
	}

	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i]  ^ 'V');
					break;
				case 1:
					cs[i] = (char) (cs[i]  ^ 'i');
					break;
				case 2:
					cs[i] = (char) (cs[i]  ^ 'k');
					break;
				case 3:
					cs[i] = (char) (cs[i]  ^ '&');
					break;
				default:
					cs[i] = (char) (cs[i]  ^ '1');
					break;
			}
		}

		return (new String(cs).intern());
	}


}
