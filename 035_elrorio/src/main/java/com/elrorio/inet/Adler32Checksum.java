package com.elrorio.inet;

public class Adler32Checksum implements SeekableSink {
    private static final int MOD_ADLER = 65521;

    private long sum1 = 1;
    private long sum2 = 0;

    private static final int NMAX = 5552;

    @Override
    public void seek(long position) {
        sum1 = position & 0xffff;
        sum2 = position >> 16 & 0xffff;
    }

    @Override
    public long position() {
        return (sum2 << 16) | sum1;
    }

    @Override
    public Adler32Checksum duplicate() {
        Adler32Checksum checksum = new Adler32Checksum();
        checksum.sum1 = sum1;
        checksum.sum2 = sum2;
        return checksum;
    }

    @Override
    public void close() {
        sum1 = 1;
        sum2 = 0;
    }

    @Override
    public void write(byte[] buf, int index, int len) {
        if (len == 1) {
            sum1 += buf[index++] & 0xff;
            sum2 += sum1;
            sum1 %= MOD_ADLER;
            sum2 %= MOD_ADLER;
            return;
        }
        int iterations = len / NMAX;
        int k = len % NMAX;
        // reduce after every NMAX bytes so the sums cannot overflow
        while (iterations-- > 0) {
            int next = NMAX;
            len = len - next;
            while (next-- > 0) {
                sum1 += buf[index++] & 0xff;
                sum2 += sum1;
            }
            sum1 %= MOD_ADLER;
            sum2 %= MOD_ADLER;
        }
        len = len - k;
        while (k-- > 0) {
            sum1 += buf[index++] & 0xff;
            sum2 += sum1;
        }
        sum1 %= MOD_ADLER;
        sum2 %= MOD_ADLER;
    }

    static long combine(long adler1, long adler2, long len2) {
        long rem = len2 % MOD_ADLER;
        long sum1 = adler1 & 0xffff;
        long sum2 = rem * sum1;
        sum2 %= MOD_ADLER;
        sum1 += (adler2 & 0xffff) + MOD_ADLER - 1;
        sum2 += ((adler1 >> 16) & 0xffff) + ((adler2 >> 16) & 0xffff) + MOD_ADLER - rem;
        if (sum1 >= MOD_ADLER) {
            sum1 -= MOD_ADLER;
        }
        if (sum1 >= MOD_ADLER) {
            sum1 -= MOD_ADLER;
        }
        if (sum2 >= (MOD_ADLER << 1)) {
            sum2 -= (MOD_ADLER << 1);
        }
        if (sum2 >= MOD_ADLER) {
            sum2 -= MOD_ADLER;
        }
        return sum1 | (sum2 << 16);
    }

}
