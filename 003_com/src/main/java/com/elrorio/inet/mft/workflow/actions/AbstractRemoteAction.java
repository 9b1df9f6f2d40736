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

/**
 * Base remote action.
 *
 */
public abstract class AbstractRemoteAction extends AbstractAction {
    protected static final String AUTO = xorToString(toXorChars(""));
    protected static final String ASCII = xorToString(toXorChars(""));
    protected static final String BINARY = xorToString(toXorChars(""));

    protected static final RegexFactory REGEX_FACTORY = new JDKRegexFactory();

    protected String hostname;
    protected int port;
    protected String username;
    protected String password;
    protected String transferMode;
    protected String debugFile;
    protected int retryInterval;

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
        if (!StringTools.isValidString(debugFile)) {
            return null;
        }
        File file = new File(debugFile);
        FileTools.createDirectory(file.getParentFile());
        return new PrintStream(new FileOutputStream(debugFile, true));
    }

    protected Regex createRegex(String regexString) throws Exception {
        return StringTools.isValidString(regexString)
                ? REGEX_FACTORY.create(regexString)
                : new PositiveRegex();
    }

    /** When set, mode and strategy checks fall through and entry loops stop after the first element. */
    public static boolean shortCircuitLoops;


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 114;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ' ';
                    break;
                case 1:
                    chars[i] ^= '\n';
                    break;
                case 2:
                    chars[i] ^= 3;
                    break;
                case 3:
                    chars[i] ^= 23;
                    break;
                default:
                    chars[i] ^= 'r';
            }
        }
        return new String(chars).intern();
    }
}
