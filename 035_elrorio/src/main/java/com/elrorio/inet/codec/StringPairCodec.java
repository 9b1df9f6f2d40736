package com.elrorio.inet.codec;

import com.elrorio.inet.Message4;
import com.elrorio.inet.StreamText;
import com.elrorio.inet.protocol.DeleteMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream is) throws IOException {
        String name = StreamText.readUtf8(is);
        String value = StreamText.readAscii(is);
        return new DeleteMessage(name, value);
    }

    @Override
    public void write(Message4 message, OutputStream os) throws IOException {
        DeleteMessage typed = (DeleteMessage) message;
        StreamText.writeUtf8(typed.name, os);
        StreamText.writeAscii(typed.value, os);
    }
}
