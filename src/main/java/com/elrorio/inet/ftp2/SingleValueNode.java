package com.elrorio.inet.ftp2;

public class SingleValueNode extends Node {
    private String value;

    public SingleValueNode(Object callerInstance, String value) {
        super(callerInstance);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    @Override
    public String toString() {
        return prefix+value;
    }

    private final static String prefix = decodeString(prepareKey(""));

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 69;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 98 : ((i % 5) == 1? 57 : ((i % 5) == 2? 88 : ((i % 5) == 3? 66 : 69)));
        }
        return new String(encoded).intern();
    }
}
