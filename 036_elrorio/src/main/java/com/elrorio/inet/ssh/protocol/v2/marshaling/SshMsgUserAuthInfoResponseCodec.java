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
import java.util.List;

public class SshMsgUserAuthInfoResponseCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int flag = Session.test;
        int count = Uint32Codec.readValue(inputStream);
        List<String> responses = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            responses.add(StringCodec.readUtf8Value(inputStream));
            if (flag != 0) break;
        }
        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message data, OutputStream outputStream) throws IOException {
        int flag = Session.test;
        SshMsgUserAuthInfoResponse msgUserAuthInfoResponse = (SshMsgUserAuthInfoResponse) data;
        Uint32Codec.writeValue(msgUserAuthInfoResponse.responses.size(), outputStream);
        for(String response : msgUserAuthInfoResponse.responses) {
            StringCodec.writeUtf8Value(response, outputStream);
            if (flag != 0) break;
        }
    }

}
