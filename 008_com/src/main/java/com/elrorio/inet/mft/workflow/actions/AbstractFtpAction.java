package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.io.PrintStream;

public abstract class AbstractFtpAction extends AbstractRemoteAction {

    protected static final PropertyDescriptor POSTLOGIN_COMMAND_DESCRIPTOR = new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), false, true);

    protected String postLoginCommand;
    protected Ftp client;

    protected AbstractFtpAction(String name) {
        super(name);
        this.passive = true;
    }

    public void setPostLoginCommand(String postLoginCommand) {
        this.postLoginCommand = postLoginCommand;
    }

    @Override
    protected void initClient() throws Exception {
        client = new Ftp(hostname, username, password, port);
        client.setTimeout(timeout * 1000);
        client.setPassive(passive);
        initLogging();
    }

    @Override
    protected void cleanup() {
        client.disconnect();
        cleanupLogging();
    }

    protected void initLogging() throws Exception {
        PrintStream debugStream = openDebugStream();
        if (debugStream != null) {
            client.setDebug(true);
            client.setDebugStream(debugStream);
        }
    }

    protected void cleanupLogging() {
        IOTools.close(client.getDebugStream());
    }

    protected void initTransferMode() throws Exception {
        if (transferModeNames[1].equals(transferMode)) {
            client.setAscii();
        } else if (transferModeNames[0].equals(transferMode)) {
            client.setBinary();
        } else if (transferModeNames[2].equals(transferMode)) {
            client.setAuto(true);
        }
    }

    protected void connect() throws Exception {
        client.connect();
        issuePostLoginCommand();
    }

    protected void issuePostLoginCommand() throws Exception {
        if (StringTools.isValidString(postLoginCommand)) {
            client.issueCommand(postLoginCommand);
        }
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String chars) {
        char[] result = chars.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x4f);
        }
        return result;
    }

    private static final String[] transferModeNames = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    // Decodes the characters with a repeating five-character XOR mask.
    private static String decodeXor(char[] s) {
        char[] mask = {(char) 79, (char) 19, (char) 117, (char) 80, (char) 79};

        for (int i = 0, maskLength = mask.length, length = s.length; i < length; i++) {
            s[i] = (char) (s[i] ^ mask[i % maskLength]);
        }

        return new String(s).intern();
    }
}
