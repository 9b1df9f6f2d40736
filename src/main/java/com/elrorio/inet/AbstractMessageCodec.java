package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;

public abstract class AbstractMessageCodec implements DataCodec<Message> {

    private static final String errorPrefix = "".intern();

    protected static final int OK_CODE = 1;

    protected void checkCode(int code) throws IOException {
        if (code != OK_CODE) {
            throw new IOException(errorPrefix + code);
        }
    }

}
