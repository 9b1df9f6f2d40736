package com.elrorio.inet.codec;

import com.elrorio.inet.Message;
import com.elrorio.inet.messages.EmptyHeaderMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Message codec that ignores its input and returns an empty message.
 *
 * @see EmptyHeaderMessage
 */
public class EmptyHeaderCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        return new EmptyHeaderMessage();
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        /* ignore */
    }
}
