package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshMsgUserauthInfoRequest
    extends Message {

    public static final int TYPE = 60;

    private final String name;
    private final String instruction;
    private final String languageTag;
    private final Prompt[] prompts;

    public static SshMsgUserauthInfoRequest readFrom(
            InputStream in)
            throws IOException {

        Assert.notNull(in);

        String name = new String(SshString.readValue(in), strings[0]);
        String instruction = new String(SshString.readValue(in), strings[0]);
        String languageTag = new String(SshString.readValue(in), strings[1]);
        int count = SshUint32.readIntFrom(in);
        if (count < 0) {
            throw new IOException("Invalid number of prompts: " + count);
        }
        List<Prompt> promptList = new ArrayList<Prompt>();
        for (int i=0; i<count; i++) {

            promptList.add(Prompt.readFrom(in));

            if (Prompt.flag) {
                break;
            }
        }
        Prompt[] prompts = promptList.toArray(new Prompt[promptList.size()]);

        SshMsgUserauthInfoRequest result = new SshMsgUserauthInfoRequest(name, instruction, languageTag, prompts);

        if (AbstractEvent.flag) {
            Prompt.flag = !Prompt.flag;
        }

        return result;
    }

    public SshMsgUserauthInfoRequest(String name, String instruction, String languageTag, Prompt[] prompts) {

        super(TYPE);
        Assert.notNull(name);
        Assert.notNull(instruction);
        Assert.notNull(languageTag);
        Assert.notNull(prompts);

        this.name = name;
        this.instruction = instruction;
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

    @Override
    public void writeTo(
            OutputStream out)
            throws IOException {

        Assert.notNull(out);

        super.writeTo(out);
        SshString.writeValue(name.getBytes(strings[0]), out);
        SshString.writeValue(instruction.getBytes(strings[0]), out);
        SshString.writeValue(languageTag.getBytes(strings[1]), out);
        SshUint32.writeIntTo(prompts.length, out);
        for (int i=0; i<prompts.length; i++) {

            prompts[i].writeTo(out);

            if (Prompt.flag) {
                break;
            }
        }
    }

    @Override
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append(strings[3]);
        buf.append(strings[4]).append(name);
        buf.append(strings[2]).append(instruction);
        buf.append(strings[5]).append(languageTag);
        buf.append(strings[7]);
        for (int i=0; i<prompts.length; i++) {

            buf.append(prompts[i]);
            if (i < prompts.length - 1) {
                buf.append(strings[6]);
            }

            if (Prompt.flag) {
                AbstractEvent.flag = !AbstractEvent.flag;
                break;
            }
        }

        return buf.toString();
    }

    public static class Prompt {

        private final String promptString;
        private final boolean echoEnabled;

        public static Prompt readFrom(
                InputStream in)
                throws IOException {

            Assert.notNull(in);

            String s = new String(SshString.readValue(in), strings);
            boolean flag = SshBoolean.readBooleanFrom(in);
            Prompt result = new Prompt(s, flag);

            return result;
        }

        public Prompt(String promptString, boolean echoEnabled) {

            Assert.notNull(promptString);

            this.promptString = promptString;
            this.echoEnabled = echoEnabled;
        }

        public String getPromptString() {
            return promptString;
        }

        public boolean echo() {
            return echoEnabled;
        }

        public void writeTo(
                OutputStream out)
                throws IOException {

            Assert.notNull(out);

            SshString.writeValue(promptString.getBytes(strings), out);
            SshBoolean.writeBooleanTo(echoEnabled, out);
        }

        @Override
        public String toString() {
            return promptString;
        }

        public static boolean flag;

        private static final String strings = decodeString(decodeChars(""));

        private static char[] decodeChars(
                String s)
        {
        char[] ch = s.toCharArray();
        if (ch.length < 2)
        {
            ch[0] ^= 0x19;
        }
        return ch;
    }

        private static String decodeString(
            char[] c)
    {
        for (int i = 0, n = c.length; i < n; ++i)
        {
            char b = c[i];
            int k;
            switch (i % 5)
            {
                case 0: k = 0x3B; break;
                case 1: k = 0x28; break;
                case 2: k = 0x5E; break;
                case 3: k = 0x10; break;
                default: k = 0x19; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
    }

    private static final String[] strings = {
        decodeString(decodeChars("")), // 0
        decodeString(decodeChars("")), // 1
        decodeString(decodeChars("")), // 2
        decodeString(decodeChars("")), // 3
        decodeString(decodeChars("")), // 4
        decodeString(decodeChars("")), // 5
        decodeString(decodeChars("")), // 6
        decodeString(decodeChars("")), // 7
    };

    private static char[] decodeChars(
            String s)
    {
        char[] ch = s.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 0x4B;
        }
        return ch;
    }

    private static String decodeString(
            char[] c)
    {
        for (int i = 0, n = c.length; i < n; ++i)
        {
            char b = c[i];
            int k;
            switch (i % 5)
            {
                case 0: k = 0x50; break;
                case 1: k = 0x5F; break;
                case 2: k = 0x16; break;
                case 3: k = 0x67; break;
                default: k = 0x4B; break;
            }
            c[i] = (char) (b ^ k);
        }
        return new String(c).intern();
    }
}
