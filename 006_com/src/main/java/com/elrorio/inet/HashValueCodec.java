package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HashValueCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(InputStream in) throws IOException {
        byte[] bytes = ByteIo.readBytes(20, in);
        return new ByteHashValue(bytes);
    }

    @Override
    public void write(HashValue hashValue, OutputStream out) throws IOException {
        ByteHashValue bytesHashValue = (ByteHashValue) hashValue;
        ByteIo.writeBytes(bytesHashValue.bytes, 0, 20, out);
    }
}
