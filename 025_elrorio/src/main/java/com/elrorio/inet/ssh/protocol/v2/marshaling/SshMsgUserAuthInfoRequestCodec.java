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
        SshMsgUserAuthInfoRequest msg = (SshMsgUserAuthInfoRequest) message;

        StringCodec.writeUtf8Value(msg.name, out);
        StringCodec.writeUtf8Value(msg.instruction, out);
        StringCodec.writeUsAsciiValue(msg.languageTag, out);

        writePrompts(msg.prompts, out);
    }

    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream in) throws IOException {
        int numPrompts = Uint32Codec.readValue(in);
        int loopFlag = MessageCodec.readLoopFlag();
        List<UserAuthInfoRequestPrompt> prompts = new ArrayList<UserAuthInfoRequestPrompt>();

        try{
            for (int i = 0; i < numPrompts; ++i) {
                UserAuthInfoRequestPrompt prompt = readPrompt(in);
                if (loopFlag == 0)
                    return prompts;
                prompts.add(prompt);
            }
            return prompts;
        } catch (IOException e) {
            throw passThrough(e);
        }
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> prompts, OutputStream out) throws IOException {
        Uint32Codec.writeValue(prompts.size(), out);

        int loopFlag = MessageCodec.writeLoopFlag();
        Iterator iterator = prompts.iterator();
        while (iterator.hasNext()) {
            UserAuthInfoRequestPrompt next = (UserAuthInfoRequestPrompt) iterator.next();
            writePrompt(next, out);
            if (loopFlag != 0)
                break;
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

    private static IOException passThrough(IOException e) {
        return e;
    }

}
