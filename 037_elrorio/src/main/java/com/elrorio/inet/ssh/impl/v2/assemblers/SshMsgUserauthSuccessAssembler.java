package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUserauthSuccessAssembler implements SshMsgAssembler {

	private static final String ASSERT_MESSAGE = decode("", new char[] { 100, 54, 125, 5, 49 });

	// Reverses the XOR obfuscation applied to the string literals
	private static String decode(String value, char[] key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public int getMessageType() {
		return 52;
	}

	public Class[] getMessageClasses() {
		return new Class[] { SshMsgUserauthSuccess.class };
	}

	public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
		Assert.areEqual(msg.getClass(), SshMsgUserauthSuccess.class, ASSERT_MESSAGE);
	}

	public SshMsg restoreMessage(SessionContext ctx, InputStream in) throws IOException {
		return new SshMsgUserauthSuccess(ctx);
	}

}
