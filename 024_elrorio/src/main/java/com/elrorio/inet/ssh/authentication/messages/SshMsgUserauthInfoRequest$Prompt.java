package com.elrorio.inet.ssh.authentication.messages;

import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserauthInfoRequest$Prompt {
    private final String  promptString;
    private final boolean echoEnabled;

    private static final String charsetName = decodeString(decodeChars(""));

    public static SshMsgUserauthInfoRequest$Prompt readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String  promptString = new String(SshString.readValue(in), charsetName);
        boolean echoEnabled  = SshBoolean.readBooleanFrom(in);

        return new SshMsgUserauthInfoRequest$Prompt(promptString, echoEnabled);
    }

    public SshMsgUserauthInfoRequest$Prompt(String promptString, boolean echoEnabled) {
        Assert.notNull(promptString);

        this.promptString  = promptString;
        this.echoEnabled   = echoEnabled;
    }
    
    public String getPromptString() {
        return promptString;
    }

    public boolean echo() {
        return echoEnabled;
    }

    public void writeTo(OutputStream out) throws IOException {
        Assert.notNull(out);

        SshString.writeValue(promptString.getBytes(charsetName), out);
        SshBoolean.writeBooleanTo(echoEnabled, out);
    }

    public String toString() {
        return promptString;
    }

    public static int counter;

    private static char[] decodeChars(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) chars[0] ^= 'E';
        return chars;
    }

    // Unmasks a string constant with a repeating five-key XOR.
    private static  String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i += 1) {
            int chunk = i % 5;
            int xori;
            switch (chunk) {
              case 0: xori = '\u0012'; break;
              case 1: xori = 'o'; break;
              case 2: xori = '\u0014'; break;
              case 3: xori = 2; break;
              default: xori = 'E'; break;
            }
            chars[i] ^= xori;
        }
        return new String(chars).intern();
    }

}
