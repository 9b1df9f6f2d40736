package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadDataCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(InputStream in) throws IOException {
        byte[] remainingBytes = IoUtils.readFully(in);
        return new PayloadHashValue(remainingBytes);
    }

    @Override
    public void write(HashValue hashValue, OutputStream out) throws IOException {
        PayloadHashValue accessibleHashValue = (PayloadHashValue) hashValue;
        PayloadWriter.write(accessibleHashValue.data, accessibleHashValue.offset, accessibleHashValue.length, out);
    }

}
