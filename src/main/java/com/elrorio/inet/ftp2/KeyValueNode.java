package com.elrorio.inet.ftp2;

public class KeyValueNode extends Node {
    private String key;
    private String value;

    public KeyValueNode(Object caller, String key, String value) {
        super(caller);
        this.key = key;
        this.value = value;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[0]+key+strings[1]+value;
    }

    private final static String[] strings = {
        /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey(""))
    };

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 116;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 67 : ((i % 5) == 1? 118 : ((i % 5) == 2? 36 : ((i % 5) == 3? 10 : 116)));
        }
        return new String(encoded).intern();
    }
}
