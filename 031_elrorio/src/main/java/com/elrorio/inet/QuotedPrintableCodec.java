package com.elrorio.inet;

import java.util.BitSet;

public class QuotedPrintableCodec implements CharByteCodec {
	private static BitSet specialChars;
	private static final String[] constants = { decryptString(decryptChars("")), decryptString(decryptChars("")) };

	static {
		specialChars = new BitSet(256);
		specialChars.set(33);
		specialChars.set(34);
		specialChars.set(35);
		specialChars.set(36);
		specialChars.set(64);
		specialChars.set(91);
		specialChars.set(92);
		specialChars.set(93);
		specialChars.set(94);
		specialChars.set(96);
		specialChars.set(123);
		specialChars.set(124);
		specialChars.set(125);
		specialChars.set(126);
	}

	@Override
	public char[] encode(byte[] decoded) {
		int flags = Base64Decoder.flags;
		char[] hexDigits = {};
		char[] lineBreak = constants[0].toCharArray();
		char[] buffer;
		if (decoded.length == 1) {
			buffer = new char[4];
		} else {
			buffer = new char[(int) (decoded.length * 4.0)];
		}
		// buffer[0] is a placeholder so the previous character can always be inspected
		int lineStart = 0;
		int pos = 1;
		int length = decoded.length;
		int index = 0;
		while (index < length) {
			char c = (char) decoded[index];
			encodeChar: {
				if (c == lineBreak[0] && matchesAt(decoded, index, lineBreak)) {
					// Trailing whitespace before a hard line break gets escaped
					trailingSpace: {
						if (buffer[pos - 1] == ' ') {
							buffer[pos - 1] = '=';
							buffer[pos++] = '2';
							buffer[pos++] = '0';
							if (flags == 0) {
								break trailingSpace;
							}
						}
						if (buffer[pos - 1] == '\t') {
							buffer[pos - 1] = '=';
							buffer[pos++] = '0';
							buffer[pos++] = '9';
						}
					}
					buffer[pos++] = '\r';
					buffer[pos++] = '\n';
					index += lineBreak.length - 1;
					lineStart = pos;
					if (flags == 0) {
						break encodeChar;
					}
				}
				if (c > '~' || c < ' ' && c != '\t' || c == '=' || specialChars.get(c)) {
					buffer[pos++] = '=';
					buffer[pos++] = hexDigits[(c & 0xF0) >>> 4];
					buffer[pos++] = hexDigits[c & 0xF];
					if (flags != 0) {
						buffer[pos++] = c;
					}
				} else {
					buffer[pos++] = c;
				}
			}
			// Soft line break once a line gets too long
			if (pos > lineStart + 70) {
				buffer[pos++] = '=';
				buffer[pos++] = '\r';
				buffer[pos++] = '\n';
				lineStart = pos;
			}
			if (pos > buffer.length - 5) {
				char[] grown = new char[buffer.length + 500];
				System.arraycopy(buffer, 0, grown, 0, pos);
				buffer = grown;
			}
			index++;
			if (flags != 0) {
				break;
			}
		}
		pos--;
		char[] encoded = new char[pos];
		if (encoded.length > 0) {
			System.arraycopy(buffer, 1, encoded, 0, pos);
		}
		return encoded;
	}

	@Override
	public byte[] decode(char[] encoded) throws Exception {
		int flags = Base64Decoder.flags;
		char[] lineEnd = System.getProperty(constants[1], "").toCharArray();
		byte[] decoded = new byte[(int) (encoded.length * 1.1) + lineEnd.length];
		// End of the decoded data without trailing spaces and tabs
		int contentEnd = 0;
		int pos = 0;
		int length = encoded.length;
		int index = 0;
		while (index < length) {
			char c = encoded[index++];
			decodeChar: {
				if (c == '=') {
					if (index >= length - 1) {
						break;
					}
					escape: {
						if (encoded[index] == '\n' || encoded[index] == '\r') {
							// Soft line break
							index++;
							if (encoded[index - 1] != '\r' || encoded[index] != '\n') {
								break escape;
							}
							index++;
							if (flags == 0) {
								break escape;
							}
						}
						int high = Character.digit(encoded[index], 16);
						int low = Character.digit(encoded[index + 1], 16);
						char value;
						if ((high | low) < 0) {
							value = encoded[index];
							index++;
							if (flags != 0) {
								value = (char) (high << 4 | low);
								index += 2;
							}
						} else {
							value = (char) (high << 4 | low);
							index += 2;
						}
						decoded[pos++] = (byte) value;
					}
					contentEnd = pos;
					if (flags == 0) {
						break decodeChar;
					}
				}
				if (c == '\n' || c == '\r') {
					if (c == '\r' && index < length && encoded[index] == '\n') {
						index++;
					}
					int k = 0;
					while (k < lineEnd.length) {
						decoded[contentEnd++] = (byte) lineEnd[k];
						k++;
						if (flags != 0) {
							break;
						}
					}
					pos = contentEnd;
					if (flags == 0) {
						break decodeChar;
					}
				}
				decoded[pos++] = (byte) c;
				if (c != ' ' && c != '\t') {
					contentEnd = pos;
				}
			}
			if (pos > decoded.length - lineEnd.length - 2) {
				byte[] newdecoded = new byte[decoded.length + 500];
				System.arraycopy(decoded, 0, newdecoded, 0, pos);
				decoded = newdecoded;
			}
			if (flags != 0) {
				break;
			}
		}
		byte[] ret = new byte[pos];
		System.arraycopy(decoded, 0, ret, 0, pos);
		return ret;
	}

	// The first character has already been compared by the caller
	private static boolean matchesAt(byte[] data, int atIndex, char[] flag) {
		int flags = Base64Decoder.flags;
		if (data.length < atIndex + flag.length) {
			return false;
		}
		int i = 1;
		while (i < flag.length) {
			if (data[atIndex + i] != flag[i]) {
				return false;
			}
			i++;
			if (flags != 0) {
				break;
			}
		}
		return true;
	}

	private static char[] decryptChars(String s) {
		char[] returnChars = s.toCharArray();
		int xorKey = 0x42;
		if (returnChars.length < 2) {
			returnChars[0] = (char) (returnChars[0] ^ xorKey);
			return returnChars;
		} else {
			return returnChars;
		}
	}

	// Decodes a string constant with a repeating five-character XOR key
	private static String decryptString(char[] chars) {
		int iter = 0;
		for (char c : chars) {
			char key = (char) 0x00;
			switch (iter % 5) {
				case 0:
					key = 0x1A;
					break;
				case 1:
					key = 0x01;
					break;
				case 2:
					key = 0x7F;
					break;
				case 3:
					key = 'W';
					break;
				case 4:
					key = 'B';
					break;
			}
			chars[iter] = (char) (c ^ (int) key);
			iter++;
		}

		return new String(chars).intern();
	}
}
