package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for SshMsgUserAuthSuccess
 */
public class SshMsgUserAuthSuccessCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        return new SshMsgUserAuthSuccess();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException { }
}
