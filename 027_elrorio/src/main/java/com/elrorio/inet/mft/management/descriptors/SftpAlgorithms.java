package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Arrays;

public class SftpAlgorithms implements Configuration {

	private String[] supportedKexes;
	private String[] supportedCiphers;
	private String[] supportedMacs;
	private String[] supportedCompressions;
	private static final String[] strings;

	public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
		setSupportedKexes(supportedKexes);
		setSupportedCiphers(supportedCiphers);
		setSupportedMacs(supportedMacs);
		setSupportedCompressions(supportedCompressions);
	}

	public SftpAlgorithms(SftpAlgorithms descriptor) {
		this(descriptor.getSupportedKexes(), descriptor.getSupportedCiphers(), descriptor.getSupportedMacs(), descriptor.getSupportedCompressions());
	}

	public SftpAlgorithms() {
		this(new String[0], new String[0], new String[0], new String[0]);
	}

	public String[] getSupportedKexes() {
		return supportedKexes;
	}

	public void setSupportedKexes(String[] supportedKexes) {
		Assert.notNull(supportedKexes);
		this.supportedKexes = supportedKexes;
	}

	public String[] getSupportedCiphers() {
		return supportedCiphers;
	}

	public void setSupportedCiphers(String[] supportedCiphers) {
		Assert.notNull(supportedCiphers);
		this.supportedCiphers = supportedCiphers;
	}

	public String[] getSupportedMacs() {
		return supportedMacs;
	}

	public void setSupportedMacs(String[] supportedMacs) {
		Assert.notNull(supportedMacs);
		this.supportedMacs = supportedMacs;
	}

	public String[] getSupportedCompressions() {
		return supportedCompressions;
	}

	public void setSupportedCompressions(String[] supportedCompressions) {
		Assert.notNull(supportedCompressions);
		this.supportedCompressions = supportedCompressions;
	}

	@Override
	public String toString() {
		return strings[2] + Arrays.toString(supportedKexes) + strings[3]
				+ Arrays.toString(supportedCiphers) + strings[1]
				+ Arrays.toString(supportedMacs) + strings[0]
				+ Arrays.toString(supportedCompressions) + '}';
	}

	static {
		strings = new String[] {
				decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))
		};
	}

	private static char[] toKeyedChars(String s) {
		char[] cArray = s.toCharArray();
		if (cArray.length < 2) {
			cArray[0]  = (char) (cArray[0] ^ 'd');
		}
		return cArray;
	}

	private static String decodeString(char[] cryptBytes) {
		int i = cryptBytes.length;
		int j = 0;
		for ( ; j < i; j++) {
			cryptBytes[j]  = (char) (cryptBytes[j] ^ switch (j % 5) {
			case 0:
				yield 1;

			case 1:
				yield 119;

			case 2:
				yield 64;

			case 3:
				yield 60;

			default:
				yield 100;
			});
		}
		return new String(cryptBytes).intern();
	}
}
