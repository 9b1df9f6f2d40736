package com.elrorio.inet.ftp2;

public class LabeledPair extends Node {
    private String first;
    private String second;

    public LabeledPair(Object object, String first, String second) {
        super(object);
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    public String getFirst() {
        return first;
    }

    @Override
    public String toString() {
        return strings[1]+first+strings[0]+second;
    }

    private final static String[] strings = {
        /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey(""))
    };

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 42;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 88 : ((i % 5) == 1? 106 : ((i % 5) == 2? 33 : ((i % 5) == 3? 85 : 42)));
        }
        return new String(encoded).intern();
    }
}
