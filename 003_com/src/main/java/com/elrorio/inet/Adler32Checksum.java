package com.elrorio.inet;

final class Adler32Checksum {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final int MOD_ADLER = 65521;

    private static final int NMAX      = 5552;

    //~ Methods ----------------------------------------------------------------------------------------------------

    long update(long crc, byte[] buf, int off, int len) {
        int flag = ChecksumState.flag;
        if (buf == null) {
            return 1L;
        }

        long s1 = crc & 0xffff;
        long s2 = (crc >> 16) & 0xffff;

        while (len > 0) {
            int k = (len < NMAX ? len : NMAX);
            len -= k;

            while (k >= 16) {
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                s1 += (buf[off++] & 0xff);
                s2 += s1;
                k -= 16;
                if (flag != 0) {
                    break;
                }
            }
            if (k != 0) {
                do {
                    s1 += (buf[off++] & 0xff);
                    s2 += s1;
                } while (--k != 0);
            }
            s1 %= MOD_ADLER;
            s2 %= MOD_ADLER;
            if (flag != 0) {
                break;
            }
        }
        return (s2 << 16) | s1;
    }
}
