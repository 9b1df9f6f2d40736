/*
 * Handles a global-request failure message, which carries no body after its type byte. read
 * consumes no bytes and returns a new message, and write emits nothing.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailureCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        return new SshMsgRequestFailure();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // do nothing
    }
}
