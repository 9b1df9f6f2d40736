package com.elrorio;

import java.security.MessageDigest;
import java.security.Provider;

public class MessageDigestWrapper implements DigestEngine {
	private final MessageDigest messageDigest;

	private static final String PREFIX = decode(toCharBuffer(""));

	public static MessageDigestWrapper create(String algorithm, String provider)
			throws Exception {
		MessageDigest md = (provider != null) ? MessageDigest.getInstance(
				algorithm, provider) : MessageDigest.getInstance(algorithm);
		return new MessageDigestWrapper(md);
	}

	public static MessageDigestWrapper create(String algorithm, Provider provider)
			throws Exception {
		MessageDigest md = (provider != null) ? MessageDigest.getInstance(
				algorithm, provider) : MessageDigest.getInstance(algorithm);
		return new MessageDigestWrapper(md);
	}

	public MessageDigestWrapper(MessageDigest messageDigest) {
		Preconditions.checkNotNull(messageDigest);
		this.messageDigest = messageDigest;
	}

	@Override
	public int getDigestLength() {
		return messageDigest.getDigestLength();
	}

	@Override
	public DigestEngine reset() {
		messageDigest.reset();
		return this;
	}

	@Override
	public DigestEngine update(byte input) {
		messageDigest.update(input);
		return this;
	}

	@Override
	public DigestEngine update(byte[] input) {
		messageDigest.update(input);
		return this;
	}

	@Override
	public DigestEngine update(byte[] input, int offset, int len) {
		messageDigest.update(input, offset, len);
		return this;
	}

	@Override
	public byte[] digest() {
		return messageDigest.digest();
	}

	@Override
	public byte[] digest(byte[] input) {
		return messageDigest.digest(input);
	}

	@Override
	public byte[] digest(byte[] input, int offset, int len) {
		update(input, offset, len);
		return messageDigest.digest();
	}

	public String toString() {
		return PREFIX + messageDigest.getAlgorithm() + '}';
	}

	private static char[] toCharBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'C';
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int len = chars.length;
		char[] buffer = chars;
		for (int idx = 0; (len = len) > idx; idx++) {
			char[] mirror = buffer;
			int pos = idx;
			char current = buffer[idx];
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 25;
					break;
				default:
					mask = 67;
					break;
			}
			mirror[pos] = (char) (current ^ mask);
		}
		return new String(buffer).intern();
	}
}
