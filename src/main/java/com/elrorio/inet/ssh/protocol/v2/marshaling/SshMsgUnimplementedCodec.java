/*
 * Reads and writes the single uint32 of an unimplemented-message reply, the sequence number of the
 * packet being rejected. It is held in a Java int, so numbers of 2^31 and above keep their 32 bits
 * but show as negative.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUnimplemented;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplementedCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int packetSequenceNumber = Uint32Codec.readValue(in);
        return new SshMsgUnimplemented(packetSequenceNumber);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        Uint32Codec.writeValue(((SshMsgUnimplemented) message).packetSequenceNumber, out);
    }
}
