package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.util.io.Codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnoreCodec implements Codec<Message> {

    private static final byte[] EMPTY_DATA = new byte[0];

    @Override
    public Message read(InputStream input) throws IOException {
        byte[] data;
        try {
            data = input.available() > 0 ? StringCodec.readValue(input) : EMPTY_DATA;
        } catch (EOFException e) {
            data = EMPTY_DATA;
        }
        return new SshMsgIgnore(data);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgIgnore sshMesIgnore = (SshMsgIgnore) message;
        StringCodec.writeValue(sshMesIgnore.data, output);
    }

}
