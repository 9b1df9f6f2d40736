package com.elrorio;

import java.util.Arrays;

import static com.elrorio.Checks.checkAtLeast;
import static com.elrorio.Checks.checkNotNull;
import static com.elrorio.Checks.checkRange;

@Generated
public class Base64Format implements BinaryFormat {

	public static final int DEFAULT_LINE_LENGTH = 72;
	private static final String[] strings = new String[] {
		unmaskString(toXorChars("")),
		unmaskString(toXorChars("")),
		unmaskString(toXorChars(""))
	};

    private static char[] encode(byte[] data, int lineLength) {
    	checkAtLeast(lineLength, 0L, strings[0]);

        char[] chars = new char[((data.length + 2) / 3 * 6)];

        int col = 0;
        int in = 0, out = 0;
        while (in < data.length) {
            boolean plus1 = false, plus2 = false;
            int bits = (data[in++] & 0xff) << 8;
            if (in < data.length) {
                bits |= (data[in++] & 0xff);
                plus1 = true;
            }
            bits <<= 8;
            if (in < data.length) {
                bits |= (data[in++] & 0xff);
                plus2 = true;
            }
            chars[out + 3] = alphabet[plus2 ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[out + 2] = alphabet[plus1 ? (bits & 0x3f) : 64];
            bits >>= 6;
            chars[out + 1] = alphabet[bits & 0x3f];
            bits >>= 6;
            chars[out] = alphabet[bits & 0x3f];
            out += 4;
            col += 4;
            if (col == lineLength) {
                chars[out++] = '\r';
                chars[out++] = '\n';
                col = 0;
            }
        }

        char[] realChars = new char[out];
        System.arraycopy(chars, 0, realChars, 0, realChars.length);
        return realChars;
    }

    private static byte[] decode(char[] chars) {
    	int totalBytes = chars.length;
    	for (int i = 0; i < chars.length; i++) {
    		if (chars[i] > 255 || codes[chars[i]] < 0) {
    			totalBytes--;
    		}
    	}

    	int size = 3 * ((totalBytes) / 4);

    	if (((totalBytes) % 4) == 3) {
			size += 2;
		}

    	if ((totalBytes % 4) == 2) {
			size += 1;
		}

        byte[] data = new byte[size];

        int in = 0, out = 0;
        int bits = 0, cnt = 0;
        while (in < chars.length) {
        	byte code = (chars[in] > 255 ? -1 : codes[chars[in]]);
            in++;
            if (code >= 0) {
                bits <<= 6;
                bits |= code;
                cnt += 6;
                if (cnt >= 8) {
                    cnt -= 8;
                    data[out++] = (byte) ((bits >> cnt) & 0xff);
                }
            }
        }

        if (out != data.length) {
			throw new RuntimeException(
				strings[1] + out +
				strings[2] + data.length + ""
			);
		}

        return data;
    }

    public static String formatData(byte data[], int lineLength) {
        if (data == null) {
			return "";
		} else {
			return new String(encode(data, lineLength));
		}
    }

    public static String formatData(byte data[]) {
        return formatData(data, Integer.MAX_VALUE);
    }

    public static String formatData(byte data[], int off, int len, int lineLength) {
        if (data == null) {
            return "";
		} else {
			checkRange(data, off, len);
            byte bytes[] = new byte[len];
            System.arraycopy(data, off, bytes, 0, bytes.length);
            return new String(encode(bytes, lineLength));
        }
    }

    public static String formatData(byte data[], int off, int len) {
        return formatData(data, off, len, Integer.MAX_VALUE);
    }

    public static byte[] parseData(String data) {
        checkNotNull(data);
        return decode(data.toCharArray());
    }

    @Override
    public String format(byte data[]) {
        return formatData(data);
    }

    public String format(byte data[], int off, int len, int lineLength) {
        return formatData(data, off, len, lineLength);
    }

    @Override
    public byte[] parse(String string) {
        return parseData(string);
    }

    private static final char[] alphabet; private static char[] toXorChars(String x) {char[] c = x.toCharArray();if(c.length < 2) {c[0] = (char) (c[0] ^ 0x37);}return(c);} static {alphabet = unmaskString(toXorChars("") ).toCharArray();}
    private static final byte codes[] = new byte[256];

    static {
        Arrays.fill(codes, (byte) -1);
        for (int i = 'A'; i <= 'Z'; i++) {
			codes[i] = (byte) (i - 'A');
		}
        for (int i = 'a'; i <= 'z'; i++) {
			codes[i] = (byte) (26 + i - 'a');
		}
        for (int i = '0'; i <= '9'; i++) {
			codes[i] = (byte) (52 + i - '0');
		}
        codes['+'] = 62;
        codes['/'] = 63;
    }


	private static String unmaskString(char[] enc) { int l = enc.length; char r[] = enc;for (int i = 0; i < (l=l); i++) { char v = r[i];int p = i % 5; switch (p) { case 0: p = 46; break;case 1: p = 58; break;case 2: p = 108; break;case 3: p = 54; break;default: p = 55; break;} v = (char) (v ^ p); r[i] = v;}return new String(r).intern();}

}
