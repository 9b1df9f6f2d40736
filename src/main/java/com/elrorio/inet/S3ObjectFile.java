package com.elrorio.inet;

import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

public class S3ObjectFile {

	private File file = null;

	private S3Object s3Object = null;

	public S3ObjectFile(File file, S3Object s3Object) {

		this.file = file;

		this.s3Object = s3Object;

	}

	public void setFile(File file) {

		this.file = file;

	}

	public File getFile() {

		return file;

	}

	public void setS3Object(S3Object s3Object) {

		this.s3Object = s3Object;

	}

	public S3Object getS3Object() {

		return s3Object;

	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();

		builder.append(strings[3]);

		builder.append(strings[0]);

		builder.append(getS3Object().getKey());

		builder.append(strings[2]);

		builder.append(strings[1]);

		builder.append(getFile());

		builder.append("");

		return builder.toString();

	}

	private static final String[] strings;


	static {

		String[] values = new String[4];
		char[] chars;

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 97;
		values[0] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 97;
		values[1] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 97;
		values[2] = xorString(chars);

		chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 97;
		values[3] = xorString(chars);

		strings = values;
	}

	// Decodes an entry of the obfuscated string table.
	private static String xorString(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 120;
					break;
				case 1:
					xor = 97 ^ 105;
					break;
				case 2:
					xor = 97 ^ 75;
					break;
				case 3:
					xor = 106;
					break;
				default:
					xor = 97;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
