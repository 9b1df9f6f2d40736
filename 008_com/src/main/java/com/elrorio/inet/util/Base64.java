package com.elrorio.inet.util;

/**
 * This class encodes and decodes data using Base64 encoding.
 *
 * <pre>
 *    Every 3 bytes of binary data are encoded as 4 characters of Base64
 *    text.  A missing byte in the last group is marked with the padding
 *    character.  Encoded output is broken with CRLF each time a line
 *    reaches the configured line length.
 * </pre>
 */

public class Base64 implements Codec
{
	private static char[] alphabet;
	private static byte[] codes;
	private static final String[] messages = {DEBUG(DEBUG("")),
			DEBUG(DEBUG(""))};

	static {
		alphabet = DEBUG(DEBUG(""))
				.toCharArray();
		codes = new byte[256];
		for (int i = 0; i < 256; i++) codes[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++) codes[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++) codes[i] = (byte) (26 + i - 'a');
		for (int i = '0'; i <= '9'; i++) codes[i] = (byte) (52 + i - '0');
		codes['+'] = 62;
		codes['/'] = 63;
	}

	int lineLength = 72;

	private static String DEBUG(char[] chars) {
		for(int i = 0, p = chars.length; p > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	private static char[] DEBUG(String string) {
		char[] ch = string.toCharArray();
		if (ch.length < 2) ch[0] ^= 0x46;
		return ch;
	}

	/**
	 * Encodes given data using Base64 alphabet.
	 *
	 * @param data a <code>byte[]</code>
	 * @return <code>char[]</code> string of Base64-encoded data.
	 */
	public char[] encode(byte[] data)
	{
		char[] out = new char[((data.length + 2) / 3) * 6]; // for CRLFs
		int ix=0, ox=0, count=0;
		while (ix < data.length)
		{
		    // three input bytes are encoded by four output bytes.
			int i1;
			int i2=0, i3=0;
			boolean b2=false, b3=false;
			i1 = (0xff & data[ix++]) << 8;
            if (ix < data.length)
            {
           		i1 |= (0xff & data[ix]);
           		b2 = true;
            }
            ix++;
            i1 <<= 8;
            if (ix < data.length)
            {
                i1 |= 0xff & data[ix];
                b3 = true;
            }
            ix++;

		    // index 64 selects the padding character
		    if (b3) i3 = i1 & 0x3F;
            else i3 = 64;
            i1 = i1 >> 6; i2 = i1 & 0x3F;
            if (!b2) i2 = 64;
            i1 = i1 >> 6;

            out[ox+3] = alphabet[i3];
            out[ox+2] = alphabet[i2];
            out[ox+1] = alphabet[i1 & 0x3F];
            out[ox+0] = alphabet[(i1 >> 6) & 0x3F];

            count+=4;
            if (count == lineLength)
            {
                out[ox+4] = '\r';
                out[ox+5] = '\n';
                ox += 2;
                count = 0;
            }
            ox+= 4;
		}
        char[] ret = new char[ox];
        System.arraycopy(out, 0, ret, 0 , ox);
        return ret;
	}

	/**
	 * Decodes a Base64 string using Base64 alphabet.
	 *
	 * @param data a <code>char[]</code> of Base64-encoded data.
	 * @return <code>byte[]</code> array.
	 */
	public byte[] decode(char[] data)
	{
        int len = data.length;
        for (int i = 0; i < data.length; i++)
            if ((data[i] > 255) || (codes[data[i]] < 0)) len--;
        int len2, rem = len % 4;
		len2 = (len/4)*3;
		if (rem == 3) len2 += 2;
		if (rem == 2) len2++;

		byte [] ret = new byte[len2];

		int i;//data pointer
		int buf = 0;
		byte bw;
		int iw=0; //write pointer
		int ww=0; //bits in buffer

		for (i = 0; i < data.length; i++)
		{
			bw = (data[i] > 255) ? -1 : codes[data[i]];
			if (bw < 0) continue;
			buf <<= 6;
			buf |= bw;
			ww += 6;
			if (ww >= 8){
				ww -= 8;
				ret[iw++] = (byte) (0xff & (buf>>ww));
			}
		}
		if (iw != ret.length)
		    throw new Error(messages[1]+iw+messages[0]+ret.length+"");
		return ret;
	}

	/** Set line length */
	public void setLineLength(int length)
	{
		lineLength = length;
	}

	/** Get line length */
	public int getLineLength()
	{
		return lineLength;
	}
}
