package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnoreCodec implements DataCodec<Message> {

    private static final byte[] EMPTY_DATA = new byte[0];

    @Override
    public Message read(InputStream stream) throws IOException {
        try {
            byte[] data = stream.available() > 0 ? StringCodec.readValue(stream) : EMPTY_DATA;
            return new SshMsgIgnore(data);
        } catch (EOFException e) {
            // no data at all after the message type
            return new SshMsgIgnore(EMPTY_DATA);
        }
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        StringCodec.writeValue(((SshMsgIgnore) data).data, stream);
    }

}
