/*
 * Authenticates an FtpClient2 over an encrypted control channel. It starts TLS, and stops with a
 * NetworkException if the client's session handler reports the session is not secure. It then runs
 * the parent's login and clears the command channel. Finally it requests protection level P,
 * falling back to C if the server rejects P.
 */
package com.elrorio.inet;

class PassiveModeCommand
		extends SslConnectionFactory {

       static private final String[] strings = {decryptString(toCharArrayXor("")),decryptString(toCharArrayXor(""))};

	private PassiveModeCommand() {
		super(null);
	}

	@Override
	public void authenticate(FtpClient2 client, String user, String pass,
			String account) throws NetworkException {
		client.startTls(strings[0]);
		boolean secure = true;
		// With no session handler the session is treated as secure and login proceeds.
		if (client.getSessionHandler() != null) {
			secure = client.getSessionHandler()
					.isSecure();
		}
		if (!secure) {
			throw new NetworkException(strings[1]);
		}
		super.authenticate(client, user, pass, account);
		client.clearCommandChannel();
		try {
			client.setProtectionLevel('P');
		} catch (NetworkException e) {
			client.setProtectionLevel('C');
		}
	}

    private static char[] toCharArrayXor(String s) {
  		char[] ac = s.toCharArray();
  		if(ac.length < 2) ac[0] ^= 'p';
  		return ac;
  	}
  
  	// Decodes an obfuscated string literal with a repeating five-value XOR key.
  	private static String decryptString(char[] ac) {
  		int i = 0;
  		for(i = 0; i < ac.length; i ++) {
  			ac[i] ^=         (i%5==0)?98:
			  (i%5==1)?41:
			  (i%5==2)?100:
			  (i%5==3)?48:
			  112;
  		}
  		return new String(ac).intern();
  	}
}
