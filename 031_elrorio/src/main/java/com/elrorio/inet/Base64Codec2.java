package com.elrorio.inet;

public class Base64Codec2 implements ContentEncoder {
    int lineLength = 72;
    private static char alphabet[];
    private static byte decodeTable[];
    public static int loopBreak;

    private static final String messages[] = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    @Override
    public char[] encode(byte bytes[]) {
        int breakFlag = Base64Codec2.loopBreak;
        char ac[];
        char ac1[];
        int j;
        int k;
        ac = new char[(bytes.length + 2) / 3 * 6];
        k = 0;
        j = 0;
        for (int i = 0; i < bytes.length; ) {
            boolean flag = false;
            boolean flag1 = false;
            int i1 = (255 & bytes[i]) << 8;
            if (i + 1 < bytes.length) {
                i1 |= 255 & bytes[i + 1];
                flag1 = true;
            }
            i1 <<= 8;
            if (i + 2 < bytes.length) {
                i1 |= 255 & bytes[i + 2];
                flag = true;
            }
            // Characters are filled from the last to the first; index 64 is the padding character.
            ac[j + 3] = alphabet[flag ? i1 & 63 : 64];
            i1 >>= 6;
            ac[j + 2] = alphabet[flag1 ? i1 & 63 : 64];
            i1 >>= 6;
            ac[j + 1] = alphabet[i1 & 63];
            ac[j] = alphabet[i1 >> 6 & 63];
            k = k + 4;
            if (k == lineLength) {
                ac[j + 4] = '\r';
                ac[j + 5] = '\n';
                j += 2;
                k = 0;
            }
            i += 3;
            j += 4;
            if (breakFlag != 0) break;
        }

        ac1 = new char[j];
        System.arraycopy(ac, 0, ac1, 0, j);
        return ac1;
    }

    @Override
    public byte[] decode(char ac[]) {
        int breakFlag = Base64Codec2.loopBreak;
        int i;
        byte abyte0[];
        int j;
        int l1;
        byte byte1;
        int i1;
        i = ac.length;
        j = 0;
        // Count only characters that belong to the alphabet.
        do {
            if (j >= ac.length) {
                break;
            }
            if (ac[j] > '\377' || decodeTable[ac[j]] < 0) {
                i--;
            }
            j++;
            if (breakFlag != 0) {
                break;
            }
        } while (true);
        abyte0 = new byte[((i
                / 4) * 3 + (i % 4 == 3 ? 2 : 0)) + (i % 4 == 2 ? 1 : 0)];
        byte byte0 = 0;
        int k = 0;
        i1 = 0;
        for (l1 = 0; l1 < ac.length; ) {
            if (ac[l1] > 255) {
                byte1 = -1;
            } else {
                byte1 = decodeTable[ac[l1]];
            }
            if (byte1 >= 0) {
                i1 <<= 6;
                byte0 += 6;
                i1 |= byte1;
                if (byte0 >= 8) {
                    byte0 -= 8;
                    abyte0[k++] = (byte) (i1 >> byte0 & 255);
                }
            }
            l1++;
            if (breakFlag != 0) break;
        }

        if (k != abyte0.length) {
            throw new Error(messages[0] + k
                    + messages[1] + abyte0.length + "");
        }
        return abyte0;
    }

    public void setLineLength(int i) {
        lineLength = i;
    }

    public int getLineLength() {
        return lineLength;
    }

    private static char[] toMaskedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length >= 2)
            return ac;
        ac[0] ^= 22;
        return ac;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String unmask(char ac[]) {
        int i;
        int j;
        i = ac.length;
        for (j = 0; i > j; j++) {
            char c = ac[j];
            int k;
            switch (j % 5) {
                case 0:
                    k = 42;
                    break;

                case 1:
                    k = 81;
                    break;

                case 2:
                    k = 12;
                    break;

                case 3:
                    k = 81;
                    break;

                default:
                    k = 22;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }

    static {
        alphabet = unmask(toMaskedChars("")).toCharArray();
        decodeTable = new byte[256];
        for (int i = 0; i < 256; i++) {
            decodeTable[i] = -1;
        }
        for (int j = 65; j <= 90; j++) {
            decodeTable[j] = (byte) (j - 65);
        }

        for (int k = 97; k <= 122; k++) {
            decodeTable[k] = (byte) (26 + k - 97);
        }

        for (int l = 48; l <= 57; l++) {
            decodeTable[l] = (byte) (52 + l - 48);
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }
}
