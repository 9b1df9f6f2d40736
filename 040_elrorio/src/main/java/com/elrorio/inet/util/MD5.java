/*
 * Computes MD5 digests and HMAC-MD5 values over strings or byte arrays, and reads the result back
 * as 32 lowercase hex characters. Every constructor does the work. prepareBlocks pads the input,
 * loads the initial chaining values into stateA..stateD and packs the padded bytes into words;
 * transform then runs the four rounds over each 64-byte chunk and folds the result into the state.
 * The keyed constructors run this pair up to three times and read intermediate digests back
 * through getHash and fromHexString, so each pair must finish and be read before the next
 * prepareBlocks resets the state.
 */
package com.elrorio.inet.util;

public class MD5 {

    /**
     * Chaining values of the digest: prepareBlocks resets them, transform updates them and
     * toString reads them, so after construction they hold the last digest computed.
     */
    int stateA;
    int stateB;
    int stateC;
    int stateD;
    /**
     * Padded message as 32-bit words, the first of each four bytes in the low bits; wordCount is a
     * multiple of 16 because the padded buffer is a multiple of 64 bytes.
     */
    int[] words;
    int wordCount;

    /**
     * Inner and outer pad bytes, 0x36 and 0x5C, each XORed with all 64 key-block bytes.
     */
    byte ipad = (byte)54;
    byte opad = (byte)92;

    /**
     * Scratch buffers of the keyed constructors; in the String form keyBytes holds the message
     * bytes.
     */
    byte keyBlock[];
    byte keyBytes[];
    byte innerBuffer[];
    byte innerDigest[];
    byte outerBuffer[];

    /**
     * Each char is cut to its low 8 bits, so char 0x141 hashes the same as 0x41; getHash can be
     * called as soon as the constructor returns.
     */
    public MD5(String src) {
        byte source[] = new byte[src.length()];
        int i = 0;
        do {
            if(i >= src.length()) {
                break;
            }
            source[i] = (byte)(src.charAt(i) & 255);
            i++;
        } while(true);
        prepareBlocks(source);
        transform();
    }

    /**
     * The array is only read, copied into a fresh padded buffer.
     */
    public MD5(byte source[]) {
        prepareBlocks(source);
        transform();
    }

    // HMAC-MD5 of message under keyString; a null key gives the plain digest of message
    public MD5(String message, String keyString) {
        // Message chars go in at their low 8 bits, as in the single-string constructor;
        // innerBuffer keeps 64 leading bytes for the key XORed with ipad.
        keyBytes = new byte[message.length()];
        innerBuffer = new byte[64 + message.length()];
        for(int count = 0; count < message.length(); count++) {
            keyBytes[count] = (byte)(message.charAt(count) & 255);
        }

        if(keyString == null) {
            prepareBlocks(keyBytes);
            transform();
        } else {
            // The block is at least 64 bytes; a longer key gets a block of its own length so all
            // its chars can be copied before being digested.
            keyBlock = new byte[keyString.length() <= 64 ? 64 : keyString.length()];
            int i = 0;
            if(keyString.length() > 64) {
                // keys longer than a block are replaced by their digest
                for(i = 0; i < keyString.length(); i++) {
                    keyBlock[i] = (byte)(keyString.charAt(i) & 255);
                }

                prepareBlocks(keyBlock);
                transform();
                // The digest is read back as hex and decoded to 16 bytes, which overwrite the
                // start of keyBlock.
                byte k1[] = fromHexString(getHash());
                for(i = 0; i < k1.length; i++) {
                    keyBlock[i] = k1[i];
                }
            } else {
                for(i = 0; i < keyString.length(); i++) {
                    keyBlock[i] = (byte)(keyString.charAt(i) & 255);
                }
            }

            // Zeroing starts after the key, or after the 16 digest bytes for a long key: a
            // 100-char key keeps its digest in bytes 0..15 and has 16..63 cleared, and bytes past
            // 63 are never read again.
            for(i = keyString.length() <= 64 ? keyString.length() : 16; i < 64; i++) {
                keyBlock[i] = 0;
            }

            for(i = 0; i < 64; i++) {
                innerBuffer[i] = (byte)(keyBlock[i] ^ ipad);
            }

            // i is 64 after the ipad loop, so the message lands right after the padded key.
            int count = 0;
            for(count = 0; count < keyBytes.length; count++) {
                innerBuffer[i++] = keyBytes[count];
            }

            // The inner digest covers key XOR ipad followed by the message; it has to be read
            // through getHash before the next prepareBlocks resets the state.
            prepareBlocks(innerBuffer);
            transform();
            innerDigest = new byte[16];
            innerDigest = fromHexString(getHash());
            // 80 bytes: 64 for the key XOR opad plus the 16-byte inner digest.
            outerBuffer = new byte[80];
            for(i = 0; i < 64; i++) {
                outerBuffer[i] = (byte)(keyBlock[i] ^ opad);
            }

            count = 0;
            for(i = 64; i < 80; i++) {
                outerBuffer[i] = innerDigest[count++];
            }

            // The outer digest leaves the keyed result in stateA..stateD for getHash.
            prepareBlocks(outerBuffer);
            transform();
        }
    }

