package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public abstract class AbstractRemoteAction extends AbstractAction{

    protected static final String ASCII = AbstractRemoteAction.xorToString(AbstractRemoteAction.toXorChars(""));
    protected static final String AUTO = AbstractRemoteAction.xorToString(AbstractRemoteAction.toXorChars(""));
    protected static final String BINARY = AbstractRemoteAction.xorToString(AbstractRemoteAction.toXorChars(""));

    protected static final RegexFactory REGEX_FACTORY = new JDKRegexFactory();
    protected static final int TIMEOUT_FACTOR = 1000;

    protected String hostname;
    protected int port;
    protected int timeout;
    protected String username;
    protected String password;
    protected String transferMode;
    protected String debugFile;

    protected int retryInterval;

    public static boolean earlyExit;

    protected AbstractRemoteAction(String type) {
        super(type);
    }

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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = Math.max(timeout, 0);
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
        if (!StringTools.isValidString(debugFile)) {
            return null;        
        }
        
        FileTools.createDirectory(new File(debugFile).getParentFile());
        return new PrintStream(new FileOutputStream(debugFile, true));
    }

    protected Regex createRegex(String value) throws Exception {
        return StringTools.isValidString(value) ? REGEX_FACTORY.create(value) : new PositiveRegex();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= '5'; 
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        char[] xorChars = chars;
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                xorChars[i] = (char)(chars[i] ^ '\u0061'); continue;
            case 1:
                xorChars[i] = (char)(chars[i] ^ 0x1B); continue;
            case 2:
                xorChars[i] = (char)(chars[i] ^ 0x35); continue;
            case 3:
                xorChars[i] = (char)(chars[i] ^ 0x66); continue;
            default:
                xorChars[i] = (char)(chars[i] ^ 0x35);
            }
        }
        return (new String(xorChars)).intern();
    }
}
