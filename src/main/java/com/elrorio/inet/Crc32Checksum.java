package com.elrorio.inet;

public class Crc32Checksum implements Checksum {
    private int crc = 0;

    @Override
    public void update(byte[] buf, int off, int len) {
        int c = ~crc;
        while (--len >= 0)
            c = crcTable[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
        crc = ~c;
    }

    @Override
    public void reset() {
        crc = 0;
    }

    @Override
    public void setValue(long value) {
        crc = (int) value;
    }

    @Override
    public long getValue() {
        return crc & 0xFFFFFFFFL;
    }

    private static final int LONG_BITS = 32;

    static long combineCrc(long crc1, long crc2, long len2) {
        int n;
        long[] odd = new long[LONG_BITS]; // Odd-power-of-two zeros operator.
        long[] even = new long[LONG_BITS]; // Even-power-of-two zeros operator.

        // Degenerate case
        if (len2 <= 0)
            return crc1;

        // Put operator for one zero bit in odd
        odd[0] = 0xedb88320L; // CRC-32 polynomial
        int row = 1;
        for (n = 1; n < LONG_BITS; n++) {
            odd[n] = row;
            row <<= 1;
        }

        gf2MatrixSquare(even, odd); // Operator for two zero bits
        gf2MatrixSquare(odd, even); // Operator for four zero bits

        // Apply len2 zeros to crc1 (first square will put the operator for one
        // zero byte, eight zero bits, in even)
        do {
            gf2MatrixSquare(even, odd); // Square the operator for the next bit of len2
            if ((len2 & 1) != 0)
                crc1 = gf2MatrixTimesVector(even, crc1);

            len2 >>= 1;

            // if no more bits set, then done
            if (len2 == 0)
                break;

            // Another iteration of the loop with odd and even swapped
            gf2MatrixSquare(odd, even); // Square the operator for the next bit of len2
            if ((len2 & 1) != 0)
                crc1 = gf2MatrixTimesVector(odd, crc1);
            len2 >>= 1;

            // If no more bits set, then done
        } while (len2 != 0);

        crc1 ^= crc2;
        return crc1;
    }

    private static long gf2MatrixTimesVector(long[] mat, long vec) {
        long sum = 0;
        for (int row = 0; vec != 0; row++) {
            if ((vec & 1) != 0)
                sum ^= mat[row];
            vec >>= 1;
        }
        return sum;
    }

    static final void gf2MatrixSquare(long[] square, long[] mat) {
        int n;
        for (n = 0; n < LONG_BITS; n++)
            square[n] = gf2MatrixTimesVector(mat, mat[n]);
    }

    @Override
    public Crc32Checksum copy() {
        Crc32Checksum foo = new Crc32Checksum();
        foo.crc = crc;
        return foo;
    }

    public static int[] copyCrcTable() {
        int[] foo = new int[crcTable.length];
        System.arraycopy(crcTable, 0, foo, 0, foo.length);
        return foo;
    }

    private static int[] crcTable = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            int k = 8;
            while (--k >= 0) {
                if ((c & 1) != 0)
                    c = 0xedb88320 ^ (c >>> 1);
                else
                    c = c >>> 1;
            }
            crcTable[n] = c;
        }
    }
}
