package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SshMsgUserAuthInfoResponseCodec implements DataCodec<Message> {

    public Message read(InputStream in) throws IOException {

        // read element count
        int count = Uint32Codec.readValue(in);

        List responses = new ArrayList();
        String[] flags = MessageCodec.getFlags();
        for (int i = 0; i < count; i++) {

            // response
            String response = StringCodec.readUtf8Value(in);
            responses.add(response);

            if (flags == null) break;
        }

        return new SshMsgUserAuthInfoResponse(responses);
    }

    public void write(Message msg, OutputStream out) throws IOException {
        SshMsgUserAuthInfoResponse m = (SshMsgUserAuthInfoResponse) msg;
        String[] flags = MessageCodec.getFlags();

        // write element count
        Uint32Codec.writeValue(m.responses.size(), out);

        for (Iterator i = m.responses.iterator(); i.hasNext();) {
            String response = (String) i.next();
            StringCodec.writeUtf8Value(response, out);
            if (flags == null) break;
        }
    }
}
