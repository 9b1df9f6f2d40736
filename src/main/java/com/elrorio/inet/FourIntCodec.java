package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FourIntCodec implements DataCodec<AddressedMessage> {
    public AddressedMessage read(InputStream inputStream) throws IOException {
        int code = IntCodec.readBigEndianValue(inputStream);
        int segment = IntCodec.readBigEndianValue(inputStream);
        int elements = IntCodec.readBigEndianValue(inputStream);
        int start = IntCodec.readBigEndianValue(inputStream);

        return new SegmentEvent(code, segment, elements, start);
    }

    public void write(AddressedMessage message, OutputStream outputStream) throws IOException {
        SegmentEvent segmentEvent = (SegmentEvent) message;

        IntCodec.writeBigEndianValue(segmentEvent.code, outputStream);
        IntCodec.writeBigEndianValue(segmentEvent.offset, outputStream);
        IntCodec.writeBigEndianValue(segmentEvent.count, outputStream);
        IntCodec.writeBigEndianValue(segmentEvent.limit, outputStream);
    }
}
