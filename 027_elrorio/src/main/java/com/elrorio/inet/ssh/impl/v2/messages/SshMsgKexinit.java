package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

/**
 * <p>Implements the SSH_MSG_KEXINIT message.
 */
public final class SshMsgKexinit extends SshMsg {

	public static final int COOKIE_LENGTH = 16;
	private static byte[] generateCookie() {
		byte[] bytes = new byte[COOKIE_LENGTH];
		SecureRandom random = new SecureRandom();
		random.nextBytes(bytes); 
		return bytes;
	}

	private final byte[] cookie;
	private final byte[] kexAlgorithms, 
		serverHostKeyAlgorithms, 
		clientServerEncryptionAlgorithms, 
		serverClientEncryptionAlgorithms, 
		clientServerMacAlgorithms, 
		serverClientMacAlgorithms, 
		clientServerCompressionAlgorithms, 
		serverClientCompressionAlgorithms, 
		clientServerLanguages,
		serverClientLanguages;
	private final boolean firstKexPacketFollows;
	private final long reserved;

	private static final String[] STRINGS = {decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	public SshMsgKexinit(
			FtpSession ftpSession, 
			byte[] cookie,
			byte[] kexAlgorithms, 
			byte[] serverHostKeyAlgorithms, 
			byte[] clientServerEncryptionAlgorithms, 
			byte[] serverClientEncryptionAlgorithms, 
			byte[] clientServerMacAlgorithms, 
			byte[] serverClientMacAlgorithms, 
			byte[] clientServerCompressionAlgorithms, 
			byte[] serverClientCompressionAlgorithms, 
			byte[] clientServerLanguages,
			byte[] serverClientLanguages,
			boolean firstKexPacketFollows,
			long reserved) {
		super(ftpSession);

		Assert.notNull(cookie);
		this.cookie = cookie;

		Assert.notNull(kexAlgorithms);
		this.kexAlgorithms = kexAlgorithms;

		Assert.notNull(serverHostKeyAlgorithms);
		this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;

		Assert.notNull(clientServerEncryptionAlgorithms);
		this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;

		Assert.notNull(serverClientEncryptionAlgorithms);
		this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;

		Assert.notNull(clientServerMacAlgorithms);
		this.clientServerMacAlgorithms = clientServerMacAlgorithms;

		Assert.notNull(serverClientMacAlgorithms);
		this.serverClientMacAlgorithms = serverClientMacAlgorithms;

		Assert.notNull(clientServerCompressionAlgorithms);
		this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;

		Assert.notNull(serverClientCompressionAlgorithms);
		this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;

		Assert.notNull(clientServerLanguages);
		this.clientServerLanguages = clientServerLanguages;

		Assert.notNull(serverClientLanguages);
		this.serverClientLanguages = serverClientLanguages;

		this.firstKexPacketFollows = firstKexPacketFollows;

		this.reserved = reserved;
	}

	public SshMsgKexinit(
			FtpSession ftpSession, 
			String[] kexAlgorithms, 
			String[] serverHostKeyAlgorithms, 
			String[] clientServerEncryptionAlgorithms, 
			String[] serverClientEncryptionAlgorithms, 
			String[] clientServerMacAlgorithms, 
			String[] serverClientMacAlgorithms, 
			String[] clientServerCompressionAlgorithms, 
			String[] serverClientCompressionAlgorithms, 
			String[] clientServerLanguages,
			String[] serverClientLanguages,
			boolean firstKexPacketFollows,
			long reserved) {

		this(
				ftpSession, 
				generateCookie(), 
				SshNameList.toByteArray(kexAlgorithms), 
				SshNameList.toByteArray(serverHostKeyAlgorithms), 
				SshNameList.toByteArray(clientServerEncryptionAlgorithms), 
				SshNameList.toByteArray(serverClientEncryptionAlgorithms), 
				SshNameList.toByteArray(clientServerMacAlgorithms), 
				SshNameList.toByteArray(serverClientMacAlgorithms), 
				SshNameList.toByteArray(clientServerCompressionAlgorithms), 
				SshNameList.toByteArray(serverClientCompressionAlgorithms), 
				SshNameList.toByteArray(clientServerLanguages),
				SshNameList.toByteArray(serverClientLanguages),
				firstKexPacketFollows,
				reserved);
	}

	public byte[] getCookie() {
		return cookie;
	}

	public byte[] getKexAlgorithms() {
		return kexAlgorithms;
	}

	public String[] getKexAlgorithmsList() {
		return SshNameList.toStringArray(kexAlgorithms);
	}

	public byte[] getServerHostKeyAlgorithms() {
		return serverHostKeyAlgorithms;
	}

	public String[] getServerHostKeyAlgorithmsList() {
		return SshNameList.toStringArray(serverHostKeyAlgorithms);
	}

	public byte[] getClientServerEncryptionAlgorithms() {
		return clientServerEncryptionAlgorithms;
	}

	public String[] getClientServerEncryptionAlgorithmsList() {
		return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
	}

	public byte[] getServerClientEncryptionAlgorithms() {
		return serverClientEncryptionAlgorithms;
	}

	public String[] getServerClientEncryptionAlgorithmsList() {
		return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
	}

	public byte[] getClientServerMacAlgorithms() {
		return clientServerMacAlgorithms;
	}

	public String[] getClientServerMacAlgorithmsList() {
		return SshNameList.toStringArray(clientServerMacAlgorithms);
	}

	public byte[] getServerClientMacAlgorithms() {
		return serverClientMacAlgorithms;
	}

	public String[] getServerClientMacAlgorithmsList() {
		return SshNameList.toStringArray(serverClientMacAlgorithms);
	}

	public byte[] getClientServerCompressionAlgorithms() {
		return clientServerCompressionAlgorithms;
	}

	public String[] getClientServerCompressionAlgorithmsList() {
		return SshNameList.toStringArray(clientServerCompressionAlgorithms);
	}

	public byte[] getServerClientCompressionAlgorithms() {
		return serverClientCompressionAlgorithms;
	}

	public String[] getServerClientCompressionAlgorithmsList() {
		return SshNameList.toStringArray(serverClientCompressionAlgorithms);
	}

	public byte[] getClientServerLanguages() {
		return clientServerLanguages;
	}

	public String[] getClientServerLanguagesList() {
		return SshNameList.toStringArray(clientServerLanguages);
	}

	public byte[] getServerClientLanguages() {
		return serverClientLanguages;
	}

	public String[] getServerClientLanguagesList() {
		return SshNameList.toStringArray(serverClientLanguages);
	}

	public boolean isFirstKexPacketFollows() {
		return firstKexPacketFollows;
	}

	public long getReserved() {
		return reserved;
	}

	@Override
	public String getName() {
		return STRINGS[0];
	}

	@Override
	public String getParametersString() {
		return STRINGS[2] + id + 
			STRINGS[4] + SshNameList.toString(kexAlgorithms) + 
			STRINGS[3] + SshNameList.toString(serverHostKeyAlgorithms) + 
			STRINGS[8] + SshNameList.toString(clientServerEncryptionAlgorithms) + 
			STRINGS[10] + SshNameList.toString(serverClientEncryptionAlgorithms) + 
			STRINGS[6] + SshNameList.toString(clientServerMacAlgorithms) + 
			STRINGS[11] + SshNameList.toString(serverClientMacAlgorithms) + 
			STRINGS[9] + SshNameList.toString(clientServerCompressionAlgorithms) + 
			STRINGS[1] + SshNameList.toString(serverClientCompressionAlgorithms) + 
			STRINGS[12] + SshNameList.toString(clientServerLanguages) + 
			STRINGS[5] + SshNameList.toString(serverClientLanguages) + 
			STRINGS[13] + firstKexPacketFollows + 
			STRINGS[7] + reserved;
	}

	@Override
	protected void accept(EventHandler handler) {
		((SshMsgKexinit$Handler)handler).handle(this);
	}

	/** First step of decoding the masked string constants. */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/** Decodes a masked string constant. */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
