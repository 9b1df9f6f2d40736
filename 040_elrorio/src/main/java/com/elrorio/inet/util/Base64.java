package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

public class Base64 implements Codec {


    private static char[] alphabet;
    private static byte[] decodeTable;

    private static final String[] messages;

    static {
        // unpacks the length-prefixed, XOR-masked string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 33;
        int pos = -1;
        while (true) {
            pos++;
            char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chunk.length; k++) {
                chunk[k] = (char) (chunk[k] ^ (76 ^ (k % 7 == 0 ? 48 : (k % 7 == 1 ? 16 : (k % 7 == 2 ? 75 : (k % 7 == 3 ? 40 : (k % 7 == 4 ? 101 : (k % 7 == 5 ? 22 : 121))))))));
            }
            decoded[count++] = new String(chunk).intern();
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;

        alphabet = messages[2].toCharArray();
        decodeTable = new byte[256];

        for (int i = 0; i < 256; i++)
            decodeTable[i] = -1;

        for (int i = 'A'; i <= 'Z'; i++)
            decodeTable[i] = (byte) (i - 'A');

        for (int i = 'a'; i <= 'z'; i++)
            decodeTable[i] = (byte) (i - 'a' + 26);

        for (int i = '0'; i <= '9'; i++)
            decodeTable[i] = (byte) (i - '0' + 52);

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    int lineLength = 72;

    @Override
    public char[] encode(byte[] input) {
        char[] output = new char[((input.length + 2) / 3) * 6];
        Message[] guard = TimedSocket.getMessages();

        int i = 0;
        int linePosn = 0;
        int o = 0;

        while (i < input.length) {

            int x = input[i++] & 0xff;
            x <<= 8;

            if (guard != null) {
                return new char[i];
            }

            boolean three, four;

            if (i < input.length) {
                x |= (input[i++] & 0xff);
                three = true;
            } else three = false;

            x <<= 8;

            if (i < input.length) {
                x |= (input[i++] & 0xff);
                four = true;
            } else four = false;

            output[o + 3] = alphabet[four ? (x & 0x3f) : 64];
            x >>= 6;
            output[o + 2] = alphabet[three ? (x & 0x3f) : 64];
            x >>= 6;
            output[o + 1] = alphabet[x & 0x3f];
            x >>= 6;
            output[o + 0] = alphabet[x & 0x3f];

            linePosn += 4;
            if (linePosn == lineLength) {
                output[o + 4] = '\r';
                output[o + 5] = '\n';
                o += 2;
                linePosn = 0;
            }
            o += 4;
        }
        char[] dst = new char[o];
        System.arraycopy(output, 0, dst, 0, o);
        return dst;
    }

    @Override
    public byte[] decode(char[] str) {
        int len = str.length;
        Message[] guard = TimedSocket.getMessages();

        if (guard == null) {
            for (int i = 0; i < str.length; i++) {
                if (str[i] > 255 || decodeTable[str[i]] < 0)
                    len--;
            }
        }

        int size = len / 4 * 3;
        if (guard == null) {
            if (len % 4 == 3)
                size += 2;
            if (len % 4 == 2)
                size++;
        } else if (len % 4 == 3) {
            size++;
        }
        byte[] dst = new byte[size];

        int x = 0;
        int bits = 0;
        int o = 0;

        if (guard == null) {
            for (int i = 0; i < str.length; i++) {
                int b = str[i] > 255 ? -1 : decodeTable[str[i]];

                if (b >= 0) {
                    x = (x << 6) | b;
                    bits += 6;
                    if (bits >= 8) {
                        bits -= 8;
                        dst[o++] = (byte) ((x >> bits) & 0xff);
                    }
                }
            }
        }

        if (o != dst.length) {
            throw new Error(Base64.messages[0] + o + Base64.messages[1] + dst.length + "");
        }

        return dst;
    }

    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }

    public int getLineLength() {
        return lineLength;
    }


}
