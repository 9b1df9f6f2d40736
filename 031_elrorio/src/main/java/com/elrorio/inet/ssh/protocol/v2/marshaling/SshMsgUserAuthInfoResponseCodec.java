package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec for SshMsgUserAuthInfoResponse
 */
public class SshMsgUserAuthInfoResponseCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        int numResponses = Uint32Codec.readValue(in);
        if (numResponses < 0) {
            throw new IOException("Invalid response count: " + (numResponses & 0xFFFFFFFFL));
        }
        List<String> responses  = new ArrayList<String>();
        for (int i = 0; i < numResponses; ++i) {
            responses.add(StringCodec.readUtf8Value(in));
            if (flowFlag) {
                break;
            }
        }
        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        SshMsgUserAuthInfoResponse s = (SshMsgUserAuthInfoResponse) message;
        Uint32Codec.writeValue(s.responses.size(), out);
        for (String response : s.responses) {
            StringCodec.writeUtf8Value(response, out);
            if (flowFlag) {
                break;
            }
        }
    }
}
