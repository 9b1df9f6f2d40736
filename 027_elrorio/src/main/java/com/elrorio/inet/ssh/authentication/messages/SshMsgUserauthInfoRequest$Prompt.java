package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserauthInfoRequest$Prompt {

    private static final String strings = decode(toXorChars(""));

    /**
     * Reads a prompt from the specified <code>InputStream</code>.
     *
     * @param in the stream to read from
     * @return the prompt read
     * @throws IOException if an I/O error occurs
     */
    public static SshMsgUserauthInfoRequest$Prompt readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        String promptString = new String(SshString.readValue(in), strings);
        boolean echo = SshBoolean.readBooleanFrom(in);
        return new SshMsgUserauthInfoRequest$Prompt(promptString, echo);
    }


    private final String promptString;
    private final boolean echo;


    public SshMsgUserauthInfoRequest$Prompt(String promptString, boolean echo) {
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

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);
        SshString.writeValue(promptString.getBytes(strings), out);
        SshBoolean.writeBooleanTo(echo, out);
    }

    public String toString() {
        return promptString;
    }

    /**
     * Converts the specified string to a character array.
     * The first character is xored only if the string has fewer than two characters.
     *
     * @param string the string
     * @return a character array
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x46;
        }
        return chars;
    }

    /**
     * Decodes the specified XOR encoded character array.
     * The character array is modified in place.
     *
     * @param chars an XOR encoded character array
     * @return the decoded string
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x12/*device control 2*/;
                case 1 -> 0x36/*6*/;
                case 2 -> 0x6b/*k*/;
                case 3 -> 0x19/*end of medium*/;
                default -> 0x46/*F*/;
            };
        }
        return new String(chars).intern();
    }

}
