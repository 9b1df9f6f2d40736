package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntsAndBytesCodec implements DataCodec<AbstractEndpoint> {

    public AbstractEndpoint read(InputStream in) throws IOException {
        int id = IntCodec.readBigEndianValue(in);
        int offset = IntCodec.readBigEndianValue(in);
        int length = IntCodec.readBigEndianValue(in);
        int fullSize = IntCodec.readBigEndianValue(in);
        byte[] data = ShortByteArrayCodec.readBigEndianValue(in);
        return new DataMessage(id, offset, length, fullSize, data);
    }

    public void write(AbstractEndpoint packet, OutputStream out) throws IOException {
        DataMessage segmentMessage = (DataMessage) packet;
        IntCodec.writeBigEndianValue(segmentMessage.id, out);
        IntCodec.writeBigEndianValue(segmentMessage.channel, out);
        IntCodec.writeBigEndianValue(segmentMessage.offset, out);
        IntCodec.writeBigEndianValue(segmentMessage.length, out);
        ShortByteArrayCodec.writeBigEndianValue(segmentMessage.data, out);
    }
}
