package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TripleIntCodec implements DataCodec<AbstractEndpoint> {

    public AbstractEndpoint read(InputStream in) throws IOException {
        int id = IntCodec.readBigEndianValue(in);
        int begin = IntCodec.readBigEndianValue(in);
        int end = IntCodec.readBigEndianValue(in);
        return new RangeMessage(id, begin, end);
    }

    public void write(AbstractEndpoint t, OutputStream out) throws IOException {
        RangeMessage message = (RangeMessage) t;
        IntCodec.writeBigEndianValue(message.id, out);
        IntCodec.writeBigEndianValue(message.start, out);
        IntCodec.writeBigEndianValue(message.end, out);
    }

}
