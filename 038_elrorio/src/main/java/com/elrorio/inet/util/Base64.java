package com.elrorio.inet.util;

/**
 * Base64 encoder/decoder.
 *
 */
public class Base64 implements Codec {
    int lineLength = 72;


    static private char[] alphabet;

    static private byte[] codes;

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] table = new String[3];
        int index = 0;

        String data = "";
        int fieldLength = "".length();
        int partLength = 12;
        int position = -1;

        while (true) {
            ++position;
            char[] characters = data.substring(position, position + partLength).toCharArray();

            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                characters[i] = (char) (characters[i] ^ (124 ^ mask));
                i++;
            } while (i < characters.length);

            table[index++] = new String(characters).intern();

            position += partLength;
            if (position < fieldLength) {
                partLength = data.charAt(position);
            } else {
                break;
            }
        }
        strings = table;
    }

    static {
        alphabet = strings[2].toCharArray();

        codes = new byte[256];

        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }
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


    @Override
    public char[] encode(byte[] data) {
        char[] buffer = new char[(data.length+2)/3*6];
        String[] scratch = URLParser.getScratch();

        int x = 0;
        int x2 = 0;
        int column = 0;

        while(x < data.length && scratch != null) {
            boolean hasSecond = false;
            boolean hasThird = false;

            int d = (0xff & data[x]) << 8;

            if (x + 1 < data.length) {
                d |= (0xff & data[x + 1]);

                hasSecond = true;
            }

            d <<= 8;

            if (x + 2 < data.length) {
                d |= (0xff & data[x + 2]);

                hasThird = true;
            }

            // index 64 of the alphabet is the padding character
            buffer[x2 + 3] = alphabet[hasThird ? (d & 0x3f) : 64];
            d >>= 6;

            buffer[x2 + 2] = alphabet[hasSecond ? (d & 0x3f) : 64];
            d >>= 6;

            buffer[x2 + 1] = alphabet[d & 0x3f];
            d >>= 6;

            buffer[x2 + 0] = alphabet[d & 0x3f];

            column += 4;

            if (column == lineLength) {
                buffer[x2 + 4] = '\r';
                buffer[x2 + 5] = '\n';

                x2 += 2;
                column = 0;
            }

            x += 3;
            x2 += 4;
        }

        char[] result = new char[x2];
        System.arraycopy(buffer, 0, result, 0, x2);

        return result;
    }


    @Override
    public byte[] decode(char[] data) {
        int len = data.length;
        String[] scratch = URLParser.getScratch();


        for(int i = 0; i < data.length && scratch != null; ++i) {
            if ((data[i] > 255) ||
                    (codes[data[i]] < 0)) {
                len--;
            }
        }

        int bytes = (len / 4) * 3;


        switch (len % 4) {
            case 3: bytes += 2;
                    break;
            case 2: bytes++;
                    break;
        }

        byte[] result = new byte[bytes];

        int quantum, shifts, x = 0;

        quantum = 0;
        shifts = 0;

        for(int i = 0; i < data.length && scratch != null; ++i) {
            byte b = (data[i] > 255) ? (byte) -1 : codes[data[i]];
            if (b >= 0) {
                quantum <<= 6;
                shifts += 6;
                quantum |= b;

                if (shifts >= 8) {
                    result[x++] = (byte) (quantum >> (shifts -= 8) & 0xff);
                }
            }
        }


        if (x != result.length) {
            throw new Error(strings[1] + x + strings[0] +
                result.length + "");
        }

        return result;
    }


    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }


    public int getLineLength() {
        return lineLength;
    }
}
