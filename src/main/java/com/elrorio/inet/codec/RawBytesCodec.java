package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.MessageI;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawBytesCodec implements DataCodec<Message> {

    private static final byte[] EMPTY_BYTES = new byte[0];

    public RawBytesCodec() {
    }

    public Message read(InputStream is) throws IOException {
        try {
            byte[] data = is.available() > 0 ? ByteArrayIO.readBytes(is) : EMPTY_BYTES;
            return new MessageI(data);
        } catch (EOFException e) {
            return new MessageI(EMPTY_BYTES);
        }
    }

    public void write(Message msg, OutputStream os) throws IOException {
        byte[] data = ((MessageI) msg).data;
        ByteArrayIO.writeBytes(data, os);
    }
}
