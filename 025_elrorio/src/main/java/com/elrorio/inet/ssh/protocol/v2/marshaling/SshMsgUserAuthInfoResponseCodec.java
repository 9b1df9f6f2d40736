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
    @Override
    public Message read(InputStream in) throws IOException {
        int numResponses = Uint32Codec.readValue(in);
        int loopFlag = MessageCodec.readLoopFlag();
        List<String> responses = new ArrayList<String>();

        for (int i = 0; i < numResponses; ) {
            responses.add(StringCodec.readUtf8Value(in));
            i++;
            if (loopFlag == 0)
                break;
        }


        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthInfoResponse msg = (SshMsgUserAuthInfoResponse) message;

        Uint32Codec.writeValue(msg.responses.size(), out);

        int loopFlag = MessageCodec.writeLoopFlag();
        Iterator iterator = msg.responses.iterator();
        while (iterator.hasNext()) {
            String response = (String) iterator.next();
            StringCodec.writeUtf8Value(response, out);
            if (loopFlag != 0)
                break;
        }

    }
}
