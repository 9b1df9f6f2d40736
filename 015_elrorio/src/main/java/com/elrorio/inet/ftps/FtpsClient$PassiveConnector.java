package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.ConnectionParameters;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class FtpsClient$PassiveConnector
implements FtpsClient$DataConnector {
    private ConnectionParameters connectionParameters;
    private String fallbackHost;
    private final boolean useSsl;
    private boolean connectBeforeCommand = false;
    private static final String[] stringTable;
    private FtpsClient ftps;
    final FtpsClient ftpsClient;

    static {
        // decodes the obfuscated string table
        String[] stringArray = new String[2];
        String[] slots = stringArray;
        String encoded = "";
        int step = -1;
        char[] chars;
        while (true) {
            chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char c = chars[pos];
                char key = pos % 5 != 0 ? (pos % 5 != 1 ? (pos % 5 != 2 ? (pos % 5 != 3 ? 'c' : 'x') : '\\') : 'r') : '3';
                chars[pos] = (char)(c ^ key);
                ++pos;
            }
            switch (step) {
                default: {
                    slots[0] = new String(chars).intern();
                    slots = stringArray;
                    encoded = "";
                    step = 0;
                    continue;
                }
                case 0:
            }
            break;
        }
        slots[1] = new String(chars).intern();
        stringTable = stringArray;
    }

    private FtpsClient$PassiveConnector(FtpsClient ftpsClient, FtpsClient ftps, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand) {
        this.ftpsClient = ftpsClient;
        this.ftps = ftps;
        this.connectionParameters = new ConnectionParameters(host, port, timeout);
        this.useSsl = useSsl;
        this.fallbackHost = fallbackHost;
        this.connectBeforeCommand = connectBeforeCommand;
    }

    private FtpsClient$PassiveConnector(FtpsClient ftpsClient, FtpsClient ftps, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType) {
        this.ftpsClient = ftpsClient;
        this.ftps = ftps;
        this.connectionParameters = new ConnectionParameters(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        this.useSsl = useSsl;
        this.fallbackHost = fallbackHost;
        this.connectBeforeCommand = connectBeforeCommand;
    }

    @Override
    public Socket openConnection(String command) throws FtpException {
        int flow = Ftps.flowState;
        try {
            try {
                FtpsClient$PassiveConnector connector = this;
                if (flow == 0) {
                    if (!connector.connectBeforeCommand) {
                        this.ftpsClient.sendCommand(command);
                    }
                    connector = this;
                }
                Socket socket = connector.openSocket();
                FtpsClient.configureSocket(this.ftpsClient, socket);
                boolean flag = this.useSsl;
                FtpsClient$PassiveConnector current;
                if (flow == 0) {
                    if (flag) {
                        SSLSocket sslSocket = (SSLSocket)FtpsClient.wrapSocket(this.ftpsClient, socket, true);
                        FtpsClient.configureSocket(this.ftpsClient, sslSocket);
                        sslSocket.startHandshake();
                        socket = sslSocket;
                    }
                    current = this;
                    if (flow != 0) {
                        current.ftpsClient.sendCommand(command);
                        return socket;
                    }
                    flag = current.connectBeforeCommand;
                }
                if (!flag) return socket;
                current = this;
                current.ftpsClient.sendCommand(command);
                return socket;
            }
            catch (Exception exception) {
                throw new FtpException(exception.getMessage(), exception);
            }
        }
        finally {
            this.ftpsClient.readResponse();
        }
    }

    private Socket openSocket() throws FtpException {
        try {
            this.connectionParameters.setSendBuffer(FtpsClient.getSendBufferSize(this.ftpsClient));
            this.connectionParameters.setReceiveBuffer(FtpsClient.getReceiveBufferSize(this.ftpsClient));
            return this.connectionParameters.createSocket();
        }
        catch (IOException ioException) {
            String host = this.connectionParameters.getHost();
            if (Ftps.flowState == 0) {
                if (host.equals(this.fallbackHost)) throw new FtpException(stringTable[1] + this.connectionParameters.getHost(), ioException);
                FtpsClient.getLogger(this.ftpsClient).fine(stringTable[1] + this.connectionParameters.getHost() + stringTable[0] + this.fallbackHost);
                FtpsClient.setDataHost(this.ftps, this.fallbackHost);
            }
            try {
                this.connectionParameters = new ConnectionParameters(this.fallbackHost, this.connectionParameters.getPort(), this.connectionParameters.getConnectionTimeout());
                this.connectionParameters.setSendBuffer(FtpsClient.getSendBufferSize(this.ftpsClient));
                this.connectionParameters.setReceiveBuffer(FtpsClient.getReceiveBufferSize(this.ftpsClient));
                return this.connectionParameters.createSocket();
            }
            catch (Exception exception) {
                throw new FtpException(exception.getMessage(), ioException);
            }
        }
    }

    @Override
    public void close() {
    }

    public void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
    }

    FtpsClient$PassiveConnector(FtpsClient ftpsClient, FtpsClient ftps, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand, FtpsClient$AccessMarker accessMarker) {
        this(ftpsClient, ftps, host, fallbackHost, port, timeout, useSsl, connectBeforeCommand);
    }

    FtpsClient$PassiveConnector(FtpsClient ftpsClient, FtpsClient ftps, String host, String fallbackHost, int port, int timeout, boolean useSsl, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyType, FtpsClient$AccessMarker accessMarker) {
        this(ftpsClient, ftps, host, fallbackHost, port, timeout, useSsl, connectBeforeCommand, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
    }
}
