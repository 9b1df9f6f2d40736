package com.elrorio.inet.transfer2;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.net.Endpoint;

import java.io.IOException;
import java.net.Socket;

/**
 * Helper class for creating client connections to FTP server
 */
class SocketConnector implements Connector {
    private boolean connected;
    private static final String[] labels;
    final ControlSession session;
    private ControlSession owner;
    private Endpoint endpoint;
    private String host;
    private final boolean secure;

    /**
     * Constructor
     *
     * @param session      command session
     * @param owner        owner session
     * @param host         server host
     * @param localhost    alternative host tried when connecting to the server host fails
     * @param port         server port
     * @param localPort    local port
     * @param secure       whether the socket is secured after it is opened
     * @param connected    whether the transfer command is sent after the socket is opened instead of before
     */
    public SocketConnector(ControlSession session, ControlSession owner, String host, String localhost,
                           int port, int localPort, boolean secure, boolean connected) {
        this.session = session;
        this.connected = false;
        this.owner = owner;
        this.endpoint = new Endpoint(host, port, localPort);
        this.secure = secure;
        this.host = localhost;
        this.connected = connected;
    }

    /**
     * Constructor
     *
     * @param session       command session
     * @param owner         owner session
     * @param host          server host
     * @param localhost     alternative host tried when connecting to the server host fails
     * @param port          server port
     * @param localPort     local port
     * @param secure        whether the socket is secured after it is opened
     * @param connected     whether the transfer command is sent after the socket is opened instead of before
     * @param proxyHost     proxy host
     * @param proxyPort     proxy port
     * @param proxyLogin    login for authenticating with proxy
     * @param proxyPassword password for authenticating with proxy
     * @param proxyDomain   proxy domain
     */
    public SocketConnector(ControlSession session, ControlSession owner, String host, String localhost,
                           int port, int localPort, boolean secure, boolean connected, String
                                   proxyHost, int proxyPort, String proxyLogin, String proxyPassword, String proxyDomain) {
        this.session = session;
        this.connected = false;
        this.owner = owner;
        this.endpoint = new Endpoint(host, port, localPort,
                proxyHost, proxyPort, proxyLogin, proxyPassword, proxyDomain);
        this.secure = secure;
        this.host = localhost;
        this.connected = connected;
    }

    /**
     * Creates client connection to FTP server
     *
     * @param command transfer command sent through the command session
     * @return created client connection socket
     * @throws FtpException if something goes wrong while creating client connection (input/output error,
     *                      illegal state)
     */
    public Socket connect(String command) throws FtpException {
        try {
            if (FtpSession.branchFlag == 0 && !connected)
                session.sendTransferCommand(command);
            Socket socket = openSocket();
            boolean sendAfter = secure;
            if (FtpSession.branchFlag == 0) {
                if (secure)
                    socket = ControlSession.secureSocket(session, socket, true);
                ControlSession.configureSocket(session, socket);
                sendAfter = connected;
            }
            if (sendAfter)
                session.sendTransferCommand(command);
            return socket;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            session.completeConnect();
        }
    }

    /**
     * Creates client TCP socket. If connecting fails and the alternative host differs from
     * the endpoint's host, the failure is logged and the socket is opened to the alternative host
     *
     * @return opened TCP socket
     * @throws FtpException in case of Input/output errors
     */
    private Socket openSocket() throws FtpException {
        try {
            endpoint.setConnectTimeout(ControlSession.getConnectTimeout(session));
            endpoint.setReadTimeout(ControlSession.getReadTimeout(session));
            return endpoint.connect();
        } catch (IOException ex) {
            Endpoint current = this.endpoint;
            if (FtpSession.branchFlag == 0) {
                if (current.getHost().equals(host))
                    throw new FtpException(labels[1] + this.endpoint.getHost(), ex);
                ControlSession.getLogger(session).log(labels[1] + this.endpoint.getHost() + labels[0] + host);
                owner.dataHost = host;
                try {
                    this.endpoint = new Endpoint(host, this.endpoint.getPort(), this.endpoint.getLocalPort());
                    endpoint.setConnectTimeout(ControlSession.getConnectTimeout(session));
                    endpoint.setReadTimeout(ControlSession.getReadTimeout(session));
                    current = this.endpoint;
                } catch (Exception ex1) {
                    throw new FtpException(ex1.getMessage(), ex);
                }
            }
            try {
                return current.connect();
            } catch (Exception ex1) {
                throw new FtpException(ex1.getMessage(), ex);
            }
        }
    }

    public void close() {
    }

    /**
     * Sets connected flag to given boolean value
     *
     * @param value new value
     */
    public void setConnected(boolean value) {
        connected = value;
    }

    /**
     * Connected flag
     *
     * @return whether the transfer command is sent after the socket is opened
     */
    public boolean isConnected() {
        return connected;
    }

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int i = 0;
        int length = chars.length;
        while (length > i) {
            chars[i] ^= (char) (new char[]{'\001', '\036', '2', 'l', 'y'}[i % 5]);
            ++i;
        }
        strings[0] = new String(chars).intern();
        char[] chars1 = "".toCharArray();
        int i1 = 0;
        int length1 = chars1.length;
        while (length1 > i1) {
            chars1[i1] ^= (char) (new char[]{'\001', '\036', '2', 'l', 'y'}[i1 % 5]);
            ++i1;
        }
        strings[1] = new String(chars1).intern();
        labels = strings;
    }
}
