package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.DeadlineWaiter;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextUtil;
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

    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;

    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;

    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';

    public static final String EOL;

    private final Ftps ftps;
    private final ConnectionParameters connectionParameters;
    private final SSLContext sslContext;
    private final String[] cipherSuites;
    private final Logger logger;

    private Socket controlSocket;
    private Socket plainSocket;
    private Socket sslSocket;

    private DataConnector dataConnector;
    private boolean dataProtected;
    private String fallbackHost;

// --------------------------
// Creational helpers

    public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
        ftpsClient.connect(false);
        return ftpsClient;
    }

    public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
        ftpsClient.connect(true);
        return ftpsClient;
    }

    private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) {
        this.ftps = ftps;
        this.connectionParameters = connectionParameters;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.logger = logger;
        useEPSV = this.ftps.getUseEPSV();
        useEPRT = this.ftps.getUseEPRT();
        autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
        certificateVerifier = this.ftps.getFtpsCertificateVerifier();
        shutdownCCC = this.ftps.getShutdownCCC();
        handshakeListener = this.ftps.getSslHandshakeCompletedListener();
    }

    private void connect(boolean protection) throws FtpException {
        try {
            try {
                controlSocket = connectionParameters.createSocket();
                if (protection) {
                    controlSocket = wrapWithSsl(controlSocket, true);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                if (fallbackHost != null) {
                    dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(), 0, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), protection, connectBeforeCmd);
                } else {
                    dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(), 0, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), protection, connectBeforeCmd);

                }
            } catch (Exception ex) {
                throw wrapException(ex);
            }

            dataProtected = protection;
            applyTimeout(controlSocket);
            readResponse();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

