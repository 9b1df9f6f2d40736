/*
 * Reads and writes the single field of a service-request message: the requested service name as a
 * US-ASCII SSH string, meaning a uint32 length followed by the bytes. Nothing beyond that string
 * is read, so any further bytes stay in the stream.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgServiceRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequestCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String serviceName = StringCodec.readUsAsciiValue(in);
        return new SshMsgServiceRequest(serviceName);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(((SshMsgServiceRequest) message).serviceName, out);
    }
}
