package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserAuthInfoResponseCodec implements Codec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        int numResponses = Uint32Codec.readValue(input);
        List<String> responses = new ArrayList<>();
        for (int i = 0; i < numResponses; i++)
            responses.add(StringCodec.readUtf8Value(input));
        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgUserAuthInfoResponse response = (SshMsgUserAuthInfoResponse) message;
        int numResponses = response.responses.size();
        Uint32Codec.writeValue(numResponses, output);
        for (String item : response.responses)
            StringCodec.writeUtf8Value(item, output);
    }

}
