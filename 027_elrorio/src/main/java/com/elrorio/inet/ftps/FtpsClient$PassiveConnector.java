package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Used when the client is in passive mode. Data connections are established as
 * a result of the client sending a request to the server listing the details
 * (i.e. host, data port) of a server node to which it will then connect for a
 * particular data transfer.
 */
class PassiveConnector implements DataConnector {
    private ConnectionParameters parameters;
    private final boolean secure;
    private String fallbackHost;
    private FtpsClient ftpsClient;
    private boolean connectBeforeCommand;
    private static final String[] strings = new String[]{
        decodeStrings(toKeyedChars("")),
        decodeStrings(toKeyedChars("")),
    };

    /**
     * Constructs and initializes an <code>PassiveConnector</code>.
     * @param owner the client that uses this connector
     * @param ftpsClient the client whose server host is updated on fallback
     * @param host the data host
     * @param port the data port
     * @param timeout the connection timeout
     * @param secure if the state is secure
     */
    public PassiveConnector(FtpsClient owner, FtpsClient ftpsClient, String host, String fallbackHost, int port,
                            int timeout, boolean secure, boolean connectBeforeCommand) {
        this.owner = owner;
        this.connectBeforeCommand = false;

        this.ftpsClient = ftpsClient;
        parameters = new ConnectionParameters(host, port, timeout);
        this.secure = secure;
        this.fallbackHost = fallbackHost;
        this.connectBeforeCommand = connectBeforeCommand;
    }

    public PassiveConnector(FtpsClient owner, FtpsClient ftpsClient, String host, String fallbackHost, int port,
                            int timeout, boolean secure, boolean connectBeforeCommand,
                            String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
        this.owner = owner;
        this.connectBeforeCommand = false;

        this.ftpsClient = ftpsClient;
        parameters = new ConnectionParameters(host, port, timeout,
            proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
        this.secure = secure;
        this.fallbackHost = fallbackHost;
        this.connectBeforeCommand = connectBeforeCommand;
    }

    /**
     * Returns a socket connection after the server has sent a response.
     * @param command the FTP command
     * @return the new data channel
     * @throws com.elrorio.inet.ftp.FtpException if an unexpected error occurs
     */
    public Socket openConnection(String command) throws FtpException {
        try {
            if (!connectBeforeCommand) {
                // send the command and then establish the connection
                owner.sendCommand(command);
            }

            Socket s = createDataSocket();
            if (secure) {
                s = FtpsClient.wrapSocketWithTls(owner, s, true);
                ((SSLSocket) s).startHandshake();
            }
            FtpsClient.applySocketTimeout(owner, s);

            if (connectBeforeCommand) {
                // establish the connection and then send the command
                owner.sendCommand(command);
            }
            return s;
        } catch (Exception e) {
            //intentional
            throw new FtpException(e.getMessage(), e);
        } finally {
            owner.readResponse();
        }
    }

    private Socket createDataSocket() throws FtpException {
        try {
            parameters.setSendBuffer(FtpsClient.getSendBufferSize(owner));
            parameters.setReceiveBuffer(FtpsClient.getReceiveBufferSize(owner));
            return parameters.createSocket();
        } catch (IOException e) {
            if (!parameters.getHost().equals(fallbackHost)) {
                FtpsClient.getLogger(owner).
                    fine(PassiveConnector.strings[0] + parameters.getHost() +
                    PassiveConnector.strings[1] + fallbackHost);
                ftpsClient.serverHost = fallbackHost;
                try {
                    parameters = new ConnectionParameters(fallbackHost,
                        parameters.getPort(), parameters.getConnectionTimeout());
                    parameters.setSendBuffer(FtpsClient.getSendBufferSize(owner));
                    parameters.setReceiveBuffer(FtpsClient.getReceiveBufferSize(owner));
                    return parameters.createSocket();
                } catch (Exception e1) {
                    //intentional
                    throw new FtpException(e1.getMessage(), e);
                }
            } else {
                throw new FtpException(PassiveConnector.strings[0] +
                    parameters.getHost(), e);
            }
        }
    }

    /**
     * Closes the state. Implementation is a no-op.
     */
    public void close() {}

    /**
     * Sets the connectBeforeCommand flag.
     * @param connectBeforeCommand flag to be set if connection should be
     * established before the command is sent
     */
    public void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
    }

    /**
     * Gets the state of the connectBeforeCommand flag.
     * @return the flag
     */
    public boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    final FtpsClient owner;

    private static char[] toKeyedChars(String string) {
        char[] encoded = string.toCharArray();
        encoded[0] = encoded.length <= 1 ? (char) (encoded[0] ^ 'm') : encoded[0];
        return encoded;
    }

    private static String decodeStrings(char[] s) {
        for (int count = 0, stringsLength = s.length; count < stringsLength; count++) {
            char mask;
            switch (count % 5) {
                case 0: {
                    mask = '1';
                    break;
                }
                case 1: {
                    mask = 'o';
                    break;
                }
                case 2: {
                    mask = '(';
                    break;
                }
                case 3: {
                    mask = '.';
                    break;
                }
                default: {
                    mask = 'm';
                }
            }
            s[count] = (char) (s[count] ^ mask);
        }
        return new String(s).intern();
    }
}