    // HMAC-MD5 of message under keyString; a null or empty key gives the plain digest of message
    public MD5(byte message[], byte keyString[]) {
        keyBytes = new byte[message.length];
        innerBuffer = new byte[64 + message.length];
        if(keyString == null) {
            prepareBlocks(message);
            transform();
        } else if(keyString.length == 0) {
            prepareBlocks(message);
            transform();
        } else {
            // keyBlock.length exceeds 64 exactly when the key does, which selects the digest
            // branch below.
            keyBlock = new byte[keyString.length <= 64 ? 64 : keyString.length];
            if(keyBlock.length > 64) {
                // keys longer than a block are replaced by their digest
                prepareBlocks(keyString);
                transform();
                byte k1[] = fromHexString(getHash());
                for(int i = 0; i < k1.length; i++) {
                    keyBlock[i] = k1[i];
                }
            } else {
                for(int i = 0; i < keyString.length; i++) {
                    keyBlock[i] = (byte)(keyString[i] & 255);
                }

            }
            int i;
            // Same rule as the String form: zero from the key's end, or from 16 when the key was
            // replaced by its digest.
            for(i = keyString.length <= 64 ? keyString.length : 16; i < 64; i++) {
                keyBlock[i] = 0;
            }

            for(i = 0; i < 64; i++) {
                innerBuffer[i] = (byte)(keyBlock[i] ^ ipad);
            }

            // The message copy starts at 64, just after the key XOR ipad.
            i = 64;
            int count = 0;
            while(count < message.length) {
                innerBuffer[i++] = message[count++];
            }
            prepareBlocks(innerBuffer);
            transform();
            innerDigest = new byte[16];
            innerDigest = fromHexString(getHash());
            outerBuffer = new byte[80];
            int j = 0;
            for(i = 0; i < 64; i++) {
                outerBuffer[i] = (byte)(keyBlock[i] ^ opad);
            }

            for(i = 64; i < 80; i++) {
                outerBuffer[i] = innerDigest[j++];
            }

            prepareBlocks(outerBuffer);
            transform();
        }
    }

    /**
     * Two hex digits per byte, high digit first: "1f" gives 1<<4|15 = 31, and "0aFF" gives {10,
     * -1}. An odd length throws before any byte is built, and a bad digit throws from
     * hexDigitValue; here it turns getHash output back into 16 raw bytes.
     */
    public byte[] fromHexString(String string) {
        String hex = string;
        if(hex.length() % 2 != 0) {
            throw new IllegalArgumentException(strings[1]);
        }
        byte val[] = new byte[hex.length() / 2];
        int i = 0;
        for(int j = 0; j < hex.length(); j += 2) {
            val[i] = (byte)(hexDigitValue(hex.charAt(j)) << 4 | hexDigitValue(hex.charAt(j + 1)));
            i++;
        }

        return val;
    }

    /**
     * Maps one hex digit of either case to 0..15 by its offset from '0', 'a' or 'A', e.g. 'c'
     * gives 99 - 97 + 10 = 12; any other char throws with that char appended to the message.
     */
    private static int hexDigitValue(char ch) {
        if('0' <= ch && ch <= '9') {
            return ch - 48;
        }
        if('a' <= ch && ch <= 'f') {
            return (ch - 97) + 10;
        }
        if('A' <= ch && ch <= 'F') {
            return (ch - 65) + 10;
        } else {
            throw new IllegalArgumentException(strings[0] + ch);
        }
    }

