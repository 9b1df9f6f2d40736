package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SshMsgUserAuthInfoResponseCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int length = Uint32Codec.readValue(in);
        Parameters[] flags = MessageCodec.getFlags();
        List<String> responses = new ArrayList<String>();
        int k = 0;
        while (k < length) {
            responses.add(StringCodec.readUtf8Value(in));
            k++;
            if (flags != null) {
                break;
            }
        }
        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SshMsgUserAuthInfoResponse message = (SshMsgUserAuthInfoResponse) value;
        Uint32Codec.writeValue(message.responses.size(), out);
        Parameters[] flags = MessageCodec.getFlags();
        Iterator<String> it = message.responses.iterator();
        while (it.hasNext()) {
            StringCodec.writeUtf8Value(it.next(), out);
            if (flags != null) {
                return;
            }
        }
    }
}
