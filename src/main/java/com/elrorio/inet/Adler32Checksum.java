package com.elrorio.inet;

public class Adler32Checksum implements Checksum {
    private static final int MOD_ADLER = 65521;

    // Bytes summed between modulo reductions
    private static final int NMAX = 5552;

    private long sum1 = 1;

    private long sum2 = 0;

    @Override
    public void setValue(long value) {
        sum1 = value & 0xffff;
        sum2 = (value >> 16) & 0xffff;
    }

    @Override
    public void reset() {
        sum1 = 1;
        sum2 = 0;
    }

    @Override
    public long getValue() {
        return (sum2 << 16) | sum1;
    }

    @Override
    public void update(byte[] buffer, int off, int len) {
        int k;

        if (len == 1) {
            sum1 += buffer[off++] & 0xff;
            sum2 += sum1;
            sum1 %= MOD_ADLER;
            sum2 %= MOD_ADLER;
            return;
        }

        int blocks = len / NMAX;
        int remainder = len % NMAX;
        while (blocks-- > 0) {
            k = NMAX;
            len -= k;
            while (k-- > 0) {
                sum1 += buffer[off++] & 0xff;
                sum2 += sum1;
            }
            sum1 %= MOD_ADLER;
            sum2 %= MOD_ADLER;
        }
        k = remainder;
        len -= k;
        while (k-- > 0) {
            sum1 += buffer[off++] & 0xff;
            sum2 += sum1;
        }
        sum1 %= MOD_ADLER;
        sum2 %= MOD_ADLER;
    }

    @Override
    public Adler32Checksum copy() {
        Adler32Checksum foo = new Adler32Checksum();
        foo.sum1 = sum1;
        foo.sum2 = sum2;
        return foo;
    }

    static long combine(long adler1, long adler2, long len2) {
        long sum1 = adler1 & 0xffff;
        long sum2 = (len2 % MOD_ADLER) * (adler1 & 0xffff) % MOD_ADLER;
        sum1 += (adler2 & 0xffff) + MOD_ADLER - 1;
        sum2 += ((adler1 >> 16) & 0xffff) + ((adler2 >> 16) & 0xffff) + MOD_ADLER - len2 % MOD_ADLER;
        if (sum1 >= MOD_ADLER)
            sum1 -= MOD_ADLER;
        if (sum1 >= MOD_ADLER)
            sum1 -= MOD_ADLER;
        if (sum2 >= (MOD_ADLER << 1))
            sum2 -= (MOD_ADLER << 1);
        if (sum2 >= MOD_ADLER)
            sum2 -= MOD_ADLER;
        return sum1 | ((sum2) << 16);
    }
}
