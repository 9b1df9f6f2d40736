package com.elrorio.inet.util;

/**
 * Returns an instance of <code>Codec</code> for
 * the requested encoding name.
 */
public class
CodecFactory
    {
// Private constructors _____________________________________

    private
    CodecFactory()
        {
        }

// Public instance methods __________________________________

    public static Codec
    getCodec(String type)
        {
        if (type == null) return null;
        type = type.toLowerCase();
        Codec codec = null;
        if (type.equals(codecNames[1]))
            codec = new Base64();
        else if (type.equals(codecNames[2]))
            codec = new QuotedPrintable();
        else if (type.equals(codecNames[0]))
            codec = new Uuencode();
        else if (type.equals(""))
            codec = new Base64();
        else if (type.equals(""))
            codec = new QuotedPrintable();
        return codec;
        }

// Private static methods ___________________________________

    private static char[] toXorChars(String decoded)
        {
        char[] chars = decoded.toCharArray();
        if (chars.length < 2)
            {
            // single-character strings get an extra XOR
            chars[0] ^= 'U';
            }
        return chars;
        }

    // XORs each character with a repeating five-character key
    private static String xorDecode(char[] encoded)
        {
        int index = 0;
        for (int length = encoded.length; length > index; ++index)
            encoded[index] ^= (index % 5 == 0) ? 'p' : ((index % 5 == 1) ? '_' :
                ((index % 5 == 2) ? '\032' : ((index % 5 == 3) ? 'y' : 'U')));
        return new String(encoded).intern();
        }

    private static final String[] codecNames =
        {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        };

    } // End of CodecFactory class
