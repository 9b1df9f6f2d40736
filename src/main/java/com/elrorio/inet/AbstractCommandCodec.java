package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class AbstractCommandCodec implements DataCodec<Message> {

    private static final String errorPrefix = "".intern();

    protected static final int expectedCode = 0x05;

    private static String[] sharedStrings = null;

    protected void checkCode(int code) throws IOException {
        if (code != expectedCode) {
            throw new IOException(errorPrefix + code);
        }
    }

    public static void setSharedStrings(String[] strings) {
        sharedStrings = strings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

}
