package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

import java.math.BigInteger;

/**
 * <p>Implements the SSH_MSG_KEXDH_REPLY message.
 */
public final class SshMsgKexdhReply extends SshMsg {

	/**
	 * K_S - server host key; f - the server's exchange value; signature
	 */
	private final byte[] serverHostKey, exchangeValue, signature;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};

	public SshMsgKexdhReply(FtpSession ftpSession, byte[] serverHostKey, byte[] exchangeValue, byte[] signature) {
		super(ftpSession);

		Assert.notNull(serverHostKey);
		this.serverHostKey = serverHostKey;

		Assert.notNull(exchangeValue);
		this.exchangeValue = exchangeValue;

		Assert.notNull(signature);
		this.signature = signature;
	}

	public byte[] getServerHostKey() {
		return serverHostKey;
	}

	public byte[] getF() {
		return exchangeValue;
	}

	public BigInteger getFValue() {
		return new BigInteger(exchangeValue);
	} 

	public byte[] getSignature() {
		return signature;
	}

	@Override
	public String getName() {
		return STRINGS[4];
	}

	@Override
	public String getParametersString() {
		return 	STRINGS[1] + id + STRINGS[3] + HexFormat.formatData(serverHostKey) +
			STRINGS[2] + HexFormat.formatData(exchangeValue) +
			STRINGS[0] + HexFormat.formatData(signature);
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgKexdhReply$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x78;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