    /**
     * Bitwise choice: each result bit comes from y where x has a 1 and from z where x has a 0.
     */
    private static int funcF(int x, int y, int z) {
        return x & y | ~x & z;
    }

    /**
     * Bitwise choice steered by z: x where z has a 1, y where z has a 0.
     */
    private static int funcG(int x, int y, int z) {
        return x & z | y & ~z;
    }

    /**
     * Bitwise parity of the three words.
     */
    private static int funcH(int x, int y, int z) {
        return (x ^ y) ^ z;
    }

    /**
     * y XOR (x OR NOT z), the mixing function of round four.
     */
    private static int funcI(int x, int y, int z) {
        return y ^ (x | ~z);
    }

    /**
     * Sixteen steps over one chunk: each adds funcF of the other three state words, one message
     * word and a constant to the target word, rotates left by 7, 12, 17 or 22 in turn, then adds
     * the next state word; words are taken in order 0..15 from offset chunk*16.
     */
    private void processRound1(int chunk) {
        stateA = rotateLeft((stateA + funcF(stateB, stateC, stateD)) + words[chunk * 16] + 0xd76aa478, 7) + stateB;
        stateD = rotateLeft((stateD + funcF(stateA, stateB, stateC)) + words[1 + chunk * 16] + 0xe8c7b756, 12) + stateA;
        stateC = rotateLeft((stateC + funcF(stateD, stateA, stateB)) + words[2 + chunk * 16] + 0x242070db, 17) + stateD;
        stateB = rotateLeft((stateB + funcF(stateC, stateD, stateA)) + words[3 + chunk * 16] + 0xc1bdceee, 22) + stateC;
        stateA = rotateLeft((stateA + funcF(stateB, stateC, stateD)) + words[4 + chunk * 16] + 0xf57c0faf, 7) + stateB;
        stateD = rotateLeft((stateD + funcF(stateA, stateB, stateC)) + words[5 + chunk * 16] + 0x4787c62a, 12) + stateA;
        stateC = rotateLeft((stateC + funcF(stateD, stateA, stateB)) + words[6 + chunk * 16] + 0xa8304613, 17) + stateD;
        stateB = rotateLeft((stateB + funcF(stateC, stateD, stateA)) + words[7 + chunk * 16] + 0xfd469501, 22) + stateC;
        stateA = rotateLeft((stateA + funcF(stateB, stateC, stateD)) + words[8 + chunk * 16] + 0x698098d8, 7) + stateB;
        stateD = rotateLeft((stateD + funcF(stateA, stateB, stateC)) + words[9 + chunk * 16] + 0x8b44f7af, 12) + stateA;
        stateC = rotateLeft((stateC + funcF(stateD, stateA, stateB)) + words[10 + chunk * 16] + 0xffff5bb1, 17) + stateD;
        stateB = rotateLeft((stateB + funcF(stateC, stateD, stateA)) + words[11 + chunk * 16] + 0x895cd7be, 22) + stateC;
        stateA = rotateLeft((stateA + funcF(stateB, stateC, stateD)) + words[12 + chunk * 16] + 0x6b901122, 7) + stateB;
        stateD = rotateLeft((stateD + funcF(stateA, stateB, stateC)) + words[13 + chunk * 16] + 0xfd987193, 12) + stateA;
        stateC = rotateLeft((stateC + funcF(stateD, stateA, stateB)) + words[14 + chunk * 16] + 0xa679438e, 17) + stateD;
        stateB = rotateLeft((stateB + funcF(stateC, stateD, stateA)) + words[15 + chunk * 16] + 0x49b40821, 22) + stateC;
    }

