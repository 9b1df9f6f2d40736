package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

public class Base64 implements Codec {

	private static final String[] base64Strings;

	// Decodes the packed string table of this class.
	static {
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\f';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 45;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 51;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (59 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		base64Strings = strings;
	}

	private static char[] alphabet;
	private static byte[] codes;
	int lineLength = 72;

	@Override
	public char[] encode(byte[] in) {
		char[] out = new char[(in.length + 2) / 3 * 6];
		int linePos = 0;
		int outPos = 0;
		// When parameters is null the loop stops at once and the result keeps its early length.
		Parameters[] parameters = TimedSocket.getParameters();
		int inPos = 0;
		int resultLength;
		while (true) {
			if (inPos < in.length) {
				boolean _3b = false;
				boolean _2b = false;
				int bits = (255 & in[inPos]) << 8;
				resultLength = inPos + 1;
				if (parameters == null) {
					break;
				}
				if (inPos + 1 < in.length) {
					bits |= 255 & in[inPos + 1];
					_2b = true;
				}

				bits <<= 8;
				if (inPos + 2 < in.length) {
					bits |= 255 & in[inPos + 2];
					_3b = true;
				}

				out[outPos + 3] = alphabet[_3b ? bits & 63 : 64];
				bits >>= 6;
				out[outPos + 2] = alphabet[_2b ? bits & 63 : 64];
				bits >>= 6;
				out[outPos + 1] = alphabet[bits & 63];
				out[outPos + 0] = alphabet[bits >> 6 & 63];
				linePos += 4;
				if (linePos == this.lineLength) {
					out[outPos + 4] = 13;
					out[outPos + 5] = 10;
					outPos += 2;
					linePos = 0;
				}
				inPos += 3;
				outPos += 4;
				if (parameters != null) {
					continue;
				}
			}
			resultLength = outPos;
			break;
		}

		char[] ret = new char[resultLength];
		System.arraycopy(out, 0, ret, 0, outPos);
		return ret;
	}

	@Override
	public byte[] decode(char[] bb) {
		int len = bb.length;
		Parameters[] parameters = TimedSocket.getParameters();
		// idx walks the input first, then holds the output size
		int idx = 0;
		int checkValue;
		int checkBound;
		while (true) {
			if (idx < bb.length) {
				checkValue = bb[idx];
				checkBound = 255;
				if (parameters == null) {
					break;
				}
				if (checkValue > checkBound || codes[bb[idx]] < 0) {
					--len;
				}
				++idx;
				if (parameters != null) {
					continue;
				}
			}
			idx = len / 4 * 3;
			checkValue = len % 4;
			checkBound = 3;
			break;
		}
		if (checkValue == checkBound) {
			idx += 2;
		}
		if (len % 4 == 2) {
			++idx;
		}

		byte[] out = new byte[idx];
		int bitsInBuffer = 0;
		int bits = 0;
		int outPos = 0;
		int inPos = 0;
		while (true) {
			if (inPos < bb.length) {
				checkValue = bb[inPos];
				checkBound = 255;
				if (parameters == null) {
					break;
				}
				byte ind = checkValue > checkBound ? (byte) -1 : codes[bb[inPos]];
				if (ind >= 0) {
					bits = (bits << 6) | ind;
					bitsInBuffer += 6;
					if (bitsInBuffer >= 8) {
						bitsInBuffer -= 8;
						out[outPos++] = (byte) ((bits >> bitsInBuffer) & 0xFF);
					}
				}
				++inPos;
				if (parameters != null) {
					continue;
				}
			}
			checkValue = outPos;
			checkBound = out.length;
			break;
		}
		if (checkValue != checkBound) {
			throw new Error(base64Strings[2] + outPos + base64Strings[0] + out.length + "");
		}

		return out;
	}

	public void setLineLength(int len) {
		this.lineLength = len;
	}

	public int getLineLength() {
		return this.lineLength;
	}

	static {
		alphabet = base64Strings[1].toCharArray();
		codes = new byte[256];

		int i;
		for (i = 0; i < 256; ++i) {
			codes[i] = -1;
		}

		for (i = 65; i <= 90; ++i) {
			codes[i] = (byte) (i - 65);
		}

		for (i = 97; i <= 122; ++i) {
			codes[i] = (byte) (26 + i - 97);
		}

		for (i = 48; i <= 57; ++i) {
			codes[i] = (byte) (52 + i - 48);
		}

		codes[43] = 62;
		codes[47] = 63;
	}
}
