package com.elrorio.inet.ftp2;

public class TripleValueNode extends Node {
    private String first;
    private String second;
    private String third;

    public TripleValueNode(Object caller, String first, String second, String third) {
        super(caller);
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return strings[0]+first+strings[1]+second+strings[2]+third;
    }

    private final static String[] strings = {
        /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey("")),
    /* 002 */ decodeString(prepareKey(""))
    };

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 1;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 42 : ((i % 5) == 1? 90 : ((i % 5) == 2? 108 : ((i % 5) == 3? 34 : 1)));
        }
        return new String(encoded).intern();
    }
}
