package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes and decodes words of text that carry their character set and encoding.
 */
public class TextDecoder {
	private static final String[] strings;

	static {
		// The string table is stored in two blobs of length-prefixed segments.
		String[] decoded = new String[16];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 'K';
		int salt = 50;
		boolean lastBlob = false;
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decrypt(blob.substring(index, index + segmentLength), salt);
			index += segmentLength;
			if (index < blobLength) {
				segmentLength = blob.charAt(index);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			segmentLength = 2;
			salt = 103;
			index = -1;
			lastBlob = true;
		}
		strings = decoded;
	}

	/**
	 * Private constructor for utility classes.
	 */
	private TextDecoder() {
	}

	/**
	 * Restores one segment of the string table.
	 *
	 * @param segment
	 *            the stored segment.
	 * @param salt
	 *            the value mixed into every character of the segment.
	 * @return the restored string.
	 */
	private static String decrypt(String segment, int salt) {
		char[] chars = segment.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 105;
				break;
			case 4:
				key = 112;
				break;
			case 5:
				key = 14;
				break;
			default:
				key = 114;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (salt ^ key));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Encode the string into the specified charset and fold the result into
	 * words that fit in the <code>75 - fieldLength</code> characters left on a line.
	 * 
	 * @param text
	 *            the text to be encoded.
	 * @param charSet
	 *            the specified character set with which to encode.
	 * @param fieldLength
	 *            the length already taken on the line; must be below 75.
	 * @return encoded line.
	 * @throws UnsupportedEncodingException
	 *             if the field length is too large.
	 */
	public static String encodeWithLimit(String text, String charSet, int fieldLength)
			throws UnsupportedEncodingException {
		if (fieldLength >= 75) {
			throw new UnsupportedEncodingException(strings[0]);
		}

		//Determine if we need to use folding system first.
		String encoding = encodeWord(text, charSet);
		int lineLength = 75 - fieldLength;
		boolean noWhiteSpace = false;

		if (charSet.equalsIgnoreCase(strings[6]) || charSet.equalsIgnoreCase(strings[5])) {
			noWhiteSpace = true;
		}
		if (encoding.length() >= lineLength) {
			//Need to use folding system.
			StringBuffer encodedHeader = new StringBuffer();

			char[] chars = text.toCharArray();
			int headerIndex = 0;
			while (true) {
				//Start at one because we need at least one character.
				for (int encodedWordLength = 1; encodedWordLength <= chars.length - headerIndex; encodedWordLength++) {
					if (encodeWord(new String(chars, headerIndex, encodedWordLength), charSet)
							.length() >= lineLength) {
						//remove the last character because it caused the limit to be exceeded.
						String encodedWord = encodeWord(new String(chars, headerIndex, encodedWordLength - 1),
								charSet);

						headerIndex += (encodedWordLength - 1);

						encodedHeader.append(encodedWord);
						if (!noWhiteSpace) {
							//whitespace added when folding
							encodedHeader.append(" ");
						}
						break;
					}
					if (headerIndex + encodedWordLength + 1 == chars.length) {
						//Just get the rest of the string.
						encodedHeader.append(encodeWord(new String(chars, headerIndex, encodedWordLength + 1),
								charSet));
						return encodedHeader.toString();
					}
				}
			}
		}

		return encoding;
	}