    /**
     * Same step shape with funcG and rotations 5, 9, 14, 20; step k uses word (1 + 5k) mod 16,
     * giving 1, 6, 11, 0, 5 and so on.
     */
    private void processRound2(int chunk) {
        stateA = rotateLeft((stateA + funcG(stateB, stateC, stateD)) + words[1 + chunk * 16] + 0xf61e2562, 5) + stateB;
        stateD = rotateLeft((stateD + funcG(stateA, stateB, stateC)) + words[6 + chunk * 16] + 0xc040b340, 9) + stateA;
        stateC = rotateLeft((stateC + funcG(stateD, stateA, stateB)) + words[11 + chunk * 16] + 0x265e5a51, 14) + stateD;
        stateB = rotateLeft((stateB + funcG(stateC, stateD, stateA)) + words[chunk * 16] + 0xe9b6c7aa, 20) + stateC;
        stateA = rotateLeft((stateA + funcG(stateB, stateC, stateD)) + words[5 + chunk * 16] + 0xd62f105d, 5) + stateB;
        stateD = rotateLeft((stateD + funcG(stateA, stateB, stateC)) + words[10 + chunk * 16] + 0x02441453, 9) + stateA;
        stateC = rotateLeft((stateC + funcG(stateD, stateA, stateB)) + words[15 + chunk * 16] + 0xd8a1e681, 14) + stateD;
        stateB = rotateLeft((stateB + funcG(stateC, stateD, stateA)) + words[4 + chunk * 16] + 0xe7d3fbc8, 20) + stateC;
        stateA = rotateLeft((stateA + funcG(stateB, stateC, stateD)) + words[9 + chunk * 16] + 0x21e1cde6, 5) + stateB;
        stateD = rotateLeft((stateD + funcG(stateA, stateB, stateC)) + words[14 + chunk * 16] + 0xc33707d6, 9) + stateA;
        stateC = rotateLeft((stateC + funcG(stateD, stateA, stateB)) + words[3 + chunk * 16] + 0xf4d50d87, 14) + stateD;
        stateB = rotateLeft((stateB + funcG(stateC, stateD, stateA)) + words[8 + chunk * 16] + 0x455a14ed, 20) + stateC;
        stateA = rotateLeft((stateA + funcG(stateB, stateC, stateD)) + words[13 + chunk * 16] + 0xa9e3e905, 5) + stateB;
        stateD = rotateLeft((stateD + funcG(stateA, stateB, stateC)) + words[2 + chunk * 16] + 0xfcefa3f8, 9) + stateA;
        stateC = rotateLeft((stateC + funcG(stateD, stateA, stateB)) + words[7 + chunk * 16] + 0x676f02d9, 14) + stateD;
        stateB = rotateLeft((stateB + funcG(stateC, stateD, stateA)) + words[12 + chunk * 16] + 0x8d2a4c8a, 20) + stateC;
    }

    /**
     * funcH with rotations 4, 11, 16, 23; step k uses word (5 + 3k) mod 16, giving 5, 8, 11, 14, 1
     * and so on.
     */
    private void processRound3(int chunk) {
        stateA = rotateLeft((stateA + funcH(stateB, stateC, stateD)) + words[5 + chunk * 16] + 0xfffa3942, 4) + stateB;
        stateD = rotateLeft((stateD + funcH(stateA, stateB, stateC)) + words[8 + chunk * 16] + 0x8771f681, 11) + stateA;
        stateC = rotateLeft((stateC + funcH(stateD, stateA, stateB)) + words[11 + chunk * 16] + 0x6d9d6122, 16) + stateD;
        stateB = rotateLeft((stateB + funcH(stateC, stateD, stateA)) + words[14 + chunk * 16] + 0xfde5380c, 23) + stateC;
        stateA = rotateLeft((stateA + funcH(stateB, stateC, stateD)) + words[1 + chunk * 16] + 0xa4beea44, 4) + stateB;
        stateD = rotateLeft((stateD + funcH(stateA, stateB, stateC)) + words[4 + chunk * 16] + 0x4bdecfa9, 11) + stateA;
        stateC = rotateLeft((stateC + funcH(stateD, stateA, stateB)) + words[7 + chunk * 16] + 0xf6bb4b60, 16) + stateD;
        stateB = rotateLeft((stateB + funcH(stateC, stateD, stateA)) + words[10 + chunk * 16] + 0xbebfbc70, 23) + stateC;
        stateA = rotateLeft((stateA + funcH(stateB, stateC, stateD)) + words[13 + chunk * 16] + 0x289b7ec6, 4) + stateB;
        stateD = rotateLeft((stateD + funcH(stateA, stateB, stateC)) + words[chunk * 16] + 0xeaa127fa, 11) + stateA;
        stateC = rotateLeft((stateC + funcH(stateD, stateA, stateB)) + words[3 + chunk * 16] + 0xd4ef3085, 16) + stateD;
        stateB = rotateLeft((stateB + funcH(stateC, stateD, stateA)) + words[6 + chunk * 16] + 0x04881d05, 23) + stateC;
        stateA = rotateLeft((stateA + funcH(stateB, stateC, stateD)) + words[9 + chunk * 16] + 0xd9d4d039, 4) + stateB;
        stateD = rotateLeft((stateD + funcH(stateA, stateB, stateC)) + words[12 + chunk * 16] + 0xe6db99e5, 11) + stateA;
        stateC = rotateLeft((stateC + funcH(stateD, stateA, stateB)) + words[15 + chunk * 16] + 0x1fa27cf8, 16) + stateD;
        stateB = rotateLeft((stateB + funcH(stateC, stateD, stateA)) + words[2 + chunk * 16] + 0xc4ac5665, 23) + stateC;
    }

