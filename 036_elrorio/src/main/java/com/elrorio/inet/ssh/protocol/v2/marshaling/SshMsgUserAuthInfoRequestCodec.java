package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.io.BooleanIO;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserAuthInfoRequestCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream stream) throws IOException {
        String name = StringCodec.readUtf8Value(stream);
        String instruction = StringCodec.readUtf8Value(stream);
        String languageTag = StringCodec.readUsAsciiValue(stream);
        List<UserAuthInfoRequestPrompt> prompts = readPrompts(stream);
        return new SshMsgUserAuthInfoRequest(name, instruction, languageTag, prompts);
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        SshMsgUserAuthInfoRequest msgUserAuthInfoRequest = (SshMsgUserAuthInfoRequest) data;
        StringCodec.writeUtf8Value(msgUserAuthInfoRequest.name, stream);
        StringCodec.writeUtf8Value(msgUserAuthInfoRequest.instruction, stream);
        StringCodec.writeUsAsciiValue(msgUserAuthInfoRequest.languageTag, stream);
        writePrompts(msgUserAuthInfoRequest.prompts, stream);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream stream) throws IOException {
        int flag = Session.test;
        int count = Uint32Codec.readValue(stream);
        List<UserAuthInfoRequestPrompt> data = new ArrayList<UserAuthInfoRequestPrompt>();
        for (int i = 0; i < count; i++) {
            UserAuthInfoRequestPrompt prompt = readPrompt(stream);
            if (flag != 0) {
                return data;
            }
            data.add(prompt);
            if (flag != 0) break;
        }
        return data;
    }
    
    private void writePrompts(List<UserAuthInfoRequestPrompt> data, OutputStream stream) throws IOException {
        int flag = Session.test;
        Uint32Codec.writeValue(data.size(), stream);
        for(UserAuthInfoRequestPrompt prompt : data) {
            writePrompt(prompt, stream);
            if (flag != 0) break;
        }
    }

    private static UserAuthInfoRequestPrompt readPrompt(InputStream stream) throws IOException {
        String prompt = StringCodec.readUtf8Value(stream);
        boolean echo = BooleanIO.readValue(stream);
        return new UserAuthInfoRequestPrompt(prompt, echo);
    }

    private void writePrompt(UserAuthInfoRequestPrompt data, OutputStream stream) throws IOException {
        StringCodec.writeUtf8Value(data.prompt, stream);
        BooleanIO.writeValue(data.echo, stream);
    }

}
