package com.elrorio.inet;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResultCodec implements DataCodec<HandlerSetBase> {

    public HandlerSetBase read(InputStream in) throws IOException {

        int type = IntCodec.readBigEndianValue(in);
        int ownerId = IntCodec.readBigEndianValue(in);
        int whiteboardId = IntCodec.readBigEndianValue(in);

        byte[] data = IOTools.read(new byte[in.available()], in);
        return new ByteDataMessage(ownerId, whiteboardId, type, data);
    }

    public void write(HandlerSetBase message, OutputStream out) throws IOException {
        ByteDataMessage commandMessage = (ByteDataMessage) message;

        IntCodec.writeBigEndianValue(commandMessage.flags, out);
        IntCodec.writeBigEndianValue(commandMessage.sourceId, out);
        IntCodec.writeBigEndianValue(commandMessage.targetId, out);
        out.write(commandMessage.payload);
    }
}
