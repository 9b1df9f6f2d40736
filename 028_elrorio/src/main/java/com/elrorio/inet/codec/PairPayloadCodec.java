package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.DirectoryMessage;
import com.elrorio.inet.messages.Payload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body codec for a {@link DirectoryMessage}: two strings, in order.
 */
public class PairPayloadCodec implements RecordCodec {

    /**
     * Reads the two strings from the stream.
     */
    @Override
    public Payload decode(InputStream i, int c, boolean transfer) throws IOException {
        String first = ByteStringIo.readUtf8String(i);
        String second = ByteStringIo.readUtf8String(i);
        return new DirectoryMessage(c, transfer, first, second);
    }

    /**
     * Writes the two strings in the same order they are read.
     */
    @Override
    public void encode(Payload p, OutputStream o) throws IOException {
        DirectoryMessage message = (DirectoryMessage) p;
        ByteStringIo.writeUtf8String(message.first, o);
        ByteStringIo.writeUtf8String(message.second, o);
    }
}
