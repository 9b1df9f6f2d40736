package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPublickeyAssembler implements SshMsgUserauthRequestSubAssembler {

	private static final String METHOD = decode("", new char[] { 61, 35, 113, 64, 8 });

	// Reverses the XOR obfuscation applied to the string literals
	private static String decode(String value, char[] key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public String getMethod() {
		return METHOD;
	}

	public Class[] getMessageClasses() {
		return new Class[] { SshMsgUserauthRequestPublickey.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgUserauthRequestPublickey m = (SshMsgUserauthRequestPublickey) msg;
		if (m.getSignature() == null) {
			SshBoolean.writeValue(false, out);
			SshString.writeValue(m.getKeyAlgorithm(), out);
			SshString.writeValue(m.getPublicKey(), out);
		} else {
			SshBoolean.writeValue(true, out);
			SshString.writeValue(m.getKeyAlgorithm(), out);
			SshString.writeValue(m.getPublicKey(), out);
			SshString.writeValue(m.getSignature(), out);
		}
	}

	public SshMsg restoreMessage(SessionContext ctx, byte[] username, byte[] service, InputStream in) throws IOException {
		boolean hasSignature = SshBoolean.readValue(in);
		byte[] keyAlgorithm = SshString.readValue(in);
		byte[] publicKey = SshString.readValue(in);
		byte[] signature = null;
		if (hasSignature) {
			signature = SshString.readValue(in);
		}

		return new SshMsgUserauthRequestPublickey(ctx, username, service, keyAlgorithm, publicKey, signature);
	}

}
