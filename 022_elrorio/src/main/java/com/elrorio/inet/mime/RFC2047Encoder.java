package com.elrorio.inet.mime;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.QuotedPrintable;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class RFC2047Encoder {

	
	private RFC2047Encoder() {
		super();
	}

	public static String encode(String value, String charset, int prefixLength)
		throws UnsupportedEncodingException
	{
		boolean unspacedCharset = false;
		// An encoded word may not be longer than 75 characters
		if (prefixLength >= 75) {
			throw new UnsupportedEncodingException(RFC2047Encoder.tokens[15]);
		}

		String encodedValue = encodeWord(value, charset);
		int maxLength = 75 - prefixLength;
		
		if (charset.equalsIgnoreCase(RFC2047Encoder.tokens[9]) || charset.equalsIgnoreCase(RFC2047Encoder.tokens[6])) {
			unspacedCharset = true;
		}
		
		if (encodedValue.length() >= maxLength) {
			StringBuffer buf = new StringBuffer();
			char[] input = value.toCharArray();
			for(int i = 0, index = 1; (index <= (input.length - i)); ) {
				String inputString = new String(input, i, index);
				encodedValue = encodeWord(new String(inputString), charset);
				int  l2 = encodedValue.length();

				if (l2 >= maxLength) {
					inputString = new String(input, i, index - 1);
					encodedValue = encodeWord(new String(inputString), charset);
					i += index-1;
					buf.append(encodedValue);
					if (!unspacedCharset) {
						buf.append(" ");
					}
					index = 1;
					continue;
				}

				if((i +index + 1) == input.length) {
					inputString = new String(input, i, index + 1);
					encodedValue = encodeWord(new String(inputString), charset);
					buf.append(encodedValue);
					break;
				}

				index++;
			}

			return buf.toString();
		}
		return encodedValue;
	}

	private static String encodeWord(String value, String charset)
		throws UnsupportedEncodingException
	{
		StringBuilder buf = new StringBuilder();

		if (charset != null && !(charset.equalsIgnoreCase(RFC2047Encoder.tokens[1]) || charset.equalsIgnoreCase(RFC2047Encoder.tokens[11]))) {
			Base64 codec = new Base64();
			buf.append(RFC2047Encoder.tokens[13]);
			buf.append(charset);
			buf.append(RFC2047Encoder.tokens[10]);
			char[] encoded = codec.encode(value.getBytes(Charset.forName(charset)));
			buf.append(new String(encoded));
			buf.append(RFC2047Encoder.tokens[8]);
		} else {
			buf.append(value);
		}

		return buf.toString();
	}

	public static String getDecodedValue(String encoded){
		final String query = tokens[4];
		String decoded = encoded.replaceAll(query, tokens[5]);
		Vector word = findWordEnds(encoded);
		Vector wordEnd = findWordStarts(encoded);
		int i = 0;
		Pattern pattern =
			Pattern.compile(RFC2047Encoder.tokens[14], Pattern.CASE_INSENSITIVE);
		Pattern pattern64 =
			Pattern.compile(RFC2047Encoder.tokens[0], Pattern.CASE_INSENSITIVE);

		// Decode every encoded word lying between a start and an end marker
		int end = 0;
		for(int i2=0; i2 < word.size(); i2++) {
			int start = ((Integer)word.get(i2)).intValue();
			for(int i3=0; i3 < wordEnd.size(); i3++) {
				end = ((Integer)wordEnd.get(i3)).intValue();
				if (end >= start) {
					int l = end - start;
					if (l < 7) {
						continue;
					}
					String s = encoded.substring(start, end+2);
					boolean isValidRFC2047Word = pattern.matcher(s).matches();
					boolean isValidRF2047Base64Word = pattern64.matcher(s).matches();
					if (start < i || !(isValidRFC2047Word || isValidRF2047Base64Word)) {		continue;	}
					i = end;
					String dec = getDecodedWord(s);
					decoded = decoded.replace(s, dec);
				}
			}
		}

		return decoded;
	}

	private static Vector findWordStarts(String sword) {
		String q = RFC2047Encoder.tokens[2];
		Vector w = new Vector();

		int pos = sword.indexOf(q);
		while (pos < sword.length() && pos != -1) {
			Integer qi = new Integer(pos);
			w.add(qi);
			pos = sword.indexOf(q, pos + q.length());
		}
		return w;
	}

	private static Vector findWordEnds(String sword) {
		String q = RFC2047Encoder.tokens[3];
		Vector w = new Vector();

		int pos = sword.indexOf(q);
		while (pos < sword.length() && pos != -1) {
			Integer qi = new Integer(pos);
			w.add(qi);
			pos = sword.indexOf(q, pos + q.length());
		}
		return w;
	}

	/**
	 * Decodes a single encoded word.
	 * @param value the  input String to decode
	 * @return the decoded text, or the input value if it cannot be decoded
	 */

	public static String getDecodedWord(String value) {
		byte dec[] = null;
		final String charsetDelim = "";
		int t = value.indexOf(charsetDelim);
		int charsetStart = t + 1;
		int charsetEnd = value.indexOf(charsetDelim, charsetStart);

		t = charsetEnd + 1;
		int encodingStart = t;
		int encodingEnd = t + 1;

		t = encodingEnd + 1;
		int textStart = t;
		int textEnd = value.indexOf(RFC2047Encoder.tokens[8], textStart);

		String charset = value.substring(charsetStart, charsetEnd);
		String encoding = value.substring(encodingStart, encodingStart + 1);
		String text = value.substring(textStart, textEnd);

		// Decode text according to encoding
		Codec c = CodecFactory.getCodec(encoding);
		if (c instanceof QuotedPrintable) {
			if (text.contains("")) {
				char[] buf = text.toCharArray();
				StringBuilder txt = new StringBuilder();
				for(int i=0; i < buf.length; i++) {
					char cc = buf[i];
					if(cc == '_') {
						txt.append(RFC2047Encoder.tokens[7]);
					} else {
						txt.append(cc);
					}
				}
				text = txt.toString();
			}
		}
		try {
			if (c != null) {
				dec = c.decode(text.toCharArray());
			}
		} catch (Exception ex) {
			return value;
		}

		String ret = null;
		try {
			ret = new String(dec, Charset.forName(charset));
		} catch (Exception ex) {
			return value;
		}

		return ret;
	}

	public static String decode(String sword) throws UnsupportedEncodingException {
		byte dec[] = null;

		int charsetStart = sword.indexOf(RFC2047Encoder.tokens[13]);

		int end = sword.indexOf(RFC2047Encoder.tokens[8], charsetStart) + 2;

		try {
			for(;;){
				char c = sword.charAt(end);
				if (Character.isWhitespace(c)) {
					break;
				}

				int charsetEnd = sword.indexOf(RFC2047Encoder.tokens[8], end);
				if (charsetEnd != -1) {
					charsetEnd += 2;
					end = charsetEnd;
				} else {
					break;
				}
			}
		} catch (IndexOutOfBoundsException ex) {
			// end of input reached
		}

		String s = sword.substring(charsetStart, end);
		int cStart = s.indexOf("");
		int cEnd = s.indexOf("", cStart + 1);
		String charset = s.substring(cStart + 1, cEnd);
		String encoding = s.substring(cEnd + 1, cEnd + 2);
		int eStart = cEnd + 3;
		int eEnd = s.indexOf(RFC2047Encoder.tokens[8], eStart);

		String text = s.substring(eStart, eEnd);

		// Decode text according to encoding
		Codec c = CodecFactory.getCodec(encoding);

		if (c instanceof QuotedPrintable) {
			if (text.indexOf("") != -1) {
				StringBuffer txt = new StringBuffer();
				char[] buf = text.toCharArray();
				for(int i=0; i < buf.length; i++) {
					char cc = buf[i];
					if (cc == '_') {
						txt.append(RFC2047Encoder.tokens[12]);
					} else {
						txt.append(cc);
					}
				}

				text = txt.toString();
			}
		}

		try {
			if (c != null) {
				dec = c.decode(text.toCharArray());
			}
		} catch(Exception ex) {
			throw new UnsupportedEncodingException();
		}

		return new String(dec, Charset.forName(charset));
	}

	private static final String tokens[];

	static {
		String[] table = new String[16];
		int count = 0;
		count = unpackStrings("", 66, table, count);
		unpackStrings("", 103, table, count);
		tokens = table;
	}

	// Reads length-prefixed chunks from data, unmasks each one and stores it in table
	private static int unpackStrings(String data, int key, String[] table, int count) {
		int length = data.length();
		int chunkLength = 20;
		int pos = -1;
		while (true) {
			pos++;
			table[count++] = unmask(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int pattern;
			switch (index % 7) {
				case 0:
					pattern = 59;
					break;
				case 1:
					pattern = 24;
					break;
				case 2:
					pattern = 120;
					break;
				case 3:
					pattern = 46;
					break;
				case 4:
					pattern = 27;
					break;
				case 5:
					pattern = 24;
					break;
				default:
					pattern = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ pattern));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
