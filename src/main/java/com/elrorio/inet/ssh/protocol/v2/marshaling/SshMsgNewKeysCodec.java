/*
 * Handles SSH_MSG_NEWKEYS, which carries no body after its type byte. read consumes nothing from
 * the stream and returns a new message, and write emits nothing.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgNewKeysCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        return new SshMsgNewKeys();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // do nothing
    }
}
