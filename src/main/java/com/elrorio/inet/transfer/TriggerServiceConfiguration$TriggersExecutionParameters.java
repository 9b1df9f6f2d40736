package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;

public class TriggerServiceConfiguration$TriggersExecutionParameters {

    private int maxThreadCount;
    private int maxEventQueueSize;
    private static final String[] encodedStrings = new String[]{xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};

    public TriggerServiceConfiguration$TriggersExecutionParameters(int maxThreadCount, int maxEventQueueSize) {
        Assert.greater((long)maxThreadCount, 0L, encodedStrings[3]);
        this.maxThreadCount = maxThreadCount;
        Assert.greater((long)maxEventQueueSize, 0L, encodedStrings[2]);
        this.maxEventQueueSize = maxEventQueueSize;
    }

    public TriggerServiceConfiguration$TriggersExecutionParameters() {
    }

    public int getMaxThreadCount() {
        return this.maxThreadCount;
    }

    public void setMaxThreadCount(int maxThreadCount) {
        Assert.greater((long)maxThreadCount, 0L, encodedStrings[3]);
        this.maxThreadCount = maxThreadCount;
    }

    public int getMaxEventQueueSize() {
        return this.maxEventQueueSize;
    }

    public void setMaxEventQueueSize(int maxEventQueueSize) {
        Assert.greater((long)maxEventQueueSize, 0L, encodedStrings[2]);
        this.maxEventQueueSize = maxEventQueueSize;
    }

    public String toString() {
        return encodedStrings[1] + this.maxThreadCount + encodedStrings[0] + this.maxEventQueueSize + '}';
    }

    private static char[] toXoredChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 74);
        }

        return chars;
    }

    // XOR with a key that repeats every five characters
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 31 : (i % 5 == 1 ? 20 : (i % 5 == 2 ? 14 : (i % 5 == 3 ? 34 : 74)))));
        }

        return (new String(chars)).intern();
    }
}
