package com.elrorio.inet.ssh;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;

public class SshConfiguration {
	public static final int DEFAULT_WINDOW_SIZE = 2 * 1024 * 1024;  // 2MB
	public static final int DEFAULT_PACKET_SIZE = 32 * 1024;        // 32kB

	public final IdentificationString identificationString;
	public final ClientKeyExchangeFactory keyExchangeFactory;
	public final EncryptionFactory encryptionFactory;
	public final MacFactory macFactory;
	public final CompressionFactory compressionFactory;
	public final int initialWindowSize;
	public final int maxPacketSize;

	public static SshConfiguration defaultServerConfiguration(String softwareVersion) {
		return new SshConfiguration(
				softwareVersion,
				null,
				ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
				JceEncryptions.initAll(new JceEncryptionFactory()),
				JceMacs.initAll(new JceMacFactory()),
				Compressions.initAll(new ComponentCompressionFactory()),
				DEFAULT_WINDOW_SIZE,
				DEFAULT_PACKET_SIZE);
	}

	public static SshConfiguration defaultServerConfiguration() {
		return defaultServerConfiguration(encodedStrings[0]);
	}

	public static SshConfiguration defaultClientConfiguration(String softwareVersion) {
		return new SshConfiguration(
				softwareVersion,
				null,
				ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
				JceEncryptions.initAllClient(new JceEncryptionFactory()),
				JceMacs.initAllClient(new JceMacFactory()),
				Compressions.initAllClient(new ComponentCompressionFactory()),
				DEFAULT_WINDOW_SIZE,
				DEFAULT_PACKET_SIZE);
	}

	public static SshConfiguration defaultClientConfiguration() {
		return defaultClientConfiguration(encodedStrings[0]);
	}

	public static SshConfiguration configurationFor(
			ClientKeyExchangeFactory keyExchangeFactory,
			EncryptionFactory encryptionFactory,
			MacFactory macFactory,
			CompressionFactory compressionFactory) {
		return new SshConfiguration(
				encodedStrings[8],
				null,
				keyExchangeFactory,
				encryptionFactory,
				macFactory,
				compressionFactory,
				DEFAULT_WINDOW_SIZE,
				DEFAULT_PACKET_SIZE);
	}

	public SshConfiguration(
			String softwareVersion,
			String comments,
			ClientKeyExchangeFactory keyExchangeFactory,
			EncryptionFactory encryptionFactory,
			MacFactory macFactory,
			CompressionFactory compressionFactory,
			int initialWindowSize,
			int maxPacketSize) {
		boolean toggle = configToggle;
		identificationString = new IdentificationString(null, encodedStrings[9], softwareVersion, comments);
		Preconditions.requireNonNull(keyExchangeFactory);
		this.keyExchangeFactory = keyExchangeFactory;
		Preconditions.requireNonNull(encryptionFactory);
		this.encryptionFactory = encryptionFactory;
		Preconditions.requireNonNull(macFactory);
		this.macFactory = macFactory;
		Preconditions.requireNonNull(compressionFactory);
		this.compressionFactory = compressionFactory;
		Preconditions.requireNonNull(initialWindowSize);
		this.initialWindowSize = initialWindowSize;
		Preconditions.requireNonNull(maxPacketSize);
		this.maxPacketSize = maxPacketSize;
		if (toggle) {
			Message.flag = !Message.flag;
		}
	}

	@Override
	public String toString() {
		boolean toggle = configToggle;
		String s = encodedStrings[7] + identificationString +
				encodedStrings[2] + keyExchangeFactory +
				encodedStrings[6] + encryptionFactory +
				encodedStrings[1] + macFactory +
				encodedStrings[3] + compressionFactory +
				encodedStrings[4] + initialWindowSize +
				encodedStrings[5] + maxPacketSize +
				'}';
		if (Message.flag) {
			configToggle = !toggle;
		}
		return s;
	}

	private static final String[] encodedStrings = new String[] {
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
	};

	private static char[] xorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'g';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i)
			chars[i] ^= i % 5 == 3 ? 0x6D :
					i % 5 == 1 ? 0x75 :
							i % 5 == 2 ? 0x60 :
									i % 5 == 0 ? 0x40 : 0x67;
		return new String(chars).intern();
	}
	public static boolean configToggle = false;
}
