/*
 * Encrypts and decrypts text with an RSA-style key by turning characters into decimal digits,
 * cutting the digits into blocks and raising each block to the key's exponent modulo its modulus.
 * encrypt joins each character's decimal code and emits each processed chunk followed by a
 * separator. decrypt splits on separator characters, processes each token and reads the result
 * back three digits per character. Both directions go through processBlock and modExp.
 */
package com.elrorio;

import com.elrorio.util.Preconditions;

import java.math.BigInteger;
import java.util.StringTokenizer;

public class BlockRsaCodec {
    public static final int DEFAULT_BLOCK = 16;

    private int blockSize;

    public static BlockRsaCodec createDefault() {
        return new BlockRsaCodec(DEFAULT_BLOCK);
    }

    public BlockRsaCodec(int blockSize) {
        Preconditions.checkGreaterThan(blockSize, 0L, messages[1]);
        this.blockSize = blockSize;
    }

    public BlockRsaCodec() {
        this(DEFAULT_BLOCK);
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        Preconditions.checkGreaterThan(blockSize, 0L, messages[0]);
        this.blockSize = blockSize;
    }

    public String encrypt(String text, RsaKey key) {
        final StringBuffer message = new StringBuffer();
        final Preconditions[] checks = Guard.preconditions();

        final StringBuffer buffer = new StringBuffer();
        String encoded = null;
        for (int i = 0; i < text.length(); i++) {
            String char3 = Integer.toString(text.charAt(i));
            if (checks != null) {
                encoded = char3;
                break;
            }
            if (char3.length() < 3)
                buffer.append("");

            buffer.append(char3);
        }

        if (encoded == null)
            encoded = buffer.toString();
        // Each character counts as three digits, so a block size of 16 gives 48-digit chunks. For
        // 100 digits the loop covers [0,48), [48,96) and [96,100); for exactly 96 digits the third
        // pass starts at the end and stops.
        final int chunkSize = blockSize * 3, length = (encoded.length() / chunkSize) + 1;
        for (int i = 0; i < length; i++) {
            final int begin = i * chunkSize;
            int end = (i + 1) * chunkSize;
            if (end > encoded.length())
                end = encoded.length();

            if (begin == end)
                break;

            // Each chunk is parsed as a decimal BigInteger, so leading zeros in a chunk are not
            // kept; messages[2] follows every processed block.
            message.append(processBlock(new BigInteger(encoded.substring(begin, end)), key).toString()).append(messages[2]);
            if (checks != null)
                break;
        }

        return message.toString();
    }

    public String decrypt(String text, RsaKey key) {
        final StringBuffer decryptedMsg = new StringBuffer();
        final Preconditions[] checks = Guard.preconditions();

        // messages[4] is treated as a set of delimiter characters, and empty tokens between
        // adjacent delimiters are skipped.
        for (final StringTokenizer st = new StringTokenizer(text, messages[4]); st.hasMoreTokens(); ) {
            final String temp = st.nextToken();

            String joined = processBlock(new BigInteger(temp), key).toString();
            if (checks != null)
                return joined;
            if (joined.length() % 3 != 0)
                joined = "" + joined;

            // Reads three digits at a time as one character code, so "072101" gives codes 72 and
            // 101; length is floored, so a trailing one- or two-digit group is not read.
            for (int i = 0, length = joined.length() / 3; i < length; i++) {
                final int start = i * 3;
                int end = (i + 1) * 3;
                if (end > joined.length())
                    end = joined.length();

                decryptedMsg.append((char) Integer.parseInt(joined.substring(start, end)));
            }
        }

        return decryptedMsg.toString();
    }

    @Override
    public String toString() {
        return messages[3] + blockSize + '}';
    }

    private BigInteger processBlock(BigInteger block, RsaKey key) {
        return modExp(block, key.getExponent(), key.getModulus());
    }

    /**
     * Right-to-left square-and-multiply: a set bit multiplies result by the current square, then
     * the square is squared. For 4^5 mod 7, bits 1,0,1 give result 4, then 4·4 mod 7 = 2, which
     * equals 1024 mod 7. A zero exponent yields 1.
     */
    private BigInteger modExp(BigInteger base, BigInteger exponent, BigInteger modulus) {
        BigInteger result = BigInteger.ONE;
        final Preconditions[] checks = Guard.preconditions();
        BigInteger square = new BigInteger(base.toString());
        for (int i = 0, bits = exponent.bitLength(); i < bits; i++) {
            if (checks != null)
                return exponent;
            final boolean bit = exponent.testBit(i);
            if (bit)
                result = result.multiply(square).remainder(modulus);

            square = square.multiply(square).remainder(modulus);
        }

        return result;
    }

    private static final String[] messages;
    static {
        // XOR-decodes two packed constant tables; each chunk after the first is prefixed by its length
        String[] m = new String[5];
        int j = 0;
        String packed = "";
        int chunk = 21, key = 54, k = -1;
        boolean last = false;
        while (true) {
            // ++k skips the length character that ended the previous chunk; on the first pass k
            // moves from -1 to 0.
            char[] n = packed.substring(++k, k + chunk).toCharArray();
            int i1 = 0;
            do {
                n[i1] ^= key ^ "\u00108u72[\u0010".charAt(i1 % 7);
                i1++;
            } while (i1 < n.length);
            m[j++] = new String(n).intern();
            if ((k += chunk) < packed.length()) {
                chunk = packed.charAt(k);
                continue;
            }
            if (last)
                break;
            // Once the first table is used up, decoding restarts on a second table with its own
            // first-chunk length and key. last makes that pass the final one, and both tables fill
            // the same array in order.
            packed = "";
            chunk = 17;
            key = 73;
            k = -1;
            last = true;
        }

        messages = m;
    }
}
