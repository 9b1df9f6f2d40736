package com.elrorio.inet.ssh.util;

import com.elrorio.Digests;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexCodec;
import com.elrorio.util.keystore.PublicKeyWriter;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

	private static final PublicKeyWriter keyWriter;
	static {
		keyWriter = new PublicKeyWriter(null);
	}

	public static String format(PublicKey publicKey) {
		return HexCodec.format(md5HashOf(publicKey), "");
	}

	public static byte[] md5HashOf(PublicKey publicKey) {
		byte[] hashBytes;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			keyWriter.write(publicKey, baos);
			hashBytes = Digests.md5().digest(baos.toByteArray());
		} catch (Exception e) {
			throw new IllegalArgumentException(messages[0]);
		}
		return hashBytes;
	}
	
	public static byte[] parseMd5(String text) {
		return HexCodec.parse(text, "");
	}
	
	public static String formatSha256(PublicKey publicKey) {
		byte[] hash = sha256HashOf(publicKey);
		return String.format(messages[1], Base64Format.formatData(hash));
	}

	public static byte[] sha256HashOf(PublicKey publicKey) {
		byte[] hash;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			keyWriter.write(publicKey, baos);
			MessageDigest md = MessageDigest.getInstance(messages[2]);
			hash = md.digest(baos.toByteArray());
		} catch (Exception e) {
			throw new IllegalArgumentException(messages[3]);
		}
		return hash;
	}
	
	public static byte[] parseSha256(String text) {
		try {
			if (text.startsWith(messages[4])) {
				text = text.substring(7);
			}
		} catch (IllegalArgumentException e) {
			throw unwrap(e);
		}
		return Base64Format.parseData(text);
	}
	
	private static IllegalArgumentException unwrap(IllegalArgumentException e) {
		return e;
	}

	private KeyFingerprintFormat() {
	}

	private static final String[] messages;
	// decodes the obfuscated message table: two length-prefixed blocks, each with its own key
	static {
		String[] msg = new String[5];
		int msgCount = 0;
		String msgStr = "";
		int msgLen = "".length();
		char msgChr = '\u0015';
		int key = 109;
		int msgPtr = -1;
		for (;;) {
			++msgPtr;
			char[] chars = msgStr.substring(msgPtr, msgPtr + msgChr).toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				switch (i % 7) {
					case 0: chars[i] = (char)(chars[i] ^ (key ^ 47)); break;
					case 1: chars[i] = (char)(chars[i] ^ (key ^ 94)); break;
					case 2: chars[i] = (char)(chars[i] ^ (key ^ 6)); break;
					case 3: chars[i] = (char)(chars[i] ^ (key ^ 19)); break;
					case 4: chars[i] = (char)(chars[i] ^ (key ^ 125)); break;
					case 5: chars[i] = (char)(chars[i] ^ (key ^ 30)); break;
					default: chars[i] = (char)(chars[i] ^ (key ^ 45)); break;
				}
			}
			msg[msgCount++] = new String(chars).intern();
			if ((msgPtr += msgChr) < msgLen)
			{
				msgChr = msgStr.charAt(msgPtr);
				continue;
			}
			if (key == 53) {
				break;
			}
			msgStr = "";
			msgLen = "".length();
			msgChr = '\u0015';
			msgPtr = -1;
			key = 53;
		}
		messages = msg;
	}
}
