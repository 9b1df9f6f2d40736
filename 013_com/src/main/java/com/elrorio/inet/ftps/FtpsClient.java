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
 * Limited FTP client used for the implementation of FTPS. The
 * client class provides only the absolutely necessary functionality + some more
 */
public class FtpsClient {

    private static final int IPv4_PacketLength = 4;
    private static final int IPv6_PacketLength = 16;
    public static final int DEFAULT_PORT = 21;
    public static final int DEFAULT_DATA_PORT = 0;
    // data connection protection levels
    public static final char DATA_CLEAR = 'C';
    public static final char DATA_SAFE = 'S';
    public static final char DATA_CONFIDENTIAL = 'E';
    public static final char DATA_PRIVATE = 'P';

    // line termination
    public static final String EOL = "\r\n";
    // source component
    private Ftps source = null;
    // current control socket
    private Socket controlSocket = null;
    // plain control socket kept after AUTH so that CCC
    // can switch back to it
    private Socket plainControlSocket = null;
    // holds secure control socket when unprotected
    private Socket sslSocket;
    // the SSL context object
    private SSLContext context = null;
    // current data connection strategy (passive or active)
    private DataConnector dataConnector = null;
    // whether data socket is SSL (true) or not (false)
    private boolean dataProtected = false;
    // flags to format PORT command correctly
    private boolean useEPSV = false;
    private boolean useEPRT = false;

    //Port address for the local NIC that will be advertised to the server for the data connection
    private String portAddress = null;
    // alternative server host, to be used if the data
    // connection can't be made to the host received from the FTP server
    protected String serverHost = null;
    // whether to shutdown SSL connection with CCC
    protected boolean shutdownCCC = true;
    // whether to send file transfer commands before creating a client socket
    private boolean connectBefore = false;
    // cipher suites allowed in SSL connections
    private String[] enabledCiphers;
    // certificate verifier
    private FtpsCertificateVerifier certificateVerifier = null;
    // the most recent server response
    private Response lastResponse = null;
    // reader for the control connection, kept across replies
    private BufferedReader controlReader = null;
    // control socket and wire encoding the reader was created for
    private Socket controlReaderSocket = null;
    private Object controlReaderEncoding = null;

    // Send and receive buffer sizes
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;

    //NAT IP
    private String ipNATAddress = null;

    // proxy settings
    private String proxyHost = null;
    private int proxyPort = 1080;
    private String proxyUsername = null;
    private String proxyPassword = null;
    private String proxyType = "HTTP";

    private Logger logger = null;

    /* Flag to use when autodetecting IPv6/IPv4 requirements */
    private boolean autoDetectIpv6 = false;

    /**
     * Factory method for unprotected FTPS client
     *
     * @param source            source FTPS class
     * @param parameters        connection parameters
     * @param context           SSL context
     * @param enabledCiphers    cipher suites
     * @param logger            client logger
     * @return instance of non secure FTPS client
     * @throws FtpException     if unable to create the command or data socket
     */
    public static FtpsClient createUnprotected(Ftps source,
            ConnectionParameters parameters, SSLContext context,
            String[] enabledCiphers, Logger logger) throws FtpException {
        return new FtpsClient(source, parameters, context, enabledCiphers,
                logger, false);
    }

    /**
     * Factory method for protected FTPS client
     *
     * @param source            source FTPS class
     * @param parameters        connection parameters
     * @param context           SSL context
     * @param enabledCiphers    cipher suites
     * @param logger            client logger
     * @return instance of secure FTPS client
     * @throws FtpException     if unable to create the command or data socket
     */
    public static FtpsClient createProtected(Ftps source,
            ConnectionParameters parameters, SSLContext context,
            String[] enabledCiphers, Logger logger) throws FtpException {
        return new FtpsClient(source, parameters, context, enabledCiphers,
                logger, true);
    }

