package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec for SshMsgUserAuthInfoRequest
 */
public class SshMsgUserAuthInfoRequestCodec implements Serializer<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec.readUtf8Value(in);
        String instruction = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        List<UserAuthInfoRequestPrompt> prompts = readPrompts(in);
        return new SshMsgUserAuthInfoRequest(name, instruction, languageTag, prompts);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgUserAuthInfoRequest s = (SshMsgUserAuthInfoRequest) message;
        StringCodec.writeUtf8Value(s.name, out);
        StringCodec.writeUtf8Value(s.instruction, out);
        StringCodec.writeUsAsciiValue(s.languageTag, out);
        writePrompts(s.prompts, out);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream in) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        int count = Uint32Codec.readValue(in);
        if (count < 0) {
            throw new IOException("Invalid prompt count: " + (count & 0xFFFFFFFFL));
        }
        List<UserAuthInfoRequestPrompt> result = new ArrayList<UserAuthInfoRequestPrompt>();
        for (int i = 0; i < count; ++i) {
            UserAuthInfoRequestPrompt prompt = readPrompt(in);
            result.add(prompt);
            if (flowFlag) {
                break;
            }
        }
        return result;
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> prompts, OutputStream out) throws IOException {
        boolean flowFlag = MessageCodec.flowFlag;
        Uint32Codec.writeValue(prompts.size(), out);
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            writePrompt(prompt, out);
            if (flowFlag) {
                break;
            }
        }
    }

    private static UserAuthInfoRequestPrompt readPrompt(InputStream in) throws IOException {
        String prompt = StringCodec.readUtf8Value(in);
        boolean echo = BooleanCodec.readValue(in);
        return new UserAuthInfoRequestPrompt(prompt, echo);
    }

    private void writePrompt(UserAuthInfoRequestPrompt prompt, OutputStream out) throws IOException {
        StringCodec.writeUtf8Value(prompt.prompt, out);
        BooleanCodec.writeValue(prompt.echo, out);
    }
}
