package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnoreCodec implements ReadableCodec<Message> {

    private static final byte[] EMPTY_DATA = new byte[0];

    @Override
    public Message read(InputStream inputStream) throws IOException {
        try {
            byte[] data;
            try {
                if (inputStream.available() > 0)
                    data = StringCodec.readValue(inputStream);
                else
                    data = EMPTY_DATA;
            } catch (EOFException e) {
                throw identity(e);
            }
            return new SshMsgIgnore(data);
        } catch (EOFException e) {
            return new SshMsgIgnore(EMPTY_DATA);
        }
    }

    private static EOFException identity(EOFException e) {
        return e;
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgIgnore msg = (SshMsgIgnore) message;
        StringCodec.writeValue(msg.data, outputStream);
    }
}
