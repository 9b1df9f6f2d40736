package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.messages.FlaggedStringBody;
import com.elrorio.inet.messages.MessageBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedStringBodyCodec implements FlagBodyCodec {

    @Override
    public MessageBody readResult(InputStream source, int id, boolean flag) throws IOException {
        String value = ByteArrayIO.readUtf8(source);
        return new FlaggedStringBody(id, flag, value);
    }

    @Override
    public void writeResult(MessageBody result, OutputStream destination) throws IOException {
        FlaggedStringBody body = (FlaggedStringBody) result;
        ByteArrayIO.writeUtf8(body.value, destination);
    }
}
