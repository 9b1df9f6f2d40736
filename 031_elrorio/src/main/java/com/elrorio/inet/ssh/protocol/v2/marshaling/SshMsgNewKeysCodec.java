package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgNewKeysCodec implements Serializer<Message> {
    @Override
    public Message read(InputStream stream) throws IOException {
        return new SshMsgNewKeys();
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
    }
}
