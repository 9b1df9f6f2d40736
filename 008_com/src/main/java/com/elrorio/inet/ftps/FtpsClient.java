package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpResponseEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;
import com.elrorio.util.Timeout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Basic FTPS client.
 * <p/>
 * <p>The FtpsClient class provides raw access to a FTP server. This class allows executes a single FTP command
 * via the <code>sendRequest</code> method.</p>
 */
public class FtpsClient {

    private static final int ipv4AddressLength = 4;
    private static final int ipv6AddressLength = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;

    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';

    public static final String EOL;

    private Ftps ftps = null;
    private Socket controlSocket = null;
    private Socket plainControlSocket = null; // plain control socket kept while the control connection is upgraded
    private Socket sslSocket;
    // active security context
    private SSLContext sslContext = null;
    private DataConnector dataConnector = null;
    private boolean dataProtected = false;
    // if true, EPSV is used instead of PASV
    private boolean useEpsv = false;
    // if true, EPRT is used instead of PORT
    private boolean useEprt = false;
    //port address
    private String portAddress = null;

    protected String serverHost = null;
    protected boolean shutdownCCC = true;
    private boolean connectBeforeCommand = false;

    private String[] cipherSuites;
    private FtpsCertificateVerifier certificateVerifier = null;
    private Response lastResponse = null;
    private int sendBufferSize = -1;      //size of the internal send buffer
    private int receiveBufferSize = -1;   //size of the internal receive buffer

    //For NAT support
    private String natAddress = null;
    //for proxy usage
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUserId = null;
    private String proxyPassword = null;
    private String proxyType = FtpsClient.strings[31];

    private Logger logger = null;

    private boolean autoDetectIpv6 = false;

    private static final String[] strings;

    static {
        String[] decoded = new String[64];
        EOL = xorDecode(toXorChars(""));
        decoded[0] = xorDecode(toXorChars(""));
        decoded[1] = xorDecode(toXorChars(""));
        decoded[2] = xorDecode(toXorChars(""));
        decoded[3] = xorDecode(toXorChars(""));
        decoded[4] = xorDecode(toXorChars(""));
        decoded[5] = xorDecode(toXorChars(""));
        decoded[6] = xorDecode(toXorChars(""));
        decoded[7] = xorDecode(toXorChars(""));
        decoded[8] = xorDecode(toXorChars(""));
        decoded[9] = xorDecode(toXorChars(""));
        decoded[10] = xorDecode(toXorChars(""));
        decoded[11] = xorDecode(toXorChars(""));
        decoded[12] = xorDecode(toXorChars(""));
        decoded[13] = xorDecode(toXorChars(""));
        decoded[14] = xorDecode(toXorChars(""));
        decoded[15] = xorDecode(toXorChars(""));
        decoded[16] = xorDecode(toXorChars(""));
        decoded[17] = xorDecode(toXorChars(""));
        decoded[18] = xorDecode(toXorChars(""));
        decoded[19] = xorDecode(toXorChars(""));
        decoded[20] = xorDecode(toXorChars(""));
        decoded[21] = xorDecode(toXorChars(""));
        decoded[22] = xorDecode(toXorChars(""));
        decoded[23] = xorDecode(toXorChars(""));
        decoded[24] = xorDecode(toXorChars(""));
        decoded[25] = xorDecode(toXorChars(""));
        decoded[26] = xorDecode(toXorChars(""));
        decoded[27] = xorDecode(toXorChars(""));
        decoded[28] = xorDecode(toXorChars(""));
        decoded[29] = xorDecode(toXorChars(""));
        decoded[30] = xorDecode(toXorChars(""));
        decoded[31] = xorDecode(toXorChars(""));
        decoded[32] = xorDecode(toXorChars(""));
        decoded[33] = xorDecode(toXorChars(""));
        decoded[34] = xorDecode(toXorChars(""));
        decoded[35] = xorDecode(toXorChars(""));
        decoded[36] = xorDecode(toXorChars(""));
        decoded[37] = xorDecode(toXorChars(""));
        decoded[38] = xorDecode(toXorChars(""));
        decoded[39] = xorDecode(toXorChars(""));
        decoded[40] = xorDecode(toXorChars(""));
        decoded[41] = xorDecode(toXorChars(""));
        decoded[42] = xorDecode(toXorChars(""));
        decoded[43] = xorDecode(toXorChars(""));
        decoded[44] = xorDecode(toXorChars(""));
        decoded[45] = xorDecode(toXorChars(""));
        decoded[46] = xorDecode(toXorChars(""));
        decoded[47] = xorDecode(toXorChars(""));
        decoded[48] = xorDecode(toXorChars(""));
        decoded[49] = xorDecode(toXorChars(""));
        decoded[50] = xorDecode(toXorChars(""));
        decoded[51] = xorDecode(toXorChars(""));
        decoded[52] = xorDecode(toXorChars(""));
        decoded[53] = xorDecode(toXorChars(""));
        decoded[54] = xorDecode(toXorChars(""));
        decoded[55] = xorDecode(toXorChars(""));
        decoded[56] = xorDecode(toXorChars(""));
        decoded[57] = xorDecode(toXorChars(""));
        decoded[58] = xorDecode(toXorChars(""));
        decoded[59] = xorDecode(toXorChars(""));
        decoded[60] = xorDecode(toXorChars(""));
        decoded[61] = xorDecode(toXorChars(""));
        decoded[62] = xorDecode(toXorChars(""));
        decoded[63] = xorDecode(toXorChars(""));
        strings = decoded;
    }

