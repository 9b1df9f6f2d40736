package com.elrorio.inet.ftp2;

public class RangedEntry extends Node {
    private String start;
    private String end;
    private long startOffset;
    private long endOffset;

    public RangedEntry(Object object, String start, String end, long startOffset, long endOffset) {
        super(object);
        this.start = start;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    @Override
    public void accept(Visitor v) {
        if (v != null) {
            v.visit(this);
        }
    }

    @Override
    public String toString() {
        return strings[2]+start+strings[3]+startOffset+strings[1]+endOffset
            +strings[0]+end;
    }

    private final static String[] strings = {
        /* 000 */ decodeString(prepareKey("")),
    /* 001 */ decodeString(prepareKey("")),
    /* 002 */ decodeString(prepareKey("")),
    /* 003 */ decodeString(prepareKey(""))
    };

    private static char[] prepareKey(String keyword) {
        char[] key = keyword.toCharArray();
        if (key.length < 2) {
            key[0] ^= 52;
        }
        return key;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            encoded[i] ^= (i % 5) == 0? 98 : ((i % 5) == 1? 100 : ((i % 5) == 2? 110 : ((i % 5) == 3? 120 : 52)));
        }
        return new String(encoded).intern();
    }
}
