package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpsClient {

    public static final String EOL;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;
    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';
    private static final int ipv4AddressLength = 4;
    private static final int ipv6AddressLength = 16;
    private Ftps ftps = null;
    private Socket socket = null;
    private Socket plainSocket = null;
    private Socket sslSocket;
    private DataConnector dataConnector = null;
    private boolean dataProtected = false;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private String portAddress = null;
    private SSLContext sslContext = null;
    private boolean connectBeforeCommand = false;
    private String[] cipherSuites;
    private FtpsCertificateVerifier certificateVerifier = null;
    private Response lastResponse = null;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;
    private String natAddress = null;
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUserId = null;
    private String proxyPassword = null;
    protected String serverHost = null;
    protected boolean shutdownCCC = true;
    private String proxyType = strings[39];
    private Logger logger = null;
    private static final String[] strings;

    public static FtpsClient createUnprotected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
                                               String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, false);
    }

    public static FtpsClient createProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
                                             String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, true);
    }

    protected FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
               String[] cipherSuites, Logger logger, boolean dataProtected) throws FtpException {
        Assert.notNull(connectionParameters);
        Assert.notNull(sslContext);
        Assert.notNull(logger);
        this.ftps = ftps;
        this.logger = logger;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());
        try {
            socket = connectionParameters.createSocket();
            if (dataProtected) {
                socket = wrapWithTls(socket, true);
            }
            loadProxySettings(connectionParameters);
            if (serverHost != null) {
                //use overriden host
                dataConnector = new PassiveConnector(this, this, ftps.getHostname(), connectionParameters.getHost(), DEFAULT_DATA_PORT, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            } else {
                //use control connection host
                dataConnector = new PassiveConnector(this, this, connectionParameters.getHost(), ftps.getHostname(), DEFAULT_DATA_PORT, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            }
            this.dataProtected = dataProtected;
            applyTimeout(socket);
            readResponse();
        } catch (Exception e) {
            //intentional
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close() {
        closeSocket(socket);
        closeSocket(plainSocket);
        if (dataConnector != null) {
            dataConnector.close();
        }
        socket = null;
        plainSocket = null;
        dataConnector = null;
    }

    private void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (Exception e) {
            //intentional gulp
        }
    }


    public boolean isClosed() {
        return socket == null;
    }

    private void throwIfClosed() {
        if (isClosed()) {
            throw new IllegalStateException(strings[36]);
        }
    }

    private boolean isFourPartAddress(String address) {
        return (new StringTokenizer(address.substring(0, address.length()), "").countTokens() == 4);
    }

    private void loadProxySettings(ConnectionParameters connectionParameters) {
        this.proxyHost = connectionParameters.getProxyHost();
        this.proxyPort = connectionParameters.getProxyPort();
        this.proxyUserId = connectionParameters.getProxyUserId();
        this.proxyPassword = connectionParameters.getProxyPassword();
        this.proxyType = connectionParameters.getProxyType();
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
        if (dataConnector != null) {
            if (dataConnector instanceof PassiveConnector) {
                ((PassiveConnector) dataConnector).setConnectBeforeCommand(connectBeforeCommand);
            }
        }
    }

    public void setNATAddress(String natAddress) throws FtpException {
        if (isFourPartAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(strings[3]);
        }
    }

    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    public synchronized Response sendRequest(String command) throws FtpException {
        throwIfClosed();
        sendCommand(command);
        return readResponse();
    }

    public synchronized Response getLastResponse() {
        return lastResponse;
    }

    public synchronized void sendCommand(String command) throws FtpException {
        Assert.notNull(command);
        try {
            OutputStream os = socket.getOutputStream();
            if (ftps.getWireEncoding() != null) {
                os.write((command + EOL).getBytes(ftps.getWireEncoding()));
            } else {
                os.write((command + EOL).getBytes());
            }
            os.flush();

            ftps.fireEvent(new FtpCommandEvent(ftps, command));

            if (command != null && command.startsWith(strings[12])) {
                logger.info(strings[13]);
            } else {
                logger.info(command);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized Response readResponse() throws FtpException {
        // Read the FTP server response.
        try {
            BufferedReader reader;
            if (ftps.getWireEncoding() != null) {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), ftps.getWireEncoding()));
            } else {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            }
            Response response = Response.readFrom(reader);
            while (response.isPreliminary()) {
                logger.info(response.toString());
                response = Response.readFrom(reader);
            }
            ftps.fireEvent(new FtpResponseEvent(ftps, response.toString()));
            logger.info(response.toString());
            lastResponse = response;
            throwIfNegative(response);
            return response;
        } catch (Exception we) {
            //intentional
            throw new FtpException(we.getMessage(), we);
        }
    }

    private static void throwIfNegative(Response response) throws FtpException {
        if (response.isNegative()) {
            throw new FtpException(response.toString());
        }
    }

    public boolean isShutdownCCC() {
        return shutdownCCC;
    }

    public void setShutdownCCC(boolean closeSSLSocket) {
        shutdownCCC = closeSSLSocket;
    }

    public synchronized void setUseEPSV(boolean useEPSV) {
        this.useEPSV = useEPSV;
    }

    public synchronized boolean getUseEPSV() {
        return this.useEPSV;
    }

    public synchronized void setUseEPRT(boolean useEPRT) {
        this.useEPRT = useEPRT;
    }

    public synchronized boolean getUseEPRT() {
        return this.useEPRT;
    }


    //commands
    public Response userName(String userName) throws FtpException {
        Assert.notNull(userName);
        return sendRequest(strings[34] + userName);
    }

    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(strings[33] + password);
    }

    public void account(String account) throws FtpException {
        sendRequest(strings[5] + account);
    }

    public void changeWorkingDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(strings[22] + path);
    }

    public void changeToParentDirectory() throws FtpException {
        sendRequest(strings[46]);
    }

    public void structureMount(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(strings[10] + path);
    }

    public void reinitialize() throws FtpException {
        sendRequest(strings[52]);
    }

    public void quit() throws FtpException {
        try {
            sendRequest(strings[51]);
        } catch (FtpException e) {
            //intentional
        }
    }

    private void sendDataPortCommand() throws FtpException {
        try {
            if (ftps.getServerFeaturesCommandSuccessful() && useEPRT) {
                useEPRT = ftps.isFeatureSupported(strings[44]);
            }

            String activeModeArgument = encodeLocalAddress();
            if (useEPRT) {
                // use EPRT
                sendEprtCommand(activeModeArgument);
            } else {
                // use PORT
                sendPortCommand(activeModeArgument);
            }
        } catch (FtpException e) {
            // intentional
            throw e;
        }
    }

    private void sendEprtCommand(String activeModeArgument) throws FtpException {
        try {
            sendRequest(strings[47] + activeModeArgument);
        } catch (FtpException e) {
            // intentional
            throw e;
        }
    }

    private void sendPortCommand(String activeModeArgument) throws FtpException {
        try {
            sendRequest(strings[25] + activeModeArgument);
        } catch (FtpException e) {
            // intentional
            throw e;
        }
    }

    // construct the active mode argument using the local port and local address
    private String encodeLocalAddress() throws FtpException {
        String activeModeArgument = "";
        byte[] inetBytes = getLocalAddressBytes();
        int lengthBytes = inetBytes.length;
        if (lengthBytes == ipv6AddressLength && !useEPRT) {
            throw new FtpException(strings[55]);
        } else if (lengthBytes == ipv6AddressLength && useEPRT) {
            // EPRT ipv6 argument
            activeModeArgument = formatEprtIpv6Argument(inetBytes);
        } else if (lengthBytes == ipv4AddressLength && useEPRT) {
            // EPRT ipv4 argument
            activeModeArgument = formatEprtIpv4Argument(inetBytes);
        } else if (lengthBytes == ipv4AddressLength && !useEPRT) {
            // PORT ipv4 argument
            activeModeArgument = formatPortArgument(inetBytes);
        }
        return activeModeArgument;
    }

    private String formatPortArgument(byte[] inetBytes) {
        String portArgument = "";
        // get the ip address
        for (int i = 0; i < inetBytes.length; i++) {
            portArgument = portArgument + (inetBytes[i] & 0xff) + "";
        }
        // get the local port
        int port = ((ActiveConnector) dataConnector).getLocalPort();
        return portArgument + Integer.toString((port >> 8) & 0xff) + "" + Integer.toString(port & 0xff);
    }

    public synchronized void dataPort(int portA, int portB) throws FtpException {
        // close the old passive socket and switch to active
        dataConnector.close();
        dataConnector = new ActiveConnector(this, portA, portB, dataProtected, sslContext);
        sendDataPortCommand();
    }

    private String formatEprtIpv4Argument(byte[] inetBytes) {
        String address = "";
        for (int i = 0; i < inetBytes.length; i++) {
            address = address + (inetBytes[i] & 0xff) + "";
        }
        String ip = address.substring(0, address.length() - 1);
        return strings[35] + ip + "" + getEncodedLocalPort() + "";
    }

    private String formatEprtIpv6Argument(byte[] inetBytes) {
        String address = "";
        for (int i = 0; i < inetBytes.length; i++) {
            i++;
            String upperByte = Integer.toString((inetBytes[i - 1] & 0xff) + 256, 16).substring(1);
            String lowerByte = Integer.toString((inetBytes[i] & 0xff) + 256, 16).substring(1);
            address = address + upperByte + lowerByte + "";
        }
        String ip = address.substring(0, address.length() - 1);
        return strings[54] + ip + "" + getEncodedLocalPort() + "";
    }

    private int getEncodedLocalPort() {
        int port = ((ActiveConnector) dataConnector).getLocalPort();
        String p1 = (Integer.toString((port >> 8) & 0xff));
        String p2 = (Integer.toString(port & 0xff));
        int p1Int = Integer.parseInt(p1);
        int p2Int = Integer.parseInt(p2);
        return p1Int * 256 + p2Int;
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        InetAddress activeAddress = null;
        try {
            if (getPortAddress() != null) {
                activeAddress = InetAddress.getByName(getPortAddress());
            } else {
                activeAddress = socket.getLocalAddress();
            }
            return activeAddress.getAddress();
        } catch (Exception e) {
            // intentional throw
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized void passive(boolean onlyPort) throws FtpException {
        Response response;
        if (!useEPSV) {
            response = sendRequest(strings[29]);
        } else {
            response = sendRequest(strings[30]);
        }
        String message = response.getMessage();
        // extract the message between the parenthesis
        String host = "";
        int port = 0;
        if (!useEPSV) {
            // Parse out an IP address and port number in pasv form.
            if (message.indexOf('(') == -1) {
                // assume it's the old format
                if (new StringTokenizer(message, "").countTokens() != 6) {
                    throw new FtpException(strings[31]);
                }
            } else {
                message = message.substring(message.indexOf('(') + 1, message.indexOf(')'));
            }
            if (StringTools.isValidString(natAddress)) {
                if (!isFourPartAddress(natAddress)) {
                    throw new FtpException(strings[3]);
                }
                // use the NAT address as the ip address
                host = natAddress;
                // get to port bytes in 227 ip addr and port response
                for (int i = 0; i < 4; i++) {
                    message = message.substring(message.indexOf(',') + 1, message.length());
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    host += message.substring(0, message.indexOf(','));
                    // chop off the part we used
                    message = message.substring(message.indexOf(',') + 1, message.length());
                    if (i != 3) {
                        host += "";
                    }
                }
            }
            // calculate the port
            port = Integer.parseInt(message.substring(0, message.indexOf(','))) * 256;
            port += Integer.parseInt(message.substring(message.indexOf(',') + 1, message.length()));
        } else {
            // get the ip address
            host = socket.getInetAddress().getHostAddress();
            // get the port
            port = Integer.parseInt(extractPassiveArgument(message));
        }
        if (serverHost != null) {
            // host override: use the control connection IP for the data
            // connection
            if (proxyHost == null) {
                dataConnector = new PassiveConnector(this, this, ftps.getHostname(), host, port, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            } else {
                dataConnector = new PassiveConnector(this, this, ftps.getHostname(), host, port, ftps.getTimeout(),
                        dataProtected, connectBeforeCommand, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        } else {
            // normal host usage
            if (proxyHost == null) {
                dataConnector = new PassiveConnector(this, this, host, ftps.getHostname(), port, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            } else {
                dataConnector = new PassiveConnector(this, this, host, ftps.getHostname(), port, ftps.getTimeout(),
                        dataProtected, connectBeforeCommand, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        }
    }

    public void transferMode(String modeCode) throws FtpException {
        Assert.notNull(modeCode);
        sendRequest(strings[18] + modeCode);
    }

    public void representationType(String typeCode) throws FtpException {
        Assert.notNull(typeCode);
        sendRequest(strings[48] + typeCode);
    }

    public void fileStructure(char structureCode) throws FtpException {
        sendRequest(strings[43] + structureCode);
    }

    public void allocate(int size) throws FtpException {
        sendRequest(strings[41] + size);
    }

    public void allocate(int size, int recordSize) throws FtpException {
        sendRequest(strings[41] + size + strings[42] + recordSize);
    }

    public void restart(String marker) throws FtpException {
        sendRequest(strings[17] + marker);
    }

    public synchronized Socket retrieve(String filename) throws FtpException {
        Assert.notNull(filename, strings[7]);
        return dataConnector.openConnection(strings[40] + filename);
    }

    public synchronized Socket store(String filename) throws FtpException {
        Assert.notNull(filename, strings[7]);
        return dataConnector.openConnection(strings[6] + filename);
    }

    public synchronized Socket storeUnique(String fileName) throws FtpException {
        if (fileName != null) {
            return dataConnector.openConnection(strings[50] + fileName);
        } else {
            return dataConnector.openConnection(strings[49]);
        }
    }

    public synchronized Socket append(String fileName) throws FtpException {
        return dataConnector.openConnection(strings[4] + fileName);
    }

    public synchronized void rename(String oldFileName, String newFileName) throws FtpException {
        Assert.notNull(oldFileName);
        Assert.notNull(newFileName);
        sendRequest(strings[26] + oldFileName);
        sendRequest(strings[27] + newFileName);
    }

    public void abort() throws FtpException {
        sendRequest(strings[24]);
    }

    public void delete(String filename) throws FtpException {
        Assert.notNull(filename);
        sendRequest(strings[28] + filename);
    }

    public void removeDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(strings[0] + path);
    }

    public void makeDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(strings[2] + path);
    }

    public String printWorkingDirectory() throws FtpException {
        return sendRequest(strings[45]).getMessage();
    }

    public synchronized Socket list(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String command = strings[37];
        command = command + ((pathname != null && pathname.length() > 0) ? (" " + pathname) : "");
        return dataConnector.openConnection(command);
    }

    public synchronized Socket nameList(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String command = strings[23];
        command = command + ((pathname.length() > 0) ? (" " + pathname) : "");
        return dataConnector.openConnection(command);
    }

    public String siteParameters() throws FtpException {
        return sendRequest(strings[38]).getMessage();
    }

    public String system() throws FtpException {
        return sendRequest(strings[8]).getMessage();
    }

    public String status(String pathname) throws FtpException {
        return sendRequest(strings[1] + pathname).getMessage();
    }

    public String help(String command) throws FtpException {
        return sendRequest(strings[53] + command).getMessage();
    }

    public Response noop() throws FtpException {
        return sendRequest(strings[9]);
    }

    // FTPS-specific commands
    public synchronized void authorize(String protocol) throws FtpException {
        sendRequest(strings[11] + protocol);
        // store unsecured socket in case secure transfers are stopped
        plainSocket = socket;
        // create secure socket wrap
        socket = wrapWithTls(socket, false);
    }

    private String extractPassiveArgument(String message) throws FtpException {
        int firstBracketIndex = 0;
        int secondBracketIndex = 0;

        // bracket type 1
        System.out.println(strings[20] + message);
        if (message.indexOf("") != -1) {
            firstBracketIndex = message.indexOf("");
            secondBracketIndex = message.indexOf("");
        } else if (message.indexOf("") != -1) {
            // bracket type 2
            firstBracketIndex = message.indexOf("");
            secondBracketIndex = message.length();
        } else {
            throw new FtpException(strings[19]);
        }
        message = message.substring(firstBracketIndex + 1, secondBracketIndex);
        return new StringTokenizer(message.substring(0, message.length()), "").nextToken();
    }

    private Socket wrapWithTls(Socket unsecuredSocket, boolean clientMode) throws FtpException {
        SSLSocketFactory sslFactory = sslContext.getSocketFactory();
        String hostName = unsecuredSocket.getInetAddress().getHostName();
        int port = unsecuredSocket.getPort();
        try {
            Socket s = sslFactory.createSocket(unsecuredSocket, hostName, port, clientMode);
            ((SSLSocket) s).setUseClientMode(true);

            if (certificateVerifier != null && !certificateVerifier.authorized()) {
                certificateVerifier.verify(((SSLSocket) s).getSession());
            }

            if (cipherSuites != null) {
                ((SSLSocket) s).setEnabledCipherSuites(cipherSuites);
            }

            return s;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void clear() throws FtpException {
        sendRequest(strings[32]);

        restoreClearSocket();
    }

    private void restoreClearSocket() throws FtpException {
        if (shutdownCCC && socket instanceof SSLSocket) {
            try {
                socket.close();
            } catch (Exception e) {
                throw new FtpException(e.getMessage());
            }
        }
        if (plainSocket != null) {
            try {
                markSslSocket();
                socket = plainSocket;
            } catch (Exception e) {
                //intentional rethrow
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private void markSslSocket() {
        if (socket instanceof SSLSocket) {
            this.sslSocket = socket;
        }
    }

    public void bufferSize() throws FtpException {
        try {
            sendRequest(strings[15]);
        } catch (FtpException e) {
            if (!e.getMessage().startsWith(strings[16])) {
                throw e;
            }
        }
    }

    public synchronized void protectionLevel(char protectionLevel) throws FtpException {
        sendRequest(strings[14] + protectionLevel);
        dataProtected = (protectionLevel == DATA_PRIVATE);
    }

    private void applyTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(ftps.getTimeout());
        } catch (Exception e) {
            //intentional
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void setSendBufferSize(int size) {
        sendBufferSize = size;
    }

    public void setReceiveBufferSize(int size) {
        receiveBufferSize = size;
    }

    public Socket mlsd(String pathname) throws FtpException {
        String command = strings[21];
        command = command + ((pathname.length() > 0) ? (" " + pathname) : "");
        return dataConnector.openConnection(command);
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
        this.certificateVerifier = verifier;
    }

    // accessors for the data connectors
    static Socket wrapSocketWithTls(FtpsClient client, Socket socket, boolean clientMode) throws FtpException {
        return client.wrapWithTls(socket, clientMode);
    }

    static void applySocketTimeout(FtpsClient client, Socket socket) throws FtpException {
        client.applyTimeout(socket);
    }

    static int getSendBufferSize(FtpsClient client) {
        return client.sendBufferSize;
    }

    static int getReceiveBufferSize(FtpsClient client) {
        return client.receiveBufferSize;
    }

    static Logger getLogger(FtpsClient client) {
        return client.logger;
    }

    static Ftps getFtps(FtpsClient client) {
        return client.ftps;
    }

    static {
        String[] s = new String[56];
        EOL = decodeStrings(toKeyedChars(""));
        s[0] = decodeStrings(toKeyedChars(""));
        s[1] = decodeStrings(toKeyedChars(""));
        s[2] = decodeStrings(toKeyedChars(""));
        s[3] = decodeStrings(toKeyedChars(""));
        s[4] = decodeStrings(toKeyedChars(""));
        s[5] = decodeStrings(toKeyedChars(""));
        s[6] = decodeStrings(toKeyedChars(""));
        s[7] = decodeStrings(toKeyedChars(""));
        s[8] = decodeStrings(toKeyedChars(""));
        s[9] = decodeStrings(toKeyedChars(""));
        s[10] = decodeStrings(toKeyedChars(""));
        s[11] = decodeStrings(toKeyedChars(""));
        s[12] = decodeStrings(toKeyedChars(""));
        s[13] = decodeStrings(toKeyedChars(""));
        s[14] = decodeStrings(toKeyedChars(""));
        s[15] = decodeStrings(toKeyedChars(""));
        s[16] = decodeStrings(toKeyedChars(""));
        s[17] = decodeStrings(toKeyedChars(""));
        s[18] = decodeStrings(toKeyedChars(""));
        s[19] = decodeStrings(toKeyedChars(""));
        s[20] = decodeStrings(toKeyedChars(""));
        s[21] = decodeStrings(toKeyedChars(""));
        s[22] = decodeStrings(toKeyedChars(""));
        s[23] = decodeStrings(toKeyedChars(""));
        s[24] = decodeStrings(toKeyedChars(""));
        s[25] = decodeStrings(toKeyedChars(""));
        s[26] = decodeStrings(toKeyedChars(""));
        s[27] = decodeStrings(toKeyedChars(""));
        s[28] = decodeStrings(toKeyedChars(""));
        s[29] = decodeStrings(toKeyedChars(""));
        s[30] = decodeStrings(toKeyedChars(""));
        s[31] = decodeStrings(toKeyedChars(""));
        s[32] = decodeStrings(toKeyedChars(""));
        s[33] = decodeStrings(toKeyedChars(""));
        s[34] = decodeStrings(toKeyedChars(""));
        s[35] = decodeStrings(toKeyedChars(""));
        s[36] = decodeStrings(toKeyedChars(""));
        s[37] = decodeStrings(toKeyedChars(""));
        s[38] = decodeStrings(toKeyedChars(""));
        s[39] = decodeStrings(toKeyedChars(""));
        s[40] = decodeStrings(toKeyedChars(""));
        s[41] = decodeStrings(toKeyedChars(""));
        s[42] = decodeStrings(toKeyedChars(""));
        s[43] = decodeStrings(toKeyedChars(""));
        s[44] = decodeStrings(toKeyedChars(""));
        s[45] = decodeStrings(toKeyedChars(""));
        s[46] = decodeStrings(toKeyedChars(""));
        s[47] = decodeStrings(toKeyedChars(""));
        s[48] = decodeStrings(toKeyedChars(""));
        s[49] = decodeStrings(toKeyedChars(""));
        s[50] = decodeStrings(toKeyedChars(""));
        s[51] = decodeStrings(toKeyedChars(""));
        s[52] = decodeStrings(toKeyedChars(""));
        s[53] = decodeStrings(toKeyedChars(""));
        s[54] = decodeStrings(toKeyedChars(""));
        s[55] = decodeStrings(toKeyedChars(""));
        strings = s;
    }

    private static char[] toKeyedChars(String string) {
        char[] encoded = string.toCharArray();
        int countMinusOne = encoded.length - 1;
        if (countMinusOne < 1) {
            encoded[0] ^= 67;
        }
        return encoded;
    }

    private static String decodeStrings(char[] s) {
        char keyChar;
        int i;
        int count;
        for (i = 0, count = s.length; count > i; ++i) {
            switch (i % 5) {
                case 0: {
                    keyChar = 35;
                    break;
                }
                case 1: {
                    keyChar = 103;
                    break;
                }
                case 2: {
                    keyChar = 118;
                    break;
                }
                case 3: {
                    keyChar = 21;
                    break;
                }
                default: {
                    keyChar = 67;
                }
            }
            s[i] = (char) (s[i] ^ keyChar);
            count = s.length;
        }
        return new String(s).intern();
    }
}
