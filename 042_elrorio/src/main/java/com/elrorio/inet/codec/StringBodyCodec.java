package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.messages.MessageBody;
import com.elrorio.inet.messages.StringBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringBodyCodec implements FlagBodyCodec {

    @Override
    public MessageBody readResult(InputStream source, int id, boolean flag) throws IOException {
        String value = ByteArrayIO.readUtf8(source);
        return new StringBody(id, value);
    }

    @Override
    public void writeResult(MessageBody result, OutputStream destination) throws IOException {
        StringBody body = (StringBody) result;
        ByteArrayIO.writeUtf8(body.value, destination);
    }
}
