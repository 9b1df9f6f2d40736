package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class RawConfiguration {

    private long connectionTimeout;
    private int bufferSizeBytes;

    public RawConfiguration(long connectionTimeout, int bufferSizeBytes) {
        Assert.greaterOrEqual(connectionTimeout, 0L, encodedStrings[3]);
        this.connectionTimeout = connectionTimeout;

        Assert.greater(bufferSizeBytes, 0L, encodedStrings[2]);
        this.bufferSizeBytes = bufferSizeBytes;
    }

    public RawConfiguration() {
        this(0, 1024);
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getBufferSizeBytes() {
        return bufferSizeBytes;
    }

    public void setBufferSizeBytes(int bufferSizeBytes) {
        Assert.greater(bufferSizeBytes, 0L, encodedStrings[2]);
        this.bufferSizeBytes = bufferSizeBytes;
    }

    public String toString() {
        return
                encodedStrings[1] + connectionTimeout +
                encodedStrings[0] + bufferSizeBytes + '}';
    }

    private static final String[] encodedStrings = {
            decodeStrings(toCharsForDecoding("")),
            decodeStrings(toCharsForDecoding("")),
            decodeStrings(toCharsForDecoding("")),
            decodeStrings(toCharsForDecoding(""))
    };

    private static char[] toCharsForDecoding(String str) {
        char[] chrs = str.toCharArray();
        if (chrs.length < 2) {
            chrs[0] ^= 1;
        }
        return chrs;
    }

    private static String decodeStrings(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) str[i] ^= (new int[]{102, 126, 14, 119, 1})[i % 5];
        return new String(str).intern();
    }
}
