package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_SERVICE_REQUEST message.
 */
public final class SshMsgServiceRequest extends SshMsg {

	private final byte[] serviceName;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};

	public SshMsgServiceRequest(FtpSession ftpSession, byte[] serviceName) {
		super(ftpSession);

		Assert.notNull(serviceName);
		this.serviceName = serviceName;
	}

	public SshMsgServiceRequest(FtpSession ftpSession, String serviceName) {
		this(ftpSession, StringTools.encode(serviceName, STRINGS[3]));
	}

	public byte[] getServiceName() {
		return serviceName;
	}

	public String getServiceNameString() {
		return StringTools.decode(serviceName, STRINGS[3]);
	}

	@Override
	public String getName() {
		return STRINGS[0];
	}

	@Override
	public String getParametersString() {
		return STRINGS[1] + id + 
			STRINGS[2] + getServiceNameString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgServiceRequest$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
