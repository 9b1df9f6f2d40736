package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

public class Base64 implements Codec {

    public void setLineLength( int lineLength ) {
        this.lineLength = lineLength;
    }

    public int getLineLength() {
        return this.lineLength;
    }

    @Override
    public char[] encode( byte[] message ) {
        char[] encoded = new char[( message.length + 2 ) / 3 * 6];

        int n, m;
        int skipCount = 0;
        for ( n = 0, m = 0; n < message.length; n += 3, m += 4 ) {
            boolean hasThird = false;
            boolean hasSecond = false;
            int value = ( 0xFF & message[n] ) << 8;
            if ( n + 1 < message.length ) {
                value |= 0xFF & message[n + 1];
                hasSecond = true;
            }
            value <<= 8;
            if ( n + 2 < message.length ) {
                value |= 0xFF & message[n + 2];
                hasThird = true;
            }

            // missing input bytes map to alphabet index 64
            encoded[m + 3] = alphabet[hasThird ? value & 0x3F : 64];
            value >>= 6;
            encoded[m + 2] = alphabet[hasSecond ? value & 0x3F : 64];
            value >>= 6;
            encoded[m + 1] = alphabet[value & 0x3F];
            value >>= 6;
            encoded[m] = alphabet[value & 0x3F];

            skipCount += 4;

            if ( skipCount == lineLength ) {
                encoded[m + 4] = '\r';
                encoded[m + 5] = '\n';
                m += 2;

                skipCount = 0;
            }
        }

        char[] cleaned = new char[m];
        System.arraycopy( encoded, 0, cleaned, 0, m );
        return cleaned;
    }

    @Override
    public byte[] decode( char[] encoded ) {
        int length = encoded.length;

        // Count the length of junk and white space
        for ( int n = 0; n < encoded.length; n++ ) {
            if ( encoded[n] > 255 || codes[encoded[n]] < 0 ) {
                length--;
            }
        }

        // Calculate the size of the resulting array
        int lengthInDecodedBytes = 3 * ( length / 4 );

        if ( length % 4 == 3 ) {
            lengthInDecodedBytes += 2;
        }

        if ( length % 4 == 2 ) {
            lengthInDecodedBytes++;
        }

        // Let's make a byte array of it
        byte[] decoded = new byte[lengthInDecodedBytes];

        // Block decode
        int state = 0;
        int value = 0;
        int index = 0;
        for ( int i = 0; i < encoded.length; i++ ) {

            byte c = encoded[i] > 255 ? -1 : codes[encoded[i]];
            if (c >= 0) {
                value <<= 6;
                state += 6;
                value |= c;
                if (state >= 8) {
                    state -= 8;
                    decoded[index++] = ( byte ) ( ( value >> state ) & 0xFF );
                }
            }
        }
        if (index != decoded.length) {
            throw new Error( messages[2] + index
                    + messages[0] + decoded.length + "" );
        }
        return decoded;
    }

    int lineLength = 72;

    private static char[] alphabet;

    private static byte[] codes;

    private static Parameters[] parameters;

    // Decodes the string table and builds the lookup tables
    static {
        String[] decoded = new String[3];
        int count = 0;
        Base64.setParameters(new Parameters[1]);
        String data = "";
        int length = data.length();
        char chunkLength = '\f';
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (102 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
        Base64.alphabet = Base64.messages[1].toCharArray();
        Base64.codes = new byte[256];
        for (int i = 0; i < 256; i++) {
            Base64.codes[i] = (byte) -1;
        }

        for (int i = 65; i <= 90; i++) {
            Base64.codes[i] = (byte) (i - 65);
        }

        for (int i = 97; i <= 122; i++) {
            Base64.codes[i] = (byte) (26 + i - 97);
        }

        for (int i = 48; i <= 57; i++) {
            Base64.codes[i] = (byte) (52 + i - 48);
        }

        Base64.codes[43] = 62;
        Base64.codes[47] = 63;
    }

    public static void setParameters(Parameters[] parameters) {
        Base64.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static final String[] messages;

}
