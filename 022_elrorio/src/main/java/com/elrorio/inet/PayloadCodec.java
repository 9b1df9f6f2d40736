package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadCodec implements DataCodec<Attribute> {

    private static final int HEADER_OVERHEAD = 3;

    @Override
    public Attribute read(InputStream in) throws IOException {
        int length = ByteCodec.readByte(in) & 0xFF;
        int type = ByteCodec.readByte(in) & 0xFF;

        byte[] data = StreamUtils.readFully(new byte[length - HEADER_OVERHEAD], in);

        return new PayloadAttribute(type, data);
    }

    @Override
    public void write(Attribute payload, OutputStream out) throws IOException {
        PayloadAttribute generic = (PayloadAttribute) payload;

        ByteCodec.writeByte((byte) (HEADER_OVERHEAD + generic.data.length), out);
        ByteCodec.writeByte((byte) generic.type, out);
        out.write(generic.data);
    }
}
