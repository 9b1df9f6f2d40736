package com.elrorio.inet.ssh.impl.zlib;

final class ZlibAdler32 {

    long update(long adler, byte[] buf, int index, int len) {
        if (buf == null) { return 1; }
        long k;
        long s1 = adler & 0xffff;
        long s2 = (adler >> 16) & 0xffff;
        while (len > 0) {
            k = len < maxChunk ? len : maxChunk;
            len -= k;
            while (k >= 16) {
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                s1 += (buf[index++] & 0xff); s2 += s1;
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 += buf[index++] & 0xff;
                    s2 += s1;
                } while (--k != 0);
            }
            s1 %= modulus;
            s2 %= modulus;
        }

        return (s2 << 16) | s1;
    }

    private static final int modulus = 65521;
    private static final int maxChunk = 5552;
}
