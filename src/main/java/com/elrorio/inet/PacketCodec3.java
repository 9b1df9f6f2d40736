package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketCodec3 implements DataCodec<AbstractHandlerEvent> {
    public PacketCodec3() {
    }

    @Override
    public AbstractHandlerEvent read(InputStream input) throws IOException {
        int i = Endpoint.defaultTtl;
        int rows = IntCodec.readBigEndianValue(input);
        int communicator = IntCodec.readBigEndianValue(input);
        int buffer = IntCodec.readBigEndianValue(input);
        int chunkSize = IntCodec.readBigEndianValue(input);
        long bufferOffset = ((long) IntCodec.readBigEndianValue(input) & 0xFFFFFFFFL);
        long endOffset = ((long) IntCodec.readBigEndianValue(input) & 0xFFFFFFFFL);
        int thread = IntCodec.readBigEndianValue(input);
        long bufferSize = ((long) IntCodec.readBigEndianValue(input) & 0xFFFFFFFFL);
        long size = ((long) IntCodec.readBigEndianValue(input) & 0xFFFFFFFFL);
        RangeRequest rangeRequest = new RangeRequest(communicator, buffer, rows, chunkSize, bufferOffset, endOffset, thread, bufferSize, size);
        if (i != 0)
            AbstractEvent.counter++;

        return rangeRequest;
    }

    @Override
    public void write(AbstractHandlerEvent message, OutputStream output) throws IOException {
        RangeRequest rangeRequest = (RangeRequest) message;
        IntCodec.writeBigEndianValue(rangeRequest.rows, output);
        IntCodec.writeBigEndianValue(rangeRequest.id, output);
        IntCodec.writeBigEndianValue(rangeRequest.sequence, output);
        IntCodec.writeBigEndianValue(rangeRequest.columns, output);
        IntCodec.writeBigEndianValue((int) rangeRequest.startOffset, output);
        IntCodec.writeBigEndianValue((int) rangeRequest.endOffset, output);
        IntCodec.writeBigEndianValue(rangeRequest.priority, output);
        IntCodec.writeBigEndianValue((int) rangeRequest.lowerBound, output);
        IntCodec.writeBigEndianValue((int) rangeRequest.upperBound, output);
    }
}
