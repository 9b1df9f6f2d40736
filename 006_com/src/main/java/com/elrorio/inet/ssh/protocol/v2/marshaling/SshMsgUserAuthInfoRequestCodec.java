package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SshMsgUserAuthInfoRequestCodec implements DataCodec<Message> {

    public SshMsgUserAuthInfoRequestCodec() {
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec.readUtf8Value(in);
        String instruction = StringCodec.readUtf8Value(in);
        String languageTag = StringCodec.readUsAsciiValue(in);
        List<UserAuthInfoRequestPrompt> prompts = readPrompts(in);
        return new SshMsgUserAuthInfoRequest(name, instruction, languageTag, prompts);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        SshMsgUserAuthInfoRequest message = (SshMsgUserAuthInfoRequest) value;
        StringCodec.writeUtf8Value(message.name, out);
        StringCodec.writeUtf8Value(message.instruction, out);
        StringCodec.writeUsAsciiValue(message.languageTag, out);
        writePrompts(message.prompts, out);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream in) throws IOException {
        int length = Uint32Codec.readValue(in);
        Parameters[] flags = MessageCodec.getFlags();
        List<UserAuthInfoRequestPrompt> prompts = new ArrayList<UserAuthInfoRequestPrompt>();
        int k = 0;
        while (k < length) {
            UserAuthInfoRequestPrompt prompt = readPrompt(in);
            // a set flag ends reading before the prompt is stored
            if (flags != null) {
                return prompts;
            }
            prompts.add(prompt);
            ++k;
        }
        return prompts;
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> items, OutputStream out) throws IOException {
        Uint32Codec.writeValue(items.size(), out);
        Parameters[] flags = MessageCodec.getFlags();
        Iterator<UserAuthInfoRequestPrompt> prompts = items.iterator();
        while (prompts.hasNext()) {
            UserAuthInfoRequestPrompt item = prompts.next();
            writePrompt(item, out);
            if (flags != null) {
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
