package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.Serializer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnoreCodec implements Serializer<Message> {

    private static final byte[] EMPTY_DATA = new byte[0];

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] data;
        try {
            data = stream.available() > 0 ? StringCodec.readValue(stream) : EMPTY_DATA;
        } catch (EOFException e) {
            data = EMPTY_DATA;
        }
        return new SshMsgIgnore(data);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshMsgIgnore typedMessage = (SshMsgIgnore) message;
        StringCodec.writeValue(typedMessage.data, stream);
    }
}
