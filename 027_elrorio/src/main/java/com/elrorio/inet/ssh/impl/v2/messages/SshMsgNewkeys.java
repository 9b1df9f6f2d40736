package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_NEWKEYS message.
 */
public final class SshMsgNewkeys extends SshMsg {

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

	public SshMsgNewkeys(FtpSession ftpSession) {
		super(ftpSession);
	}

	@Override
	public String getName() {
		return STRINGS[1];
	}

	@Override
	public String getParametersString() {
		return STRINGS[0] + id;
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgNewkeys$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