    /**
     * funcI with rotations 6, 10, 15, 21; step k uses word 7k mod 16, giving 0, 7, 14, 5, 12 and
     * so on.
     */
    private void processRound4(int chunk) {
        stateA = rotateLeft((stateA + funcI(stateB, stateC, stateD)) + words[chunk * 16] + 0xf4292244, 6) + stateB;
        stateD = rotateLeft((stateD + funcI(stateA, stateB, stateC)) + words[7 + chunk * 16] + 0x432aff97, 10) + stateA;
        stateC = rotateLeft((stateC + funcI(stateD, stateA, stateB)) + words[14 + chunk * 16] + 0xab9423a7, 15) + stateD;
        stateB = rotateLeft((stateB + funcI(stateC, stateD, stateA)) + words[5 + chunk * 16] + 0xfc93a039, 21) + stateC;
        stateA = rotateLeft((stateA + funcI(stateB, stateC, stateD)) + words[12 + chunk * 16] + 0x655b59c3, 6) + stateB;
        stateD = rotateLeft((stateD + funcI(stateA, stateB, stateC)) + words[3 + chunk * 16] + 0x8f0ccc92, 10) + stateA;
        stateC = rotateLeft((stateC + funcI(stateD, stateA, stateB)) + words[10 + chunk * 16] + 0xffeff47d, 15) + stateD;
        stateB = rotateLeft((stateB + funcI(stateC, stateD, stateA)) + words[1 + chunk * 16] + 0x85845dd1, 21) + stateC;
        stateA = rotateLeft((stateA + funcI(stateB, stateC, stateD)) + words[8 + chunk * 16] + 0x6fa87e4f, 6) + stateB;
        stateD = rotateLeft((stateD + funcI(stateA, stateB, stateC)) + words[15 + chunk * 16] + 0xfe2ce6e0, 10) + stateA;
        stateC = rotateLeft((stateC + funcI(stateD, stateA, stateB)) + words[6 + chunk * 16] + 0xa3014314, 15) + stateD;
        stateB = rotateLeft((stateB + funcI(stateC, stateD, stateA)) + words[13 + chunk * 16] + 0x4e0811a1, 21) + stateC;
        stateA = rotateLeft((stateA + funcI(stateB, stateC, stateD)) + words[4 + chunk * 16] + 0xf7537e82, 6) + stateB;
        stateD = rotateLeft((stateD + funcI(stateA, stateB, stateC)) + words[11 + chunk * 16] + 0xbd3af235, 10) + stateA;
        stateC = rotateLeft((stateC + funcI(stateD, stateA, stateB)) + words[2 + chunk * 16] + 0x2ad7d2bb, 15) + stateD;
        stateB = rotateLeft((stateB + funcI(stateC, stateD, stateA)) + words[9 + chunk * 16] + 0xeb86d391, 21) + stateC;
    }

