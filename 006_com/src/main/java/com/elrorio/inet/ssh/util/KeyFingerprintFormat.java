package com.elrorio.inet.ssh.util;

import com.elrorio.DigestFactory;
import com.elrorio.util.HexStrings;
import com.elrorio.util.Base64Format;
import com.elrorio.util.keystore.PublicKeyDerCodec;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

	public static String format(PublicKey key) {
		byte[] hash = md5HashOf(key);
		return HexStrings.format(hash, "");
	}

	public static byte[] md5HashOf(PublicKey key) {
		try {
			ByteArrayOutputStream keyOutput = new ByteArrayOutputStream();
			keyWriter.write(key, keyOutput);
			byte[] data = keyOutput.toByteArray();
			return DigestFactory.md5().digest(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(messages[2]);
		}
	}

	public static byte[] parseMd5(String fingerprint) {
		return HexStrings.parse(fingerprint, "");
	}

	public static String formatSha256(PublicKey key) {
		byte[] hash = sha256HashOf(key);
		return String.format(messages[3], Base64Format.formatData(hash));
	}

	public static byte[] sha256HashOf(PublicKey key) {
		try {
			ByteArrayOutputStream keyOutput = new ByteArrayOutputStream();
			keyWriter.write(key, keyOutput);
			byte[] data = keyOutput.toByteArray();
			MessageDigest digest = MessageDigest.getInstance(messages[1]);
			return digest.digest(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(messages[4]);
		}
	}

	public static byte[] parseSha256(String fingerprint) {
		if (fingerprint.startsWith(messages[0])) {
			fingerprint = fingerprint.substring(7);
		}
		return Base64Format.parseData(fingerprint);
	}

	private KeyFingerprintFormat() {
	}

	private static final String[] messages;
	private static final PublicKeyDerCodec keyWriter;

	static {
		String[] strings = new String[5];
		int count = unpack(strings, 0, "", 7, 60);
		unpack(strings, count, "", 9, 6);
		messages = strings;
		keyWriter = new PublicKeyDerCodec(null);
	}

	// Splits length-prefixed, XOR-masked text into the target array; returns the next free index.
	private static int unpack(String[] target, int count, String packed, int firstLength, int seed) {
		int length = firstLength;
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 45;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			index += length;
			if (index >= packed.length()) {
				return count;
			}
			length = packed.charAt(index);
		}
	}

}
