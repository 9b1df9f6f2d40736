/*
 * Reads and writes a keyboard-interactive info response: a uint32 count followed by that many
 * UTF-8 strings, one per answer. read builds a new list of strings. write emits the list size and
 * then each element in list order.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserAuthInfoResponseCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int count = Uint32Codec.readValue(in);
        // A negative int means the unsigned count was 2^31 or more. For example, a wire count of
        // 0xFFFFFFFF reads as -1 and is reported as 4294967295 before any answer is read.
        if (count < 0) {
            throw new IOException("Invalid response count: " + (count & 0xFFFFFFFFL));
        }
        Message[] messages = MessageCodec.getMessages();
        List<String> responses = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            responses.add(StringCodec.readUtf8Value(in));
            if (messages == null){
                break;
            }
        }
        return new SshMsgUserAuthInfoResponse(responses);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthInfoResponse userAuthInfoResponse = (SshMsgUserAuthInfoResponse) message;
        Message[] messages = MessageCodec.getMessages();
        Uint32Codec.writeValue(userAuthInfoResponse.responses.size(), out);
        // Each element is cast to String, so a list holding any other type fails with a
        // ClassCastException after the count has already been written.
        for (Object response : userAuthInfoResponse.responses) {
            StringCodec.writeUtf8Value((String) response, out);
            if (messages == null){
                break;
            }
        }
    }
}
