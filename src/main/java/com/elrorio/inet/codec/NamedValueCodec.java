package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.NamedValueMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedValueCodec
        implements DataCodec<Message> {

    @Override
    public Message read(final InputStream stream) throws IOException {
        final String name = ByteArrayIO.readUtf8(stream);
        final String value = ByteArrayIO.readAscii(stream);
        return new NamedValueMessage(name, value);
    }

    @Override
    public void write(final Message m, final OutputStream s) throws IOException {
        final NamedValueMessage v = (NamedValueMessage) m;
        ByteArrayIO.writeUtf8(v.name, s);
        ByteArrayIO.writeAscii(v.value, s);
    }

}
