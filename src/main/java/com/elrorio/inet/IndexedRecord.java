package com.elrorio.inet;

public class IndexedRecord extends ProtocolException2 {

    private final int code;

    public IndexedRecord(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
