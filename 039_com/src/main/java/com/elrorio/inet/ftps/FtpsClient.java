package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Deadline;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpsClient {
    private static final int IPV4_LENGTH = 4;
    private static final int IPV6_LENGTH = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;
    public static final char DATA_CLEAR = 67;
    public static final char DATA_SAFE = 83;
    public static final char DATA_CONFIDENTIAL = 69;
    public static final char DATA_PRIVATE = 80;
    private static Parameters[] parameters = null;
    public static final String EOL;
    private static final String[] strings;
    private final Ftps ftps;
    private final ConnectionParameters connectionParameters;
    private final SSLContext sslContext;
    private final String[] cipherSuites;
    private final Logger logger;
    private Socket controlSocket;
    private Socket plainSocket;
    private Socket sslControlSocket;
    private DataConnector dataConnector;
    private boolean protectedData;
    private boolean useEpsv;
    private boolean useEprt;
    private String portAddress;
    private String fallbackHost;
    private boolean shutdownCcc;
    private boolean connectBeforeCommand;
    private FtpsCertificateVerifier certificateVerifier;
    private Response lastResponse;
    private int sendBufferSize;
    private int receiveBufferSize;
    private String natAddress;
    private boolean autoDetectIpv6;
    private HandshakeCompletedListener handshakeListener;

    // Decodes the string table of this class; each chunk is prefixed by its length.
    static {
        String[] decoded = new String[72];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 4;
        int key = 100;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
            } else if (!secondPart) {
                encoded = "";
                length = "".length();
                chunkLength = 3;
                key = 91;
                secondPart = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        EOL = strings[48];
    }

    private class ActiveModeData {
        private String hostname;
        private String commandData = null;

        private ActiveModeData(String dataHostname, String commandData) {
            this.hostname = null;
            this.hostname = dataHostname;
            this.commandData = commandData;
        }

        public String getHostname() {
            return this.hostname;
        }

        public String getCommandData() {
            return this.commandData;
        }

        public boolean isEPRTRequired() {
            return getCommandData().startsWith("");
        }
    }

    private class AsyncReverseDNSLookup extends Thread {
        private String hostname;
        private boolean resolved;

        @Override
        public void run() {
            try {
                this.hostname = InetAddress.getByName(this.hostname).getHostAddress();
                this.resolved = true;
            } catch (Exception ee) {
                this.resolved = false;
            }
        }

        private AsyncReverseDNSLookup(String h) {
            this.hostname = h;
        }
    }

    private class PassiveConnector implements DataConnector {
        private ConnectionParameters connectionParameters;
        private FtpsClient client;
        private String hostname;
        private final boolean secure;
        private boolean connectBeforeCommand = false;
        private static final String[] connectorStrings;

        @Override
        public void close() {
        }

        // Decodes the string table of this connector; each chunk is prefixed by its length.
        static {
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char chunkLength = 26;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 18;
                            break;
                        case 1:
                            mask = 32;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 90;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (30 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = encoded.charAt(pos);
            }
            connectorStrings = decoded;
        }

        private PassiveConnector(FtpsClient cl, String server, String currentHostName, int port, int timeout, boolean tcpNoDelay, boolean secure, boolean connectBeforeCommand) {
            this.client = cl;
            this.connectionParameters = new ConnectionParameters(server, port, timeout);
            this.connectionParameters.setTcpNoDelay(tcpNoDelay);
            this.secure = secure;
            this.hostname = currentHostName;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        private PassiveConnector(FtpsClient cl, String server, String currentHostName, int port, int timeout, boolean tcpNoDelay, boolean secure, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
            this.client = cl;
            this.connectionParameters = new ConnectionParameters(server, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            this.connectionParameters.setTcpNoDelay(tcpNoDelay);
            this.secure = secure;
            this.hostname = currentHostName;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        @Override
        public Socket openConnection(String command) throws FtpException {
            try {
                try {
                    if (!this.connectBeforeCommand) {
                        FtpsClient.this.sendCommand(command);
                    }
                    Socket dataSocket = createDataSocket();
                    FtpsClient.this.applyTimeout(dataSocket);
                    if (this.secure) {
                        SSLSocket secSock = (SSLSocket) FtpsClient.this.wrapWithSsl(dataSocket, true);
                        FtpsClient.this.reuseSslSession(secSock);
                        secSock.startHandshake();
                        dataSocket = secSock;
                    }
                    if (this.connectBeforeCommand) {
                        FtpsClient.this.sendCommand(command);
                    }
                    return dataSocket;
                } catch (Exception e) {
                    throw new FtpException(e.getMessage(), e);
                }
            } finally {
                FtpsClient.this.readResponse();
            }
        }

        private Socket createDataSocket() throws FtpException {
            try {
                this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
                this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                return this.connectionParameters.createSocket();
            } catch (IOException e) {
                // retry against the control connection host when the announced host is unreachable
                if (!this.connectionParameters.getHost().equals(this.hostname)) {
                    FtpsClient.this.logger.fine(connectorStrings[2] + this.connectionParameters.getHost() + connectorStrings[1] + this.hostname);
                    this.client.fallbackHost = this.hostname;
                    try {
                        this.connectionParameters = new ConnectionParameters(this.hostname, this.connectionParameters.getPort(), this.connectionParameters.getConnectionTimeout());
                        this.connectionParameters.setSendBuffer(FtpsClient.this.sendBufferSize);
                        this.connectionParameters.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                        return this.connectionParameters.createSocket();
                    } catch (Exception e2) {
                        throw new FtpException(e2.getMessage(), e);
                    }
                }
                throw new FtpException(connectorStrings[0] + this.connectionParameters.getHost(), e);
            }
        }

        public void setConnectBeforeCommand(boolean connectBeforeCommand) {
            this.connectBeforeCommand = connectBeforeCommand;
        }
    }

    private class ActiveConnector implements DataConnector {
        private final ServerSocket serverSocket;

        @Override
        public Socket openConnection(String command) throws FtpException {
            FtpsClient.this.sendCommand(command);
            try {
                try {
                    Socket dataSocket = this.serverSocket.accept();
                    dataSocket.setTcpNoDelay(FtpsClient.this.connectionParameters.getTcpNoDelay().booleanValue());
                    if (dataSocket instanceof SSLSocket) {
                        SSLSocket sslDataSocket = (SSLSocket) dataSocket;
                        FtpsClient.this.reuseSslSession(sslDataSocket);
                        sslDataSocket.startHandshake();
                    }
                    return dataSocket;
                } catch (Exception e) {
                    throw new FtpException(e.getMessage(), e);
                }
            } finally {
                FtpsClient.this.readResponse();
            }
        }

        public int getLocalPort() {
            return this.serverSocket.getLocalPort();
        }

        @Override
        public void close() {
            try {
                this.serverSocket.close();
            } catch (Exception e) {
            }
        }

        private ActiveConnector(ServerSocketUtil.PortRange portRange, boolean secure, SSLContext context) throws FtpException {
            try {
                if (secure) {
                    this.serverSocket = ServerSocketUtil.createServerSocket(context.getServerSocketFactory(), portRange);
                    ((SSLServerSocket) this.serverSocket).setUseClientMode(true);
                } else {
                    this.serverSocket = ServerSocketUtil.createServerSocket(portRange);
                }
                setAcceptTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void setAcceptTimeout() throws FtpException {
            try {
                this.serverSocket.setSoTimeout(FtpsClient.this.ftps.getTimeout());
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        }
    }

    private interface DataConnector {
        void close();

        Socket openConnection(String command) throws FtpException;
    }

    public static FtpsClient openPlain(Ftps ftps, ConnectionParameters parameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient client = new FtpsClient(ftps, parameters, sslContext, cipherSuites, logger);
        client.connect(false);
        return client;
    }

    public static FtpsClient openProtected(Ftps ftps, ConnectionParameters parameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient client = new FtpsClient(ftps, parameters, sslContext, cipherSuites, logger);
        client.connect(true);
        return client;
    }

    private FtpsClient(Ftps ftps, ConnectionParameters parameters, SSLContext context, String[] cipherSuites, Logger logger) {
        this.ftps = ftps;
        this.connectionParameters = parameters;
        this.sslContext = context;
        this.cipherSuites = cipherSuites;
        this.logger = logger;
        this.useEpsv = this.ftps.getUseEPSV();
        this.useEprt = this.ftps.getUseEPRT();
        this.autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
        this.certificateVerifier = this.ftps.getFtpsCertificateVerifier();
        this.shutdownCcc = this.ftps.getShutdownCCC();
        this.handshakeListener = this.ftps.getSslHandshakeCompletedListener();
    }

    private void connect(boolean protected_) throws FtpException {
        try {
            this.controlSocket = this.connectionParameters.createSocket();
            if (protected_) {
                this.controlSocket = wrapWithSsl(this.controlSocket, true);
            }
            if (this.fallbackHost != null) {
                this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), this.connectionParameters.getHost(), 0, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), protected_, this.connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, this.connectionParameters.getHost(), this.ftps.getHostname(), 0, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), protected_, this.connectBeforeCommand);
            }
            this.protectedData = protected_;
            applyTimeout(this.controlSocket);
            readResponse();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close() {
        StreamUtils.closeQuietly(this.controlSocket);
        StreamUtils.closeQuietly(this.plainSocket);
        if (this.dataConnector != null) {
            this.dataConnector.close();
        }
        this.controlSocket = null;
        this.plainSocket = null;
        this.dataConnector = null;
    }

    public void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
    }

    public boolean getAutoDetectIpv6() {
        return this.autoDetectIpv6;
    }

    public boolean isClosed() {
        return this.controlSocket == null;
    }

    private void ensureOpen() {
        if (isClosed()) {
            throw new IllegalStateException(strings[3]);
        }
    }

    private boolean isIpAddress(String hostname) {
        if (hostname.startsWith(strings[28]) || hostname.startsWith(strings[29]) || hostname.startsWith(strings[30])) {
            String ipv4Address = hostname.substring(hostname.indexOf("") - 3);
            StringTokenizer ipv4Tokens = new StringTokenizer(ipv4Address.substring(0, ipv4Address.length()), "");
            if (ipv4Tokens.countTokens() == 4) {
                return true;
            }
        }
        Pattern regEx = Pattern.compile(strings[46]);
        Matcher matcher = regEx.matcher(hostname);
        int matchCount = 0;
        while (matcher.find()) {
            matchCount++;
        }
        if (matchCount > 1) {
            return false;
        }
        StringTokenizer tokens = new StringTokenizer(hostname, "", false);
        Vector<String> tokenList = new Vector<>();
        while (tokens.hasMoreElements()) {
            tokenList.add(tokens.nextToken());
        }
        if (matchCount == 0 && tokenList.size() != 8) {
            return false;
        }
        regEx = Pattern.compile(strings[4]);
        for (int tokenIndex = 0; tokenIndex < tokenList.size(); tokenIndex++) {
            String token = tokenList.get(tokenIndex);
            for (int charCount = 0; charCount < token.length(); charCount++) {
                boolean validIpAddress = regEx.matcher(Character.toString(token.charAt(charCount))).find();
                if (!validIpAddress) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isIpv4Address(String hostname) {
        StringTokenizer tokens = new StringTokenizer(hostname, "");
        return tokens.countTokens() == 4;
    }

    public String getPortAddress() {
        return this.portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
        if (this.dataConnector != null && (this.dataConnector instanceof PassiveConnector)) {
            ((PassiveConnector) this.dataConnector).setConnectBeforeCommand(connectBeforeCommand);
        }
    }

    public void setNATAddress(String NAT_address) throws FtpException {
        if (!isIpv4Address(NAT_address)) {
            throw new FtpException(strings[17]);
        }
        this.natAddress = NAT_address;
    }

    public String getNATAddress() {
        return this.natAddress;
    }

    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return this.handshakeListener;
    }

    public void setSslHandshakeCompletedListener(HandshakeCompletedListener handshakeListener) {
        this.handshakeListener = handshakeListener;
    }

    public boolean getConnectBeforeCommand() {
        return this.connectBeforeCommand;
    }

    public Response sendRequest(String command) throws FtpException {
        ensureOpen();
        sendCommand(command);
        return readResponse();
    }

    public Response getLastResponse() {
        return this.lastResponse;
    }

    public void sendCommand(String command) throws FtpException {
        Assert.notNull(command);
        try {
            OutputStream os = this.controlSocket.getOutputStream();
            if (this.ftps.getWireEncoding() != null) {
                os.write((command + strings[52]).getBytes(Charset.forName(this.ftps.getWireEncoding())));
            } else {
                os.write((command + strings[48]).getBytes(StandardCharsets.UTF_8));
            }
            os.flush();
            this.ftps.fireEvent(new FtpCommandEvent(this.ftps, command));
            if (command != null && command.startsWith(strings[32])) {
                this.logger.info(strings[60]);
                return;
            }
            this.logger.info(command);
        } catch (Exception ex) {
            this.logger.log(Level.WARNING, strings[55], ex);
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public Response readResponse() throws FtpException {
        try {
            BufferedReader is;
            if (this.ftps.getWireEncoding() != null) {
                is = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream(), this.ftps.getWireEncoding()));
            } else {
                is = new BufferedReader(new InputStreamReader(this.controlSocket.getInputStream()));
            }
            Response response = Response.readFrom(is);
            while (response.isPreliminary()) {
                this.logger.info(response.toString());
                response = Response.readFrom(is);
            }
            this.ftps.fireEvent(new FtpResponseEvent(this.ftps, response.toString()));
            this.logger.info(response.toString());
            this.lastResponse = response;
            checkResponse(response);
            return response;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private static void checkResponse(Response response) throws FtpException {
        if (response.isNegative()) {
            throw new FtpException(response.toString());
        }
    }

    public boolean isShutdownCCC() {
        return this.shutdownCcc;
    }

    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCcc = shutdownCCC;
    }

    public void setUseEPSV(boolean useEPSV) {
        this.useEpsv = useEPSV;
    }

    public boolean getUseEPSV() {
        return this.useEpsv;
    }

    public void setUseEPRT(boolean useEPRT) {
        this.useEprt = useEPRT;
    }

    public boolean getUseEPRT() {
        return this.useEprt;
    }

    public Response userName(String userName) throws FtpException {
        Assert.notNull(userName);
        return sendRequest(strings[65] + userName);
    }

    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(strings[31] + password);
    }

    public void account(String account) throws FtpException {
        sendRequest(strings[26] + account);
    }

    public void changeWorkingDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[59] + pathName);
    }

    public void changeToParentDirectory() throws FtpException {
        sendRequest(strings[62]);
    }

    public void structureMount(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[22] + pathName);
    }

    public void reinitialize() throws FtpException {
        sendRequest(strings[38]);
    }

    public void quit() throws FtpException {
        try {
            sendRequest(strings[51]);
        } catch (FtpException e) {
        }
    }

    private void setupActiveMode() throws FtpException {
        ActiveModeData activeModeData = createActiveModeData();
        if (this.useEprt || this.autoDetectIpv6) {
            boolean ip = isIpAddress(activeModeData.getHostname());
            if (ip) {
                this.logger.fine(strings[18] + activeModeData.getHostname());
            }
            this.useEprt = (ip || this.ftps.isFeatureSupported(strings[61])) && activeModeData.isEPRTRequired();
        }
        if (this.useEprt) {
            sendEprt(activeModeData.getCommandData());
        } else {
            sendPort(activeModeData.getCommandData());
        }
    }

    private void sendEprt(String commandData) throws FtpException {
        sendRequest(strings[66] + commandData);
    }

    private void sendPort(String commandData) throws FtpException {
        sendRequest(strings[16] + commandData);
    }

    private ActiveModeData createActiveModeData() throws FtpException {
        ActiveModeData activeModeData = null;
        byte[] localAddressBytes = getLocalAddressBytes();
        if (localAddressBytes.length == 16 && !this.useEprt) {
            throw new FtpException(strings[63]);
        }
        if (localAddressBytes.length == 16 && this.useEprt) {
            activeModeData = createIpv6EprtData(localAddressBytes);
        } else if (localAddressBytes.length == 4 && this.useEprt) {
            activeModeData = createIpv4EprtData(localAddressBytes);
        } else if (localAddressBytes.length == 4 && !this.useEprt) {
            activeModeData = createPortData(localAddressBytes);
        }
        return activeModeData;
    }

    private ActiveModeData createPortData(byte[] localIpAddressBytes) {
        String prefix = "";
        for (int i = 0; i < localIpAddressBytes.length; i++) {
            prefix = prefix + (localIpAddressBytes[i] & 255) + "";
        }
        int localPort = ((ActiveConnector) this.dataConnector).getLocalPort();
        return new ActiveModeData(prefix, prefix + Integer.toString((localPort >> 8) & 255) + "" + Integer.toString(localPort & 255));
    }

    private ActiveModeData createIpv4EprtData(byte[] localIpAddressBytes) {
        String suffix = "";
        int i = 0;
        while (i < localIpAddressBytes.length) {
            suffix = suffix + (localIpAddressBytes[i] & 255) + "";
            i++;
        }
        String suffix2 = suffix.substring(0, suffix.length() - 1);
        return new ActiveModeData(suffix2, strings[70] + suffix2 + "" + getActivePortValue() + "");
    }

    private ActiveModeData createIpv6EprtData(byte[] localIpAddressBytes) {
        String suffix = "";
        String suffix2 = suffix;
        for (int i = 0; i < localIpAddressBytes.length; i += 2) {
            String newHex = Integer.toString((localIpAddressBytes[i] & 255) + 256, 16).substring(1);
            String newHex2 = Integer.toString((localIpAddressBytes[i + 1] & 255) + 256, 16).substring(1);
            suffix2 = suffix2 + newHex + newHex2 + "";
        }
        String suffix3 = suffix2.substring(0, suffix2.length() - 1);
        String eprtDataCommand = strings[50] + suffix2 + "" + getActivePortValue() + "";
        return new ActiveModeData(suffix3, eprtDataCommand);
    }

    private int getActivePortValue() {
        int localPort = ((ActiveConnector) this.dataConnector).getLocalPort();
        String p1 = Integer.toString((localPort >> 8) & 255);
        String p2 = Integer.toString(localPort & 255);
        return Integer.parseInt(p1) * 256 + Integer.parseInt(p2);
    }

    public void dataPort(ServerSocketUtil.PortRange range) throws FtpException {
        this.dataConnector.close();
        this.dataConnector = new ActiveConnector(range, this.protectedData, this.sslContext);
        setupActiveMode();
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        try {
            byte[] localAddressBytes = getPortAddress() != null ? InetAddress.getByName(getPortAddress()).getAddress() : this.controlSocket.getLocalAddress().getAddress();
            return localAddressBytes;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void passive(boolean unused) throws FtpException {
        if (this.useEpsv || this.autoDetectIpv6) {
            boolean ipAddress = isIpAddress(this.ftps.getHostname());
            boolean ipv4Address = isIpv4Address(this.ftps.getHostname());
            if (!ipAddress && !ipv4Address) {
                try {
                    AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(this.ftps.getHostname());
                    Deadline deadline = new Deadline(1000L);
                    lookup.start();
                    // wait up to the deadline for the lookup to finish
                    while (!deadline.isExpired()) {
                        Thread.sleep(1L);
                        if (lookup.resolved) {
                            this.ftps.setHostname(lookup.hostname, false);
                            this.logger.fine(new StringBuilder().append(strings[33]).append(deadline.getDuration() - deadline.getRemaining()).append(strings[49]).append(this.ftps.getHostname()).append("").toString());
                            break;
                        }
                    }
                    if (!lookup.resolved) {
                        String lookupMessage = strings[54];
                        if (deadline.isExpired()) {
                            lookupMessage = lookupMessage + strings[68];
                        }
                        this.logger.fine(lookupMessage);
                    }
                    ipAddress = isIpAddress(this.ftps.getHostname());
                } catch (Exception e) {
                }
            }
            this.useEpsv = ipAddress || this.ftps.isFeatureSupported(strings[21]);
        }

        Response response;
        if (!this.useEpsv) {
            response = sendRequest(strings[14]);
        } else {
            response = sendRequest(strings[11]);
        }

        String message = response.getMessage();
        String host = "";
        int port;
        if (!this.useEpsv) {
            if (message.indexOf(40) == -1) {
                StringTokenizer tokens = new StringTokenizer(message, "");
                if (tokens.countTokens() != 6) {
                    throw new FtpException(strings[36]);
                }
            } else {
                message = message.substring(message.indexOf(40) + 1, message.indexOf(41));
            }

            if (StringUtils.isNotBlank(this.natAddress)) {
                if (!isIpv4Address(this.natAddress)) {
                    throw new FtpException(strings[24]);
                }
                host = this.natAddress;
                for (int i = 0; i < 4; i++) {
                    message = message.substring(message.indexOf(44) + 1, message.length());
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    host = host + message.substring(0, message.indexOf(44));
                    message = message.substring(message.indexOf(44) + 1, message.length());
                    if (i != 3) {
                        host = host + "";
                    }
                }
            }

            int highByte = 256 * Integer.parseInt(message.substring(0, message.indexOf(44)));
            int lowByte = Integer.parseInt(message.substring(message.indexOf(44) + 1, message.length()));
            port = highByte + lowByte;
        } else {
            host = this.controlSocket.getInetAddress().getHostAddress();
            port = Integer.parseInt(extractPasvAddress(message));
        }

        if (this.fallbackHost != null) {
            if (this.connectionParameters.getProxyHost() == null) {
                this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), host, port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), this.protectedData, this.connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, this.ftps.getHostname(), host, port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), this.protectedData, this.connectBeforeCommand, this.connectionParameters.getProxyHost(), this.connectionParameters.getProxyPort(), this.connectionParameters.getProxyUserId(), this.connectionParameters.getProxyPassword(), this.connectionParameters.getProxyType());
            }
        } else {
            if (this.connectionParameters.getProxyHost() == null) {
                this.dataConnector = new PassiveConnector(this, host, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), this.protectedData, this.connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, host, this.ftps.getHostname(), port, this.ftps.getTimeout(), this.connectionParameters.getTcpNoDelay().booleanValue(), this.protectedData, this.connectBeforeCommand, this.connectionParameters.getProxyHost(), this.connectionParameters.getProxyPort(), this.connectionParameters.getProxyUserId(), this.connectionParameters.getProxyPassword(), this.connectionParameters.getProxyType());
            }
        }
    }

    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        sendRequest(strings[35] + mode);
    }

    public void representationType(String type) throws FtpException {
        Assert.notNull(type);
        sendRequest(strings[67] + type);
    }

    public void fileStructure(char fileStructure) throws FtpException {
        sendRequest(strings[25] + fileStructure);
    }

    public void allocate(int logicalBytesNum) throws FtpException {
        sendRequest(strings[5] + logicalBytesNum);
    }

    public void allocate(int logicalBytesNum, int recordSize) throws FtpException {
        StringBuilder append = new StringBuilder().append(strings[19]).append(logicalBytesNum).append(strings[37]);
        sendRequest(append.append(recordSize).toString());
    }

    public void restart(String marker) throws FtpException {
        sendRequest(strings[12] + marker);
    }

    public Socket retrieve(String pathName) throws FtpException {
        Assert.notNull(pathName, strings[44]);
        return this.dataConnector.openConnection(strings[8] + pathName);
    }

    public Socket store(String pathName) throws FtpException {
        Assert.notNull(pathName, strings[40]);
        return this.dataConnector.openConnection(strings[15] + pathName);
    }

    public Socket storeUnique(String pathName) throws FtpException {
        if (pathName != null) {
            return this.dataConnector.openConnection(strings[47] + pathName);
        }
        return this.dataConnector.openConnection(strings[7]);
    }

    public Socket append(String pathName) throws FtpException {
        return this.dataConnector.openConnection(strings[58] + pathName);
    }

    public void rename(String from, String to) throws FtpException {
        Assert.notNull(from);
        Assert.notNull(to);
        sendRequest(strings[2] + from);
        sendRequest(strings[53] + to);
    }

    public void abort() throws FtpException {
        sendRequest(strings[39]);
    }

    public void delete(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[34] + pathName);
    }

    public void removeDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[23] + pathName);
    }

    public void makeDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[69] + pathName);
    }

    public String printWorkingDirectory() throws FtpException {
        return sendRequest(strings[9]).getMessage();
    }

    public Socket list(String pathName) throws FtpException {
        Assert.notNull(pathName);
        String path = strings[71];
        String path2 = path + (pathName.length() > 0 ? " " + pathName : "");
        return this.dataConnector.openConnection(path2);
    }

    public Socket nameList(String pathName) throws FtpException {
        Assert.notNull(pathName);
        String path = strings[64];
        String path2 = path + (pathName.length() > 0 ? " " + pathName : "");
        return this.dataConnector.openConnection(path2);
    }

    public String siteParameters() throws FtpException {
        return sendRequest(strings[13]).getMessage();
    }

    public String system() throws FtpException {
        return sendRequest(strings[45]).getMessage();
    }

    public String status(String pathName) throws FtpException {
        return sendRequest(strings[57] + pathName).getMessage();
    }

    public String help(String string) throws FtpException {
        return sendRequest(strings[43] + string).getMessage();
    }

    public Response noop() throws FtpException {
        return sendRequest(strings[42]);
    }

    public void authorize(String mechanism) throws FtpException {
        sendRequest(strings[1] + mechanism);
        this.plainSocket = this.controlSocket;
        this.controlSocket = wrapWithSsl(this.controlSocket, false);
    }

    private String extractPasvAddress(String pasvAddress) throws FtpException {
        int start;
        int end;
        if (pasvAddress.indexOf("") != -1) {
            start = pasvAddress.indexOf("");
            end = pasvAddress.indexOf("");
        } else if (pasvAddress.indexOf("") != -1) {
            start = pasvAddress.indexOf("");
            end = pasvAddress.length();
        } else {
            throw new FtpException(strings[27]);
        }
        String str = pasvAddress.substring(start + 1, end);
        StringTokenizer commaTokenizer = new StringTokenizer(str.substring(0, str.length()), "");
        String port = commaTokenizer.nextToken();
        return port;
    }

    private Socket wrapWithSsl(Socket socket, boolean autoClose) throws FtpException {
        SSLSocketFactory sslSocketFactory = this.sslContext.getSocketFactory();
        String host = socket.getInetAddress().getHostAddress();
        int port = socket.getPort();
        try {
            SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
            sslSocket.setUseClientMode(true);
            if (this.certificateVerifier != null) {
                if (!this.certificateVerifier.authorized()) {
                    this.certificateVerifier.verify(sslSocket.getSession());
                }
            }
            if (this.cipherSuites != null) {
                sslSocket.setEnabledCipherSuites(this.cipherSuites);
            }
            if (this.handshakeListener != null) {
                sslSocket.addHandshakeCompletedListener(this.handshakeListener);
            }
            return sslSocket;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void clear() throws FtpException {
        sendRequest(strings[41]);
        restoreSocket();
    }

    private void restoreSocket() throws FtpException {
        if (this.shutdownCcc && this.controlSocket instanceof SSLSocket) {
            try {
                this.controlSocket.close();
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage());
            }
        }

        if (this.plainSocket == null) {
            return;
        }

        try {
            this.saveSslSocket();
            this.controlSocket = this.plainSocket;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private void saveSslSocket() {
        if (this.controlSocket instanceof SSLSocket) {
            this.sslControlSocket = this.controlSocket;
        }
    }

    public void bufferSize() throws FtpException {
        try {
            sendRequest(strings[56]);
        } catch (FtpException e) {
            if (!e.getMessage().startsWith(strings[20])) {
                throw e;
            }
        }
    }

    public void protectionLevel(char level) throws FtpException {
        sendRequest(strings[6] + level);
        this.protectedData = level == 'P';
    }

    private void applyTimeout(Socket s) throws FtpException {
        try {
            s.setSoTimeout(this.ftps.getTimeout());
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void setSendBufferSize(int size) {
        this.sendBufferSize = size;
    }

    public void setReceiveBufferSize(int size) {
        this.receiveBufferSize = size;
    }

    public Socket mlsd(String pathname) throws FtpException {
        return this.dataConnector.openConnection(strings[0] + (pathname.length() > 0 ? " " + pathname : ""));
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return this.certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    private void reuseSslSession(SSLSocket dataSocket) {
        try {
            SslContextFactory.reuseSession((SSLSocket) this.controlSocket, dataSocket);
        } catch (Exception e) {
            this.logger.info(strings[10]);
        }
    }

    public static void setParameters(Parameters[] param) {
        parameters = param;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
