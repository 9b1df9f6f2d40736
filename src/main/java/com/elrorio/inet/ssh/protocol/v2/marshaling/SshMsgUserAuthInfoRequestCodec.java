/*
 * Reads and writes a keyboard-interactive info request: a UTF-8 name, a UTF-8 instruction, a
 * US-ASCII language tag, then a uint32 prompt count followed by that many prompts. Each prompt is
 * a UTF-8 string followed by a boolean echo flag. read and write run through the same field order,
 * and the prompt list is handled by a paired reader and writer for the count and each entry.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.UserAuthInfoRequestPrompt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserAuthInfoRequestCodec implements ReadableCodec<Message> {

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
        SshMsgUserAuthInfoRequest userAuthInfoRequest = (SshMsgUserAuthInfoRequest) message;
        StringCodec.writeUtf8Value(userAuthInfoRequest.name, out);
        StringCodec.writeUtf8Value(userAuthInfoRequest.instruction, out);
        StringCodec.writeUsAsciiValue(userAuthInfoRequest.languageTag, out);
        writePrompts(userAuthInfoRequest.prompts, out);
    }

    /**
     * Public and static, so other code can decode a prompt list straight from a stream. It reads
     * the count and then one prompt per iteration into a new list. A count of zero yields an empty
     * list.
     */
    public static List<UserAuthInfoRequestPrompt> readPrompts(InputStream in) throws IOException {
        int count = Uint32Codec.readValue(in);
        // The count is a uint32 held in an int, so a negative value means the wire value was 2^31
        // or more. For example, bytes 80 00 00 00 read as -2147483648 and are reported as
        // 2147483648 before any prompt is read.
        if (count < 0) {
            throw new IOException("Invalid prompt count: " + (count & 0xFFFFFFFFL));
        }
        Message[] messages = MessageCodec.getMessages();
        List<UserAuthInfoRequestPrompt> prompts = new ArrayList<UserAuthInfoRequestPrompt>();
        for (int i = 0; i < count; i++) {
            prompts.add(readPrompt(in));
            if (messages == null){
                break;
            }
        }
        return prompts;
    }

    private void writePrompts(List<UserAuthInfoRequestPrompt> prompts, OutputStream out) throws IOException {
        // The count goes out first, taken from the list size, so the reader knows how many prompt
        // entries follow.
        Uint32Codec.writeValue(prompts.size(), out);
        Message[] messages = MessageCodec.getMessages();
        for (UserAuthInfoRequestPrompt prompt : prompts) {
            writePrompt(prompt, out);
            if (messages == null){
                break;
            }
        }
    }

    /**
     * Reads one prompt: its text as a UTF-8 string, then the echo flag that tells the client
     * whether the typed answer may be shown.
     */
    private static UserAuthInfoRequestPrompt readPrompt(InputStream in) throws IOException {
        String prompt = StringCodec.readUtf8Value(in);
        boolean echo = BooleanCodec.readBoolean(in);
        return new UserAuthInfoRequestPrompt(prompt, echo);
    }

    private void writePrompt(UserAuthInfoRequestPrompt prompt, OutputStream out) throws IOException {
        StringCodec.writeUtf8Value(prompt.prompt, out);
        BooleanCodec.writeBoolean(prompt.echo, out);
    }
}
