package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractRemoteAction extends AbstractAction {

    protected static final String AUTO = xorToString(toCharBuffer(""));

    protected static final String ASCII = xorToString(toCharBuffer(""));

    protected static final String BINARY = xorToString(toCharBuffer(""));

    protected static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    protected String hostname;
    protected int port;
    protected String username;
    protected String password;
    protected String transferMode;
    protected String debugFile;
    protected int retryInterval;

    // Control-flow flag shared by the action classes; zero by default.
    public static int earlyExitFlag;

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    protected PrintStream createDebugStream() throws IOException {
        return StringTools.isValidString(debugFile) ? new PrintStream(new FileOutputStream(debugFile, true)) : null;
    }

    protected Regex createRegex(String pattern) throws Exception {
        if (StringTools.isValidString(pattern)) {
            return REGEX_FACTORY.create(pattern);
        } else {
            return new PositiveRegex();
        }
    }

    // Decodes the XOR-masked string constants.
    private static char[] toCharBuffer(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char) (res[0] ^ 0x1F);
        }
        return res;
    }

    private static String xorToString(char[] charBuffer) {
        for (int i = 0, n = charBuffer.length; i < n; i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getKey(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
            case 0:
                return 0x7C;
            case 1:
                return 0x29;
            case 2:
                return 0x4A;
            case 3:
                return 0x71;
            default:
                return 0x1F;
        }
    }
}
