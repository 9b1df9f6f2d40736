package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyDataCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(final InputStream in) throws IOException {
        return new EmptyHashValue();
    }

    @Override
    public void write(final HashValue hashValue, final OutputStream out) throws IOException {
    }

}
