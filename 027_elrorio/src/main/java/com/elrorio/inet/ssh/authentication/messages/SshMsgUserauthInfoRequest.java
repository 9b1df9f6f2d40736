package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserauthInfoRequest extends Message {

    public static final int TYPE = 60;

    private static final String[] strings = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };


    public static SshMsgUserauthInfoRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        String name = new String(SshString.readValue(in), strings[1]);
        String instruction = new String(SshString.readValue(in), strings[1]);
        String languageTag = new String(SshString.readValue(in), strings[0]);
        int promptCount = SshUint32.readIntFrom(in);
        if (promptCount < 0) {
            throw new IOException("Invalid prompt count: " + promptCount);
        }
        List prompts = new ArrayList();
        for (int i = 0; i < promptCount; i++) {
            prompts.add(SshMsgUserauthInfoRequest$Prompt.readFrom(in));
        }
        return new SshMsgUserauthInfoRequest(name, instruction, languageTag,
                (SshMsgUserauthInfoRequest$Prompt[]) prompts.toArray(new SshMsgUserauthInfoRequest$Prompt[prompts.size()]));
    }


    private final String name;
    private final String instruction;
    private final String languageTag;
    private final SshMsgUserauthInfoRequest$Prompt[] prompts;


    public SshMsgUserauthInfoRequest(String name, String instruction, String languageTag, SshMsgUserauthInfoRequest$Prompt[] prompts) {
        super(TYPE);
        Assert.notNull(name);
        Assert.notNull(instruction);
        Assert.notNull(languageTag);
        Assert.notNull(prompts);
        this.name = name;
        this.instruction = instruction;
        this.languageTag = languageTag;
        this.prompts = (SshMsgUserauthInfoRequest$Prompt[]) prompts.clone();
    }

    public String getName() {
        return name;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public SshMsgUserauthInfoRequest$Prompt[] getPrompts() {
        return (SshMsgUserauthInfoRequest$Prompt[]) prompts.clone();
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        super.writeTo(out);
        SshString.writeValue(name.getBytes(strings[1]), out);
        SshString.writeValue(instruction.getBytes(strings[1]), out);
        SshString.writeValue(languageTag.getBytes(strings[0]), out);
        SshUint32.writeIntTo(prompts.length, out);
        for (int i = 0; i < prompts.length; i++) {
            prompts[i].writeTo(out);
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[7]);
        buffer.append(strings[2]).append(name);
        buffer.append(strings[5]).append(instruction);
        buffer.append(strings[3]).append(languageTag);
        buffer.append(strings[6]);
        for (int i = 0; i < prompts.length; i++) {
            buffer.append(prompts[i]);
            if (i < prompts.length - 1) {
                buffer.append(strings[4]);
            }
        }
        return buffer.toString();
    }

    // XORs the first character of a single-character string.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x21;
        }
        return chars;
    }

    // Decodes the XOR-encoded characters in place.
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x50/*P*/;
                case 1 -> 0x46/*F*/;
                case 2 -> 0x6d/*m*/;
                case 3 -> 0x2f/*forward slash*/;
                default -> 0x21/*!*/;
            };
        }
        return new String(chars).intern();
    }
}
