package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUnknown extends SshMsg {

	private final byte[] data;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

	public SshMsgUnknown(FtpSession ftpSession, byte[] data) {
		super(ftpSession);
		this.data = data;
	}

	public int getType() {
		return data[0] & 0xFF;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String getName() {
		return Integer.toString(getType());
	}

	@Override
	public String getParametersString() {
		return STRINGS[1] + id + 
			STRINGS[0] + (data.length > 1 ? HexFormat.formatData(data, 1, adjustSize(data.length - 1)) : "");
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgUnknown$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
