package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.TimeLimit;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * FtpsClient encapsulates the FTP Protocol Interpreter with TLS support
 * for the control and data connections.
 */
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
    private Socket plainControlSocket;
    private Socket sslControlSocket;
    private DataConnector dataConnector;
    private boolean dataProtected;
    private boolean useEpsv;
    private boolean useEprt;
    private String portAddress;
    private String overrideHost;
    private boolean shutdownCcc;
    private boolean connectBeforeCommand;
    private FtpsCertificateVerifier certificateVerifier;
    private Response lastResponse;
    private int sendBufferSize;
    private int receiveBufferSize;
    private String natAddress;
    private boolean autoDetectIpv6;
    private HandshakeCompletedListener handshakeListener;

    public static FtpsClient openPlain(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient ftpsClient;
        ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
        ftpsClient.connect(false);
        return ftpsClient;
    }

    public static FtpsClient openProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        FtpsClient ftpsClient;
        ftpsClient = new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger);
        ftpsClient.connect(true);
        return ftpsClient;
    }

    private FtpsClient(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) {
        this.ftps = ftps;
        this.connectionParameters = connectionParameters;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.logger = logger;
        this.useEpsv = this.ftps.getUseEPSV();
        this.useEprt = this.ftps.getUseEPRT();
        this.autoDetectIpv6 = this.ftps.getAutoDetectIpv6();
        this.certificateVerifier = this.ftps.getFtpsCertificateVerifier();
        this.shutdownCcc = this.ftps.getShutdownCCC();
        this.handshakeListener = this.ftps.getSslHandshakeCompletedListener();
    }

    private void connect(boolean dataProtected) throws FtpException {
        try {
            controlSocket = connectionParameters.createSocket();
            if (dataProtected) {
                controlSocket = wrapWithSsl(controlSocket, true);
            }
            if (overrideHost != null) dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(), DEFAULT_DATA_PORT, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            else dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(), DEFAULT_DATA_PORT, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            this.dataProtected = dataProtected;
            applyTimeout(controlSocket);
            readResponse();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close() {
		IoUtils.closeQuietly(controlSocket);
		IoUtils.closeQuietly(plainControlSocket);
        if (dataConnector != null) dataConnector.close();
        controlSocket = null;
		plainControlSocket = null;
        dataConnector = null;
    }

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
        if (isClosed())
            throw new IllegalStateException(strings[50]);
    }

    private boolean isValidAddress(String hostname) {
        String ip = hostname;
        StringTokenizer ipTokenizer = new StringTokenizer(ip.substring(0, ip.length()), "");
        return ipTokenizer.countTokens() == IPV4_ADDRESS_LENGTH;
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public void setConnectBeforeCommand(boolean connectBeforeCommand){
        this.connectBeforeCommand = connectBeforeCommand;
        if(dataConnector != null && dataConnector instanceof PassiveConnector){
            ((PassiveConnector) dataConnector).setConnectBeforeCommand(connectBeforeCommand);
        }
    }

    public void setNATAddress(String natAddress) throws FtpException {
         if (isValidAddress(natAddress)){
             this.natAddress = natAddress;
         }
        else throw new FtpException(strings[15]);
    }

    public String getNATAddress(){
        return natAddress;
    }

    public HandshakeCompletedListener getSslHandshakeCompletedListener() {
        return handshakeListener;
    }

    public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
        this.handshakeListener = listener;
    }

    public boolean getConnectBeforeCommand(){
        return this.connectBeforeCommand;
    }

    public Response sendRequest(String request) throws FtpException {
        ensureOpen();
        sendCommand(request);
        return readResponse();
    }

    public Response getLastResponse() {
        return lastResponse;
    }

    public void sendCommand(String command) throws FtpException {
        Assert.notNull(command);
        try {
            OutputStream oStream = controlSocket.getOutputStream();
            if (ftps.getWireEncoding() != null) oStream.write((command + EOL).getBytes(ftps.getWireEncoding()));
            else oStream.write((command + EOL).getBytes());
            oStream.flush();
            ftps.fireEvent(new FtpCommandEvent(ftps, command));
            if (command != null && command.startsWith(strings[27])) logger.info(strings[26]);
            else logger.info(command);
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[28], e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public Response readResponse() throws FtpException {
        try {
            BufferedReader reader;
            if (ftps.getWireEncoding() != null) reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), ftps.getWireEncoding()));
            else reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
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
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static void throwIfNegative(Response response) throws FtpException {
        if (response.isNegative())
            throw new FtpException(response.toString());
    }

    public boolean isShutdownCCC() {
        return shutdownCcc;
    }

    public void setShutdownCCC(boolean shutdownCcc) {
        this.shutdownCcc = shutdownCcc;
    }

    public void setUseEPSV(boolean useEpsv) {
        this.useEpsv = useEpsv;
    }

    public boolean getUseEPSV() {
        return useEpsv;
    }

    public void setUseEPRT(boolean useEprt) {
        this.useEprt = useEprt;
    }

    public boolean getUseEPRT() {
        return useEprt;
    }

    public Response userName(String userName) throws FtpException {
        Assert.notNull(userName);
        return sendRequest(strings[55] + userName);
    }

    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(strings[18] + password);
    }

    public void account(String accountInfo) throws FtpException {
        sendRequest(strings[48] + accountInfo);
    }

    public void changeWorkingDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[10] + pathName);
    }

    public void changeToParentDirectory() throws FtpException {
        sendRequest(strings[4]);
    }

    public void structureMount(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[17] + pathName);
    }

    public void reinitialize() throws FtpException {
        sendRequest(strings[14]);
    }

    public void quit() throws FtpException {
        try {
            sendRequest(strings[19]);
        }
        catch (FtpException e) {
        }
    }

    private boolean isIpv6Address(String host) {
        String ipPart;
        String ip;
        StringTokenizer ipTokenizer;
        if (host.startsWith(strings[21]) || host.startsWith(strings[24]) || host.startsWith(strings[23])) {
            ip = host;
            ipPart = ip.substring(ip.indexOf("")-3);
            ipTokenizer = new StringTokenizer(ipPart.substring(0, ipPart.length()), "");
            if (ipTokenizer.countTokens() == IPV4_ADDRESS_LENGTH) return true;
        }
        String regex = strings[21];
        Pattern pattern = Pattern.compile(regex);
        java.util.regex.Matcher m = pattern.matcher(host);
        int count = 0;
        while (m.find()) { count++; }
        if (count > 1 ) return false;
        StringTokenizer st = new StringTokenizer(host, "", false);
        Vector tokens = new Vector();
        while (st.hasMoreElements()) tokens.add(st.nextToken());
        if (count == 0 && tokens.size() != 8) return false;
        Pattern hexDigitPattern = Pattern.compile(strings[22]);
        for (int i=0; i<tokens.size(); i++ ) {
            String token = (String) tokens.get(i);
            for (int j=0; j<token.length(); j++ ) {
                Matcher matcher = hexDigitPattern.matcher(Character.toString(token.charAt(j)));
                if ( !matcher.find() ) return false;
            }
        }
        return true;
    }

    private void sendPortCommand() throws FtpException {
        ActiveModeData activeModeData = createActiveModeData();
        if (useEprt || autoDetectIpv6) {
            boolean isIpv6 = isIpv6Address(activeModeData.getHostname());
            if (isIpv6)  logger.fine(strings[32] + activeModeData.getHostname());
            useEprt = (isIpv6 || ftps.isFeatureSupported(strings[31])) && activeModeData.isEPRTRequired();
        }
        if (useEprt) sendEprt(activeModeData.getCommandData());
        else sendPort(activeModeData.getCommandData());
    }

    private void sendEprt(String data) throws FtpException {
         try {
            sendRequest(strings[34] + data);
        }
        catch (FtpException e) {
            throw e;
        }
    }

    private void sendPort(String data) throws FtpException {
        try {
            sendRequest(strings[35] + data);
        }
        catch (FtpException e) {
            throw e;
        }
    }

    private ActiveModeData createActiveModeData() throws FtpException {
        ActiveModeData activeModeData = null;
        byte localAddress[] = getLocalAddressBytes();
        int addressLength = localAddress.length;
        if (addressLength == IPV6_ADDRESS_LENGTH && !useEprt)
            throw new FtpException(strings[25]);
         if (addressLength == IPV6_ADDRESS_LENGTH && useEprt) {
             activeModeData = buildEprtIpv6Data(localAddress);

        } else  if (addressLength == IPV4_ADDRESS_LENGTH && useEprt) {
                activeModeData = buildEprtIpv4Data(localAddress);

        } else if (addressLength == IPV4_ADDRESS_LENGTH && !useEprt) {
        	activeModeData = buildPortData(localAddress);
        }

        return activeModeData;

    }

    private ActiveModeData buildPortData(byte[] localAddress) {
        String ipAddress = "";
        for (int i=0; i<localAddress.length; i++) {
            ipAddress += (localAddress[i] & 0xFF) + "";
        }
        int localPort = ((ActiveConnector) dataConnector).getLocalPort();
        String p1 = Integer.toString((localPort >> 8) & 0xFF);
        String p2 = Integer.toString(localPort & 0xFF);

        return new ActiveModeData(ipAddress, ipAddress + p1 + "" + p2);
    }

    private ActiveModeData buildEprtIpv4Data(byte[] localAddress) {
        String ipAddress = "";
        for (int i=0; i<localAddress.length; i++) ipAddress += (localAddress[i] & 0xFF) + "";
        ipAddress = ipAddress.substring(0, ipAddress.length()-1);
        return new ActiveModeData(ipAddress, strings[47] + ipAddress + "" + getLocalPortNumber() + "");
    }

    private ActiveModeData buildEprtIpv6Data(byte[] localAddress) {
        String hex = "";
        for (int i=0; i<localAddress.length; i+=2) {
            hex+= Integer.toString( (localAddress[i] & 0xFF) + 0x100, 0x10 ).substring( 1 );
            hex+= Integer.toString( (localAddress[i+1] & 0xFF) + 0x100, 0x10 ).substring( 1 );
            hex+= "";
        }
        String hostname = hex.substring(0, hex.length()-1);
        String commandData = strings[7] + hex + "" + getLocalPortNumber() + "";
        return new ActiveModeData(hostname, commandData);
    }

    private int getLocalPortNumber() {
        int localPort = ((ActiveConnector) dataConnector).getLocalPort();
        String p1 = Integer.toString((localPort >> 8) & 0xFF);
        String p2 = Integer.toString(localPort & 0xFF);
        return (Integer.parseInt(p1)*256) + Integer.parseInt(p2);
    }

    public void dataPort(ServerSocketUtil.PortRange portRange) throws FtpException {
        dataConnector.close();
        dataConnector = new ActiveConnector(portRange, dataProtected, sslContext);
        sendPortCommand();
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte localAddress[] = null;
        try {
            if (getPortAddress() != null )
                localAddress = InetAddress.getByName(getPortAddress()).getAddress();
            else localAddress = controlSocket.getLocalAddress().getAddress();
        } catch (Exception e) {throw new FtpException(e.getMessage(), e);}
        return localAddress;
    }

    public void passive(boolean decode) throws FtpException {
        if (useEpsv || autoDetectIpv6) {

            String endPointURL = ftps.getHostname();
            boolean isIpv6 =  isIpv6Address(endPointURL);
            boolean isIpv4 = isValidAddress(ftps.getHostname());
            if (!isIpv6 && !isIpv4) {
                try {
                    AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(ftps.getHostname());
                    TimeLimit timer = new TimeLimit(1000L);
                    lookup.start();
                    while (!timer.isExpired()) {
                        Thread.sleep(1L);
                        if (lookup.resolved) {
                            ftps.setHostname(lookup.hostname, false);
                            logger.fine(strings[44] + (timer.getCurrentTime() - timer.getStartTime()) + strings[41] + ftps.getHostname() + "");
                            break;
                        }

                    }
                    if (!lookup.resolved) {
                        String logMessage = strings[43];
                        if (timer.isExpired()) {
                            logMessage += strings[40];
                        }
                        logger.fine(logMessage);
                    }
                    isIpv6 = isIpv6Address(ftps.getHostname());
                } catch (Exception e) {

                }
            }

            useEpsv = isIpv6 || ftps.isFeatureSupported(strings[45]);
        }
        Response response;
        if (!useEpsv) response = sendRequest(strings[42]);
        else response = sendRequest(strings[45]);
        String responseMessage = response.getMessage();
        String ipAddress = "";
        int port;

        if (!useEpsv) {
            boolean noParenthesis = response.getMessage().indexOf('(') == -1;
            if (noParenthesis) {
                StringTokenizer tokenizer = new StringTokenizer(response.getMessage(), "");
                if (tokenizer.countTokens() != 6) throw new FtpException(strings[39]);
            }
            else {
                String portRange = responseMessage;
                responseMessage = portRange.substring(portRange.indexOf('(') + 1, portRange.indexOf(')'));
            }
            if (StringUtils.hasText(natAddress)){
                if (isValidAddress(natAddress)) {
                    ipAddress = natAddress;
                    for(int i = 0; i < 4; i++){
                        responseMessage = responseMessage.substring(responseMessage.indexOf(',') + 1, responseMessage.length());
                    }
                }
                else throw new FtpException(strings[15]);
            } else {
                for (int i = 0; i < 4; i++) {
                    ipAddress += responseMessage.substring(0, responseMessage.indexOf(','));
                    responseMessage = responseMessage.substring(responseMessage.indexOf(',') + 1, responseMessage.length());
                    if (i != 3)
                        ipAddress += "";
                }
            }
            port = Integer.parseInt(responseMessage.substring(0, responseMessage.indexOf(','))) * 256;
            port += Integer.parseInt(responseMessage.substring(responseMessage.indexOf(',') + 1, responseMessage.length()));
        } else {
            ipAddress = controlSocket.getInetAddress().getHostAddress();

            responseMessage = parseEpsvPort(responseMessage);
            port = Integer.parseInt(responseMessage);
        }
        if (overrideHost != null) {
            if (connectionParameters.getProxyHost() == null)
                dataConnector = new PassiveConnector(this, ftps.getHostname(), ipAddress, port, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            else
                dataConnector = new PassiveConnector(this, ftps.getHostname(), ipAddress, port, ftps.getTimeout(), dataProtected, connectBeforeCommand, connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
                        connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(), connectionParameters.getProxyType());
        }
        else {
           if (connectionParameters.getProxyHost() == null)
            dataConnector = new PassiveConnector(this, ipAddress, ftps.getHostname(), port, ftps.getTimeout(), dataProtected, connectBeforeCommand);
            else
               dataConnector = new PassiveConnector(this, ipAddress, ftps.getHostname(), port, ftps.getTimeout(), dataProtected, connectBeforeCommand, connectionParameters.getProxyHost(), connectionParameters.getProxyPort(),
                       connectionParameters.getProxyUserId(), connectionParameters.getProxyPassword(), connectionParameters.getProxyType());
        }

    }

    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        sendRequest(strings[20] + mode);
    }

    public void representationType(String typeCode) throws FtpException {
        Assert.notNull(typeCode);
        sendRequest(strings[16] + typeCode);
    }

    public void fileStructure(char structureCode) throws FtpException {
        sendRequest(strings[37] + structureCode);
    }

    public void allocate(int numBytes) throws FtpException {
        sendRequest(strings[11] + numBytes);
    }

    public void allocate(int numBytes, int recSize) throws FtpException {
        sendRequest(strings[11] + numBytes + strings[12] + recSize);
    }

    public void restart(String marker) throws FtpException {
        sendRequest(strings[62] + marker);
    }

    public Socket retrieve(String pathName) throws FtpException {
        Assert.notNull(pathName, strings[30]);
        return dataConnector.openConnection(strings[38] + pathName);
    }

    public Socket store(String pathName) throws FtpException {
        Assert.notNull(pathName, strings[30]);
        return dataConnector.openConnection(strings[29] + pathName);
    }

    public Socket storeUnique(String pathName) throws FtpException {
        if (pathName != null) return dataConnector.openConnection(strings[2] + pathName);
        else return dataConnector.openConnection(strings[3]);
    }

    public Socket append(String pathName) throws FtpException {
        return dataConnector.openConnection(strings[61] + pathName);
    }

    public void rename(String fromPath, String toPath) throws FtpException {
        Assert.notNull(fromPath);
        Assert.notNull(toPath);
        sendRequest(strings[60] + fromPath);
        sendRequest(strings[59] + toPath);
    }

    public void abort() throws FtpException {
        sendRequest(strings[63]);
    }

    public void delete(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[8] + pathName);
    }

    public void removeDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[9] + pathName);
    }

    public void makeDirectory(String pathName) throws FtpException {
        Assert.notNull(pathName);
        sendRequest(strings[57] + pathName);
    }

    public String printWorkingDirectory() throws FtpException {
        return sendRequest(strings[54]).getMessage();
    }

    public Socket list(String pathName) throws FtpException {
        Assert.notNull(pathName);
        String cmd = strings[6];
        cmd += (pathName == null || pathName.length() <= 0)?"":" " + pathName;

        return dataConnector.openConnection(cmd);
    }

    public Socket nameList(String pathName) throws FtpException {
        Assert.notNull(pathName);
        String cmd = strings[0];
        cmd += pathName.length() > 0?" " + pathName:"";

        return dataConnector.openConnection(cmd);
    }

    public String siteParameters() throws FtpException {
        return sendRequest(strings[46]).getMessage();
    }

    public String system() throws FtpException {
        return sendRequest(strings[5]).getMessage();
    }

    public String status(String pathName) throws FtpException {
        return sendRequest(strings[58] + pathName).getMessage();
    }

    public String help(String commandName) throws FtpException {
        return sendRequest(strings[49] + commandName).getMessage();
    }

    public Response noop() throws FtpException {
        return sendRequest(strings[56]);
    }

    public void authorize(String authMode) throws FtpException {
        sendRequest(strings[36] + authMode);
        plainControlSocket = controlSocket;
        controlSocket = wrapWithSsl(controlSocket, false);
    }

    private String parseEpsvPort(String responseMessage) throws FtpException {
        int startPos = 0;
        int endPos = 0;
        if (responseMessage.indexOf("") != -1) {
            startPos = responseMessage.indexOf("");
            endPos = responseMessage.indexOf("");
        }
        else
        if (responseMessage.indexOf("") != -1) {
            startPos = responseMessage.indexOf("");
            endPos = responseMessage.length();
        }
        else throw new FtpException(strings[13]);
        String data = responseMessage.substring(startPos+1, endPos);
        StringTokenizer st = new StringTokenizer(data.substring(0, data.length()), "");
        return st.nextToken();
    }

    private Socket wrapWithSsl(Socket socket, boolean autoClose) throws FtpException {
        SSLSocketFactory factory = sslContext.getSocketFactory();
        String hostAddress = socket.getInetAddress().getHostAddress();
        int port = socket.getPort();
        try {
            SSLSocket sslSocket = (SSLSocket)factory.createSocket(socket, hostAddress, port, autoClose);
            sslSocket.setUseClientMode(true);
            if (certificateVerifier != null && !certificateVerifier.authorized())
                certificateVerifier.verify(sslSocket.getSession());
            if (cipherSuites != null)
                sslSocket.setEnabledCipherSuites(cipherSuites);
            if (handshakeListener != null)
                sslSocket.addHandshakeCompletedListener(handshakeListener);
            return sslSocket;
        }
        catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void clear() throws FtpException {
        sendRequest(strings[33]);
        restoreControlSocket();
    }

    private void restoreControlSocket() throws FtpException {
        if (shutdownCcc && controlSocket instanceof SSLSocket) {
            try {
                controlSocket.close();
            }
            catch (Exception e) {
                throw new FtpException(e.getMessage());
            }
        }
        if (plainControlSocket != null) {
            try {
                saveSslSocket();
                controlSocket = plainControlSocket;
            }
            catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    private void saveSslSocket() {
        if (controlSocket instanceof SSLSocket) sslControlSocket = controlSocket;
    }

    public void bufferSize() throws FtpException {
        try {
            sendRequest(strings[52]);
        }
        catch (FtpException e) {
            if (!e.getMessage().startsWith(strings[53]))
                throw e;
        }
    }

    public void protectionLevel(char protLevel) throws FtpException {
        sendRequest(strings[1] + protLevel);
        dataProtected = protLevel == DATA_PRIVATE;
    }

    private void applyTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(ftps.getTimeout());
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Socket mlsd(String path) throws FtpException {
        String cmd = strings[51];
        cmd += (path.length() > 0)?" " + path:"";
        return dataConnector.openConnection(cmd);
    }

    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    private static interface DataConnector {
        Socket openConnection(String command) throws FtpException;

        void close();
    }

    private class ActiveModeData {

        private String hostname = null;
        private String commandData = null;
        public ActiveModeData(String hostname, String commandData) {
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
    private class ActiveConnector implements DataConnector {
        private final ServerSocket serverSocket;

        public ActiveConnector(ServerSocketUtil.PortRange portRange, boolean serverMode, SSLContext sslContext) throws FtpException {
            try {
                if (!serverMode) serverSocket = ServerSocketUtil.createServerSocket(portRange);
                else {
                    SSLServerSocketFactory ssf = sslContext.getServerSocketFactory();
                    this.serverSocket = ServerSocketUtil.createServerSocket(ssf, portRange);
                    ((SSLServerSocket) serverSocket).setUseClientMode(true);
                }
                applyTimeout();
            }
            catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void applyTimeout() throws FtpException {
            try {
                serverSocket.setSoTimeout(ftps.getTimeout());
            }
            catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        public Socket openConnection(String command) throws FtpException {
            sendCommand(command);
            try {
                try {
                    final Socket socket = serverSocket.accept();
                    if (socket instanceof SSLSocket)
                        ((SSLSocket)socket).startHandshake();
                    return socket;
                }
                catch (Exception e) {
                    throw new FtpException(e.getMessage(), e);
                }
            }
            finally {
                readResponse();
            }
        }

        public int getLocalPort() {
            return serverSocket.getLocalPort();
        }

        public void close() {
            try {
                serverSocket.close();
            }
            catch (Exception ignore) {
            }
        }
    }

    private class PassiveConnector implements DataConnector {
        private ConnectionParameters parameters;
        private final boolean sslRequired;
        private String fallbackHost;
        private FtpsClient owner;
        private boolean connectBeforeCommand = false;
        private static final String[] strings;

        static {
            String[] encoded = { "", "" };
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                decoded[index] = decodeMessage(encoded[index]);
            }
            strings = decoded;
        }

        // Decodes an obfuscated string constant of this class.
        private static String decodeMessage(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
            }
            return new String(chars).intern();
        }


        public PassiveConnector(FtpsClient owner, String hostname, String fallbackHost, int port, int timeout, boolean sslRequired, boolean connectBeforeCommand) {
            this.owner = owner;
            this.parameters = new ConnectionParameters(hostname, port, timeout);
            this.sslRequired = sslRequired;
            this.fallbackHost = fallbackHost;
            this.connectBeforeCommand = connectBeforeCommand;

        }

        public PassiveConnector(FtpsClient owner, String hostname, String fallbackHost, int port, int timeout, boolean sslRequired, boolean connectBeforeCommand, String proxyHost, int proxyPort, String proxyUserId, String proxyPassword, String proxyType) {
            this.owner = owner;
            this.parameters = new ConnectionParameters(hostname, port, timeout, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            this.sslRequired = sslRequired;
            this.fallbackHost = fallbackHost;
            this.connectBeforeCommand = connectBeforeCommand;

        }

        public Socket openConnection(String command) throws FtpException {
            try {
                try {
                    if(!connectBeforeCommand) sendCommand(command);
                    Socket socket = openDataSocket();
                    if (sslRequired) {
                        socket = wrapWithSsl(socket, true);
                        ((SSLSocket) socket).startHandshake();
                    }
                    applyTimeout(socket);
                    if(connectBeforeCommand) sendCommand(command);
                    return socket;
                }
                catch (Exception e) { throw new FtpException(e.getMessage(), e); }
            }
            finally { readResponse(); }

        }

        private Socket openDataSocket() throws FtpException {
            try {
                parameters.setSendBuffer(sendBufferSize);
                parameters.setReceiveBuffer(receiveBufferSize);
                return parameters.createSocket();
            }
            catch (IOException e) {
                if (!parameters.getHost().equals(fallbackHost)) {
                    logger.fine(strings[0] + parameters.getHost() + strings[1] + fallbackHost);
                    owner.overrideHost = fallbackHost;
                    try {
                        parameters = new ConnectionParameters(fallbackHost, parameters.getPort(), parameters.getConnectionTimeout());
                        parameters.setSendBuffer(sendBufferSize);
                        parameters.setReceiveBuffer(receiveBufferSize);
                        return parameters.createSocket();
                    }
                    catch (Exception e1) {
                        throw new FtpException(e1.getMessage(), e);
                    }
                }
                throw new FtpException(strings[0] + parameters.getHost(), e);
            }
        }

        public void close() {
        }

        public void setConnectBeforeCommand(boolean connectBeforeCommand){
            this.connectBeforeCommand = connectBeforeCommand;
        }

    }
    private class AsyncReverseDNSLookup extends Thread {
        private boolean resolved;
        private String hostname;

        public AsyncReverseDNSLookup(String hostname) {
            this.hostname = hostname;
        }

        public void run() {
            try {
                hostname = InetAddress.getByName(hostname).getHostAddress();
                resolved = true;
            } catch (Exception e) {
                resolved = false;
            }
        }
    }

    private static final String[] strings;

    static {
        EOL = decode("");
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 109;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
