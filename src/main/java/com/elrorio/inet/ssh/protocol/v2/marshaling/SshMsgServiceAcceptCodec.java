/*
 * Reads and writes the single field of a service-accept message: the service name as a US-ASCII
 * SSH string, meaning a uint32 length followed by the bytes. Nothing beyond that string is read,
 * so any further bytes stay in the stream.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceAccept;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAcceptCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String serviceName = StringCodec.readUsAsciiValue(in);
        return new SshMsgServiceAccept(serviceName);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(((SshMsgServiceAccept) message).serviceName, out);
    }
}