    public static FtpsClient createUnprotected(Ftps ftps, ConnectionParameters connectionParameters,
                                               SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, false);
    }

    public static FtpsClient createProtected(Ftps ftps, ConnectionParameters connectionParameters, SSLContext sslContext,
                                             String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpsClient(ftps, connectionParameters, sslContext, cipherSuites, logger, true);
    }

    protected FtpsClient(Ftps ftps, ConnectionParameters connectionParameters,
                         SSLContext sslContext, final String[] cipherSuites, Logger logger,
                         boolean protectedConnection) throws FtpException {

        Assert.notNull(connectionParameters);
        Assert.notNull(sslContext);
        Assert.notNull(logger);

        this.ftps = ftps;
        this.logger = logger;
        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;
        this.setFtpsCertificateVerifier(ftps.getFtpsCertificateVerifier());

        try {
            //create control connection socket
            controlSocket = connectionParameters.createSocket();

            if (protectedConnection) {
                controlSocket = upgradeToSsl(controlSocket, true);
            }

            loadProxyParameters(connectionParameters);

            if (serverHost != null) {
                //use explicit IP address for data connection
                dataConnector = new PassiveConnector(this, ftps.getHostname(), connectionParameters.getHost(),
                        DEFAULT_DATA_PORT, ftps.getTimeout(),
                        protectedConnection, connectBeforeCommand);
            } else {
                //data connection will use FTP DNS name or IP according
                //to user setting of Ftps.hostname property
                dataConnector = new PassiveConnector(this, connectionParameters.getHost(), ftps.getHostname(),
                        DEFAULT_DATA_PORT, ftps.getTimeout(), protectedConnection, connectBeforeCommand);
            }


            this.dataProtected = protectedConnection;

            applyTimeout(controlSocket);

            readResponse();    // skip server welcome message
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void close() {
        closeQuietly(controlSocket);
        closeQuietly(plainControlSocket);
        if (dataConnector != null) {
            dataConnector.close();
        }

        controlSocket = null;
        plainControlSocket = null;
        dataConnector = null;
    }

    public synchronized void setAutoDetectIpv6(boolean autoDetectIpv6) {
        this.autoDetectIpv6 = autoDetectIpv6;
    }

    public synchronized boolean getAutoDetectIpv6() {
        return autoDetectIpv6;
    }

    private void closeQuietly(Socket controlSocket) {
        try {
            controlSocket.close();
        } catch (Exception ex) {
            // suppress exception
        }
    }

    public boolean isClosed() {
        return controlSocket == null;
    }

    private void ensureConnected() {
        if (isClosed()) {
            throw new IllegalStateException(strings[63]);
        }
    }

    private boolean isValidHostAddress(String hostname) {
        return new StringTokenizer(hostname.substring(0, hostname.length()), "").countTokens() == 4;
    }

    private void loadProxyParameters(ConnectionParameters parameters) {
        proxyHost = parameters.getProxyHost();
        proxyPort = parameters.getProxyPort();
        proxyUserId = parameters.getProxyUserId();
        proxyPassword = parameters.getProxyPassword();
        proxyType = parameters.getProxyType();
    }

    /**
     * Returns the port address.
     *
     * @return the port address
     */
    public String getPortAddress() {
        return portAddress;
    }

    /**
     * Sets the port address.
     *
     * @param portAddress the port address
     */
    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    /**
     * Sets the connect before command.
     * <p/>
     * Specifies the connect before command.
     *
     * @param connectBeforeCommand the connect before command.
     */
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
        if (dataConnector != null) {
            if (dataConnector instanceof PassiveConnector) {
                ((PassiveConnector) dataConnector).setConnectBeforeCommand(connectBeforeCommand);
            }
        }
    }

    /**
     * Sets the NAT address.
     *
     * @param natAddress the NAT address
     * @throws FtpException on error
     */
    public void setNATAddress(String natAddress) throws FtpException {
        if (isValidHostAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(strings[30]);
        }
    }

    /**
     * Gets the NAT address.
     *
     * @return the NAT address
     */
    public String getNATAddress() {
        return natAddress;
    }

    /**
     * Gets the connect before command flag.
     *
     * @return the connect before command flag
     */
    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    /**
     * Sends a request to the FTPS server.
     * <p/>
     * This method blocks until a response is received from the FTPS server.
     * </p>
     *
     * @param command the text of the command
     * @return the server's response
     * @throws FtpException
     */
    public synchronized Response sendRequest(String command) throws FtpException {
        ensureConnected();
        sendCommand(command);
        return readResponse();
    }

    public synchronized Response getLastResponse() {
        return lastResponse;
    }

    public synchronized void sendCommand(String command) throws FtpException {
        Assert.notNull(command);

        try {
            OutputStream cos = controlSocket.getOutputStream();

            if (ftps.getWireEncoding() != null) {
                cos.write((command + EOL).getBytes(ftps.getWireEncoding()));
            } else {
                cos.write((command + EOL).getBytes());
            }

            cos.flush();

            ftps.fireEvent(new FtpCommandEvent(ftps, command));

            // commands with this prefix are logged as a fixed text instead of their content
            if (command != null && command.startsWith(strings[11])) {
                logger.info(strings[12]);
            } else {
                logger.info(command);
            }

        } catch (Exception e) {
            logger.error(e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    public synchronized Response readResponse() throws FtpException {
        try {
            BufferedReader cis;

            if (ftps.getWireEncoding() != null) {
                cis = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(),
                        ftps.getWireEncoding()));
            } else {
                cis = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
            }

            Response response = Response.readFrom(cis);

            while (response.isPreliminary()) {
                logger.info(response.toString());

                // read next response
                response = Response.readFrom(cis);
            }

            ftps.fireEvent(new FtpResponseEvent(ftps, response.toString()));

            logger.info(response.toString());

            this.lastResponse = response;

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

    /**
     * Enables/Disables use of EPSV.
     *
     * @param useEPSV if true, EPSV response will be used
     */
    public synchronized void setUseEPSV(boolean useEPSV) {
        this.useEpsv = useEPSV;
    }

    /**
     * Returns true if client uses EPSV response
     *
     * @return true is use EPSV response; otherwise false
     */
    public synchronized boolean getUseEPSV() {
        return useEpsv;
    }

    /**
     * Enables/Disables use of EPRT instead of PORT.
     *
     * @param useEprt if true, EPRT will be used
     */
    public synchronized void setUseEPRT(boolean useEprt) {
        this.useEprt = useEprt;
    }

    /**
     * Returns true if client uses EPRT instead of PORT command.
     *
     * @return the flag
     */
    public synchronized boolean getUseEPRT() {
        return useEprt;
    }

    //
    // FTP commands
    //

    /**
     * Sends the user name to the FTPS server.
     *
     * @param name the user name of the FTP server.
     * @return the server's response
     * @throws FtpException
     */
    public Response userName(String name) throws FtpException {
        Assert.notNull(name);
        return sendRequest(strings[4] + name);
    }

    /**
     * Sends the user's password to the FTPS server.
     *
     * @param password the user's password.
     * @throws FtpException
     */
    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return sendRequest(strings[9] + String.valueOf(password));
    }

    /**
     * Sends the specified account information to the FTPS server.
     *
     * @param account the FTPS account information.
     * @throws FtpException
     */
    public void account(String account) throws FtpException {
        sendRequest(strings[29] + String.valueOf(account));
    }

    /**
     * Changes the current working directory on the FTPS server.
     *
     * @param path the file path, directory name or relative navigation.
     * @throws FtpException
     */
    public void changeWorkingDirectory(String path) throws FtpException {
        Assert.notNull(path);
        sendRequest(strings[62] + path);
    }

    /**
     * Changes to the parent directory.
     *
     * @throws FtpException
     */
    public void changeToParentDirectory() throws FtpException {
        sendRequest(strings[61]);
    }

    /**
     * Mounts the given structure.
     *
     * @param structure the structure to mount.
     * @throws FtpException
     */
    public void structureMount(String structure) throws FtpException {
        Assert.notNull(structure);
        sendRequest(strings[56] + structure);
    }

    /**
     * Reinitializes the session.
     *
     * @throws FtpException
     */
    public void reinitialize() throws FtpException {
        sendRequest(strings[47]);
    }

    /**
     * Ends the session; errors are ignored.
     *
     * @throws FtpException
     */
    public void quit() throws FtpException {
        try {
            sendRequest(strings[50]);
        } catch (FtpException ex) {
            //eat the exception
        }
    }

    private boolean isIpv6Address(String hostname) {
        if (hostname.startsWith(strings[19]) ||
                hostname.startsWith(strings[20]) ||
                hostname.startsWith(strings[21])) {
            String suffix = hostname.substring(hostname.indexOf("") - 3);
            if (new StringTokenizer(suffix.substring(0, suffix.length()), "").countTokens() == 4) {
                return true;
            }
        }

        Pattern doubleColonPattern = Pattern.compile(strings[19]);
        Matcher doubleColonMatcher = doubleColonPattern.matcher(hostname);
        int counter = 0;
        while (doubleColonMatcher.find()) {
            counter++;
        }

        if (counter > 1) {
            return false;
        }

        StringTokenizer stokens = new StringTokenizer(hostname, "", false);
        Vector tokens = new Vector();
        while (stokens.hasMoreElements()) {
            tokens.add(stokens.nextToken());
        }

        if (counter == 0 && tokens.size() != 8) {
            return false;
        }

        Pattern acceptablePattern = Pattern.compile(strings[22]);
        for (int i = 0; i < tokens.size(); i++) {
            String token = (String) tokens.get(i);
            for (int j = 0; j < token.length(); j++) {
                String s = Character.toString(token.charAt(j));
                if (!acceptablePattern.matcher(s).find()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Issues either a PORT or EPRT FTPS 'command' for use in active mode..
     * <p/>
     * Sends either the PORT or EPRT 'command' to the FTPS server.
     *
     * @throws FtpException
     */
    private void sendActiveCommand() throws FtpException {
        boolean ipv6 = false;
        ActiveModeData activeModeData = buildActiveModeData();
        if (useEprt || autoDetectIpv6) {
            ipv6 = isIpv6Address(activeModeData.getHostname());
            if (ipv6) {
                logger.fine(strings[27] + activeModeData.getHostname());
            }
            useEprt = (ipv6 || ftps.isFeatureSupported(strings[26])) && activeModeData.isEPRTRequired();
        }

        if (useEprt) {
            //use EPRT
            sendEprtCommand(activeModeData.getCommandData());
        } else {
            //use PORT
            sendPortCommand(activeModeData.getCommandData());
        }
    }

    private void sendEprtCommand(String commandData) throws FtpException {
        try {
            sendRequest(strings[8] + String.valueOf(commandData));
        } catch (FtpException x) {
            throw x;
        }

    }

    private void sendPortCommand(String commandData) throws FtpException {
        try {
            sendRequest(strings[24] + String.valueOf(commandData));
        } catch (FtpException x) {
            throw x;
        }
    }

    private ActiveModeData buildActiveModeData() throws FtpException {
        ActiveModeData activeModeData = null;

        byte[] addrBytes = getLocalAddressBytes();
        int addrLength = addrBytes.length;

        if (addrLength == ipv6AddressLength && !useEprt) {
            throw new FtpException(strings[34]);
        } else if (addrLength == ipv6AddressLength && useEprt) {
            activeModeData = buildEprtIpv6Data(addrBytes);
        } else {
            if (addrLength == ipv4AddressLength && useEprt) {
                activeModeData = buildEprtIpv4Data(addrBytes);
            } else if (addrLength == ipv4AddressLength && !useEprt) {
                activeModeData = buildPortData(addrBytes);
            }
        }

        return activeModeData;
    }

    private ActiveModeData buildPortData(byte[] addrBytes) {
        String hostData = "";
        for (int i = 0; i < addrBytes.length; i++) {
            hostData += (addrBytes[i] & 0xFF) + "";
        }

        int localPort = ((ActiveConnector) dataConnector).getLocalPort();
        return new ActiveModeData(hostData,
                hostData + Integer.toString((localPort >> 8) & 0xFF) + "" + Integer.toString(localPort & 0xFF));
    }

    private ActiveModeData buildEprtIpv4Data(byte[] addrBytes) {
        String eprtHost = "";
        for (int i = 0; i < addrBytes.length; i++) {
            eprtHost += (addrBytes[i] & 0xFF) + "";
        }
        eprtHost = eprtHost.substring(0, eprtHost.length() - 1);
        return new ActiveModeData(eprtHost, strings[7] + eprtHost + "" + encodedLocalPort() + "");
    }

    private ActiveModeData buildEprtIpv6Data(byte[] addrBytes) {
        String commandData = "";
        String eprtHost = "";
        for (int i = 0; i < addrBytes.length; i += 2) {
            String temp1 = Integer.toString((addrBytes[i] & 0x00FF) + 0x100, 16).substring(1);
            String temp2 = Integer.toString((addrBytes[(i + 1)] & 0x00FF) + 0x100, 16).substring(1);
            commandData += temp1 + temp2 + "";
        }
        eprtHost = commandData.substring(0, commandData.length() - 1);
        commandData = strings[33] + commandData + "" + encodedLocalPort() + "";
        return new ActiveModeData(eprtHost, commandData);
    }

    private int encodedLocalPort() {
        int localPort = ((ActiveConnector) dataConnector).getLocalPort();
        String temp1 = Integer.toString((localPort >> 8) & 0xFF);
        String temp2 = Integer.toString(localPort & 0xFF);
        return (Integer.parseInt(temp1) * 256) + Integer.parseInt(temp2);
    }

    /**
     * Sets the port address on the FTPS server to use for the next data transfer.
     *
     * @param left_port  the least port number.
     * @param right_port the final port number.
     * @throws FtpException
     */
    public synchronized void dataPort(int left_port, int right_port) throws FtpException {
        dataConnector.close();
        dataConnector = new ActiveConnector(left_port, right_port, dataProtected, sslContext); // create server socket
        sendActiveCommand();
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte[] addrBytes;
        try {
            addrBytes = (getPortAddress() != null) ? InetAddress.getByName(getPortAddress()).getAddress() :
                    controlSocket.getLocalAddress().getAddress();
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
        return addrBytes;
    }

    /**
     * Switches to passive mode and prepares the data connector from the address and port in the server's reply.
     *
     * @param usePASV not used.
     * @throws FtpException
     */
    public synchronized void passive(boolean usePASV) throws FtpException {

        Response response;
        String ftpServerAddress = "";
        int portNumber = 0;
        boolean ipv6 = false;
        boolean hostResolved;

        if (useEpsv || this.autoDetectIpv6) {
            // decide whether EPSV can be used
            ipv6 = isIpv6Address(ftps.getHostname());
            hostResolved = isValidHostAddress(ftps.getHostname());

            if (!ipv6 && !hostResolved) {
                // try to resolve host
                try {
                    AsyncReverseDNSLookup rdnsThread = new AsyncReverseDNSLookup(ftps.getHostname());
                    Timeout timeout = new Timeout(1000L);
                    rdnsThread.start();
                    while (!timeout.isExceeded()) {
                        Thread.sleep(1L);
                        if (rdnsThread.resolved) {
                            ftps.setHostname(rdnsThread.host, false);
                            logger.fine(strings[39] + (timeout.getValue() - timeout.remainedTime()) + strings[36] + ftps.getHostname() + "");
                            break;
                        }
                    }
                    if (!rdnsThread.resolved) {
                        String msg = strings[42];
                        if (timeout.isExceeded()) {
                            msg += strings[38];
                        }
                        logger.fine(msg);
                    }
                    ipv6 = isIpv6Address(ftps.getHostname());
                } catch (Exception e) {
                }
            }

            useEpsv = ipv6 || ftps.isFeatureSupported(strings[41]);
        }

        if (!useEpsv) {
            response = sendRequest(strings[40]);
        } else {
            response = sendRequest(strings[41]);
        }

        String ftpResponse = response.getMessage();
        int index = 0;
        if (!useEpsv) {
            //use PASV
            index = ftpResponse.indexOf(40);
            if (index == -1) {
                StringTokenizer tokenizer = new StringTokenizer(ftpResponse, "");
                int count = tokenizer.countTokens();
                if (count != 6) {
                    throw new FtpException(strings[37]);
                }
            } else {
                ftpResponse = ftpResponse.substring(index + 1, ftpResponse.indexOf(41));
            }

            if (StringTools.isValidString(natAddress)) {
                if (isValidHostAddress(natAddress)) {    //valid host
                    ftpServerAddress = natAddress;
                    for (int going = 0; going < ipv4AddressLength; going++) {
                        ftpResponse = ftpResponse.substring(ftpResponse.indexOf(44) + 1, ftpResponse.length());
                    }
                } else {
                    throw new FtpException(strings[30]);
                }
            } else {
                for (int going = 0; going < ipv4AddressLength; going++) {
                    ftpResponse = ftpResponse.substring(ftpResponse.indexOf(',') + 1, ftpResponse.length());
                }
                // the data connection goes to the host of the control connection
                ftpServerAddress = controlSocket.getInetAddress().getHostAddress();
            }

            portNumber =
                    (256 * Integer.parseInt(ftpResponse.substring(0, ftpResponse.indexOf(','))) +
                            Integer.parseInt(ftpResponse.substring(ftpResponse.indexOf(',') + 1, ftpResponse.length())));
        } else {
            //use EPSV
            ftpServerAddress = controlSocket.getInetAddress().getHostAddress();
            portNumber = Integer.parseInt(extractPassiveAddress(ftpResponse));
        }

        if (serverHost != null) {
            if (proxyHost == null)
                dataConnector = new PassiveConnector(
                        this,
                        ftps.getHostname(),
                        ftpServerAddress,
                        portNumber,
                        ftps.getTimeout(),
                        dataProtected,
                        connectBeforeCommand);

            else
                dataConnector = new PassiveConnector(
                        this,
                        ftps.getHostname(),
                        ftpServerAddress,
                        portNumber,
                        ftps.getTimeout(),
                        dataProtected,
                        connectBeforeCommand,
                        proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);

        } else {
            if (proxyHost == null)
                dataConnector = new PassiveConnector(
                        this,
                        ftpServerAddress,
                        ftps.getHostname(),
                        portNumber,
                        ftps.getTimeout(),
                        dataProtected,
                        connectBeforeCommand);
            else
                dataConnector = new PassiveConnector(
                        this,
                        ftpServerAddress,
                        ftps.getHostname(),
                        portNumber,
                        ftps.getTimeout(),
                        dataProtected,
                        connectBeforeCommand, proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
        }
    }

    /**
     * Sets the transfer mode.
     *
     * @param mode the transfer mode.
     * @throws FtpException
     */
    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        sendRequest(strings[28] + mode);
    }

    /**
     * Sets the type of file to be transferred over the data socket.
     *
     * @param type the type of file.
     * @throws FtpException
     */
    public void representationType(String type) throws FtpException {
        Assert.notNull(type);
        sendRequest(strings[49] + type);
    }

    /**
     * Specifies the file structure.
     *
     * @param structure the file structure.
     * @throws FtpException
     */
    public void fileStructure(char structure) throws FtpException {
        sendRequest(strings[23] + structure);
    }

    /**
     * Sends the addressable bytes to the server.
     *
     * @param addressable_bytes the number of addressable bytes.
     * @throws FtpException
     */
    public void allocate(int addressable_bytes) throws FtpException {
        sendRequest(strings[10] + addressable_bytes);
    }

    /**
     * Sends the addressable bytes and record size to the server.
     *
     * @param addressable_bytes the number of addressable bytes.
     * @param record_size       the number of bytes in a logical record.
     * @throws FtpException
     */
    public void allocate(int addressable_bytes, int record_size) throws FtpException {
        sendRequest(strings[10] + addressable_bytes + strings[58] + record_size);
    }

    /**
     * Sets the restart marker on the FTPS server.
     *
     * @param marker the restart marker.
     * @throws FtpException
     */
    public void restart(String marker) throws FtpException {
        sendRequest(strings[46] + marker);
    }

    /**
     * Retrieve the contents of a remote file over the data socket.
     *
     * @param filePath the file path relative to the current working directory.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket retrieve(String filePath) throws FtpException {
        Assert.notNull(filePath, strings[0]);
        return dataConnector.openConnection(strings[45]
                + filePath);
    }

    /**
     * Stores a file on the FTPS server.
     *
     * @param fileName the name of a local file.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket store(String fileName) throws FtpException {
        Assert.notNull(fileName, strings[0]);
        return dataConnector.openConnection(strings[1]
                + fileName);
    }

    /**
     * Stores a file on the FTPS server with a unique name.
     *
     * @param fileName the name of a local file.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket storeUnique(String fileName) throws FtpException {
        if (fileName != null) {
            return dataConnector.openConnection(strings[59]
                    + fileName);
        } else {
            return dataConnector.openConnection(strings[60]);
        }
    }

    /**
     * Appends a local file to a remote file on the FTPS server.
     *
     * @param filePath the relative file path the remote FTPS server.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket append(String filePath) throws FtpException {
        return dataConnector.openConnection(strings[15] + filePath);
    }

    /**
     * Changes the filename of a file on the FTPS server.
     *
     * @param oldName the old filename.
     * @param newName the new filename.
     * @throws FtpException
     */
    public synchronized void rename(String oldName, String newName) throws FtpException {
        Assert.notNull(oldName);
        Assert.notNull(newName);
        sendRequest(strings[14] + oldName);
        sendRequest(strings[13] + newName);
    }

    /**
     * Aborts the current ongoing transfer.
     *
     * @throws FtpException
     */
    public void abort() throws FtpException {
        sendRequest(strings[25]);
    }

    /**
     * Deletes a file on the FTPS server.
     *
     * @param filePath the relative file path on the FTPS server.
     * @throws FtpException
     */
    public void delete(String filePath) throws FtpException {
        Assert.notNull(filePath);
        sendRequest(strings[3] + filePath);
    }

    /**
     * Removes a directory on the FTPS server.
     *
     * @param filePath the relative path of a remote directory.
     * @throws FtpException
     */
    public void removeDirectory(String filePath) throws FtpException {
        Assert.notNull(filePath);
        sendRequest(strings[5] + filePath);
    }

    /**
     * Creates a directory on the FTPS server.
     *
     * @param filePath the relative path of a remote directory.
     * @throws FtpException
     */
    public void makeDirectory(String filePath) throws FtpException {
        Assert.notNull(filePath);
        sendRequest(strings[51] + filePath);
    }

    /**
     * Prints the current working directory.
     *
     * @return the name of the current working directory.
     * @throws FtpException
     */
    public String printWorkingDirectory() throws FtpException {
        return sendRequest(strings[32]).getMessage();
    }

    /**
     * Gets the list of files in the current working directory.
     *
     * @param pathname an optional path name.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket list(String pathname) throws FtpException {
        Assert.notNull(pathname);

        String cmd = strings[43];

        return dataConnector.openConnection(cmd + ((pathname != null && pathname.length() > 0) ? (" " + pathname) : ""));
    }

    /**
     * Gets the list of file names in the current working directory.
     *
     * @param pathname an optional path name.
     * @return the socket used for transmitting the data.
     * @throws FtpException
     */
    public synchronized Socket nameList(String pathname) throws FtpException {
        Assert.notNull(pathname);

        String cmd = strings[18];

        return dataConnector.openConnection(
                cmd + (pathname.length() > 0 ? (" " + pathname) : ""));
    }

    /**
     * Sends the site parameters.
     *
     * @return the site parameters supported by the server.
     * @throws FtpException
     */
    public String siteParameters() throws FtpException {
        return sendRequest(strings[57]).getMessage();
    }

    /**
     * Gets the system type from the FTPS server.
     *
     * @return the system name.
     * @throws FtpException
     */
    public String system() throws FtpException {
        return sendRequest(strings[6]).getMessage();
    }

    /**
     * Gets the status of the FTPS server.
     *
     * @param pathname an optional path name.
     * @return the status of the FTPS device.
     * @throws FtpException
     */
    public String status(String pathname) throws FtpException {
        return sendRequest(strings[35] + pathname).getMessage();
    }

    /**
     * Requests from the FTPS server, the help text.
     *
     * @param command the command to specify.
     * @return the help text for the command.
     * @throws FtpException
     */
    public String help(String command) throws FtpException {
        return sendRequest(strings[52] + command).getMessage();
    }

    /**
     * A general FTPS command that does nothing, besides notify the server to
     * stay connected, in other words keep the connection open.
     *
     * @return the server's response.
     * @throws FtpException
     */
    public Response noop() throws FtpException {
        return sendRequest(strings[55]);
    }

    /**
     * Specifies a mechanism for authorization and upgrades the control connection to SSL.
     *
     * @param authType the authorization mechanism.
     * @throws FtpException
     */
    public synchronized void authorize(String authType) throws FtpException {
        sendRequest(strings[2] + authType);
        //upgrade to SSL socket
        plainControlSocket = controlSocket;
        controlSocket = upgradeToSsl(controlSocket, false);
    }

    private String extractPassiveAddress(String response) throws FtpException {
        int start = 0;
        int end = 0;
        if (response.indexOf("") != -1) {
            start = response.indexOf("");
            end = response.indexOf("");
        } else if (response.indexOf("") != -1) {
            start = response.indexOf("");
            end = response.length();
        } else {
            throw new FtpException(strings[54]);
        }
        String tmp = response.substring(start + 1, end);
        StringTokenizer st = new StringTokenizer(tmp.substring(0, tmp.length()), "");
        return st.nextToken();
    }

    private Socket upgradeToSsl(Socket plainSocket, boolean clientModeOnly) throws FtpException {
        SSLSocketFactory sf = sslContext.getSocketFactory();

        InetAddress addr = plainSocket.getInetAddress();
        String host = addr.getHostName();
        int port = plainSocket.getPort();

        SSLSocket socket;
        try {
            socket = (SSLSocket) sf.createSocket(plainSocket, host, port, clientModeOnly);
            socket.setUseClientMode(true);

            if (certificateVerifier != null && !certificateVerifier.authorized()) {
                certificateVerifier.verify(socket.getSession());
            }

            if (cipherSuites != null) {
                socket.setEnabledCipherSuites(cipherSuites);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        return socket;
    }

    /**
     * Issues a CCC FTP 'command'.
     *
     * @throws FtpException
     */
    public void clear() throws FtpException {
        sendRequest(strings[53]);
        finishClear();
    }

    private void finishClear() throws FtpException {
        // shutdown the control socket
        if (shutdownCCC && controlSocket instanceof SSLSocket) {
            try {
                controlSocket.close();
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage());
            }
        }

        // Revert back to plain socket
        if (plainControlSocket != null) {
            try {
                rememberSslSocket();
                controlSocket = plainControlSocket;
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        }
    }

    // "remembers" the SSL control socket
    private void rememberSslSocket() {
        if (controlSocket instanceof SSLSocket) {
            sslSocket = controlSocket;
        }
    }

    /**
     * Sends the buffer size request; an error reply with a certain prefix is ignored.
     *
     * @throws FtpException
     */
    public void bufferSize() throws FtpException {
        try {
            sendRequest(strings[17]);
        } catch (FtpException x) {
            if (!x.getMessage().startsWith(strings[16])) {
                throw x;
            }
        }
    }

    /**
     * Sets the data protection level.
     *
     * @param protectionLevel the protection level.
     * @throws FtpException
     */
    public synchronized void protectionLevel(char protectionLevel) throws FtpException {
        sendRequest(strings[48] + protectionLevel);
        dataProtected = protectionLevel == DATA_PRIVATE; // protected
    }

    private void applyTimeout(Socket oSocket) throws FtpException {
        try {
            oSocket.setSoTimeout(ftps.getTimeout());
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Sets the size of the send buffer.
     *
     * @param bufferSize the size of the buffer; -1 means default
     */
    public void setSendBufferSize(int bufferSize) {
        sendBufferSize = bufferSize;
    }

    /**
     * Sets the size of the receive buffer.
     *
     * @param bufferSize the size of the buffer; -1 means default
     */
    public void setReceiveBufferSize(int bufferSize) {
        receiveBufferSize = bufferSize;
    }

    public Socket mlsd(String fileName) throws FtpException {

        return dataConnector.openConnection(
                strings[44] + (fileName.length() > 0 ? (" " + fileName) : ""));
    }

    //getter for FTPS certificate verifier
    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return certificateVerifier;
    }

    public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    private static char[] toXorChars(String string1) {
        char[] string1chars = string1.toCharArray();
        if (string1chars.length < 2) {
            string1chars[0] ^= 0x4c;
        }
        return string1chars;
    }

    private static String xorDecode(char[] string1chars) {
        final int string1len = string1chars.length;

        int key;
        for (int i = 0; string1len > i; i++) {
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 76;
                    break;
            }
            string1chars[i] ^= key;
        }
        return (new String(string1chars)).intern();
    }

    // resolves a host name to its address on a separate thread
    private class AsyncReverseDNSLookup extends Thread {

        private String host = null;
        private boolean resolved = false;

        public AsyncReverseDNSLookup(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            boolean error = false;
            try {
                host = InetAddress.getByName(host).getHostAddress();
            } catch (Exception e) {
                error = true;
                resolved = false;
            } finally {
                if (!error) {
                    resolved = true;
                }
            }
        }
    }

    private interface DataConnector {
        Socket openConnection(String command) throws FtpException;

        void close();
    }

    private class PassiveConnector implements DataConnector {
        private ConnectionParameters connectionParameters;
        private final boolean useSsl;
        private String serverHost;
        private FtpsClient client;
        private boolean connectBeforeCommand = false;
        private static final String[] strings = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };


        public PassiveConnector(FtpsClient client, String localHost,
                                String serverHost, int serverPort, int connectionTimeout, boolean useSsl,
                                boolean connectBeforeCommand) {
            this.client = client;
            connectionParameters = new ConnectionParameters(localHost, serverPort, connectionTimeout);
            this.useSsl = useSsl;
            this.serverHost = serverHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public PassiveConnector(FtpsClient client, String localHost,
                                String serverHost, int serverPort, int connectionTimeout, boolean useSsl,
                                boolean connectBeforeCommand,
                                String proxyHost, int proxyPort,
                                String proxyUserId, String proxyPassword, String proxyType) {
            this.client = client;
            connectionParameters = new ConnectionParameters(localHost, serverPort, connectionTimeout,
                    proxyHost, proxyPort,
                    proxyUserId, proxyPassword,
                    proxyType);
            this.useSsl = useSsl;
            this.serverHost = serverHost;
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public Socket openConnection(String command) throws FtpException {
            try {
                if (!connectBeforeCommand) {
                    sendCommand(command);
                }
                // create a client socket
                Socket socket = createDataSocket();

                if (useSsl) {
                    socket = upgradeToSsl(socket, true);
                    ((SSLSocket) socket).startHandshake();
                }
                applyTimeout(socket);
                if (connectBeforeCommand) {
                    sendCommand(command);
                }
                return socket;
            } catch (Exception x) {
                throw new FtpException(x.getMessage(), x);
            } finally {
                readResponse();
            }
        }

        private Socket createDataSocket() throws FtpException {
            try {
                connectionParameters.setSendBuffer(sendBufferSize);
                connectionParameters.setReceiveBuffer(receiveBufferSize);
                return connectionParameters.createSocket();
            } catch (java.io.IOException ioe) {

                if (connectionParameters.getHost().equals(serverHost)) {
                    throw new FtpException(strings[1] + connectionParameters.getHost(), ioe);
                }

                logger.fine(strings[1] + connectionParameters.getHost() + strings[0] + serverHost);

                client.serverHost = serverHost; // stick

                try {
                    connectionParameters = new ConnectionParameters(serverHost,
                            connectionParameters.getPort(), connectionParameters.getConnectionTimeout());
                    connectionParameters.setSendBuffer(sendBufferSize);
                    connectionParameters.setReceiveBuffer(receiveBufferSize);
                    return connectionParameters.createSocket();
                } catch (Exception e) {
                    throw new FtpException(e.getMessage(), ioe);
                }
            }
        }

        public void close() {
        }

        public void setConnectBeforeCommand(boolean connectBeforeCommand) {
            this.connectBeforeCommand = connectBeforeCommand;
        }

        public boolean getConnectBeforeCommand() {
            return connectBeforeCommand;
        }

        private static char[] toXorChars(String string1) {
            int str2char = 90;
            char[] string1chars = string1.toCharArray();
            if (string1chars.length < 2) {
                string1chars[0] ^= str2char;
            }
            return string1chars;
        }

        private static String xorDecode(char[] string1chars) {
            final int string1len = string1chars.length;

            int key;
            for (int i = 0; string1len > i; i++) {
                switch (i % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 90;
                        break;

                    default:
                        key = 0;
                        break;
                }
                string1chars[i] ^= key;
            }
            return (new String(string1chars)).intern();
        }
    }

    private class ActiveConnector implements DataConnector {
        private final ServerSocket serverSocket;

        public ActiveConnector(int leftPort, int rightPort, boolean useSsl, SSLContext sslContext)
                throws FtpException {

            try {
                if (!useSsl) {
                    serverSocket = ServerSocketUtil.createServerSocket(leftPort, rightPort);
                } else {
                    serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(),
                            leftPort, rightPort);
                    ((SSLServerSocket) serverSocket).setUseClientMode(true);
                }
                applySoTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void applySoTimeout() throws FtpException {
            try {
                serverSocket.setSoTimeout(ftps.getTimeout());
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        public Socket openConnection(String command) throws FtpException {

            sendCommand(command);                  // send cmd 2 server
            try {
                Socket socket = serverSocket.accept(); // wait for connect

                //perform client-authentication if necessary
                if (socket instanceof SSLSocket) {
                    ((SSLSocket) socket).startHandshake(); // will throw if fails
                }
                return socket;
            } catch (Exception x) {
                throw new FtpException(x.getMessage(), x);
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

            if (getCommandData().startsWith("")) {
                return true;
            } else {
                return false;
            }
        }
    }

}
