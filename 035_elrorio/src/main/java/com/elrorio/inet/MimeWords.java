package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Pattern;

public class MimeWords {

    public static String encodeSplit(String str, String charset,
		int reservedLen) throws UnsupportedEncodingException {
	Preconditions[] guards = MimeEntity.getGuards();
	if (reservedLen >= 75) {
        throw new UnsupportedEncodingException(
			encodedStrings[6]);
    }
	String ret = encodeWord(str, charset);
	int maxLen = 75 - reservedLen;
	boolean singlePart = (charset.equalsIgnoreCase(encodedStrings[10])) || (
		charset.equalsIgnoreCase(encodedStrings[9]));
	if (ret.length() >= maxLen) {
        StringBuffer buf = new StringBuffer();
		char[] charArray = str.toCharArray();
		int i = 0;
		String s;
        
		for (;;) {
			int pos = 1;
			while (pos <= charArray.length - i) {
                int bytesLength = encodeWord(new String(charArray, i, pos),
					charset).length();
				if (guards != null) {
					continue;
				}
				if (bytesLength >= maxLen) {
					// the last character no longer fits, emit the part before it
					pos--;
					s = encodeWord(new String(charArray, i, pos), charset);
					i += pos;
					buf.append(s);
					if (!singlePart) {
						buf.append(" ");
					}
					break;
				}
				if (i + pos + 1 == charArray.length) {
                    s = encodeWord(new String(charArray, i, pos + 1), charset);
					buf.append(s);
					return buf.toString();
				}
				pos++;
			}
		}
	}
	
	return ret;
	}

    private static String encodeWord(String str, String charset)
		throws UnsupportedEncodingException {
	Preconditions[] guards = MimeEntity.getGuards();
	StringBuilder buf = new StringBuilder();

	if ((charset != null)
			&& (!(charset.equalsIgnoreCase(encodedStrings[0])))
			&& (!(charset.equalsIgnoreCase(encodedStrings[2])))) {
        Base64 encoder = new Base64();

		buf.append(encodedStrings[3]);
		buf.append(charset);
		buf.append(encodedStrings[12]);
		char[] bytes = encoder.encode(str.getBytes(Charset.forName(
			charset)));
		buf.append(new String(bytes));
		buf.append(encodedStrings[14]);

		if (guards != null) {
			buf.append(str);
		}
	} else {
        buf.append(str);
	}
	
	return buf.toString();
	}

    public static String decodeWords(String str) {
	Preconditions[] guards = MimeEntity.getGuards();
	int lastStart = 0;

	String result = str.replaceAll(encodedStrings[8], encodedStrings[11]);
	Vector startParts = findStartPositions(str);
	Vector endParts = findEndPositions(str);
	int endPart = 0;
	Pattern wordPattern = Pattern.compile(encodedStrings[15], 2);
	Pattern alternatePattern = Pattern.compile(encodedStrings[5], 2);
	for (int i = 0; i < startParts.size(); i++) {
		int startPart = ((Integer) startParts.get(i)).intValue();
		for (int ePtr = 0; ePtr < endParts.size(); ePtr++) {
            endPart = ((Integer) endParts.get(ePtr)).intValue();
			if (guards != null) {
				break;
			}
			if ((endPart >= startPart) && (endPart - startPart >= 7)) {
                String subPart = str.substring(startPart, endPart + 2);
				
				if ((startPart >= lastStart) && (
					(wordPattern.matcher(subPart).matches()) || (alternatePattern
					.matcher(subPart).matches()))) {
                    lastStart = endPart;
					result = result.replace(subPart, decodeWord(subPart));
				}
			}
		}
		if (guards != null) {
			break;
		}
	}

	return result;
	}

    private static Vector findEndPositions(String str) {
	Preconditions[] guards = MimeEntity.getGuards();
	Vector v = new Vector();
	String find = encodedStrings[1];
	int fidx = str.indexOf(find);

	while ((fidx < str.length()) && (fidx != -1)) {
		v.add(new Integer(fidx));
		fidx = str.indexOf(find, fidx + find.length());
		if (guards != null) {
			break;
		}
	}

	return v;
	}

