package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec implements DataCodec<ErrorCode2> {

    @Override
    public void write(ErrorCode2 out, OutputStream argOut) throws IOException {}

    @Override
    public ErrorCode2 read(InputStream argIn) throws IOException {
        return new EmptySignatureRecord();
    }

}
