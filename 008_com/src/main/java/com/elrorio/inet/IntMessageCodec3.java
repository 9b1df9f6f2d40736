package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec3 implements DataCodec<AbstractEndpoint> {

    public AbstractEndpoint read(InputStream is) throws IOException {
        int connectionId = IntCodec.readBigEndianValue(is);
        return new ErrorPacket(connectionId);
    }

    public void write(AbstractEndpoint value, OutputStream os) throws IOException {
        int connectionId = ((ErrorPacket) value).connectionId;
        IntCodec.writeBigEndianValue(connectionId, os);
    }
}