	/**
	 * Encode the string with Base64 in the specified charset and wrap it together
	 * with the name of the charset. A null charset or one of the two plain charsets
	 * returns the text unchanged.
	 *
	 * @param text
	 *            The text to encode.
	 * @param charSet
	 *            The character set with which to encode the text.
	 * @return encoded line
	 * @throws java.io.UnsupportedEncodingException
	 */
	private static String encodeWord(String text, String charSet) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (charSet == null || (charSet.equalsIgnoreCase(strings[4]))
				|| (charSet.equalsIgnoreCase(strings[3]))) {
			sb.append(text);
		} else {
			Base64 base64 = new Base64();
			sb.append(strings[14]);
			sb.append(charSet);
			sb.append(strings[12]);
			sb.append(new String(base64.encode(text.getBytes(Charset.forName(charSet)))));
			sb.append(strings[10]);
		}
		return sb.toString();
	}

	/**
	 * Searches through the provided string and decodes any encoded words.
	 *
	 * @param text
	 *            The string to be decoded.
	 * @return decoded line
	 */
	public static String decodeWords(String text) {
		Vector before = findStartMarkers(text);
		Vector after = findEndMarkers(text);
		int lastDecodedWord = 0;
		String restOfText = text.replaceAll(strings[15], strings[7]);
		Pattern p = Pattern.compile(strings[2], Pattern.CASE_INSENSITIVE);
		Pattern qp = Pattern.compile(strings[13], Pattern.CASE_INSENSITIVE);

		for (int startI = 0; startI < before.size(); startI++) {
			int iBefore = ((Integer) before.get(startI)).intValue();
			for (int endI = 0; endI < after.size(); endI++) {
				int iAfter = ((Integer) after.get(endI)).intValue();
				if (iBefore > iAfter) {
					continue;
				}
				if (iAfter - iBefore < 7) {
					continue;
				}
				String encodedWord = text.substring(iBefore, iAfter + 2);
				if (iBefore < lastDecodedWord) {
					//This word has already been decoded. Skip it.
					continue;
				}
				Matcher m = p.matcher(encodedWord);
				Matcher m2 = qp.matcher(encodedWord);
				if (!m.matches() && !m2.matches()) {
					continue;
				}
				lastDecodedWord = iAfter;
				restOfText = restOfText.replace(encodedWord, decodeWord(encodedWord));
			}
		}
		return restOfText;
	}

	/**
	 * Finds the positions of the end marker of encoded words in the provided text.
	 *
	 * @param text
	 *            The text to be searched.
	 * @return The positions found.
	 */
	private static Vector findEndMarkers(String text) {
		String marker = strings[10];
		Vector res = new Vector();
		int index = text.indexOf(marker);
		while ((index < text.length()) && (index != -1)) {
			res.add(new Integer(index));
			index = text.indexOf(marker, index + marker.length());
		}
		return res;
	}

	/**
	 * Finds the positions of the start marker of encoded words in the provided text.
	 *
	 * @param text
	 *            The text to be searched.
	 * @return The positions found.
	 */
	private static Vector findStartMarkers(String text) {
		String marker = strings[11];
		Vector<Integer> res = new Vector<Integer>();

		int index = text.indexOf(marker);
		while ((index < text.length()) && (index != -1)) {
			res.add(new Integer(index));
			index = text.indexOf(marker, index + marker.length());
		}
		return res;
	}

	/**
	 * Decodes the provided text (which contains only one word). The character
	 * set, the one-letter encoding and the encoded text are taken from their
	 * positions in the word. For quoted-printable words underscores are
	 * replaced before decoding.
	 *
	 * If decoding fails, the original string is returned unchanged.
	 *
	 * @param text
	 *            The text to decode.
	 * @return The decoded word.
	 */
	public static String decodeWord(String text) {
		int l1 = text.indexOf("") + 1;
		int l4 = text.indexOf("", l1);
		int l2[] = { l4 + 1, l4 + 3 };
		int l3 = text.indexOf(strings[1], l2[1]);
		String sCharSet = text.substring(l1, l4);
		String sMimeType = text.substring(l2[0], l2[0] + 1);
		String sDecodeString = text.substring(l2[1], l3);
		Codec codec = CodecFactory.getCodec(sMimeType);

		if ((codec instanceof QuotedPrintable) && sDecodeString.contains(""))
		{
			char c[] = sDecodeString.toCharArray();
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == '_') {
					s.append(strings[8]);
				} else {
					s.append(c[i]);
				}
			}
			sDecodeString = s.toString();
		}

		byte[] decodebuffer = null;
		try {
			if (codec != null) {
				decodebuffer = codec.decode(sDecodeString.toCharArray());
			}
		} catch (Exception e) {
			return text;
		}

		try {
			return new String(decodebuffer, Charset.forName(sCharSet));
		} catch (Exception e) {
			return text;
		}

	}

	/**
	 * Decodes the first encoded word found in the text.
	 *
	 * @param text
	 *            The text to be decoded.
	 * @return The decoded word.
	 * @throws java.io.UnsupportedEncodingException
	 *             if the word cannot be decoded.
	 */
	public static String decodeFirstWord(String text) throws UnsupportedEncodingException {
		int l1 = text.indexOf(strings[14]);
		int l2 = text.indexOf(strings[10], l1) + 2;
		while (true) {
			if (l2 >= text.length()) {
				// the word runs to the end of the text
				break;
			}
			char c = text.charAt(l2);
			if (Character.isWhitespace(c))
			{
				break;
			}
			int l3 = text.indexOf(strings[10], l2);
			if (l3 == -1)
			{
				break;
			}
			l2 = l3 + 2;
		}
		text = text.substring(l1, l2);
		l1 = text.indexOf("") + 1;
		l2 = text.indexOf("", l1);
		int ai[] = { l2 + 1, l2 + 3 };
		int i = ai[1];
		int j = text.indexOf(strings[10], i);
		String sCharSet = text.substring(l1, l2);
		String sMimeType = text.substring(ai[0], ai[0] + 1);
		String sDecodeString = text.substring(ai[1], j);
		Codec codec = CodecFactory.getCodec(sMimeType);

		if ((codec instanceof QuotedPrintable) && sDecodeString.indexOf("") != -1) {
			char c1[] = sDecodeString.toCharArray();
			StringBuffer s = new StringBuffer();
			for (int k = 0; k < c1.length; k++) {
				if (c1[k] == '_') {
					s.append(strings[9]);
				} else {
					s.append(c1[k]);
				}
			}
			sDecodeString = s.toString();
		}

		byte[] decodebuffer = null;
		try {
			if (codec != null) {
				decodebuffer = codec.decode(sDecodeString.toCharArray());
			}
		} catch (Exception e) {
			throw new UnsupportedEncodingException();
		}
		return new String(decodebuffer, Charset.forName(sCharSet));
	}

}
