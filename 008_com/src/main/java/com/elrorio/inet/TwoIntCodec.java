package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoIntCodec implements DataCodec<AbstractHandlerEvent> {

    public AbstractHandlerEvent read(InputStream in) throws IOException {
        IntCodec.readBigEndianValue(in);
        int one = IntCodec.readBigEndianValue(in);
        int two = IntCodec.readBigEndianValue(in);
        return new DataPacket(one, two);
    }

    public void write(AbstractHandlerEvent message, OutputStream out) throws IOException {
        DataPacket cast = (DataPacket)message;
        IntCodec.writeBigEndianValue(0, out);
        IntCodec.writeBigEndianValue(cast.first, out);
        IntCodec.writeBigEndianValue(cast.second, out);
    }

}