    /**
     * Constructor for the client.
     *
     * @param source          source FTPS class
     * @param parameters      connection parameters
     * @param context         SSL context
     * @param enabledCiphers  cipher suites
     * @param logger          client logger
     * @param protect         whether to protect the command socket
     *
     * @throws FtpException     if unable to create the command or data socket
     */
    protected FtpsClient(Ftps source, ConnectionParameters parameters,
            SSLContext context, String[] enabledCiphers, Logger logger,
            boolean protect) throws FtpException {

        Assert.notNull(parameters);
        Assert.notNull(context);
        Assert.notNull(logger);

        this.source = source;
        this.logger = logger;
        this.context = context;
        this.enabledCiphers = enabledCiphers;
        this.setFtpsCertificateVerifier(source.getFtpsCertificateVerifier());

        try {
            this.controlSocket = parameters.createSocket();
            if (protect) {
                this.controlSocket = this.protectSocket(this.controlSocket,
                        true);
            }

            this.initProxyValues(parameters);

            if (this.serverHost != null) {
                this.dataConnector = new PassiveConnector(this,
                        source.getHostname(), parameters.getHost(),
                        DEFAULT_DATA_PORT, source.getTimeout(), protect,
                        this.connectBefore);
            } else {
                this.dataConnector = new PassiveConnector(this,
                        parameters.getHost(), source.getHostname(),
                        DEFAULT_DATA_PORT, source.getTimeout(), protect,
                        this.connectBefore);
            }
            this.dataProtected = protect;
            this.setSocketTimeout(this.controlSocket);
            // read the server greeting
            this.readResponse();

        } catch (Exception e) {
            this.closeSocket(this.controlSocket);
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Forcibly closes the client
     */
    public void close() {
        // close connection sockets
        this.closeSocket(this.controlSocket);
        this.closeSocket(this.plainControlSocket);
        // close server sockets used
        if (null != this.dataConnector) {
            this.dataConnector.close();
        }
        // just to make sure, dereference those
        this.controlSocket = null;
        this.plainControlSocket = null;
        this.dataConnector = null;
    }

    /**
     * Sets whether or not to autodetect IPv6 support
     *
     * @param value new value
     */
    public synchronized void setAutoDetectIpv6(boolean value) {
        this.autoDetectIpv6 = value;
    }

    /**
     * Gets whether or not to autodetect IPv6 support
     *
     * @return boolean value
     */
    public synchronized boolean getAutoDetectIpv6() {
        return this.autoDetectIpv6;
    }

    /**
     * utility method to close control and plain control sockets
     *
     * @param socket socket to close
     */
    private void closeSocket(Socket socket) {
        try {
            socket.close();
        } catch (Exception e) {
        }
        ;
    }

    /**
     * tests if the client is closed
     *
     * @return <code>true</code> id closed, <code>false</code> otherwise
     */
    public boolean isClosed() {
        return (null == this.controlSocket);
    }

    private void ensureNotClosed() {
        if (this.isClosed()) {
            throw new IllegalStateException("client is closed");
        }
    }

    /**
     * Determines if a NAT IP address is in valid format
     *
     * @param ipAddress   IP address to be valid
     *
     * @return true if it's valid IP address, false otherwise
     */
    private boolean isValidFormatIP(String ipAddress) {
        StringTokenizer tok = new StringTokenizer(
                ipAddress.substring(0, ipAddress.length()), ".");
        return tok.countTokens() == 4;
    }

    /**
     * Utility method to initialize proxy settings from parameters object
     *
     * @param parameters    the connection parameters
     */
    private void initProxyValues(ConnectionParameters parameters) {
        this.proxyHost = parameters.getProxyHost();
        this.proxyPort = parameters.getProxyPort();
        this.proxyUsername = parameters.getProxyUserId();
        this.proxyPassword = parameters.getProxyPassword();
        this.proxyType = parameters.getProxyType();
    }

    /**
     * Gets the port address for the local NIC that will be used to establish the
     * data connection.
     *
     * @return current port address
     */
    public String getPortAddress() {
        return this.portAddress;
    }

    /**
     * Sets the the port address for the local NIC that will be used to
     * establish the data connection.
     */
    public void setPortAddress(String address) {
        this.portAddress = address;
    }

    /**
     * Sets the data connection behaviour. If aConnect is set to true, then the
     * client socket will be created before the data transfer command is
     * executed. If set to false, the client socket will be created after the
     * data transfer command is executed.
     * <p>
     *
     * @param aConnect make a data connection before a data transfer command
     */
    public synchronized void setConnectBeforeCommand(boolean aConnect) {
        this.connectBefore = aConnect;
        if ((this.dataConnector != null)
                && (this.dataConnector instanceof PassiveConnector)) {
            ((PassiveConnector) this.dataConnector).setConnectBeforeCommand(aConnect);
        }
    }

    /**
     * Sets the NAT IP address to use in place of the address returned
     * by the server for passive data connections.
     *
     * @param ipAddress the NAT IP address
     * @throws FtpException if the address is not in valid format
     */
    public void setNATAddress(String ipAddress) throws FtpException {
        if (isValidFormatIP(ipAddress)) {
            this.ipNATAddress = ipAddress;
        } else {
            throw new FtpException("Invalid NAT IP address format");
        }

    }

    /**
     * Gets the NAT IP address.
     *
     * @return the NAT IP address to use
     */
    public String getNATAddress() {
        return this.ipNATAddress;
    }

    /**
     * Gets the data connection behaviour. If aConnect is set to true, then the
     * client socket will be created before the data transfer command is
     * executed. If set to false, the client socket will be created after the
     * data transfer command is executed.
     * <p>
     *
     * @return <code>true</code> of a connection is made before the data transfer command.
     *
     */
    public synchronized boolean getConnectBeforeCommand() {
        return this.connectBefore;
    }

    /**
     * Sends FTP request to the server and reads the reply.
     *
     * @param command the command to execute
     *
     * @return server response
     *
     * @throws FtpException in case of FTP errors
     */
    public synchronized Response sendRequest(String command) throws FtpException {
        this.ensureNotClosed();
        this.sendCommand(command);
        return this.readResponse();
    }

    /**
     * Returns the most recent response.
     *
     * @return the most recent server response
     */
    public synchronized Response getLastResponse() {
        return this.lastResponse;
    }

    /**
     * Sends FTP command to the server on the control channel.
     *
     * @param command the command to load
     *
     * @throws FtpException in case of FTP errors
     */
    public synchronized void sendCommand(String command) throws FtpException {
        Assert.notNull(command);
        if (command.indexOf('\r') != -1 || command.indexOf('\n') != -1) {
            throw new FtpException("Command may not contain line break characters");
        }
        try {
            OutputStream out = this.controlSocket.getOutputStream();
            if (this.source.getWireEncoding() != null) {
                out.write((command + FtpsClient.EOL).getBytes(this.source.getWireEncoding()));
            } else {
                out.write((command + EOL).getBytes());
            }
            out.flush();
            this.source.fireEvent(new FtpCommandEvent(this.source, command));
            //make sure password is never logged
            if (command != null && command.startsWith("PASS")) {
                this.logger.info("PASS ******");
            } else {
                this.logger.info(command);
            }

        } catch (Exception e) {
            this.logger.error(e);
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Reads FTP response from the server.
     *
     * @return the server response
     *
     * @throws FtpException in case of FTP errors
     */
    public synchronized Response readResponse() throws FtpException {
        try {
            BufferedReader in = this.controlReader;
            if (in == null || this.controlReaderSocket != this.controlSocket
                    || !java.util.Objects.equals(this.controlReaderEncoding, this.source.getWireEncoding())) {
                if (this.source.getWireEncoding() != null) {
                    in = new BufferedReader(new InputStreamReader(
                            this.controlSocket.getInputStream(), source.getWireEncoding()));
                } else {
                    in = new BufferedReader(new InputStreamReader(
                            this.controlSocket.getInputStream()));
                }
                this.controlReader = in;
                this.controlReaderSocket = this.controlSocket;
                this.controlReaderEncoding = this.source.getWireEncoding();
            }
            Response response = Response.readFrom(in);
            while (response.isPreliminary()) {
                this.logger.info(response.toString());
                response = Response.readFrom(in);
            }
            this.source.fireEvent(new FtpResponseEvent(this.source, response.toString()));
            this.logger.info(response.toString());
            this.lastResponse = response;
            assertNoError(response);
            return response;
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static void assertNoError(Response response) throws FtpException {
        if (response.isNegative()) {
            throw new FtpException(response.toString());
        }
    }

    /**
     * is Shut down CCC
     *
     * @return shutdown CCC status
     */
    public boolean isShutdownCCC() {
        return this.shutdownCCC;
    }

    /**
     * Set shutdown CCC
     *
     * @param shutdownCCC shutdown CCC status
     */
    public void setShutdownCCC(boolean shutdownCCC) {
        this.shutdownCCC = shutdownCCC;
    }

    /**
     * Set use EPSV for passive
     *
     * @param useEPSV enable/disable EPSV for passive calls
     */
    public synchronized void setUseEPSV(boolean useEPSV) {
        this.useEPSV = useEPSV;
    }

    /**
     * Gets whether or not to use EPSV for passive
     *
     * @return boolean value
     */
    public synchronized boolean getUseEPSV() {
        return this.useEPSV;
    }

    /**
     * Set use EPRT for PORT command
     *
     * @param useEPRT enable/disable EPRT for active calls
     */
    public synchronized void setUseEPRT(boolean useEPRT) {
        this.useEPRT = useEPRT;
    }

    /**
     * Gets whether or not to use EPRT for PORT command
     *
     * @return boolean value
     */
    public synchronized boolean getUseEPRT() {
        return this.useEPRT;
    }

    /**
     * USER <SP> <username> <CRLF>
     *
     * @param name the account name
     *
     * @return the server response
     *
     * @throws FtpException in case of FTP errors
     */
    public Response userName(String name) throws FtpException {
        Assert.notNull(name);
        return this.sendRequest("USER " + name);
    }

    /**
     * PASS <SP> <password> <CRLF>
     *
     * @param password the account password
     *
     * @return the server response
     *
     * @throws FtpException in case of FTP errors
     */
    public Response password(String password) throws FtpException {
        Assert.notNull(password);
        return this.sendRequest("PASS " + password);
    }

    /**
     * ACCT <SP> <account-information> <CRLF>
     *
     * @param account the account information
     *
     * @throws FtpException in case of FTP errors
     */
    public void account(String account) throws FtpException {
        this.sendRequest("ACCT " + account);
    }

    /**
     * CWD <SP> <pathname> <CRLF>
     *
     * @param directory the directory to select
     *
     * @throws FtpException in case of FTP errors
     */
    public void changeWorkingDirectory(String directory) throws FtpException {
        Assert.notNull(directory);
        this.sendRequest("CWD " + directory);
    }

    /**
     * CDUP <CRLF>
     *
     * @throws FtpException in case of FTP errors
     */
    public void changeToParentDirectory() throws FtpException {
        this.sendRequest("CDUP");
    }

    /**
     * SMNT <SP> <pathname> <CRLF>
     *
     * @param structure the structure
     *
     * @throws FtpException in case of FTP errors
     */
    public void structureMount(String structure) throws FtpException {
        Assert.notNull(structure);
        this.sendRequest("SMNT " + structure);
    }

    /**
     * REIN <CRLF>
     *
     * @throws FtpException in case of FTP errors
     */
    public void reinitialize() throws FtpException {
        this.sendRequest("REIN");
    }

    /**
     * QUIT <CRLF>
     *
     * @throws FtpException in case of FTP errors
     */
    public void quit() throws FtpException {
        try {
            this.sendRequest("QUIT");
        } catch (FtpException e) {
            // Be forgiving of Ftps Servers not returning 221.
        }
    }

    private boolean isIpv6Address(String address) {
        if ((address.startsWith("::") || address.startsWith("::FFFF:") || address.startsWith("::ffff:"))
                && address.indexOf(".") >= 3) {
            String ipv4Address = address.substring(address.indexOf(".") - 3);
            StringTokenizer ipTokenizer = new StringTokenizer(ipv4Address.substring(0, ipv4Address.length()), ".");

            if (ipTokenizer.countTokens() == 4) {
                return true;
            }
        }

        Pattern pattern = Pattern.compile("::");
        Matcher matcher = pattern.matcher(address);
        int doubleColons = 0;

        while (matcher.find()) {
            doubleColons++;
        }

        if (doubleColons > 1) {
            return false;
        }

        StringTokenizer tokenizer = new StringTokenizer(address, ":", false);
        Vector<String> parts = new Vector<String>();

        while (tokenizer.hasMoreElements()) {
            parts.add(tokenizer.nextToken());
        }

        if (doubleColons == 0 && parts.size() != 8) {
            return false;
        }

        pattern = Pattern.compile("([a-fA-F]?)(\\d?)");

        for (int i = 0; i < parts.size(); i++) {
            String entry = parts.get(i);

            for (int count = 0; count < entry.length(); count++) {
                if (!pattern.matcher(Character.toString(entry.charAt(count))).find()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void useActiveFtpMode() throws FtpException {
        ActiveModeData hostData = this.getHostData();

        if (this.useEPRT || this.autoDetectIpv6) {

            boolean isIpv6Address = this.isIpv6Address(hostData.getHostname());

            if (isIpv6Address) {
                this.logger.fine("Ipv6 hostname/IP detected : " + hostData.getHostname());
            }

            this.useEPRT = ((isIpv6Address || this.source.isFeatureSupported("EPRT")) && hostData.isEPRTRequired());
        }

        if (this.useEPRT) {
            this.sendEPRTCommand(hostData.getCommandData());
        } else {
            this.sendPORTCommand(hostData.getCommandData());
        }
    }

    private void sendEPRTCommand(String hostData) throws FtpException {
        try {
            this.sendRequest("EPRT " + hostData);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPORTCommand(String hostData) throws FtpException {
        try {
            this.sendRequest("PORT " + hostData);
        } catch (FtpException e) {
            throw e;
        }
    }

    private ActiveModeData getHostData() throws FtpException {
        ActiveModeData ret = null;
        byte[] nic = this.getLocalNICInterface();
        int length = nic.length;

        if (length == FtpsClient.IPv6_PacketLength && !this.useEPRT) {
            throw new FtpException("Client is on an IPv6 network but EPRT command is not supported by server.");
        } else if (length == FtpsClient.IPv6_PacketLength && this.useEPRT) {
            ret = this.getEPRTHostDataInIpv6Format(nic);
        } else if (length == FtpsClient.IPv4_PacketLength && this.useEPRT) {
            ret = this.getEPRTHostDataInIpv4Format(nic);
        } else if (length == FtpsClient.IPv4_PacketLength && !this.useEPRT) {
            ret = this.getPORTHostData(nic);
        }

        return ret;
    }

    private ActiveModeData getPORTHostData(byte[] nic) {
        String result = "";

        for (int i = 0; i < nic.length; i++) {
            result = result + (nic[i] & 0xff) + ",";
        }

        int port = ((ActiveConnector) this.dataConnector).getLocalPort();
        return new ActiveModeData(result, result
                + Integer.toString((port >> 8) & 0xff) + ","
                + Integer.toString(port & 0xff));
    }

    private ActiveModeData getEPRTHostDataInIpv4Format(byte[] nic) {
        String result = "";

        for (int i = 0; i < nic.length; i++) {
            result = result + (nic[i] & 0xff) + ".";
        }

        String host = result.substring(0, result.length() - 1);
        return new ActiveModeData(host, "|1|" + host + "|"
                + getPortNumberFromSocketConnection() + "|");
    }

    private ActiveModeData getEPRTHostDataInIpv6Format(byte[] nic) {
        String result = "";

        for (int i = 0; i < nic.length; i += 2) {
            String firstByte = Integer.toString((nic[i] & 0xff) + 256, 16)
                    .substring(1);
            String secondByte = Integer.toString((nic[i + 1] & 0xff) + 256, 16)
                    .substring(1);
            result = result + firstByte + secondByte + ":";
        }

        String host = result.substring(0, result.length() - 1);
        result = "|2|" + host + "|" + getPortNumberFromSocketConnection()
                + "|";
        return new ActiveModeData(host, result);
    }

    private int getPortNumberFromSocketConnection() {

        int port = ((ActiveConnector) this.dataConnector).getLocalPort();

        String highByteString = (Integer.toString((port >> 8) & 0xff));
        String lowByteString = (Integer.toString(port & 0xff));

        int high = Integer.parseInt(highByteString);
        int low = Integer.parseInt(lowByteString);

        int result = high * 256 + low;
        return result;

    }

    /**
     * PORT <SP> <host-port> <CRLF>
     *
     * @param dataPortStart             data port to start from searching for a
     *                                  valid data port.
     * @param dataPortEnd               data port to end search
     * @throws FtpException             in case of FTP communication errors
     */
    public synchronized void dataPort(int dataPortStart, int dataPortEnd)
            throws FtpException {
        this.dataConnector.close();
        this.dataConnector = new ActiveConnector(dataPortStart, dataPortEnd,
                this.dataProtected, this.context);
        this.useActiveFtpMode();
    }

    private byte[] getLocalNICInterface() throws FtpException {
        byte[] addr = null;

        try {
            if (this.getPortAddress() != null) {
                addr = InetAddress.getByName(this.getPortAddress()).getAddress();
            } else {
                addr = this.controlSocket.getLocalAddress().getAddress();
            }
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
        return addr;
    }

    /**
     * Resolves a host name to its address on a separate thread so that
     * the caller can limit the time spent waiting for the lookup.
     */
    private class AsyncReverseDNSLookup extends Thread {

        private volatile String hostname = null;
        private volatile boolean lookupComplete = false;

        /**
         * Public Constructor.
         *
         * @param hostname the host name
         */
        public AsyncReverseDNSLookup(String hostname) {
            this.hostname = hostname;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            boolean error = false;
            try {
                this.hostname = InetAddress.getByName(this.hostname).getHostAddress();
            } catch (Exception e) {
                error = true;
                this.lookupComplete = false;
            } finally {
                if (!error) {
                    this.lookupComplete = true;
                }
            }
        }
    }

    /**
     * PASV <CRLF>
     *
     * @param firewall whether or not used behind a firewall
     *
     * @throws FtpException in case of FTP errors
     */
    public synchronized void passive(boolean firewall) throws FtpException {
        if (this.useEPSV || this.autoDetectIpv6) {

            boolean isIpv6Address = this.isIpv6Address(this.source.getHostname());
            boolean isIpv4Address = this.isValidFormatIP(this.source.getHostname());

            if (!isIpv6Address && !isIpv4Address) {
                try {
                    /* We have a hostname; try to resolve it to an address */
                    AsyncReverseDNSLookup addrLookup = new AsyncReverseDNSLookup(this.source.getHostname());
                    Timeout timeout = new Timeout(1000L);
                    addrLookup.start();
                    while (!timeout.isExceeded()) {
                        Thread.sleep(1L);
                        if (addrLookup.lookupComplete) {
                            /* We have the address */
                            this.source.setHostname(addrLookup.hostname, false);
                            this.logger.fine(
                                    "Reverse DNS address lookup completed in "
                                    + (timeout.getValue() - timeout.remainTime())
                                    + " ms [" + this.source.getHostname() + "]");
                            break;
                        }
                    }

                    if (!addrLookup.lookupComplete) {
                        String message = "Reverse DNS lookup unsuccessful ";
                        if (timeout.isExceeded()) {
                            message += "(timed out)";
                        }
                        this.logger.fine(message);
                    }
                    isIpv6Address = this.isIpv6Address(this.source.getHostname());

                } catch (Exception e) {
                    /* Make no change if fail */
                }
            }

            this.useEPSV = (isIpv6Address || this.source.isFeatureSupported("EPSV"));
        }

        Response response;

        if (!this.useEPSV) {
            response = this.sendRequest("PASV");
        } else {
            response = sendRequest("EPSV");
        }
        String text = response.getMessage();
        int port;
        String host = "";

        if (!this.useEPSV) {
            if (text.indexOf(40) == -1) {
                StringTokenizer tok = new StringTokenizer(text, ",");
                if (tok.countTokens() != 6) {
                    throw new FtpException("Wrong host & port for connection");
                }
            } else {
                text = text.substring(text.indexOf(40) + 1, text.indexOf(')'));
            }
            // use the NAT address in place of the one in the reply if set
            if (StringTools.isValidString(this.ipNATAddress)) {
                if (!this.isValidFormatIP(this.ipNATAddress)) {
                    throw new FtpException("Invalid NAT IP address format");
                }
                host = this.ipNATAddress;

                // skip to data socket
                for (int i = 0; i < 4; i++) {
                    text = text.substring(text.indexOf(',') + 1, text.length());
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    host += text.substring(0, text.indexOf(','));
                    text = text.substring(text.indexOf(',') + 1,
                            text.length());
                    if (i != 3) {
                        host += ".";
                    }
                }
            }
            port = 256
                    * Integer.parseInt(text.substring(0, text.indexOf(',')))
                    + Integer.parseInt(text.substring(text.indexOf(',') + 1,
                                    text.length()));
        } else {
            InetAddress address = this.controlSocket.getInetAddress();
            String hostAddress = address.getHostAddress();
            host = hostAddress;

            String portData = parseEPSVResponse(text);
            port = Integer.parseInt(portData);
        }

        this.dataConnector.close();
        if (this.serverHost != null) {
            if (this.proxyHost == null) {
                this.dataConnector = new PassiveConnector(this,
                        this.source.getHostname(), host, port,
                        this.source.getTimeout(), this.dataProtected,
                        this.connectBefore);
            } else {
                this.dataConnector = new PassiveConnector(this,
                        this.source.getHostname(), host, port,
                        this.source.getTimeout(), this.dataProtected,
                        this.connectBefore, this.proxyHost, this.proxyPort,
                        this.proxyUsername, this.proxyPassword, this.proxyType);
            }
        } else {
            if (this.proxyHost == null) {
                this.dataConnector = new PassiveConnector(this, host,
                        this.source.getHostname(), port,
                        this.source.getTimeout(), this.dataProtected,
                        this.connectBefore);
            } else {
                this.dataConnector = new PassiveConnector(this, host,
                        this.source.getHostname(), port,
                        this.source.getTimeout(), this.dataProtected,
                        this.connectBefore, this.proxyHost, this.proxyPort,
                        this.proxyUsername, this.proxyPassword, this.proxyType);
            }
        }
    }

    /**
     * MODE <SP> <mode-code> <CRLF>
     *
     * @param mode the mode
     * @throws FtpException in case of FTP errors
     *
     */
    public void transferMode(String mode) throws FtpException {
        Assert.notNull(mode);
        this.sendRequest("MODE " + mode);
    }

    /**
     * TYPE <SP> <type-code> <CRLF>
     *
     * @param type the type
     * @throws FtpException in case of FTP errors
     *
     */
    public void representationType(String type) throws FtpException {
        Assert.notNull(type);
        this.sendRequest("TYPE " + type);
    }

    /**
     * STRU <SP> <structure-code> <CRLF>
     *
     * @param fileStructure the file structure
     * @throws FtpException in case of FTP errors
     *
     */
    public void fileStructure(char fileStructure) throws FtpException {
        this.sendRequest("STRU " + fileStructure);
    }

    /**
     * ALLO <SP> <decimal-integer> <CRLF>
     *
     * @param size the size
     * @throws FtpException in case of FTP errors
     *
     */
    public void allocate(int size) throws FtpException {
        this.sendRequest("ALLO " + size);
    }

    /**
     * ALLO <SP> <decimal-integer> <SP> R <SP> <decimal-integer> <CRLF>
     *
     * @param size        size
     * @param optionsSize options size
     *
     * @throws FtpException in case of FTP errors
     *
     */
    public void allocate(int size, int optionsSize) throws FtpException {
        this.sendRequest("ALLO " + size + " R " + optionsSize);
    }

    /**
     * REST <SP> <marker> <CRLF>
     *
     * @param serverMarker the server marker
     * @throws FtpException in case of FTP errors
     *
     */
    public void restart(String serverMarker) throws FtpException {
        this.sendRequest("REST " + serverMarker);
    }

    /**
     * RETR <SP> <pathname> <CRLF>
     *
     * @param fileName the file name
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket retrieve(String fileName) throws FtpException {
        Assert.notNull(fileName, "Remote filename may not be null.");
        return this.dataConnector.openConnection("RETR " + fileName);
    }

    /**
     * STOR <SP> <pathname> <CRLF>
     *
     * @param fileName the file name
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket store(String fileName) throws FtpException {
        Assert.notNull(fileName, "Remote filename may not be null.");
        return this.dataConnector.openConnection("STOR " + fileName);
    }

    /**
     * STOU <CRLF>
     *
     * @return the opened Socket
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket storeUnique(String fileName) throws FtpException {
        if (fileName != null) {
            return this.dataConnector.openConnection("STOU " + fileName);
        } else {
            return this.dataConnector.openConnection("STOU");
        }
    }

    /**
     * APPE <SP> <pathname> <CRLF>
     *
     * @param fileName the file name
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket append(String fileName) throws FtpException {
        return this.dataConnector.openConnection("APPE " + fileName);
    }

    /**
     * RNFR <SP> <pathname> <CRLF>
     * RNTO <SP> <pathname> <CRLF>
     *
     * @param oldName old name
     * @param newName new name
     *
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized void rename(String oldName, String newName)
            throws FtpException {

        Assert.notNull(oldName);
        Assert.notNull(newName);

        this.sendRequest("RNFR " + oldName);
        this.sendRequest("RNTO " + newName);
    }

    /**
     * ABOR <CRLF>
     *
     * @throws FtpException if there is an error aborting
     *
     */
    public void abort() throws FtpException {
        this.sendRequest("ABOR");
    }

    /**
     * DELE <SP> <pathname> <CRLF>
     *
     * @param fileName the file name to delete
     * @throws FtpException in case of FTP errors
     *
     */
    public void delete(String fileName) throws FtpException {
        Assert.notNull(fileName);
        this.sendRequest("DELE " + fileName);
    }

    /**
     * RMD <SP> <pathname> <CRLF>
     *
     * @param directoryName the directory name to removed
     * @throws FtpException in case of FTP errors
     *
     */
    public void removeDirectory(String directoryName) throws FtpException {
        Assert.notNull(directoryName);
        this.sendRequest("RMD " + directoryName);
    }

    /**
     * MKD <SP> <pathname> <CRLF>
     *
     * @param directoryName the directory name to create
     * @throws FtpException in case of FTP errors
     *
     */
    public void makeDirectory(String directoryName) throws FtpException {
        Assert.notNull(directoryName);
        this.sendRequest("MKD " + directoryName);
    }

    /**
     * PWD <CRLF>
     *
     * @return the current working directory
     *
     * @throws FtpException in case of FTP errors
     */
    public String printWorkingDirectory() throws FtpException {
        return this.sendRequest("PWD").getMessage();
    }

    /**
     * LIST [<SP> <pathname>] <CRLF>
     *
     * @param path the path of the directory to list
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket list(String path) throws FtpException {
        Assert.notNull(path);
        String command = "LIST";
        command += (((path != null) && (path.length() > 0)) ? " " + path : "");
        return this.dataConnector.openConnection(command);
    }

    /**
     * NLST [SP> <pathname>] <CRLF>
     *
     * @param path the path of the directory to list
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized Socket nameList(String path) throws FtpException {
        Assert.notNull(path);
        String command = "NLST";
        command += ((path.length() > 0) ? " " + path : "");
        return this.dataConnector.openConnection(command);
    }

    /**
     * SITE <SP> <string> <CRLF>
     *
     * @return the specified site parameters
     *
     * @throws FtpException in case of FTP errors
     */
    public String siteParameters() throws FtpException {
        return this.sendRequest("SITE").getMessage();
    }

    /**
     * SYST <CRLF>
     *
     * @return the system type
     *
     * @throws FtpException in case of FTP errors
     */
    public String system() throws FtpException {
        return this.sendRequest("SYST").getMessage();
    }

    /**
     * STAT [SP> <pathname>] <CRLF>
     *
     * @param path the path to get the status on
     * @return the specified status
     * @throws FtpException in case of FTP errors
     *
     */
    public String status(String path) throws FtpException {
        return this.sendRequest("STAT " + path).getMessage();
    }

    /**
     * HELP [SP> <string>] <CRLF>
     *
     * @param option the command to get help on
     * @return the specified help
     *
     * @throws FtpException in case of FTP errors
     */
    public String help(String option) throws FtpException {
        return this.sendRequest("HELP " + option).getMessage();
    }

    /**
     * NOOP <CRLF>
     *
     * @return the server response
     *
     * @throws FtpException in case of FTP errors
     */
    public Response noop() throws FtpException {
        return this.sendRequest("NOOP");
    }

    /**
     * AUTH <SP> <mechanism-name> <CRLF>
     *
     * @param method the mechanism name to use (SSL/TLS)
     * @throws FtpException in case of FTP errors
     *
     */
    public synchronized void authorize(String method) throws FtpException {
        this.sendRequest("AUTH " + method);
        this.plainControlSocket = this.controlSocket;
        this.controlSocket = this.protectSocket(this.controlSocket, false);
    }

    /**
     *
     * Parses the EPSV response for a variety of formats The proper format is
     * <any single character><any single character><tcp port><any single
     * character> However, servers are known to use various irregular forms, such
     * as <??><tcp port><??> or <??><any single character><tcp port><any single
     * character>
     *
     * @param data      response data
     * port is extracted
     * @return port value found
     * @exception FtpException if the port value is not found
     *
     */
    private String parseEPSVResponse(String data) throws FtpException {
        int start = 0;
        int end = 0;
        /* Extract string between parentheses */
        if (data.indexOf("(") != -1) {
            start = data.indexOf("(");
            end = data.indexOf(")");
            /* Use this if the above fails . */
        } else if (data.indexOf("|") != -1) {
            start = data.indexOf("|");
            end = data.length();
        } else {
            throw new FtpException("Invalid EPSV response");
        }

        String responseData = data.substring(start + 1, end);
        /* use a tokenizer and return the first element */
        StringTokenizer portToken = new StringTokenizer(responseData.substring(
                0, responseData.length()), "|");

        String port = portToken.nextToken();
        return port;
    }

    /**
     * Replace current control channel socket with a secure one
     *
     * @param socket socket to secure
     * @param owner  whether to close streams when closed
     *               using the socket which SSL will wrap
     * @return  new secure socket
     * @throws FtpException     in case of FTP errors
     */
    private Socket protectSocket(Socket socket, boolean owner) throws FtpException {
        SSLSocketFactory factory = this.context.getSocketFactory();

        String host = socket.getInetAddress().getHostName();
        int port = socket.getPort();

        try {
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host,
                    port, owner);

            sslSocket.setUseClientMode(true);

            // now set cipher suites
            if (this.enabledCiphers != null) {
                sslSocket.setEnabledCipherSuites(this.enabledCiphers);
            }

            // if verification of current certificate needed, check if
            // it is already verified to avoid duplicate connections
            if (this.certificateVerifier != null) {
                if (!certificateVerifier.authorized()) {
                    certificateVerifier.verify(sslSocket.getSession());
                }
            }
            // return secure socket
            return sslSocket;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * CCC <CRLF>
     *
     * @throws FtpException in case of FTP errors
     */
    public void clear() throws FtpException {
        this.sendRequest("CCC");
        this.unprotectControlSocket();
    }

    /**
     * Restore plain control socket
     *
     * @throws FtpException in case of control socket reassignment errors
     */
    private void unprotectControlSocket() throws FtpException {
        if (this.shutdownCCC && (this.controlSocket instanceof SSLSocket)) {
            // close the SSL connection
            try {
                this.controlSocket.close();
            } catch (Exception e) {
                // in case we cant finish the connection
                throw new FtpException(e.getMessage());
            }
        }
        if (this.plainControlSocket != null) {
            try {
                this.preventSslAlertWhileGC();
                this.controlSocket = this.plainControlSocket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    /**
     * Utility method that fills an instance variable to prevent garbage
     * controlSocket.close() method from being called in this SSL setting.
     */
    private void preventSslAlertWhileGC() {
        // if there is a controleSocket.close() call, it will cause
        // problems in SSL sessions;
        // so keep a reference as long as 'this' exists and avoid such call
        if (this.controlSocket instanceof SSLSocket) {
            this.sslSocket = this.controlSocket;
        }
    }

    /**
     * PBSZ <SP> <decimal-integer> <CRLF>
     *
     * @throws FtpException in case of FTP errors
     */
    public void bufferSize() throws FtpException {
        try {
            this.sendRequest("PBSZ 0");
        } catch (FtpException fe) {
            if (!fe.getMessage().startsWith("502")) {
                throw fe;
            }
        }
    }

    /**
     * PROT <SP> <prot-code> <CRLF>
     *
     * @param level the protection level -
     *               one of the constants: DATA_CLEAR, DATA_SAFE,
     *              DATA_CONFIDENTIAL, DATA_PRIVATE
     * @throws FtpException if the protection level cannot be set
     */
    public synchronized void protectionLevel(char level) throws FtpException {
        this.sendRequest("PROT " + level);
        this.dataProtected = (level == FtpsClient.DATA_PRIVATE);
    }

    private void setSocketTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(this.source.getTimeout());
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Set the send size in bytes of the TCP/IP send buffer size for the
     * client sockets. If this value is -1 (the default), the send buffer size
     * will be set by the OS.
     * <p>
     *
     * @param size the buffer size in bytes
     */
    public void setSendBufferSize(int size) {
        this.sendBufferSize = size;
    }

    /**
     * Set the receive size in bytes of the TCP/IP receive buffer size for the
     * client sockets. If this value is -1 (the default), the receive buffer
     * size will be set by the OS.
     * <p>
     *
     * @param size the buffer size in bytes
     */
    public void setReceiveBufferSize(int size) {
        this.receiveBufferSize = size;
    }

    /**
     * Command to get a directory and type.
     *
     * Exception is thrown if not supported by server
     *
     * MLSD is a less ambiguous method of getting file listings.
     *
     * MLSD <SP> <pathname> <CRLF>
     *
     * @param dirname   pathname
     *
     * @return socket for receiving data
     *
     *
     * @throws FtpException if something goes wrong
     */
    public Socket mlsd(String dirname) throws FtpException {
        String command = "MLSD";
        command += ((dirname.length() > 0) ? " " + dirname : "");
        return this.dataConnector.openConnection(command);
    }

    /**
     * Private inner class representing a data connection initiated by us.
     */
    private class PassiveConnector implements DataConnector {

        private ConnectionParameters params;
        private final boolean protect;
        private String serverHost;
        private FtpsClient client;
        private boolean connectBefore = false;

        /**
         * Public constructor
         *
         * @param ftpsClient       FTPS client that will use this connection
         * @param host             host from which to read data
         * @param serverHost       server host - to be used if host is not
         *                         reachable
         * @param port             port to use
         * @param timeout          timeout to use to open sockets
         * @param protect          whether to use SSL
         * @param connectTime      whether to connect before a transfer command
         *                         is sent
         */
        public PassiveConnector(FtpsClient ftpsClient, String host,
                String serverHost, int port, int timeout, boolean protect,
                boolean connectTime) {
            this.client = ftpsClient;
            this.params = new ConnectionParameters(host, port, timeout);
            this.protect = protect;
            this.serverHost = serverHost;
            this.connectBefore = connectTime;
        }

        /**
         * Public constructor
         *
         * @param ftpsClient       FTPS client that will use this connection
         * @param host             host from which to read data
         * @param serverHost       server host - to be used if host is not
         *                         reachable
         * @param port             port to use
         * @param timeout          timeout to use to open sockets
         * @param protect          whether to use SSL
         * @param connectTime      whether to connect before a transfer command
         *                         is sent
         * @param proxyHost        host where proxy server is located
         * @param proxyPort        port on which the proxy server listens
         * @param proxyUserId      user ID to use for the proxy server
         * @param proxyPassword    password to use for the proxy server
         * @param proxyType        type of proxy server from which to get data
         */
        public PassiveConnector(FtpsClient ftpsClient, String host,
                String serverHost, int port, int timeout, boolean protect,
                boolean connectTime, String proxyHost, int proxyPort,
                String proxyUserId, String proxyPassword, String proxyType) {
            this.client = ftpsClient;
            this.params = new ConnectionParameters(host, port, timeout,
                    proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            this.protect = protect;
            this.serverHost = serverHost;
            this.connectBefore = connectTime;
        }

        @Override
        public Socket openConnection(String command) throws FtpException {
            Socket socket = null;
            try {
                if (!this.connectBefore) {
                    FtpsClient.this.sendCommand(command);
                }
                socket = this.createSocket();
                if (this.protect) {
                    socket = FtpsClient.this.protectSocket(socket, true);
                }
                FtpsClient.this.setSocketTimeout(socket);
                if (this.connectBefore) {
                    FtpsClient.this.sendCommand(command);
                }
                return socket;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                try {
                    FtpsClient.this.readResponse();
                } catch (FtpException fe) {
                    FtpsClient.this.closeSocket(socket);
                    throw fe;
                }
            }
        }

        private Socket createSocket() throws FtpException {
            try {
                this.params.setSendBuffer(FtpsClient.this.sendBufferSize);
                this.params.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                return this.params.createSocket();
            } catch (IOException e) {
                if (!this.params.getHost().equals(this.serverHost)) {
                    FtpsClient.this.logger.fine("Unable to connect to host "
                            + this.params.getHost()
                            + ".  Substituting server address "
                            + this.serverHost);
                    this.client.serverHost = this.serverHost;
                    try {
                        this.params = new ConnectionParameters(this.serverHost,
                                this.params.getPort(),
                                this.params.getConnectionTimeout());
                        this.params.setSendBuffer(FtpsClient.this.sendBufferSize);
                        this.params.setReceiveBuffer(FtpsClient.this.receiveBufferSize);
                        return this.params.createSocket();
                    } catch (Exception ez) {
                        throw new FtpException(ez.getMessage(), e);
                    }
                } else {
                    throw new FtpException("Unable to connect to host " + this.params.getHost(), e);
                }
            }
        }

        @Override
        public void close() {
            // nothing to do
        }

        public void setConnectBeforeCommand(boolean connect) {
            this.connectBefore = connect;
        }

        public boolean getConnectBeforeCommand() {
            return this.connectBefore;
        }
    }

    /**
     * Private inner class representing a data connection initiated by the
     * server.
     */
    private class ActiveConnector implements DataConnector {

        private final ServerSocket server;

        /**
         * Public constructor
         *
         * @param dataPortStart start port of port range to assign dynamically
         * @param dataPortEnd   end port of port range to assign dynamically
         * @param protect       whether connection will be secure
         * @param ctx           SSL context for SSL encrypted connection
         *
         * @throws FtpException if an error occurs in finding a valid data port
         *                      or setting the data server timeout
         */
        public ActiveConnector(int dataPortStart, int dataPortEnd,
                boolean protect, SSLContext ctx) throws FtpException {
            try {
                if (!protect) {
                    this.server = ServerSocketUtil.createServerSocket(
                            new ServerSocketUtil.PortRange(dataPortStart, dataPortEnd));
                } else {
                    this.server = ServerSocketUtil.createServerSocket(ctx.getServerSocketFactory(),
                            new ServerSocketUtil.PortRange(dataPortStart, dataPortEnd));
                    ((SSLServerSocket) this.server).setUseClientMode(true);
                }
                this.setServerTimeout();
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        private void setServerTimeout() throws FtpException {
            try {
                this.server.setSoTimeout(FtpsClient.this.source.getTimeout());
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
        }

        @Override
        public Socket openConnection(String command) throws FtpException {
            FtpsClient.this.sendCommand(command);
            try {
                Socket s = this.server.accept();
                // if an SSL socket had been created and not
                // a normal socket, negotiate security
                if (s instanceof SSLSocket) {
                    ((SSLSocket) s).startHandshake();
                }
                return s;
            } catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                FtpsClient.this.readResponse();
            }
        }

        public int getLocalPort() {
            return this.server.getLocalPort();
        }

        @Override
        public void close() {
            try {
                this.server.close();
            } catch (Exception e) {
                // need to continue
            }
        }
    }

    /**
     * Returns the current certificate verifier
     *
     * @return  current certificate verifier
     */
    public FtpsCertificateVerifier getFtpsCertificateVerifier() {
        return this.certificateVerifier;
    }

    /**
     * Set a new certificate verifier
     *
     * @param certificateVerifier the certificate verifier
     */
    public void setFtpsCertificateVerifier(FtpsCertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    /**
     * Private inner class used for active data connection returns FTPS address format.
     * EPRT uses IPv4 and IPv6 address format.
     */

    private class ActiveModeData {

        private String hostname = null;
        private String commandData = null;

        public ActiveModeData(String hostname, String commandData) {
            this.hostname = hostname;
            this.commandData = commandData;
        }

        public String getHostname() {
            return this.hostname;
        }

        public String getCommandData() {
            return this.commandData;
        }

        public boolean isEPRTRequired() {
            if (this.getCommandData().startsWith("|")) {
                return true;
            }
            return false;
        }
    }

    private interface DataConnector {

        Socket openConnection(String command) throws FtpException;

        void close();
    }
}
