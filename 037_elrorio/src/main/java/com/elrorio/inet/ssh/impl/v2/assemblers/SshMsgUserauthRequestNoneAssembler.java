package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthRequestNoneAssembler implements SshMsgUserauthRequestSubAssembler {

	// [0] is the assertion message, [1] the method name
	private static final String[] STRINGS = {
			decode("", new char[] { 78, 20, 97, 38, 62 }),
			decode("", new char[] { 78, 20, 97, 38, 62 })
	};

	// Reverses the XOR obfuscation applied to the string literals
	private static String decode(String value, char[] key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public String getMethod() {
		return STRINGS[1];
	}

	public Class[] getMessageClasses() {
		return new Class[] { SshMsgUserauthRequestNone.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		Assert.areEqual(msg.getClass(), SshMsgUserauthRequestNone.class, STRINGS[0]);
	}

	public SshMsg restoreMessage(SessionContext ctx, byte[] username, byte[] service, InputStream in) throws IOException {
		return new SshMsgUserauthRequestNone(ctx, username, service);
	}

}
