package com.elrorio.inet.codec;

import com.elrorio.inet.ByteIO;
import com.elrorio.inet.messages.IntQuadBody;
import com.elrorio.inet.messages.MessageBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntQuadBodyCodec implements FlagBodyCodec {

    @Override
    public MessageBody readResult(InputStream source, int id, boolean flag) throws IOException {
        int first = ByteIO.readInt(source);
        int second = ByteIO.readInt(source);
        int third = ByteIO.readInt(source);
        int fourth = ByteIO.readInt(source);
        return new IntQuadBody(id, first, second, third, fourth);
    }

    @Override
    public void writeResult(MessageBody result, OutputStream destination) throws IOException {
        IntQuadBody body = (IntQuadBody) result;
        ByteIO.writeInt(body.first, destination);
        ByteIO.writeInt(body.second, destination);
        ByteIO.writeInt(body.third, destination);
        ByteIO.writeInt(body.fourth, destination);
    }
}