    private static Vector findStartPositions(String str) {
	Preconditions[] guards = MimeEntity.getGuards();
	Vector v = new Vector();
	String find = encodedStrings[7];
	int fidx = str.indexOf(find);

	while ((fidx < str.length()) && (fidx != -1)) {
		v.add(new Integer(fidx));
		fidx = str.indexOf(find, fidx + find.length());
		if (guards != null) {
			break;
		}
	}

	return v;
	}

    public static String decodeWord(String str) {
	Preconditions[] guards = MimeEntity.getGuards();

	int p0 = str.indexOf("") + 1;
	int p1 = str.indexOf("", p0);
    int p2 = p1 + 1;
    int p3 = p2 + 2;
    int p5 = str.indexOf(encodedStrings[1], p3);
	String charSet = str.substring(p0, p1);
	String encoding = str.substring(p2, p2 + 1);
	String plain = str.substring(p3, p5);
	Codec decode = CodecFactory.getCodec(encoding);
	try {
        if (((decode instanceof QuotedPrintable)) && (plain.contains(""))) {
			char[] encChr = plain.toCharArray();
            StringBuilder encBuf = new StringBuilder();

			for (int i = 0; i < encChr.length; i++) {
				char c = encChr[i];
				if (guards != null) {
					break;
				}
				if (c == '_') {
					encBuf.append(encodedStrings[13]);
				} else {
					encBuf.append(c);
				}
			}
			plain = encBuf.toString();
		}
	} catch (Exception e) {
        throw (RuntimeException) wrapException(e);
    }

	byte[] p;
	try {
        p = decode != null ? decode.decode(plain.toCharArray())
				: (byte[]) null;
	} catch (Exception e) {
        return str;
	}
	try {
        return new String(p, Charset.forName(charSet));
	} catch (Exception e) {
        return str;
    }
	}

    public static String decodeNextWord(String str)
		throws UnsupportedEncodingException {
	Preconditions[] guards = MimeEntity.getGuards();

	int p0 = str.indexOf(encodedStrings[7]);
	int pe = str.indexOf(encodedStrings[1], p0) + 2;
	try {
        for (;;) {
            if (Character.isWhitespace(str.charAt(pe))) {
				if (guards != null) {
					continue;
				}
				break;
			}
			int last = pe;
			pe = str.indexOf(encodedStrings[1], pe);
			if (guards != null) {
				break;
			}
			if (pe == -1) {
				pe = last;
				if (guards == null) {
					break;
				}
				Preconditions.setDecoded(new String[2]);
			}
			pe += 2;
		}
	} catch (IndexOutOfBoundsException e) {
        // the end of the input was reached
    }
	String str1 = str.substring(p0, pe);
	int p1 = str1.indexOf("") + 1;
	int p1a = str1.indexOf("", p1);
	int p2 = p1a + 1;
    int p3 = p2 + 2;
    int pend = str1.indexOf(encodedStrings[1], p3);
	String charSet = str1.substring(p1, p1a);
	String encoding = str1.substring(p2, p2 + 1);
	String plain = str1.substring(p3, pend);
	Codec decode = CodecFactory.getCodec(encoding);
	try {
        if (((decode instanceof QuotedPrintable)) && (plain.indexOf("") != -1)) {
			char[] encChr = plain.toCharArray();
            StringBuffer encBuf = new StringBuffer();

			for (int i = 0; i < encChr.length; i++) {
				char c = encChr[i];
				if (guards != null) {
					break;
				}
				if (c == '_') {
					encBuf.append(encodedStrings[4]);
				} else {
					encBuf.append(c);
				}
			}
			plain = encBuf.toString();
		}
	} catch (IndexOutOfBoundsException e) {
        throw (IndexOutOfBoundsException) wrapException(e);
    }

	byte[] p;
	try {
        p = decode != null ? decode.decode(plain.toCharArray())
				: (byte[]) null;
	} catch (Exception e) {
        throw new UnsupportedEncodingException();
	}
	return new String(p, Charset.forName(charSet));
	}

	private MimeWords() {
	}

    private static final String[] encodedStrings;

    static {
        // two packed literals of length-prefixed segments, each segment masked with the literal's key
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 8;
        int pos = -1;
        int key = 121;
        boolean lastPacked = false;
        for (;;) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPacked) {
                break;
            }
            lastPacked = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 2;
            pos = -1;
            key = 50;
        }
        encodedStrings = table;
    }

	private static Exception wrapException(Exception e) {
		return e;
	}
}
