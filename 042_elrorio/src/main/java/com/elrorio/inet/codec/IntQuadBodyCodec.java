package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.messages.IntQuadBody;
import com.elrorio.inet.messages.MessageBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntQuadBodyCodec implements FlagBodyCodec {

    @Override
    public MessageBody readResult(InputStream source, int id, boolean flag) throws IOException {
        int first = IntStreams.readInt(source);
        int second = IntStreams.readInt(source);
        int third = IntStreams.readInt(source);
        int fourth = IntStreams.readInt(source);
        return new IntQuadBody(id, first, second, third, fourth);
    }

    @Override
    public void writeResult(MessageBody result, OutputStream destination) throws IOException {
        IntQuadBody body = (IntQuadBody) result;
        IntStreams.writeInt(body.first, destination);
        IntStreams.writeInt(body.second, destination);
        IntStreams.writeInt(body.third, destination);
        IntStreams.writeInt(body.fourth, destination);
    }
}
