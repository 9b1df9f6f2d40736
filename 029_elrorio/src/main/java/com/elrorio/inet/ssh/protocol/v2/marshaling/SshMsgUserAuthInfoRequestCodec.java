package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codec.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserAuthInfoRequestCodec implements Codec<Message> {

    @Override
    public Message read(InputStream input) throws IOException {
        String name = StringCodec.readUtf8Value(input);
        String instruction = StringCodec.readUtf8Value(input);
        String languageTag = StringCodec.readUsAsciiValue(input);
        List<UserAuthInfoRequestPrompt> prompts = readPrompts(input);
        return new SshMsgUserAuthInfoRequest(name, instruction, languageTag, prompts);
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgUserAuthInfoRequest request = (SshMsgUserAuthInfoRequest) message;
        StringCodec.writeUtf8Value(request.name, output);
        StringCodec.writeUtf8Value(request.instruction, output);
        StringCodec.writeUsAsciiValue(request.languageTag, output);
        writePrompts(request.prompts, output);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream input) throws IOException {
        int count = Uint32Codec.readValue(input);
        List<UserAuthInfoRequestPrompt> prompts = new ArrayList<>();
        for (int i = 0; i < count; i++)
            prompts.add(readPrompt(input));
        return prompts;
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> prompts, OutputStream output) throws IOException {
        Uint32Codec.writeValue(prompts.size(), output);
        for (UserAuthInfoRequestPrompt prompt : prompts)
            writePrompt(prompt, output);
    }

    private static UserAuthInfoRequestPrompt readPrompt(InputStream input) throws IOException {
        String prompt = StringCodec.readUtf8Value(input);
        boolean echo = BooleanCodec.readBoolean(input);
        return new UserAuthInfoRequestPrompt(prompt, echo);
    }

    private void writePrompt(UserAuthInfoRequestPrompt prompt, OutputStream output) throws IOException {
        StringCodec.writeUtf8Value(prompt.prompt, output);
        BooleanCodec.writeBoolean(prompt.echo, output);
    }

}
