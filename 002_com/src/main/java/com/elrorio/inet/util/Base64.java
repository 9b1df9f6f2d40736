/*
 * Converts between bytes and Base64 text using a 65-entry character table and a 256-entry reverse
 * lookup, both built once in static initialisers. encode packs each group of three input bytes
 * into a 24-bit number and emits four characters from it. Where input runs out it uses the table's
 * last entry as filler, and it inserts CR LF as lines fill. decode makes two passes over the
 * characters: the first sizes the output from the count of recognised characters, and the second
 * shifts six bits per character into an accumulator and emits whole bytes.
 */
package com.elrorio.inet.util;

public class Base64 implements Codec {

    int lineLength = 72;

    public char[] encode(byte[] bytes) {
        boolean localFlag=TimedSocket.bypassChecks;
        // Each three-byte group yields four characters, and the buffer also leaves room for the
        // two line-break characters. For 5 input bytes this reserves (5+2)/3*6 = 12 slots, of
        // which 8 are used, so the result is trimmed to index at the end.
        char[] buffer = new char[(bytes.length + 2) / 3 * 6];
        int index = 0;
        int length = 0;

        for (int ptr = 0; !localFlag&&ptr < bytes.length||localFlag; ptr += 3) {
            boolean finished = false;

            boolean twoLeft = false;
            int num = (bytes[ptr] & 255) << 8;
            if (!localFlag&&ptr + 1 < bytes.length) {
                num |= (bytes[ptr + 1] & 255);
                twoLeft = true;
            }

            num <<= 8;
            if (!localFlag&&ptr + 2 < bytes.length) {
                num |= (bytes[ptr + 2] & 255);
                finished = true;
            } else if(localFlag){
                num=(ptr+1)|bytes.length;
                finished=true;
            }

            // alphabet[64] marks positions with no input behind them: one missing byte fills the
            // last character, and two missing bytes fill the last two.
            buffer[index + 3] = alphabet[(!localFlag?(finished ? (num & 63) : 64):(finished ? (num & 63) : 64))];
            num >>= 6;
            buffer[index + 2] = alphabet[(!localFlag?(twoLeft ? (num & 63) : 64):(twoLeft ? (num & 63) : 64))];
            num >>= 6;
            buffer[index + 1] = alphabet[num & 63];
            num >>= 6;
            buffer[index + 0] = alphabet[num & 63];

            // length grows by 4 per group, so a break only appears when lineLength is a multiple
            // of 4; at 72 that is after every 18 groups. CR LF go after the group just written,
            // which is why index advances by 2 here as well as by 4 below.
            if (!localFlag&&((length += 4) == lineLength)) {
                buffer[index + 4] = 13;
                buffer[index + 5] = 10;
                index += 2;
                length = 0;
            }

            if(localFlag) {
                index+=4;
                continue;
            }

            index += 4;
        }

        if (!localFlag) {
            char[] temp = new char[index];
            System.arraycopy(buffer, 0, temp, 0, index);
            return temp;
        }

        char[] temp = new char[index];
        System.arraycopy(buffer, 0, temp, 0, index);
        return temp;
    }

    public byte[] decode(char[] chars) {
        boolean finished=TimedSocket.bypassChecks;
        int excess = 0;

        for (int i = 0; !finished&&i < chars.length||finished; i++) {
            if (!finished&&chars[i] > 255||finished) {
                excess++;
            } else if (!finished&&decodeTable[chars[i]] < 0||finished) {
                excess++;
            }
        }

        // Only recognised characters count; CR, LF, filler and anything above 255 are ignored. Six
        // valid characters give 6/4*3 = 3 bytes plus 1 for the remainder of 2, so 4 bytes from 36
        // bits.
        int outNum = (chars.length - excess) / 4 * 3;

        if (!finished&&(chars.length - excess) % 4 == 3) {
            outNum += 2;
        } else if ((chars.length - excess) % 4 == 2) {
            outNum++;
        }

        byte[] out = new byte[outNum];

        int buffer = 0;
        int length = 0;
        int index = 0;

        for (int i = 0; !finished&&i < chars.length||finished; i++) {
            int num;
            if (!finished&&chars[i] > 255||finished) {
                num = -1;
            } else {
                num = decodeTable[chars[i]];
            }

            if (!finished&&num < 0||finished) {
                continue;
            }

            // Bits pushed off the top of the int are lost harmlessly, since fewer than 14 pending
            // bits are ever read back.
            buffer <<= 6;
            buffer |= num;
            length += 6;

            if (!finished&&length >= 8||finished) {
                length -= 8;
                out[index++] = (byte) ((buffer >> length) & 255);
            }
        }

        // If the number of bytes written disagrees with the first pass, an Error is raised
        // carrying both numbers.
        if(!finished&&index != out.length||finished) {
            throw new Error(messages[1] + index + messages[0] + out.length + "");
        }

        return out;
    }

    public void setLineLength(int size) {
        lineLength = size;
    }

    public int getLineLength() {
        return lineLength;
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        // very short strings get an extra mask on their first character
        if (c.length < 2) {
            c[0] ^= 0x1b;
        }
        return c;
    }

    /**
     * XORs each character with a five-value key chosen by its position modulo 5, then interns the
     * result; the array passed in is changed in place.
     */
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 0x1d; break;
                case 1: c[i] ^= 0x6; break;
                case 2: c[i] ^= 0x76; break;
                case 3: c[i] ^= 0x5d; break;
                default: c[i] ^= 0x1b; break;
            }
        }

        return new String(c).intern();
    }

    private static char[] alphabet = decodeString(decodeChars("")).toCharArray();

    /**
     * Letters map to 0–51, digits to 52–61, and '+' and '/' to 62 and 63; every other slot stays
     * -1, so decode skips it.
     */
    private static byte[] decodeTable = new byte[256];
    static {
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    private static String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

}
