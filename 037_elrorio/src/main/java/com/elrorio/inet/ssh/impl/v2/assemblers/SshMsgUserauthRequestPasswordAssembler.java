package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestPasswordAssembler implements SshMsgUserauthRequestSubAssembler {

	private static final String METHOD = decode("", new char[] { 18, 10, 98, 91, 1 });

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
		return new Class[] { SshMsgUserauthRequestPassword.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		SshMsgUserauthRequestPassword m = (SshMsgUserauthRequestPassword) msg;
		if (m.getNewPassword() == null) {
			SshBoolean.writeValue(false, out);
			SshString.writeValue(m.getPassword(), out);
		} else {
			SshBoolean.writeValue(true, out);
			SshString.writeValue(m.getPassword(), out);
			SshString.writeValue(m.getNewPassword(), out);
		}
	}

	public SshMsg restoreMessage(SessionContext ctx, byte[] username, byte[] service, InputStream in) throws IOException {
		boolean passwordChangeRequest = SshBoolean.readValue(in);
		byte[] password = SshString.readValue(in);
		byte[] newPassword = null;
		if (passwordChangeRequest) {
			newPassword = SshString.readValue(in);
		}

		return new SshMsgUserauthRequestPassword(ctx, username, service, password, newPassword);
	}

}
