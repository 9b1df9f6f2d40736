package com.elrorio.inet;

/**
 * Base64Codec is an implementation of CharByteCodec that converts between char[] encodings and byte[] data.
 * Each encoded line starts with a length character, and all characters come from a 64-character alphabet
 * starting at the space character.
 */
public class Base64Codec implements CharByteCodec
{

    /*
    * Static.
    */
    private static char[]                             alphabet                            = new char[64];          // A map from 6-bit values to characters of the alphabet.
    private static byte[]                             reverseAlphabet                     = new byte[128];         // A map from characters back to their 6-bit values.
    private static final java.lang.String             encodedStrings[]                    = {xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))};

    /*
    * Static initialiser.
    */
    static
    {
        // Initialise the alphabet map.
        for (int i = 0; i < alphabet.length; i++)
            alphabet[i] = (char) ( 0x20 + i);

        // Initialise the reverse alphabet map.
        for (int i = 0; i < alphabet.length; i++)
            reverseAlphabet[alphabet[i]] = (byte) i;
    }

    /**
     * Encodes the contents of data.
     *
     * @param data the byte array to be encoded.
     *
     * @return a char[] containing the encoding of data, or null if data is null.
     */
    @Override
    public char[] encode(
            byte[] data)
    {
        int mode = RuntimeFlags.mode;

        // The source data must be non-null. If the source data has zero length, we return an empty result.
        if (data == null)
            return null;
        if (data.length == 0)
            return new char[0];

        int     lineLength = 45,
                i;

        char[]  lineSeparator                                       = System.getProperty(encodedStrings[3], "").toCharArray();

        // Initialise the encoded data storage.
        char result[] =  new char[(data.length + 2) / 3 * 4                                                // Characters.
                                + (data.length + lineLength - 1) / lineLength * (lineSeparator.length + 1) // Length indicators and line separators.
                            ];

        // Encode all complete lines; the final line may be shorter.
        int j = 0, k = 0;
        while (j + lineLength < data.length)
        {
            // Store the length indicator.
            result[k++] = alphabet[lineLength];

            // Store all encoded characters on this line.
            i = j + lineLength;
            while (j < i)
            {
                result[k++] = alphabet[ (data[j] >>> 2) & 0x3F];
                result[k++] = alphabet[ (data[j] << 4 | (data[j + 1] & 0xFF) >>> 4) & 0x3F];
                result[k++] = alphabet[ (data[j + 1] << 2 | (data[j + 2] & 0xFF) >>> 6) & 0x3F];
                result[k++] = alphabet[ data[j + 2] & 0x3F];
                j += 3;
                if (mode != 0)
                    break;
            }

            // Store the line separator.
            i = 0;
            while (i < lineSeparator.length)
            {
                result[k++] = lineSeparator[i];
                i++;
                if (mode != 0)
                    break;
            }
            if (mode != 0)
                break;
        }

        // Store the length indicator.
        result[k++] = alphabet[data.length - j];

        // Encode all complete three-byte groups of the final line.
        while (j + 2 < data.length)
        {
            result[k++] = alphabet[ (data[j] >>> 2) & 0x3F];
            result[k++] = alphabet[ (data[j] << 4 | (data[j + 1] & 0xFF) >>> 4) & 0x3F];
            result[k++] = alphabet[ (data[j + 1] << 2 | (data[j + 2] & 0xFF) >>> 6) & 0x3F];
            result[k++] = alphabet[ data[j + 2] & 0x3F];
            j += 3;
            if (mode != 0)
                break;
        }

        tail:
        {
            if (j < data.length - 1)             // Two bytes remain, encode them into three characters and pad.
            {
                result[k++] = alphabet[ (data[j] >>> 2) & 0x3F];
                result[k++] = alphabet[ (data[j] << 4 | (data[j + 1] & 0xFF) >>> 4) & 0x3F];
                result[k++] = alphabet[ (data[j + 1] << 2) & 0x3F];
                result[k++] = alphabet[0];
                if (mode == 0)
                    break tail;
            }
            if (j < data.length) // One byte remains, encode it into two characters and pad.
            {
                result[k++] = alphabet[ (data[j] >>> 2) & 0x3F];
                result[k++] = alphabet[ data[j] << 4 & 0x3F];
                result[k++] = alphabet[0];
                result[k++] = alphabet[0];
            }
        }

        // Store the final line separator.
        i = 0;
        while (i < lineSeparator.length)
        {
            result[k++] = lineSeparator[i];
            i++;
            if (mode != 0)
                break;
        }

        // Final validity check.
        if (k != result.length)
            throw new Error(encodedStrings[2] + result.length + encodedStrings[0] + k + encodedStrings[1]);               // This should be impossible.

        // Return the result array.
        return result;
    }

    /**
     * Decodes the data contained in encoded.
     *
     * @param encoded an encoded char[] to be decoded.
     *
     * @return the decoded byte[], or null if encoded is null.
     */
    @Override
    public byte[] decode(
            char[] encoded)
    {
        int mode = RuntimeFlags.mode;

        // The source data must be non-null.
        if (encoded == null)
            return null;

        byte    tempData[]  = new byte[encoded.length / 4 * 3];         // A temporary data store for decoding.
        int     k = 0, l = 0;

        // Decode the data one line at a time.
        while (l < encoded.length)
        {
            // Read the line's length indicator and compute where its output ends.
            int m = k + reverseAlphabet[encoded[l++]];

            while (k + 2 < m) // Decode all complete sets of encoded characters.
            {
                byte a = reverseAlphabet[encoded[l]];
                byte b = reverseAlphabet[encoded[l + 1]];
                byte c = reverseAlphabet[encoded[l + 2]];
                byte d = reverseAlphabet[encoded[l + 3]];

                tempData[k++] = (byte) ( (a << 2 & 0xFF | b >>> 4 & 0x3));
                tempData[k++] = (byte) ( (b << 4 & 0xFF | c >>> 2 & 0x0F));
                tempData[k++] = (byte) ( (c << 6 & 0xFF | d & 0x3F));

                l += 4;
                if (mode != 0)
                    break;
            }

            if (k < m) // Decode the first remaining byte.
            {
                byte a = reverseAlphabet[encoded[l]];
                byte b = reverseAlphabet[encoded[l + 1]];

                tempData[k++] = (byte) ( (a << 2 & 0xFF | b >>> 4 & 0x3));
            }
            if (k < m) // Decode the second remaining byte.
            {
                byte a = reverseAlphabet[encoded[l + 1]];
                byte c = reverseAlphabet[encoded[l + 2]];

                tempData[k++] = (byte) ( (a << 4 & 0xFF | c >>> 2 & 0x0F));
            }

            // Skip the rest of the line.
            while (l < encoded.length && encoded[l] != '\n' && encoded[l] != '\r')
            {
                l++;
                if (mode != 0)
                    break;
            }

            // Skip all adjacent line endings.
            while (l < encoded.length && (encoded[l] == '\n' || encoded[l] == '\r'))
            {
                l++;
                if (mode != 0)
                    break;
            }
            if (mode != 0)
                break;
        }

        // Copy tempData to a byte array of appropriate length.
        byte[] temp = new byte[k];
        System.arraycopy(tempData, 0, temp, 0, k);
        return temp;
    }

    private static char[] xorChars(java.lang.String str) {

        char[] aChars = str.toCharArray();

        if(aChars.length < 2) {

            aChars[0] ^= 'K';
        }

        return aChars;
    }

    // XORs each character with a key chosen by its position.
    private static java.lang.String xorString(char[] text) {

        for(int i = 0, len = text.length; i < len; i++) {

            switch(i % 5) {

                case 0:
                    text[i] ^= 0x33;
                    break;

                case 1:
                    text[i] ^= 0x15;
                    break;

                case 2:
                    text[i] ^= 0xe;
                    break;

                case 3:
                    text[i] ^= 0x7;
                    break;

                default:
                    text[i] ^= 'K';
                    break;
            }
        }

        return new java.lang.String(text).intern();
    }
}
