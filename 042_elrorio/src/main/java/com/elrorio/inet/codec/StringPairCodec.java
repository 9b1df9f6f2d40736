package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.PairMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec
        implements DataCodec<Message> {

    @Override
    public Message read(final InputStream stream) throws IOException {
        final String first = ByteArrayIO.readUtf8(stream);
        final String second = ByteArrayIO.readAscii(stream);
        return new PairMessage(first, second);
    }

    @Override
    public void write(final Message m, final OutputStream s) throws IOException {
        final PairMessage v = (PairMessage) m;
        ByteArrayIO.writeUtf8(v.first, s);
        ByteArrayIO.writeAscii(v.second, s);
    }

}
