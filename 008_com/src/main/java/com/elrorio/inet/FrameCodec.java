/*
 * Converts ByteArrayMessage frames to and from a stream as three big-endian int fields followed by
 * raw payload bytes.
 */
package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FrameCodec implements DataCodec<HandlerSetBase> {


    public HandlerSetBase read(InputStream input) throws IOException {
        // The leading field is read and ignored.
        int MessageType = IntCodec.readBigEndianValue(input);
        int source = IntCodec.readBigEndianValue(input);
        int destination = IntCodec.readBigEndianValue(input);
        // The payload length comes from input.available(), so the payload is whatever the stream
        // reports as readable without blocking once the three header ints are read.
        byte[] data = IOTools.read(new byte[input.available()], input);

        return new ByteArrayMessage(source, destination, data);
    }

    public void write(HandlerSetBase message, OutputStream output) throws IOException {
        // Any other HandlerSetBase subtype fails this cast with ClassCastException.
        ByteArrayMessage frameMessage = (ByteArrayMessage) message;

        IntCodec.writeBigEndianValue(0, output);
        IntCodec.writeBigEndianValue(frameMessage.sourceId, output);
        IntCodec.writeBigEndianValue(frameMessage.targetId, output);

        output.write(frameMessage.data);
    }
}
