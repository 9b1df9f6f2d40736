package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_SERVICE_ACCEPT message.
 */
public final class SshMsgServiceAccept extends SshMsg {

	private final byte[] serviceName;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};

	public SshMsgServiceAccept(FtpSession ftpSession, byte[] serviceName) {
		super(ftpSession);

		Assert.notNull(serviceName);
		this.serviceName = serviceName;
	}

	public SshMsgServiceAccept(FtpSession ftpSession, String serviceName) {
		this(ftpSession, StringTools.encode(serviceName, STRINGS[1]));
	}

	public byte[] getServiceName() {
		return serviceName;
	}

	public String getServiceNameString() {
		return StringTools.decode(serviceName, STRINGS[1]);
	}

	@Override
	public String getName() {
		return STRINGS[0];
	}

	@Override
	public String getParametersString() {
		return STRINGS[3] + id +
			STRINGS[2] + getServiceNameString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgServiceAccept$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x65;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 43;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
