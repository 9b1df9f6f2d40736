package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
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

    private final String name;
    private final String instruction;
    private final String languageTag;
    private final Prompt[] prompts;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public static SshMsgUserauthInfoRequest readFrom(InputStream is) throws IOException {
        Assert.notNull(is);
        String name = new String(SshString.readValue(is), strings[0]);
        String instruction = new String(SshString.readValue(is), strings[0]);
        String languageTag = new String(SshString.readValue(is), strings[1]);
        int count = SshUint32.readIntFrom(is);
        List promptList = new ArrayList();
        for (int i = 0; i < count; i++) {
            promptList.add(Prompt.readFrom(is));
        }
        Prompt[] prompts = (Prompt[]) promptList.toArray(new Prompt[promptList.size()]);
        return new SshMsgUserauthInfoRequest(name, instruction, languageTag, prompts);
    }

    public SshMsgUserauthInfoRequest(String name, String intstruction, String languageTag, Prompt[] prompts) {
        super(TYPE);
        Assert.notNull(name);
        Assert.notNull(intstruction);
        Assert.notNull(languageTag);
        Assert.notNull(prompts);
        this.name = name;
        this.instruction = intstruction;
        this.languageTag = languageTag;
        this.prompts = (Prompt[]) prompts.clone();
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

    public Prompt[] getPrompts() {
        return (Prompt[]) prompts.clone();
    }

    public void writeTo(OutputStream os) throws IOException {
        Assert.notNull(os);
        super.writeTo(os);
        SshString.writeValue(name.getBytes(strings[0]), os);
        SshString.writeValue(instruction.getBytes(strings[0]), os);
        SshString.writeValue(languageTag.getBytes(strings[1]), os);
        SshUint32.writeIntTo(prompts.length, os);
        for (int i = 0; i < prompts.length; i++) {
            prompts[i].writeTo(os);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[5]);
        sb.append(strings[4]).append(name);
        sb.append(strings[7]).append(instruction);
        sb.append(strings[6]).append(languageTag);
        sb.append(strings[3]);
        for (int i = 0; i < prompts.length; i++) {
            sb.append(prompts[i]);
            if (i < prompts.length - 1) {
                sb.append(strings[2]);
            }
        }
        return sb.toString();
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4b;
        }
        return cs;
    }

    // Restores a string constant kept in encoded form.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 75;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public static class Prompt {

        private final String promptString;
        private final boolean echo;

        private static final String CHARSET_NAME = decode(prepare(""));

        public static Prompt readFrom(InputStream is) throws IOException {
            Assert.notNull(is);
            String promptString = new String(SshString.readValue(is), CHARSET_NAME);
            boolean echo = SshBoolean.readBooleanFrom(is);
            return new Prompt(promptString, echo);
        }

        public Prompt(String promptString, boolean echo) {
            Assert.notNull(promptString);
            this.promptString = promptString;
            this.echo = echo;
        }

        public String getPromptString() {
            return promptString;
        }

        public boolean echo() {
            return echo;
        }

        public void writeTo(OutputStream os) throws IOException {
            Assert.notNull(os);
            SshString.writeValue(promptString.getBytes(CHARSET_NAME), os);
            SshBoolean.writeBooleanTo(echo, os);
        }

        public String toString() {
            return promptString;
        }

        private static char[] prepare(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x6d;
            }
            return cs;
        }

        // Restores a string constant kept in encoded form.
        private static String decode(char[] cs) {
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 109;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

    }

}
