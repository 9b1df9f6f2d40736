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

/**
 * Base action class for all remote actions.
 */
public abstract class AbstractRemoteAction extends AbstractAction {
    public static boolean fallThroughFlag;

    /**
     * Ascii transfer mode string representation
     */
    protected static final String ASCII = decodeString(toScrambledChars(""));

    /**
     * Binary transfer mode string representation
     */
    protected static final String BINARY = decodeString(toScrambledChars(""));

    /**
     * Auto transfer mode string representation
     */
    protected static final String AUTO = decodeString(toScrambledChars(""));

    protected static final RegexFactory REGEX_FACTORY = new Perl5RegexFactory();

    /**
     * Hostname/Ip of the FTP server
     */

    protected String hostname;

    /**
     * Port of the FTP server
     */

    protected int port;

    /**
     * Username for login to the FTP server
     */

    protected String username;

    /**
     * Password for login to the FTP server
     */

    protected String password;

    /**
     * Transfer mode
     */

    protected String transferMode;
    protected String debugFile;

    /**
     * Interval between retries of a failed transfer.
     */

    protected int retryInterval;

    public AbstractRemoteAction() {
    }

    /**
     * Returns the retry interval.
     *
     * @return int retry interval value.
     */
    public int getRetryInterval() {
        return retryInterval;
    }

    /**
     * Sets the retry interval.
     *
     * @param retryInterval - retry interval
     */
    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * Returns the hostname/ip of the currently configured FTP server.
     *
     * @return String - hostname/ip of the FTP server.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the hostname/ip of the FTP server.
     *
     * @param hostname - hostname/ip of the FTP server.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Returns the port of the currently configured FTP server.
     *
     * @return int - port of the FTP server.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port of the FTP server.
     *
     * @param port - port of the FTP server.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the username that wll be used when logging into the FTP server.
     *
     * @return String - username used when logging into the FTP server.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the username that will be used when logging into the FTP server.
     *
     * @param username - username used when logging into the FTP server.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the password that wll be used when logging into the FTP server.
     *
     * @return String - password used when logging into the FTP server.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password that will be used when logging into the FTP server.
     *
     * @param password - password used when logging into the FTP server.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the currently configured transfer mode.
     *
     * @return String - transfer mode
     */
    public String getTransferMode() {
        return transferMode;
    }

    /**
     * Sets the currently configured transfer mode.
     *
     * @param transferMode - transfer mode
     */
    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getDebugFile() {
        return debugFile;
    }

    public void setDebugFile(String debugFile) {
        this.debugFile = debugFile;
    }

    /**
     * Creates the debug stream.
     *
     * @return PrintStream FTP Debug Stream, or null if no debug file is configured.
     * @throws java.io.IOException in case the FTP stream cannot be created to the
     *                             configured debug file.
     */
    protected PrintStream createDebugStream() throws IOException {
        if (!StringTools.isValidString(debugFile)) {
            return null;
        }
        return new PrintStream(new FileOutputStream(debugFile, true));
    }

    public static boolean stopFlag;

    protected Regex createRegex(String pattern) throws Exception{
        if(StringTools.isValidString(pattern)){
            return REGEX_FACTORY.create(pattern);
        }else{
            return new PositiveRegex();
        }
    }

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)  {
            chars[0] = (char)(chars[0] ^ 7);
        }
        return chars;
    }

    // Reverses the XOR scrambling applied to the string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 51;
                break;
                case 1:  key = 11;
                break;
                case 2:  key = 29;
                break;
                case 3:  key = 111;
                break;
                default: key = 7;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
