package com.elrorio.inet;

import com.elrorio.util.Assert;

public final class MessageFactory implements MessageSpec {

    private final String encoding;
    private final String name;
    private final int maxLength;

    private static final String strings = decode(toChars(""));

    public MessageFactory(String name, String encoding, int maxLength) {
        this.encoding = encoding;
        Assert.isValidString(name);
        this.name = name;
        Assert.greater(maxLength, 0L, strings);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public ProtocolPayload createMessage(byte[] payload) {
        return new EncodedMessage(name, encoding, payload);
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 60);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? '2' : idx % 5 == 1 ? '_' : idx % 5 == 2 ? 'F' : idx % 5 == 3 ? '0' : '<'));
        }
        return new String(chars).intern();
    }
}
