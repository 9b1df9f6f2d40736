package com.elrorio.inet.codec;

import com.elrorio.inet.Message5;
import com.elrorio.inet.StringStreams;
import com.elrorio.inet.message.StringPairMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec
    implements DataCodec<Message5> {

    @Override
    public Message5 read(InputStream is) throws IOException {
        String first = StringStreams.readUtf8(is);
        String second = StringStreams.readAscii(is);
        return new StringPairMessage(first, second);
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        StringPairMessage msg5 = (StringPairMessage) message;
        StringStreams.writeUtf8(msg5.first, os);
        StringStreams.writeAscii(msg5.second, os);
    }
}
