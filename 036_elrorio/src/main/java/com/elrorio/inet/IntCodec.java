package com.elrorio.inet;

import com.elrorio.util.io.BinaryFormat;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements DataCodec<IntMessage> {

    @Override
    public IntMessage read(InputStream in) throws IOException {
        int v = BinaryFormat.readInt(in);
        return new IntMessageImpl(v);
    }

    @Override
    public void write(IntMessage data, OutputStream out)
            throws IOException {
        BinaryFormat.writeInt(((IntMessageImpl) data).value, out);
    }
}
