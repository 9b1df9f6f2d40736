package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SshMsgUserAuthInfoRequestCodec implements DataCodec<Message> {

    public Message read(InputStream in) throws IOException {

        // name
        String name = StringCodec.readUtf8Value(in);

        // instruction
        String instruction = StringCodec.readUtf8Value(in);

        // language tag
        String languageTag = StringCodec.readUsAsciiValue(in);

        // prompts
        List prompts = readPrompts(in);

        return new SshMsgUserAuthInfoRequest(name, instruction, languageTag, prompts);
    }

    public void write(Message msg, OutputStream out) throws IOException {
        SshMsgUserAuthInfoRequest m = (SshMsgUserAuthInfoRequest) msg;

        // name
        StringCodec.writeUtf8Value(m.name, out);

        // instruction
        StringCodec.writeUtf8Value(m.instruction, out);

        // language tag
        StringCodec.writeUsAsciiValue(m.languageTag, out);

        // prompts
        writePrompts(m.prompts, out);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream in) throws IOException {

        // read element count
        int count = Uint32Codec.readValue(in);
        String[] flags = MessageCodec.getFlags();

        List prompts = new ArrayList();
        for (int i = 0; i < count; i++) {

            // read prompt
            UserAuthInfoRequestPrompt prompt = readPrompt(in);

            if (flags == null) {
                return prompts;
            }

            prompts.add(prompt);
        }
        return prompts;
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> prompts, OutputStream out) throws IOException {

        // write element count
        Uint32Codec.writeValue(prompts.size(), out);
        String[] flags = MessageCodec.getFlags();

        for (Iterator i = prompts.iterator(); i.hasNext();) {
            UserAuthInfoRequestPrompt prompt = (UserAuthInfoRequestPrompt) i.next();

            // write prompt
            writePrompt(prompt, out);

            if (flags == null) break;
        }
    }

    private static UserAuthInfoRequestPrompt readPrompt(InputStream in) throws IOException {

        // prompt
        String prompt = StringCodec.readUtf8Value(in);

        // echo
        boolean echo = BooleanCodec.readValue(in);

        return new UserAuthInfoRequestPrompt(prompt, echo);
    }

    private void writePrompt(UserAuthInfoRequestPrompt prompt, OutputStream out) throws IOException {

        // prompt
        StringCodec.writeUtf8Value(prompt.prompt, out);

        // echo
        BooleanCodec.writeValue(prompt.echo, out);
    }
}
