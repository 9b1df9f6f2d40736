package com.elrorio.inet.ftp2;

public class TaggedPair extends Node {
    private String tag;
    private String label;

    public TaggedPair(Object caller, String tag, String label) {
        super(caller);
        this.tag = tag;
        this.label = label;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return strings[1]+tag+strings[0]+label;
    }

    private final static String[] strings = {
        /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey(""))
    };

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 19;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 98 : ((i % 5) == 1? 75 : ((i % 5) == 2? 96 : ((i % 5) == 3? 26 : 19)));
        }
        return new String(encoded).intern();
    }
}
