package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

public class TriggerServiceConfiguration$TriggersExecutionParameters {
    private int maxThreadCount;
    private int maxEventQueueSize;
    private static final String[] parameterLabels = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

    public TriggerServiceConfiguration$TriggersExecutionParameters(int maxThreadCount, int maxEventQueueSize) {
        Assert.greater((long)maxThreadCount, 0L, parameterLabels[0]);
        this.maxThreadCount = maxThreadCount;
        Assert.greater((long)maxEventQueueSize, 0L, parameterLabels[1]);
        this.maxEventQueueSize = maxEventQueueSize;
    }

    public TriggerServiceConfiguration$TriggersExecutionParameters() {
    }

    public int getMaxThreadCount() {
        return this.maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        Assert.greater((long)maxThreadCount, 0L, parameterLabels[0]);
        this.maxThreadCount = maxThreadCount;
    }

    public int getMaxEventQueueSize() {
        return this.maxEventQueueSize;
    }

    public void setMaxEventQueueSize(int maxEventQueueSize) {
        Assert.greater((long)maxEventQueueSize, 0L, parameterLabels[1]);
        this.maxEventQueueSize = maxEventQueueSize;
    }

    @Override
    public String toString() {
        return parameterLabels[3] + this.maxThreadCount + parameterLabels[2] + this.maxEventQueueSize + '}';
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key
    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            decoded[i] = (char)(decoded[i] ^ (i % 5 != 0?(i % 5 != 1?(i % 5 != 2?(i % 5 != 3?108:97):125):119):72));
            length = decoded.length;
        }

        return (new String(decoded)).intern();
    }
}
