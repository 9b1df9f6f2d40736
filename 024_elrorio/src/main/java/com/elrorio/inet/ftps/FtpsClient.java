package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FtpsClient {

    private static final int ipv4AddressLength = 4;
    private static final int ipv6AddressLength = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;

    //	 DATA PROTECTION LEVEL CHARACTERS
    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';

    public static final String EOL;

    private Ftps ftps = null;
    private Socket socket = null;
    private Socket plainSocket = null;
    private Socket sslSocket;
    private SSLContext sslContext = null;
    private DataConnector dataConnector = null;
    private boolean dataProtected = false;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private String portAddress = null;
    protected String serverHost = null;
    protected boolean shutdownCCC = true;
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
    private String proxyType = FtpsClient.STRINGS[55];
    private Logger logger = null;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[56];
        EOL = decode(unmask(""));
        strings[0] = decode(unmask(""));
        strings[1] = decode(unmask(""));
        strings[2] = decode(unmask(""));
        strings[3] = decode(unmask(""));
        strings[4] = decode(unmask(""));
        strings[5] = decode(unmask(""));
        strings[6] = decode(unmask(""));
        strings[7] = decode(unmask(""));
        strings[8] = decode(unmask(""));
        strings[9] = decode(unmask(""));
        strings[10] = decode(unmask(""));
        strings[11] = decode(unmask(""));
        strings[12] = decode(unmask(""));
        strings[13] = decode(unmask(""));
        strings[14] = decode(unmask(""));
        strings[15] = decode(unmask(""));
        strings[16] = decode(unmask(""));
        strings[17] = decode(unmask(""));
        strings[18] = decode(unmask(""));
        strings[19] = decode(unmask(""));
        strings[20] = decode(unmask(""));
        strings[21] = decode(unmask(""));
        strings[22] = decode(unmask(""));
        strings[23] = decode(unmask(""));
        strings[24] = decode(unmask(""));
        strings[25] = decode(unmask(""));
        strings[26] = decode(unmask(""));
        strings[27] = decode(unmask(""));
        strings[28] = decode(unmask(""));
        strings[29] = decode(unmask(""));
        strings[30] = decode(unmask(""));
        strings[31] = decode(unmask(""));
        strings[32] = decode(unmask(""));
        strings[33] = decode(unmask(""));
        strings[34] = decode(unmask(""));
        strings[35] = decode(unmask(""));
        strings[36] = decode(unmask(""));
        strings[37] = decode(unmask(""));
        strings[38] = decode(unmask(""));
        strings[39] = decode(unmask(""));
        strings[40] = decode(unmask(""));
        strings[41] = decode(unmask(""));
        strings[42] = decode(unmask(""));
        strings[43] = decode(unmask(""));
        strings[44] = decode(unmask(""));
        strings[45] = decode(unmask(""));
        strings[46] = decode(unmask(""));
        strings[47] = decode(unmask(""));
        strings[48] = decode(unmask(""));
        strings[49] = decode(unmask(""));
        strings[50] = decode(unmask(""));
        strings[51] = decode(unmask(""));
        strings[52] = decode(unmask(""));
        strings[53] = decode(unmask(""));
        strings[54] = decode(unmask(""));
        strings[55] = decode(unmask(""));
        STRINGS = strings;
    }

    public static FtpsClient createUnprotected(Ftps ftps, ConnectionParameters parameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, parameters, sslContext, cipherSuites, logger, false);
    }

    public static FtpsClient createProtected(Ftps ftps, ConnectionParameters parameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, parameters, sslContext, cipherSuites, logger, true);
    }

    protected FtpsClient(Ftps ftps, ConnectionParameters parameters, SSLContext sslContext, String[] cipherSuites, Logger logger, boolean isProtected) throws FtpException {
        Assert.notNull(parameters);
        Assert.notNull(sslContext);
        Assert.notNull(logger);
        this.ftps = ftps;
        this.logger = logger;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());
        try {
            this.socket = parameters.createSocket();
            if (isProtected) {
                this.socket = wrapSslSocket(socket, true);
            }
            loadProxySettings(parameters);
            if (this.serverHost != null) {
                this.dataConnector = new PassiveConnector(this, ftps.getHostname(), parameters.getHost(), DEFAULT_DATA_PORT, ftps.getTimeout(), isProtected, connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, parameters.getHost(), ftps.getHostname(), DEFAULT_DATA_PORT, ftps.getTimeout(), isProtected, connectBeforeCommand);
            }
            this.dataProtected = isProtected;
            applySocketTimeout(socket);
            readResponse();

        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }

    }

    public void close() {
        closeQuietly(socket);
        closeQuietly(plainSocket);
        if (dataConnector != null) {
            dataConnector.close();
        }
        socket = null;
        plainSocket = null;
        dataConnector = null;
    }

    private void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    public boolean isClosed() {
        return socket == null;
    }

    private void ensureOpen() {
        if (isClosed()) {
            throw new IllegalStateException(STRINGS[18]);
        }
    }

    private boolean isDottedAddress(String test) {
        StringTokenizer st = new StringTokenizer(test.substring(0, test.length()), "");
        return st.countTokens() == ipv4AddressLength;
    }

    private void loadProxySettings(ConnectionParameters parameters) {
        this.proxyHost = parameters.getProxyHost();
        this.proxyPort = parameters.getProxyPort();
        this.proxyUserId = parameters.getProxyUserId();
        this.proxyPassword = parameters.getProxyPassword();
        this.proxyType = parameters.getProxyType();
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
        if (dataConnector != null && dataConnector instanceof PassiveConnector) {
            ((PassiveConnector) dataConnector).setConnectBeforeCommand(connectBeforeCommand);
        }
    }

    public void setNATAddress(String natAddress) throws FtpException {
        if (isDottedAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(STRINGS[42]);
        }
    }

    public String getNATAddress() {
        return natAddress;
    }

    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    public synchronized Response sendRequest(String request) throws FtpException {
        ensureOpen();
        sendCommand(request);
        return readResponse();
    }

    public synchronized Response getLastResponse() {
        return lastResponse;
    }

    public synchronized void sendCommand(String request) throws FtpException {
        Assert.notNull(request);
        try {
            OutputStream out = socket.getOutputStream();
            if (ftps.getWireEncoding() != null) {
                out.write((request + EOL).getBytes(ftps.getWireEncoding()));
            } else {
                out.write((request + EOL).getBytes());
            }
            out.flush();
            ftps.fireEvent(new FtpCommandEvent(ftps, request));
            if (request != null && request.startsWith(STRINGS[45])) {
                logger.info(STRINGS[46]);
            } else {
                logger.info(request);
            }
        } catch (Exception e) {
            logger.error(e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized Response readResponse() throws FtpException {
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
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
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

    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;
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

    public Response userName(String userName) throws FtpException {
        Assert.notNull(userName);
        return sendRequest(STRINGS[15] + userName);
    }

    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(STRINGS[36] + password);
    }

    public void account(String account) throws FtpException {
        sendRequest(STRINGS[39] + account);
    }

    public void changeWorkingDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(STRINGS[26] + path);
    }

    public void changeToParentDirectory() throws FtpException {
        sendRequest(STRINGS[24]);
    }

    public void structureMount(String pathname) throws FtpException {
        Assert.notNull(pathname);
        sendRequest(STRINGS[29] + pathname);
    }

    public void reinitialize() throws FtpException {
        sendRequest(STRINGS[37]);
    }

    public void quit() throws FtpException {
        try {
            sendRequest(STRINGS[12]);
        } catch (FtpException e) {
        }
    }

    private void sendDataPortCommand() throws FtpException {
        try {
            if (ftps.getServerFeaturesCommandSuccessful() && this.useEPRT)
            {
                this.useEPRT = ftps.isFeatureSupported(STRINGS[11]);
            }
            String portArgument = buildPortArgument();
            if (this.useEPRT) {
                sendEprtCommand(portArgument);
            } else {
                sendPortCommand(portArgument);
            }
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendEprtCommand(String portArgument) throws FtpException {
        try {
            this.sendRequest(STRINGS[40] + portArgument);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPortCommand(String portArgument) throws FtpException {
        try {
            sendRequest(STRINGS[54] + portArgument);
        } catch (FtpException e) {
            throw e;
        }
    }

    private String formatEprtArgument(byte[] localAddr) {
        String res = "";
        for (int i = 0; i < localAddr.length; i++) {
            res += (int) (localAddr[i] & 0xff) + "";
        }
        res = res.substring(0, res.length() - 1);
        res = STRINGS[52] + res + "" + getLocalPortNumber() + "";
        return res;
    }

    private String formatPortArgument(byte[] localAddr) {
        String res = "";
        for (int i = 0; i < localAddr.length; i++) {
            res += (int) (localAddr[i] & 0xff) + "";
        }
        int port = ((ActiveConnector) dataConnector).getLocalPort();
        res = res + Integer.toString((port >> 8) & 0xFF) + "";
        res = res + Integer.toString(port & 0xFF);
        return res;
    }

    private String formatEprtIpv6Argument(byte[] localAddr) {
        String res = "";
        String temp = "";
        for (int i = 0; i < localAddr.length; i += 2) {
            //convert to hex then remove leading 1
            temp = Integer.toString(256 + (int) (localAddr[i] & 0xff), 16).substring(1);
            temp += Integer.toString(256 + (int) (localAddr[i + 1] & 0xff), 16).substring(1);
            res += temp + "";
        }
        res = res.substring(0, res.length() - 1);
        res = STRINGS[17] + res + "" + getLocalPortNumber() + "";
        return res;
    }

    private String buildPortArgument() throws FtpException {
        String res = "";
        byte[] localAddr = getLocalAddressBytes();
        int addrLength = localAddr.length;
        if (addrLength == ipv6AddressLength && !this.useEPRT) {
            throw new FtpException(STRINGS[49]);
        } else if (addrLength == ipv6AddressLength && this.useEPRT) {
            res = formatEprtIpv6Argument(localAddr);
        } else if (addrLength == ipv4AddressLength && this.useEPRT) {
            res = formatEprtArgument(localAddr);
        } else if (addrLength == ipv4AddressLength && !this.useEPRT) {
            res = formatPortArgument(localAddr);
        }
        return res;
    }

    public synchronized void dataPort(int port, int backlog) throws FtpException {
        this.dataConnector.close();
        this.dataConnector = new ActiveConnector(port, backlog, this.dataProtected, this.sslContext);
        sendDataPortCommand();
    }

    private int getLocalPortNumber() {
        int port = ((ActiveConnector) dataConnector).getLocalPort();
        String high = Integer.toString((port >> 8) & 0xFF);
        String low = Integer.toString(port & 0xFF);
        return Integer.parseInt(high) * 256 + Integer.parseInt(low);
    }

    private byte[] getLocalAddressBytes() throws FtpException {

        InetAddress _socketAddress = null;
        try {
            byte[] addr;
            if (getPortAddress() != null) {
                _socketAddress = InetAddress.getByName(getPortAddress());
                addr = _socketAddress.getAddress();
            } else {
                addr = socket.getLocalAddress().getAddress();
            }
            return addr;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized void passive(boolean extendedMode) throws FtpException {
        Response result;
        if (!useEPSV) {
            result = sendRequest(STRINGS[44]);
        } else {
            result = sendRequest(STRINGS[41]);
        }

        String message = result.getMessage();
        String host = "";
        int port;

        if (!useEPSV) {
            if (message.indexOf(40) == -1) {
                StringTokenizer st = new StringTokenizer(message, "");
                if (st.countTokens() != 6) {
                    throw new FtpException(STRINGS[43]);
                }
            } else {
                message = message.substring(message.indexOf(40) + 1, message.indexOf(41));
            }

            if (StringTools.isValidString(this.natAddress)) {
                //first verify that the nat address is valid
                if (!isDottedAddress(this.natAddress)) {
                    throw new FtpException(STRINGS[42]);
                }
                host = this.natAddress;
                for (int i = 0; i < 4; i++) {
                    message = message.substring(message.indexOf(44) + 1, message.length());
                } //just need the port info
            } else {
                for (int i = 0; i < 4; i++) {
                    host += message.substring(0, message.indexOf(44));
                    message = message.substring(message.indexOf(44) + 1, message.length());
                    if (i != 3) {
                        host += "";
                    }
                }
            }
            port = 256 * Integer.parseInt(message.substring(0, message.indexOf(44)));
            port += Integer.parseInt(message.substring(message.indexOf(44) + 1, message.length()));
        } else {
            host = socket.getInetAddress().getHostAddress();
            port = Integer.parseInt(parseEpsvPort(message));
        }

        if (this.serverHost != null) {
            if (proxyHost == null) {
                this.dataConnector = new PassiveConnector(this, ftps.getHostname(), host, port, ftps.getTimeout(), this.dataProtected, connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, ftps.getHostname(), host, port, ftps.getTimeout(), this.dataProtected, connectBeforeCommand, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        }
        else {
            if (proxyHost == null) {
                this.dataConnector = new PassiveConnector(this, host, ftps.getHostname(), port, ftps.getTimeout(), this.dataProtected, connectBeforeCommand);
            } else {
                this.dataConnector = new PassiveConnector(this, host, ftps.getHostname(), port, ftps.getTimeout(), this.dataProtected, connectBeforeCommand, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        }
    }

    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        sendRequest(STRINGS[34] + mode);
    }

    public void representationType(String type) throws FtpException {
        Assert.notNull(type);
        sendRequest(STRINGS[16] + type);
    }

    public void fileStructure(char fileStructure) throws FtpException {
        sendRequest(STRINGS[8] + fileStructure);
    }

    public void allocate(int size) throws FtpException {
        sendRequest(STRINGS[0] + size);
    }

    public void allocate(int size, int recordSize) throws FtpException {
        sendRequest(STRINGS[0] + size + STRINGS[7] + recordSize);
    }

    public void restart(String marker) throws FtpException {
        sendRequest(STRINGS[21] + marker);
    }

    public synchronized Socket retrieve(String pathname) throws FtpException {
        Assert.notNull(pathname, STRINGS[48]);
        return dataConnector.openConnection(STRINGS[51] + pathname);
    }

    public synchronized Socket store(String pathname) throws FtpException {
        Assert.notNull(pathname, STRINGS[48]);
        return dataConnector.openConnection(STRINGS[47] + pathname);
    }

    public synchronized Socket storeUnique(String pathname) throws FtpException {
        if (pathname != null) {
            return dataConnector.openConnection(STRINGS[32] + pathname);
        } else {
            return dataConnector.openConnection(STRINGS[33]);
        }
    }

    public synchronized Socket append(String pathname) throws FtpException {
        return dataConnector.openConnection(STRINGS[10] + pathname);
    }

    public synchronized void rename(String from, String to) throws FtpException {
        Assert.notNull(from);
        Assert.notNull(to);
        sendRequest(STRINGS[6] + from);
        sendRequest(STRINGS[5] + to);
    }

    public void abort() throws FtpException {
        sendRequest(STRINGS[50]);
    }

    public void delete(String pathname) throws FtpException {
        Assert.notNull(pathname);
        sendRequest(STRINGS[4] + pathname);
    }

    public void removeDirectory(String pathname) throws FtpException {
        Assert.notNull(pathname);
        sendRequest(STRINGS[13] + pathname);
    }

    public void makeDirectory(String pathname) throws FtpException {
        Assert.notNull(pathname);
        sendRequest(STRINGS[31] + pathname);
    }

    public String printWorkingDirectory() throws FtpException {
        return sendRequest(STRINGS[38]).getMessage();
    }

    public synchronized Socket list(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String command = STRINGS[28];
        command += (pathname != null && pathname.length() > 0 ? " " + pathname : "");
        return dataConnector.openConnection(command);
    }

    public synchronized Socket nameList(String pathname) throws FtpException {
        Assert.notNull(pathname);
        String command = STRINGS[9];
        command += (pathname.length() > 0 ? " " + pathname : "");
        return dataConnector.openConnection(command);
    }

    public String siteParameters() throws FtpException {
        return sendRequest(STRINGS[53]).getMessage();
    }

    public String system() throws FtpException {
        return sendRequest(STRINGS[27]).getMessage();
    }

    public String status(String pathname) throws FtpException {
        return sendRequest(STRINGS[19] + pathname).getMessage();
    }

    public String help(String text) throws FtpException {
        return sendRequest(STRINGS[20] + text).getMessage();
    }

    public Response noop() throws FtpException {
        return sendRequest(STRINGS[35]);
    }

    public synchronized void authorize(String authMode) throws FtpException {
        sendRequest(STRINGS[14] + authMode);
        plainSocket = socket;
        socket = wrapSslSocket(socket, false);
    }

    private String parseEpsvPort(String message) throws FtpException {
        int lpos = 0;
        int rpos = 0;
        System.out.println(STRINGS[22] + message);
        if (message.indexOf("") != -1) {
            lpos = message.indexOf("");
            rpos = message.indexOf("");
        } else if (message.indexOf("") != -1) {
            lpos = message.indexOf("");
            rpos = message.length();
        } else {
            throw new FtpException(STRINGS[23]);
        }
        String eport = message.substring(lpos + 1, rpos);
        StringTokenizer st = new StringTokenizer(eport.substring(0, eport.length()), "");
        return st.nextToken();
    }


    private Socket wrapSslSocket(Socket socket, boolean autoClose) throws FtpException {
        SSLSocketFactory sslFac = sslContext.getSocketFactory();
        String host = socket.getInetAddress().getHostName();
        int port = socket.getPort();
        try {
            SSLSocket s = (SSLSocket) sslFac.createSocket(socket, host, port, autoClose);
            s.setUseClientMode(true);
            if (certificateVerifier != null && !certificateVerifier.authorized()) {
                certificateVerifier.verify(s.getSession());
            }
            if (cipherSuites != null) {
                s.setEnabledCipherSuites(cipherSuites);
            }
            return s;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void clear() throws FtpException {
        sendRequest(STRINGS[30]);
        restoreControlSocket();
    }

    private void restoreControlSocket() throws FtpException {
        if (this.shutdownCCC)
        {
            if (socket instanceof SSLSocket) {
                try {
                    socket.close();
                } catch (Exception e) {
                    throw new FtpException(e.getMessage());
                }
            }
        }
        if (this.plainSocket != null) {
            try {
                saveSslSocket(); //save as a class variable
                this.socket = plainSocket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private void saveSslSocket() {
        if (socket instanceof SSLSocket) {
            this.sslSocket = (SSLSocket) socket;
        }
    }

    public void bufferSize() throws FtpException {
        try {
            sendRequest(STRINGS[2]);
        } catch (FtpException e) {
            if (!e.getMessage().startsWith(STRINGS[3]))
            {
                throw e;
            }
        }
    }

    public synchronized void protectionLevel(char level) throws FtpException {
        sendRequest(STRINGS[1] + level);
        dataProtected = (level == DATA_PRIVATE);
    }

    private void applySocketTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(ftps.getTimeout());
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void setSendBufferSize(int bufferSize) {
        this.sendBufferSize = bufferSize;
    }

    public void setReceiveBufferSize(int bufferSize) {
        this.receiveBufferSize = bufferSize;
    }


    public Socket mlsd(String pathname) throws FtpException {

        String command = STRINGS[25];
        command += (pathname.length() > 0 ? " " + pathname : "");
        return dataConnector.openConnection(command);
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return this.certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier dcv) {
        this.certificateVerifier = dcv;
    }

    // Prepares a masked string table entry for decoding.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes a string table entry with a repeating five-key XOR.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private interface DataConnector {
        Socket openConnection(String command) throws FtpException;

        void close();
    }

    private class ActiveConnector implements DataConnector {
        private final ServerSocket serverSocket;

        public ActiveConnector(int port, int backlog, boolean protect, SSLContext sslContext) throws FtpException {
            try {
                if (!protect)
                {
                    this.serverSocket = ServerSocketUtil.createServerSocket(port, backlog);
                } else
                {
                    SSLServerSocketFactory sslFac = sslContext.getServerSocketFactory();
                    this.serverSocket = ServerSocketUtil.createServerSocket(sslFac, port, backlog);
                    ((SSLServerSocket) this.serverSocket).setUseClientMode(true);
                }
                applyTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void applyTimeout() throws FtpException {
            try {
                serverSocket.setSoTimeout(ftps.getTimeout());
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }

        }

        public Socket openConnection(String command) throws FtpException {
            sendCommand(command);

            try {
                Socket accept = serverSocket.accept();
                if (accept instanceof SSLSocket) {
                    ((SSLSocket) accept).startHandshake();
                }
                return accept;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                readResponse();
            }
        }

        public int getLocalPort() {
            return serverSocket.getLocalPort();
        }

        public void close() {
            try {
                serverSocket.close();
            } catch (Exception e) {
            }
        }
    }

    private class PassiveConnector implements DataConnector {
        private ConnectionParameters parameters;
        private final boolean secure;
        private String remoteHost; //stores the passed-in host
        private FtpsClient owner; //ref for passive host modification
        private boolean connectBeforeCommand = false;

        private static final String[] MESSAGES = {decodeMessage(unmaskMessage("")),
                decodeMessage(unmaskMessage(""))};

        public PassiveConnector(FtpsClient owner, String host, String remoteHost, int port, int timeout, boolean secure, boolean connectBeforeCommand) {
            this.owner = owner;
            parameters = new ConnectionParameters(host, port, timeout);
            this.secure = secure;
            this.remoteHost = remoteHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public PassiveConnector(FtpsClient owner, String host, String remoteHost, int port, int timeout, boolean secure, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
            this.owner = owner;
            parameters = new ConnectionParameters(host, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            this.secure = secure;
            this.remoteHost = remoteHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public Socket openConnection(String command) throws FtpException {
            try {
                if (!connectBeforeCommand)
                {
                    sendCommand(command);
                }
                Socket socket = createDataSocket();
                if (this.secure) {
                    socket = wrapSslSocket(socket, true);
                    ((SSLSocket) socket).startHandshake();
                }
                applySocketTimeout(socket);
                if (connectBeforeCommand)
                {
                    sendCommand(command);
                }
                return socket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                readResponse();
            }
        }

        private Socket createDataSocket() throws FtpException {
            try {
                parameters.setSendBuffer(sendBufferSize);
                parameters.setReceiveBuffer(receiveBufferSize);
                return parameters.createSocket();
            } catch (IOException e) {
                if (!parameters.getHost().equals(remoteHost))
                {
                    logger.fine(MESSAGES[1] + parameters.getHost() + MESSAGES[0] + remoteHost);
                    //try again using remote address
                    owner.serverHost = remoteHost;
                    try {
                        this.parameters = new ConnectionParameters(remoteHost, parameters.getPort(), parameters.getConnectionTimeout()); //need to reset to parameters as host modified
                        parameters.setSendBuffer(sendBufferSize);
                        parameters.setReceiveBuffer(receiveBufferSize);
                        return parameters.createSocket();
                    } catch (Exception e2) {
                        throw new FtpException(e2.getMessage(), e);
                    }
                } else {
                    throw new FtpException(MESSAGES[1] + parameters.getHost(), e);
                }
            }
        }

        public void close() {
        }

        public void setConnectBeforeCommand(boolean connectBeforeCommand) {
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public boolean getConnectBeforeCommand() {
            return this.connectBeforeCommand;
        }

        // Prepares a masked message entry for decoding.
        private static char[] unmaskMessage(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xb;
            }
            return chars;
        }

        // Decodes a message entry with a repeating five-key XOR.
        private static String decodeMessage(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 126;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
