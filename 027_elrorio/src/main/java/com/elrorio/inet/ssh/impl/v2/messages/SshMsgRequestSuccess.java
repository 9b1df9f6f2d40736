package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * <p>Implements the SSH_MSG_REQUEST_SUCCESS message.
 */
public final class SshMsgRequestSuccess extends SshMsg {

	private final byte[] data;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
			decode(prepare(""))};

	public SshMsgRequestSuccess(FtpSession ftpSession, byte[] data) {
		super(ftpSession);

		Assert.notNull(data);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String getName() {
		return STRINGS[0];
	}

	@Override
	public String getParametersString() {
		return STRINGS[2] + id +
	          STRINGS[1] + HexFormat.formatData(data, 0, adjustSize(data.length));
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgRequestSuccess$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
