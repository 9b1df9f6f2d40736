package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.conn.Connection2;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Abstract base action for all actions that use the
 * SSL/TLS-based FTPS protocol.
 *
 */
public abstract class AbstractFtpsAction extends AbstractFtpAction {

    /**
     * String representation of the AUTH TLS connection type.
     */
    protected static final String AUTH_TLS = decodeString(toScrambledChars(""));

    /**
     * String representation of the AUTH SSL connection type.
     */
    protected static final String AUTH_SSL = decodeString(toScrambledChars(""));

    /**
     * String representation of the IMPLICIT SSL connection type.
     */
    protected static final String IMPLICIT_SSL = decodeString(toScrambledChars(""));

    /**
     * Indicates with which connection type the FTP client needs to connect to the server. Supported
     * types are <ul> <li><code>AUTH_TLS</code></li> <li><code>AUTH_SSL</code></li> <li><code>IMPLICIT_SSL</code></li>
     * <p/>
     */
    protected String connectionType = AUTH_TLS;

    /**
     * @return connection type
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Sets the connection type
     *
     * @param connectionType - <code>AUTH_TLS</code>, <code>AUTH_SSL</code>, <code>IMPLICIT_SSL</code>
     */
    public void setConnectionType(String connectionType) {
        Assert.isValidString(connectionType);
        this.connectionType = connectionType;
    }

    private static final String[] modeNames = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))};

    /**
     * Default constructor
     */
    public AbstractFtpsAction() {
        super();
    }

    /**
     * Creates a <code>Connection2</code> instance configured with
     * this action's connection settings.
     *
     * @return connection for underlying domain
     * @throws IOException thrown when the debug stream cannot be created
     */
    protected Connection2 createFtps() throws IOException {
        Connection2 ftps = new Connection2(hostname, username, password, port);
        ftps.setPassive(passive);
        setConnectionStrategy(ftps);

        PrintStream printStream = createDebugStream();
        if (printStream != null) {
            ftps.setDebug(true);
            ftps.setDebugStream(printStream);
        }

        return ftps;
    }

    /**
     * Sets the transfer mode of the given FTPS connection according
     * to the configured transfer mode.
     *
     * @param ftps FTPS connection
     * @throws com.elrorio.inet.ftp2.FtpException
     *          if setting the transfer mode encounters an error
     */
    protected void setTransferMode(Connection2 ftps) throws FtpException {
        boolean stopFlag = AbstractRemoteAction.stopFlag;
        if (modeNames[2].equals(transferMode)) {
            ftps.setAscii();
            if (!stopFlag)
                return;
        }

        if (modeNames[1].equals(transferMode)) {
            ftps.setBinary();
            if (!stopFlag)
                return;
        }

        if (modeNames[0].equals(transferMode)) {
            ftps.setAuto(true);
        }
    }

    /**
     * Initializes the Connection2 object with the same connection type
     * specified by the client. If the connection type is neither AUTH SSL
     * nor IMPLICIT SSL, connection type is set to AUTH TLS.
     *
     * @param ftps FTPS connection
     */
    protected void setConnectionStrategy(Connection2 ftps) {
        boolean stopFlag = AbstractRemoteAction.stopFlag;
        if (AUTH_SSL.equals(connectionType)) {
            ftps.setConnectionType(Connection2.AUTH_SSL);
            if (!stopFlag)
                return;
        }

        if (IMPLICIT_SSL.equals(connectionType)) {
            ftps.setConnectionType(Connection2.IMPLICIT_SSL);
            if (!stopFlag)
                return;
        }

        ftps.setConnectionType(Connection2.AUTH_TLS);
    }

    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)  {
            chars[0] = (char)(chars[0] ^ 113);
        }
        return chars;
    }

    // Reverses the XOR scrambling applied to the string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:  key = 55;
                break;
                case 1:  key = 115;
                break;
                case 2:  key = 119;
                break;
                case 3:  key = 86;
                break;
                default: key = 113;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
