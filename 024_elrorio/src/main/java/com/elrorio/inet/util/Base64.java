package com.elrorio.inet.util;

/**
 * Base 64 codec. Encoded output is broken into CRLF-terminated
 * lines of <code>lineLength</code> characters.
 */
public class
Base64
      implements Codec
    {
    int lineLength = 72;

// Statics __________________________________________________

    private static char[] alphabet =
        xorDecode(toXorChars("")).toCharArray();

    private static byte[] codes = new byte[256];

    static
        {
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            codes[i] = (byte)(i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            codes[i] = (byte)(26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            codes[i] = (byte)(52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
        }

// Public instance methods __________________________________

    public char[] encode(byte[] bytes)
        {
        char[] out = new char[((bytes.length + 2) / 3) * 6];
        // characters written on the current line
        int lineCount = 0;
        int index = 0;
        for (int i = 0, ch; i < bytes.length;)
            {
            boolean last = false, last2 = false;
            ch = 0xFF & bytes[i];
            ch <<= 8;
            if ((i + 1) < bytes.length)
                {
                ch |= 0xFF & bytes[i + 1];
                last = true;
                }
            ch <<= 8;
            if ((i + 2) < bytes.length)
                {
                ch |= 0xFF & bytes[i + 2];
                last2 = true;
                }
            out[index + 3] = alphabet[last2 ? (ch & 63) : 64];
            ch >>= 6;
            out[index + 2] = alphabet[last ? (ch & 63) : 64];
            ch >>= 6;
            out[index + 1] = alphabet[ch & 63];
            ch >>= 6;
            out[index + 0] = alphabet[ch & 63];
            lineCount += 4;
            if (lineCount == lineLength)
                {
                out[index + 4] = '\r';
                out[index + 5] = '\n';
                index += 2;
                lineCount = 0;
                }
            i += 3;
            index += 4;
            }
        char[] temp = new char[index];
        System.arraycopy(out, 0, temp, 0, index);
        return temp;
        }

    public byte[] decode(char[] chars)
        {
        // Count only characters that belong to the alphabet
        int l = chars.length;
        for (int i = 0; i < chars.length; i++)
            if (chars[i] > 255 || codes[chars[i]] < 0)
                --l;
        int size = (l / 4) * 3;
        if ((l % 4) == 3) size += 2;
        if ((l % 4) == 2) size += 1;
        byte[] b = new byte[size];
        int len, shift = 0, accum = 0;
        len = 0;
        for (int i = 0; i < chars.length; i++)
            {
            int value = (chars[i] > 255) ? -1 : codes[chars[i]];
            if (value >= 0)
                {
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8)
                    {
                    shift -= 8;
                    b[len++] =
                        (byte)((accum >> shift) & 0xff);
                    }
                }
            }
        if (len != b.length)
            {
            throw new Error(
                messages[0] +
                len + messages[1] +
                b.length + "");
            }
        return b;
        }

    public void setLineLength(int length)
        {
        lineLength = length;
        }

    public int getLineLength()
        {
        return lineLength;
        }

// Private static methods ___________________________________

    private static char[] toXorChars(String decoded)
        {
        char[] chars = decoded.toCharArray();
        if (chars.length < 2)
            {
            // single-character strings get an extra XOR
            chars[0] ^= 'K';
            }
        return chars;
        }

    // XORs each character with a repeating five-character key
    private static String xorDecode(char[] encoded)
        {
        int index = 0;
        for (int length = encoded.length; length > index; ++index)
            encoded[index] ^= (index % 5 == 0) ? 'x' : ((index % 5 == 1) ? 1 :
                ((index % 5 == 2) ? 'b' : ((index % 5 == 3) ? 'M' : 'K')));
        return new String(encoded).intern();
        }

// Messages _________________________________________________

    private static final String[] messages =
        {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        };

    } // End of Base64 class