    /**
     * Pads to a multiple of 64 bytes: a 0x80 byte right after the data, zero bytes, then the bit
     * length in the last 8 bytes. It also resets the state words, so it must run before each
     * transform.
     */
    private void prepareBlocks(byte source[]) {
        long message = source.length * 8;
        int padSize = source.length % 64;
        // At least 9 bytes must follow the data (0x80 plus the length), so a remainder of 56 or
        // more spills into an extra block: 3 bytes give padSize 61 and a 64-byte buffer, 56 bytes
        // give 8 + 64 = 72 and 128 bytes, 64 bytes give 64 and 128 bytes.
        padSize = padSize >= 56 ? (64 - padSize) + 64 : 64 - padSize;
        byte buffer[] = new byte[source.length + padSize];
        int i = 0;
        do {
            if(i >= source.length) {
                break;
            }
            buffer[i] = source[i];
            i++;
        } while(true);
        // -128 is the byte 0x80; the bytes after it up to the length field are zero because the
        // array is newly allocated.
        buffer[source.length] = -128;
        for(i = 1 + buffer.length; i < buffer.length - 8; i++) {
            buffer[i] = 0;
        }

        // message length in bits, little-endian, in the last 8 bytes
        for(i = 0; i < 8;) {
            // For 3 input bytes message is 24, so buffer[56] becomes 24 and the other seven length
            // bytes 0.
            buffer[(buffer.length - 8) + i] = (byte)(int)(message & 255L);
            message >>= 8;
            i++;
        }

        // Fixed MD5 initial chaining values; every digest, including each stage of the keyed
        // forms, starts from them.
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
        wordCount = buffer.length / 4;
        words = new int[wordCount];
        for(i = 0; i < buffer.length; i += 4) {
            // Little-endian packing: bytes 01 02 03 04 give word 0x04030201; the &255 masks stop
            // negative bytes from sign-extending into higher bits.
            words[i / 4] = ((buffer[i] & 255) + ((buffer[i + 1] & 255) << 8) + ((buffer[i + 2] & 255) << 16) + ((buffer[i + 3] & 255) << 24));
        }

    }

    @Override
    public String toString() {
        // 32 lowercase hex chars, state words in the order A, B, C, D.
        return intToHex(stateA) + intToHex(stateB) + intToHex(stateC) + intToHex(stateD);
    }

    public String getHash() {
        return toString();
    }

    /**
     * Processes the 64-byte chunks in order, carrying the state from one chunk to the next; the
     * saved A..D are added back after the four rounds, and int overflow wraps so the sums are
     * taken mod 2^32.
     */
    private void transform() {
        for(int i = 0; i < wordCount / 16; i++) {
            int A = stateA;
            int B = stateB;
            int C = stateC;
            int D = stateD;
            processRound1(i);
            processRound2(i);
            processRound3(i);
            processRound4(i);
            stateA += A;
            stateB += B;
            stateC += C;
            stateD += D;
        }

    }

    /**
     * Rotates n left by s bits; the >>> brings the top s bits round to the bottom without sign
     * fill, so rotateLeft(0x80000001, 1) is 0x00000003.
     */
    private static int rotateLeft(int n, int s) {
        return n << s | n >>> 32 - s;
    }

    /**
     * Emits the word's bytes low byte first, each as two hex digits with the high nibble first:
     * 0x67452301 gives "01234567".
     */
    private static String intToHex(int wordArg) {
        String string = "";
        int word = wordArg;
        for(int i = 0; i < 4; i++) {
            string = string + Integer.toString((word >> 4) & 15, 16) + Integer.toString(word & 15, 16);
            word >>= 8;
        }

        return string;
    }

    /**
     * Exception message texts: index 1 for an odd-length hex string, index 0 as the prefix for a
     * bad hex digit; the static initializer fills them once.
     */
    private static final String strings[];

    // decodes the message strings
    static {
        String decoded[] = new String[2];
        int index = 0;
        int total = "".length();
        char segmentLength = '\027';
        int offset = -1;
        do {
            offset++;
            char chars[] = "".substring(offset, offset + segmentLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            do {
                if(charCount <= pos) {
                    break;
                }
                switch(pos % 7) {
                default:
                    chars[pos] ^= 100 ^ 0xf;
                    break;

                case 0: // '\0'
                    chars[pos] ^= 100 ^ 0x6f;
                    break;

                case 1: // '\001'
                    chars[pos] ^= 100 ^ 0x58;
                    break;

                case 2: // '\002'
                    chars[pos] ^= 100 ^ 0x50;
                    break;

                case 3: // '\003'
                    chars[pos] ^= 100 ^ 0xc;
                    break;

                case 4: // '\004'
                    chars[pos] ^= 100 ^ 0x7a;
                    break;

                case 5: // '\005'
                    chars[pos] ^= 100 ^ 0x1a;
                    break;
                }
                pos++;
            } while(true);
            decoded[index++] = (new String(chars)).intern();
            offset += segmentLength;
            if(offset >= total) {
                break;
            }
            segmentLength = "".charAt(offset);
        } while(true);
        strings = decoded;
    }
}