// --------------------------
// Server operations

    public void close() {
        try {
            StreamUtils.closeQuietly(controlSocket);
            StreamUtils.closeQuietly(plainSocket);
            if (dataConnector != null) {
                dataConnector.close();
            }
        } catch (IllegalStateException e) {
            throw wrapException(e);
        }
        controlSocket = null;
        plainSocket = null;
        dataConnector = null;
    }


    private boolean autoDetectIpv6;

    public void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
    }

    public boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    public boolean isClosed() {
        return controlSocket == null;
    }

    private void ensureOpen() {
        if (isClosed()) {
            throw new IllegalStateException(messages(44));
        }
    }

    private boolean useEPSV;

    private boolean isValidAddress(String hostname) {
        StringTokenizer tokens = new StringTokenizer(hostname.substring(0, hostname.length()),"");
        return tokens.countTokens() == IPV4_ADDRESS_LENGTH;
    }

    private String portAddress;

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    private boolean connectBeforeCmd;

    public void setConnectBeforeCommand(boolean connectBeforeCmd) {
        this.connectBeforeCmd = connectBeforeCmd;
        if (dataConnector != null) {
            if (dataConnector instanceof PassiveConnector) {
                 ((PassiveConnector)dataConnector).setConnectBeforeCommand(connectBeforeCmd);
            }
        }
    }

    private String natAddress;

    public void setNATAddress(String natAddress) throws FtpException {
        if (isValidAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(messages(53));
        }
    }

    public String getNATAddress() {
        return natAddress;
    }

    private HandshakeCompletedListener handshakeListener;

    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return handshakeListener;
    }

    public void setSslHandshakeCompletedListener(javax.net.ssl.HandshakeCompletedListener listener) {
          handshakeListener = listener;
    }

    public boolean getConnectBeforeCommand() {
        return connectBeforeCmd;
    }

    public Response sendRequest(String request) throws FtpException {
        ensureOpen();
        sendCommand(request);
        return readResponse();
    }

    private Response lastResponse;

    public Response getLastResponse() {
        return lastResponse;
    }

    public void sendCommand(String command) throws FtpException {
        Assert.notNull(command);
        try {
            OutputStream out = controlSocket.getOutputStream();
            try {
                if(ftps.getWireEncoding() != null)
                    out.write((command + messages(21)).getBytes(Charset.forName(ftps.getWireEncoding())));
                else
                    out.write((command + EOL).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw wrapException(e);
            }
            out.flush();
            ftps.fireEvent(new FtpCommandEvent(ftps, command));

            try {
                if (command != null && command.startsWith(messages(30))) {
                    logger.info(messages(26));
                } else {
                    logger.info(CharTranslator.normalizeWhitespace(command));
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, messages(40), e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public Response readResponse() throws FtpException {
        try {
            BufferedReader reader;
            if(ftps.getWireEncoding() != null)
                reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), ftps.getWireEncoding()));
            else
                reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
            Response response = Response.readFrom(reader);
            while (response.isPreliminary()) {
                logger.info(CharTranslator.normalizeWhitespace(response.toString()));
                response = Response.readFrom(reader);
            }

            ftps.fireEvent(new FtpResponseEvent(ftps, response.toString()));
            logger.info(CharTranslator.normalizeWhitespace(response.toString()));
            lastResponse = response;
            checkResponse(response);
            return response;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static void checkResponse(Response response) throws FtpException {
        if (response.isNegative()) {
            throw new FtpException(response.toString());
        }
    }

    private boolean shutdownCCC;

    public boolean isShutdownCCC() {
        return shutdownCCC;
    }

    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;
    }

    public void setUseEPSV(boolean value) {
        useEPSV = value;
    }

    public boolean getUseEPSV() {
        return useEPSV;
    }

    private boolean useEPRT;

    public void setUseEPRT(boolean value) {
        useEPRT = value;
    }

    public boolean getUseEPRT() {
        return useEPRT;
    }

// --------------------------
// Access control commands and responses

    public Response userName(String userName) throws FtpException {
        Assert.notNull(userName);
        return sendRequest(messages(33) + userName);
    }

    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(messages(39) + password);
    }

    public void account(String account) throws FtpException {
        sendRequest(messages(62) + account);
    }

    public void changeWorkingDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(messages(41) + path);
    }

    public void changeToParentDirectory() throws FtpException {
        sendRequest(messages(55));
    }

    public void structureMount(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(messages(17) + path);
    }

    public void reinitialize() throws FtpException {
        sendRequest(messages(50));
    }

    public void quit() throws FtpException {
        try {
            sendRequest(messages(38));
        } catch(FtpException ex) {
            // a failed quit is ignored
        }
    }

// --------------------------
// Data port operations

    private boolean isIpv6Address(String hostname) {
        if (hostname.startsWith(messages(59)) ||
            hostname.startsWith(messages(1)) ||
            hostname.startsWith(messages(11))  ) {
            String embeddedAddress = hostname.substring(hostname.indexOf("") - 3);
            StringTokenizer tokens = new StringTokenizer(embeddedAddress.substring(0, embeddedAddress.length()),"");
            if (tokens.countTokens() == IPV4_ADDRESS_LENGTH) {
                return true;
            }
        }

        Pattern pattern = Pattern.compile(messages(48));
        Matcher matcher = pattern.matcher(hostname);
        int colonCount = 0;
        while(matcher.find()) {
            colonCount++;
        }
        if (colonCount > 1) {
            return false;
        }

        final String colon = "";
        StringTokenizer tokens = new StringTokenizer(hostname, colon, false);
        Vector tokenList = new Vector();
        while(tokens.hasMoreElements()) {
          tokenList.add(tokens.nextToken());
        }

        if (colonCount == 0 && tokenList.size() != 8) {
          return false;
        }

        pattern = Pattern.compile(messages(31));
        for (int idx = 0; idx < tokenList.size(); ++idx) {
            String token = (String)tokenList.get(idx);
            for (int jdx = 0; jdx < token.length(); ++jdx) {
                matcher = pattern.matcher(Character.toString(token.charAt(jdx)));
                boolean b = matcher.find();
                if (!b) {
                    return false;
                }
            }
        }

        return true;
    }

    private void setupActiveMode() throws FtpException {
        ActiveModeData activeModeData = createActiveModeData();
        if ((useEPRT) || (autoDetectIpv6)) {
            boolean ipv6Address = isIpv6Address(activeModeData.getHostname());
            if (ipv6Address) {
              logger.fine(CharTranslator.normalizeWhitespace(messages(18) + activeModeData.getHostname()));
            }

            if (((ipv6Address) || (ftps.isFeatureSupported(messages(27)))) && (activeModeData.isEPRTRequired())) {
                useEPRT = true;
            } else {
                useEPRT = false;
            }
        }

        if (useEPRT) {
            sendEprt(activeModeData.getCommandData());
        } else {
            sendPort(activeModeData.getCommandData());
        }
    }

    private void sendEprt(String address) throws FtpException {
        sendRequest(messages(64) + address);
    }

    private void sendPort(String commandData) throws FtpException {
        sendRequest(messages(45) + commandData);
    }

    private ActiveModeData createActiveModeData() throws FtpException {
        ActiveModeData activeModeData = null;
        byte[] localAddressBytes = getLocalAddressBytes();
        if (localAddressBytes.length == IPV6_ADDRESS_LENGTH && !useEPRT) {
            throw new FtpException(messages(47));
        } else if (localAddressBytes.length == IPV6_ADDRESS_LENGTH && useEPRT) {
            activeModeData = buildEprtIpv6Argument(localAddressBytes);
        } else if (localAddressBytes.length == IPV4_ADDRESS_LENGTH && useEPRT) {
            activeModeData = buildEprtArgument(localAddressBytes);
        } else if (localAddressBytes.length == IPV4_ADDRESS_LENGTH && !useEPRT ) {
            activeModeData = buildPortArgument(localAddressBytes);
        }

        return activeModeData;
    }

    private ActiveModeData buildPortArgument(byte[] localAddressBytes) {
        String commandData = "";
        for (int idx = 0; idx < localAddressBytes.length; ++idx) {
            commandData += (localAddressBytes[idx] & 0xFF) + "";
        }
        int port = ((ActiveConnector)dataConnector).getLocalPort();
        commandData += Integer.toString(((port >> 8) & 0xFF)) + "" + Integer.toString(port & 0xFF);
        return new ActiveModeData(commandData, commandData);
    }

    private ActiveModeData buildEprtArgument(byte[] localAddressBytes) {
        // build Eprt argument
        String commandData = "";
        for (int idx = 0; idx < localAddressBytes.length; ++idx) {
            commandData += (localAddressBytes[idx] & 0xFF) + "";
        }
        commandData = commandData.substring(0, commandData.length() - 1);
        String eprtCommand = messages(71) + commandData + "" + getActivePort() + "";
        return new ActiveModeData(commandData, eprtCommand);
    }

    private ActiveModeData buildEprtIpv6Argument(byte[] localAddressBytes) {
        // build Eprt argument
        String commandData = "";
        for (int idx = 0; idx < localAddressBytes.length; idx += 2) {
            String segment1 = Integer.toString((localAddressBytes[idx] & 0xFF) + 0x100, 16).substring(1);
            String segment2 = Integer.toString((localAddressBytes[idx + 1] & 0xFF) + 0x100, 16).substring(1);
            commandData += segment1 + segment2 + "";
        }
        String hostname = commandData.substring(0, commandData.length() - 1);
        String eprtCommand = messages(42) + commandData + "" + getActivePort() + "";
        return new ActiveModeData(hostname, eprtCommand);
    }

    private int getActivePort() {
        int port = ((ActiveConnector)dataConnector).getLocalPort();
        String segment1 = Integer.toString(((port >> 8) & 0xFF));
        String segment2 = Integer.toString(port & 0xFF);
        return Integer.parseInt(segment1) * 256 + Integer.parseInt(segment2);
    }

    public void dataPort(ServerSocketUtil.PortRange portRange) throws FtpException {
        dataConnector.close();
        dataConnector = new ActiveConnector(portRange, dataProtected, sslContext);
        setupActiveMode();
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        String address = null;
        try {
            if (getPortAddress() != null) {
                return InetAddress.getByName(getPortAddress()).getAddress();
            } else {
                return controlSocket.getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void passive(boolean binary) throws FtpException {
        if ((useEPSV) || (autoDetectIpv6)) {
            boolean ipv6 = isIpv6Address(ftps.getHostname());
            boolean isValid = isValidAddress(ftps.getHostname());
            if ((!ipv6) && (!isValid)) {
                try {
                    final AsyncReverseDNSLookup asyncearchWorker = new AsyncReverseDNSLookup(ftps.getHostname());
                    final DeadlineWaiter waiter= new DeadlineWaiter(1000L);
                    asyncearchWorker.start();
                    while (!waiter.isExpired()) {
                        Thread.sleep(1);
                        if (asyncearchWorker.resolved) {
                            ftps.setHostname(asyncearchWorker.hostAddress, false);
                            logger.fine(CharTranslator.normalizeWhitespace(messages(14) + (waiter.getDuration() - waiter.remainingMillis()) + messages(29) + ftps.getHostname() + ""));
                            break;
                        }
                    }
                    if (!asyncearchWorker.resolved) {
                        String errorMsg = messages(19);
                        if (waiter.isExpired()) {
                            errorMsg += messages(56);
                        }
                        logger.fine(CharTranslator.normalizeWhitespace(errorMsg));
                    }
                    ipv6 = isIpv6Address(ftps.getHostname());
                } catch (Exception ex) { }
            }
            useEPSV = ((ipv6) || (ftps.isFeatureSupported(messages(57))));
        }

        String message;
        if (!useEPSV) {
            Response response = sendRequest(messages(34));
            message = response.getMessage();
        } else {
            Response response = sendRequest(messages(66));
            message = response.getMessage();
        }

        String passiveHost = "";
        int passivePort;
        if (!useEPSV) {
            if (message.indexOf(40) == -1) {
                StringTokenizer tokenizer = new StringTokenizer(message, "");
                if (tokenizer.countTokens() != 6) {
                    throw new FtpException(messages(43));
                }
            } else {
                final int beginIndex = message.indexOf(40) + 1;
                final int endIndex = message.indexOf(41);
                message = message.substring(beginIndex, endIndex);
            }

            if (TextUtil.isNotEmpty(natAddress)) {
                if (!isValidAddress(natAddress)) {
                    throw new FtpException(messages(7));
                }
                passiveHost = natAddress;
                for (int idx = 0; idx < 4; ++idx) {
                    message = message.substring(message.indexOf(44) + 1, message.length());
                }
            } else {
                for (int index = 0; index < 4; index += 1) {
                    passiveHost += message.substring(0, message.indexOf(44));
                    message = message.substring(message.indexOf(44) + 1, message.length());
                    if (index != 3) {
                        passiveHost += "";
                    }
                }
            }

            passivePort = 256 * Integer.parseInt(message.substring(0, message.indexOf(44))) + Integer.parseInt(message.substring(message.indexOf(44) + 1, message.length()));
        } else {
            passiveHost = controlSocket.getInetAddress().getHostAddress();
            passivePort = Integer.parseInt(extractPassiveHost(message));
        }
        try {
            if (fallbackHost != null) {
                if (connectionParameters.getProxyHost() == null) {
                    dataConnector = new PassiveConnector(this, ftps.getHostname(), passiveHost, passivePort, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCmd);
                } else {
                    dataConnector = new PassiveConnector(this, ftps.getHostname(), passiveHost, passivePort, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCmd, connectionParameters.getProxyHost(), connectionParameters.getProxyPort(), connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(), connectionParameters.getProxyType());
                }
            } else {
                if (connectionParameters.getProxyHost() == null) {
                    dataConnector = new PassiveConnector(this, passiveHost, ftps.getHostname(), passivePort, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCmd);
                } else {
                    dataConnector = new PassiveConnector(this, passiveHost, ftps.getHostname(), passivePort, ftps.getTimeout(), connectionParameters.getTcpNoDelay(), dataProtected, connectBeforeCmd, connectionParameters.getProxyHost(), connectionParameters.getProxyPort(), connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(), connectionParameters.getProxyType());
                }
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        }
    }

    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        sendRequest(messages(58) + mode);
    }

    public void representationType(String type) throws FtpException {
        Assert.notNull(type);
        sendRequest(messages(63) + type);
    }

    public void fileStructure(char fileStructure) throws FtpException {
        sendRequest(messages(65) + fileStructure);
    }

// --------------------------
// Data storage operations

    public void allocate(int bytes) throws FtpException {
        sendRequest(messages(4) + bytes);
    }

    public void allocate(int bytes, int recordSize) throws FtpException {
        sendRequest(messages(54) + bytes + messages(69) + recordSize);
    }

    public void restart(String marker) throws FtpException {
        sendRequest(messages(13) + marker);
    }

    public Socket retrieve(String remoteFile) throws FtpException {
        Assert.notNull(remoteFile, messages(0));
        final String command = messages(46) + remoteFile;
        return dataConnector.openConnection(command);
    }

    public Socket store(String remoteFile) throws FtpException {
        Assert.notNull(remoteFile, messages(20));
        return dataConnector.openConnection(messages(51) + remoteFile);
    }

    public Socket storeUnique(String remoteFile) throws FtpException {
        if (remoteFile != null) {
            return dataConnector.openConnection(messages(2) + remoteFile);
        } else {
            return dataConnector.openConnection(messages(8));
        }
    }

    public Socket append(String remoteFile) throws FtpException {
        return dataConnector.openConnection(messages(68) + remoteFile);
    }

    public void rename(String from, String to) throws FtpException {
        Assert.notNull(from);
        Assert.notNull(to);
        sendRequest(messages(35) + from);
        sendRequest(messages(49) + to);
    }

    public void abort() throws FtpException {
        sendRequest(messages(12));
    }

    public void delete(String fileName) throws FtpException {
        Assert.notNull(fileName);
        sendRequest(messages(10) + fileName);
    }

    public void removeDirectory(String directory) throws FtpException {
        Assert.notNull(directory);
        sendRequest(messages(5) + directory);
    }

    public void makeDirectory(String directory) throws FtpException {
        Assert.notNull(directory);
        sendRequest(messages(70) + directory);
    }

    public String printWorkingDirectory() throws FtpException {
        return sendRequest(messages(67)).getMessage();
    }

    public Socket list(String argument) throws FtpException {
        Assert.notNull(argument);
        final String argumentText = argument.length() > 0 ? (" " + argument) : "";
        String listCmd = messages(22) + argumentText;
        return dataConnector.openConnection(listCmd);
    }

    public Socket nameList(String argument) throws FtpException {
        Assert.notNull(argument);
        final String argumentText = argument.length() > 0 ? (" " + argument) : "";
        String nameListCmd = messages(37) + argumentText;
        return dataConnector.openConnection(nameListCmd);
    }

    public String siteParameters() throws FtpException {
        return sendRequest(messages(16)).getMessage();
    }

    public String system() throws FtpException {
        return sendRequest(messages(23)).getMessage();
    }

    public String status(String argument) throws FtpException {
        return sendRequest(messages(15) + argument).getMessage();
    }

    public String help(String argument) throws FtpException {
        return sendRequest(messages(28) + argument).getMessage();
    }

    public Response noop() throws FtpException {
        return sendRequest(messages(36));
    }

    public void authorize(String authMode) throws FtpException {
        sendRequest(messages(6) + authMode);
        plainSocket = controlSocket;
        controlSocket = wrapWithSsl(controlSocket, false);
    }

// --------------------------
// Helpers

    private String extractPassiveHost(String message) throws FtpException {
        int leftPos = 0, rightPos = 0;
        if (message.indexOf("") != -1) {
            leftPos = message.indexOf("");
            rightPos = message.indexOf("");
        } else if (message.indexOf("") != -1) {
            leftPos = message.indexOf("");
            rightPos = message.length();
        } else {
            throw new FtpException(messages(60));
        }

        message = message.substring(leftPos + 1, rightPos);
        StringTokenizer tokens = new StringTokenizer(message.substring(0, message.length()), "");
        return tokens.nextToken();
    }

    private FtpsCertificateVerifier certificateVerifier;

    private Socket wrapWithSsl(Socket controlSocket, boolean autoCloseControlSocket) throws FtpException {
        SSLSocket ssl = null;
        SSLSocketFactory factory = sslContext.getSocketFactory();
        try {
            ssl = (SSLSocket)factory.createSocket(controlSocket, controlSocket.getInetAddress().getHostAddress(), controlSocket.getPort(), autoCloseControlSocket);
            ssl.setUseClientMode(true);
            if (certificateVerifier != null) {
                try {
                    if (!certificateVerifier.authorized()) {
                        certificateVerifier.verify(ssl.getSession());
                    }
                } catch (IOException e) {
                    throw wrapException(e);
                }
            }
            if (cipherSuites != null) {
                ssl.setEnabledCipherSuites(cipherSuites);
            }
            if (handshakeListener != null) {
                ssl.addHandshakeCompletedListener(handshakeListener);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        return ssl;
    }

    public void clear() throws FtpException {
        sendRequest(messages(32));
        restorePlainSocket();
    }

    private void restorePlainSocket() throws FtpException {

        if (shutdownCCC && controlSocket instanceof SSLSocket) {
            try {
                controlSocket.close();
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage());
            }
        }

        if (plainSocket != null) {
            try {
                saveSslSocket();
                controlSocket = plainSocket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private void saveSslSocket() {
        if (controlSocket instanceof SSLSocket) {
            sslSocket = controlSocket;
        }
    }

    public void bufferSize() throws FtpException {
        try {
            sendRequest(messages(24));
        } catch (FtpException e) {
            if (!e.getMessage().startsWith(messages(61))){
                throw e;
            }
        }
    }

    public void protectionLevel(char level) throws FtpException {
        sendRequest(messages(25) + level);
        dataProtected = (level == DATA_PRIVATE);
    }

    private void applyTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(ftps.getTimeout());
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private int sendBufferSize;

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    private int receiveBufferSize;

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }


// --------------------------
// Extensions

    public Socket mlsd(String path) throws FtpException {
        final String argumentText = path.length() > 0 ? (" " + path) : "";
        return dataConnector.openConnection(messages(3) + argumentText);
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    private void reuseSslSession(SSLSocket dataSocket) {
        try {
            SslContextFactory.reuseSession((SSLSocket) controlSocket, dataSocket);
        } catch (Exception ex) {
            logger.info(messages(9));
        }
    }

// --------------------------
// Data connection management

    private interface DataConnector {
        Socket openConnection(String command) throws FtpException;
        void close();
    }

    private class ActiveConnector implements DataConnector {

        private final ServerSocket serverSocket;

        private ActiveConnector(ServerSocketUtil.PortRange portRange, boolean dataProtected, SSLContext sslContext) throws FtpException {
            try {
                if (!dataProtected) {
                    serverSocket = ServerSocketUtil.createServerSocket(portRange);
                } else {
                    serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), portRange);
                    SSLServerSocket sslServerSocket = (SSLServerSocket) serverSocket;
                    sslServerSocket.setUseClientMode(true);
                }
                applyAcceptTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void applyAcceptTimeout() throws FtpException {
            try {
                serverSocket.setSoTimeout(ftps.getTimeout());
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        @Override
        public Socket openConnection(String command) throws FtpException {
            sendCommand(command);
            try {
                try {
                     Socket result = serverSocket.accept();
                    result.setTcpNoDelay(connectionParameters.getTcpNoDelay());
                    if (result instanceof SSLSocket) {
                        SSLSocket sslSocket = (SSLSocket)result;
                        reuseSslSession(sslSocket);
                        sslSocket.startHandshake();
                    }
                    return result;
                } catch (Exception e) {
                    throw new FtpException(e.getMessage(), e);
                }
            } finally {
                readResponse();
            }
        }

        public int getLocalPort() {
            return serverSocket.getLocalPort();
        }

        @Override
        public void close() {
            try {
                serverSocket.close();
            } catch (Exception e) {
                // failures on close are ignored
            }
        }
    }

    private class PassiveConnector implements DataConnector {
        private ConnectionParameters connectionParameters;
        private FtpsClient ftpsClient;
        private String alternateHost;
        private final boolean secure;
        private boolean connectBeforeCommand = false;
        private static final String[] connectorMessages;

        static {
            String[] decMessages = new String[3];
            int[] salt = {116, 65, 42, 79, 54, 25, 107};
            int index = 0;
            String packed = "";
            int packedLength = packed.length();
            int length = '\u001a';
            int start = -1;
            while (true) {
                String temp = packed.substring(++start, start + length);
                decMessages[index++] = decode(temp, 57, salt);
                if ((start += length) < packedLength) {
                    length = packed.charAt(start);
                    continue;
                }
                break;
            }
            connectorMessages = decMessages;
        }

        private PassiveConnector(FtpsClient ftpsClient, String host, String alternateHost, int port, int timeout, boolean tcpNoDelay, boolean secure, boolean connectBeforeCommand) {
            this.ftpsClient = ftpsClient;
            connectionParameters = new ConnectionParameters(host, port, timeout);
            connectionParameters.setTcpNoDelay(tcpNoDelay);
            this.secure = secure;
            this.alternateHost = alternateHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        private PassiveConnector(FtpsClient ftpsClient, String host, String alternateHost, int port, int timeout, boolean tcpNoDelay, boolean secure, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
            this.ftpsClient = ftpsClient;
            connectionParameters = new ConnectionParameters(host, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            connectionParameters.setTcpNoDelay(tcpNoDelay);
            this.secure = secure;
            this.alternateHost = alternateHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        @Override
        public Socket openConnection(String command) throws FtpException {
            try {
                try {
                    if (!connectBeforeCommand) {
                        sendCommand(command);
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
                Socket dataSocket = openPassiveSocket();
                applyTimeout(dataSocket);
                if (secure) {
                   SSLSocket sslDataSocket = (SSLSocket)wrapWithSsl(dataSocket, true);
                   reuseSslSession(sslDataSocket);
                   sslDataSocket.startHandshake();
                   dataSocket = sslDataSocket;
                }
                try {
                    if (connectBeforeCommand) {
                        sendCommand(command);
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }

                return dataSocket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                readResponse();
            }
        }

        private Socket openPassiveSocket() throws FtpException {
            try {
                connectionParameters.setSendBuffer(sendBufferSize);
                connectionParameters.setReceiveBuffer(receiveBufferSize);
                return connectionParameters.createSocket();
            } catch (IOException e) {
                if (!connectionParameters.getHost().equals(alternateHost)) {
                    logger.fine(CharTranslator.normalizeWhitespace(connectorMessages[2] + connectionParameters.getHost() + connectorMessages[1] + alternateHost));
                    ftpsClient.fallbackHost = alternateHost;
                    try {
                        connectionParameters = new ConnectionParameters(alternateHost, connectionParameters.getPort(), connectionParameters.getConnectionTimeout());
                        connectionParameters.setSendBuffer(sendBufferSize);
                        connectionParameters.setReceiveBuffer(receiveBufferSize);
                        return connectionParameters.createSocket();
                    } catch (Exception otherEx) {
                        throw new FtpException(otherEx.getMessage(), e);
                    }
                }
                throw new FtpException(connectorMessages[0] + connectionParameters.getHost(), e);
            }
        }

        @Override
        public void close() {
            // nothing to close here
        }

        public void setConnectBeforeCommand(boolean value) {
            connectBeforeCommand = value;
        }
    }

    private class AsyncReverseDNSLookup extends Thread {

        private AsyncReverseDNSLookup(String hostAddress) {
            this.hostAddress = hostAddress;
        }

        @Override
        public void run() {
            try {
                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                resolved = true;
            } catch (Exception ex) {
                resolved = false;
            }
        }

        private String hostAddress;
        private boolean resolved;
    }

    private class ActiveModeData {
        private String hostname = null;
        private String commandData = null;

        private ActiveModeData(String hostname, String commandData) {
            this.hostname = hostname;
            this.commandData = commandData;
        }

        public String getHostname() {
            return hostname;
        }

        public String getCommandData() {
            return commandData;
        }

        public boolean isEPRTRequired() {
            return getCommandData().startsWith("");
        }
    }

    private static boolean testMode;

    public static void setTestMode(boolean newTestMode) {
        testMode = newTestMode;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isNotTestMode() {
        return !isTestMode();
    }


    private static String messages(int index) {
        return messages[index];
    }

    // each character is xor-ed with the key and a position dependent salt value
    private static String decode(String chunk, int key, int[] salt) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            chars[position] = (char) (chars[position] ^ (key ^ salt[position % 7]));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    private static final String[] messages;
    static {
        FtpsClient.setTestMode(true);
        String[] decMessages = new String[72];
        int[] salt = {121, 18, 72, 100, 1, 48, 58};
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        int length = ' ';
        int start = -1;
        int key = 24;
        boolean secondPart = false;
        while (true) {
            String temp = packed.substring(++start, start + length);
            decMessages[index++] = decode(temp, key, salt);
            if ((start += length) < packedLength) {
                length = packed.charAt(start);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second block of packed strings uses another key
            packed = "";
            packedLength = "".length();
            length = 4;
            start = -1;
            key = 86;
            secondPart = true;
        }

        messages = decMessages;
        EOL = messages[52];
    }

    private static <T extends Exception> T wrapException(Exception e) throws T {
        throw (T) e;
    }

}
