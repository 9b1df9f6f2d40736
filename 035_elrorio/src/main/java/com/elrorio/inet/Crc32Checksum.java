package com.elrorio.inet;

public class Crc32Checksum implements SeekableSink {

    private int crc = 0;
    private static int[] CRC_TABLE = null;
    private static final int BITS = 32;

    static {
        CRC_TABLE = new int[256];
        for (int i = 0; i < 256; i++) {
            int temp = i;
            for (int j = 8; --j >= 0; ) {
                if ((temp & 1) != 0) {
                    temp = (temp >>> 1) ^ 0xedb88320;
                } else {
                    temp >>>= 1;
                }
            }
            CRC_TABLE[i] = temp;
        }
    }

    @Override
    public void write(byte[] data, int off, int len) {
        int crcReg = ~crc;
        while (--len >= 0) {
            crcReg = CRC_TABLE[(crcReg ^ data[off++]) & 0xFF] ^ (crcReg >>> 8);
        }
        crc = ~crcReg;
    }

    @Override
    public void close() {
        crc = 0;
    }

    @Override
    public void seek(long position) {
        crc = (int) (position & 0xffffffffL);
    }

    @Override
    public long position() {
        return crc & 0xffffffffL;
    }

    private static long multiplyVector(long[] matrix, long vec) {
        long sum = 0;
        int matIdx = 0;
        while (vec != 0) {
            if ((vec & 1) != 0) {
                sum = sum ^ matrix[matIdx];
            }
            vec >>= 1;
            matIdx++;
        }
        return sum;
    }

    static final void squareMatrix(long[] square, long[] mat) {
        int n = 0;
        do {
            square[n] = multiplyVector(mat, mat[n]);
        } while (++n < BITS);
    }

    static long combine(long crc1, long crc2, long len2) {
        long[] even = new long[BITS];
        long[] odd = new long[BITS];

        if (len2 <= 0) {
            return crc1;
        }

        // operator for a single zero bit
        even[0] = 0xedb88320L;
        long row0 = 1;
        for (int n = 1; n < BITS; n++) {
            even[n] = row0;
            row0 <<= 1;
        }

        squareMatrix(odd, even);

        squareMatrix(even, odd);

        // apply len2 zero bytes to crc1
        do {
            squareMatrix(odd, even);
            if ((len2 & 1L) != 0L) {
                crc1 = multiplyVector(odd, crc1);
            }
            len2 >>= 1;
            if (len2 == 0) {
                break;
            }

            squareMatrix(even, odd);
            if ((len2 & 1L) != 0L) {
                crc1 = multiplyVector(even, crc1);
            }
            len2 >>= 1;
            if (len2 == 0L) {
                break;
            }
        } while (true);
        return crc1 ^ crc2;
    }

    @Override
    public Crc32Checksum duplicate() {
        Crc32Checksum checksum = new Crc32Checksum();
        checksum.crc = crc;
        return checksum;
    }

    public static int[] getCrcTable() {
        int[] tmp = new int[CRC_TABLE.length];
        System.arraycopy(CRC_TABLE, 0, tmp, 0, tmp.length);
        return tmp;
    }

}
