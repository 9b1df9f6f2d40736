package com.elrorio.inet.ftpclient;

import com.elrorio.inet.ftp2.CommandSentEvent;
import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp2.ReplyEvent;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Control connection with an FTP server. Sends raw commands to the server,
 * reads its raw replies and sets up the data channels.
 */
@SuppressWarnings({"HardCodedStringLiteral", "UnnecessaryLineSeparator", "deprecation", "WeakerAccess", "UnnecessaryUnicodeEscape", "MagicCharacter", "MagicNumber", "SynchronizeOnNonFinalField"})
public class FtpConnection {

	public static final int DEFAULT_PORT = 21;
    public static final int EPHEMERAL_PORT = 0;
    public static final char PROT_CLEAR = 'C';
	public static final char PROT_SAFE = 'S';
	public static final char PROT_CONFIDENTIAL = 'E';
	public static final char PROT_PRIVATE = 'P';

	public static final String LINE_TERMINATOR;

    private FtpSession session = null;
	private Socket controlSocket = null;
	private Socket plainSocket = null;
	private Socket sslSocket;
	private SSLContext sslContext = null;
	private DataChannel dataChannel = null;
	private boolean privateDataProtection = false;
	private boolean extendedPassive = false;
	private String externalAddress = null;
	protected String alternateHost = null;
	protected boolean closeSslOnDisconnect = true;
	private boolean protectedData = false;
	private String[] cipherSuites;

	private SslSessionHandler sslSessionHandler = null;

	private FtpReply lastReply = null;

	private int minDataPort = -1;
	private int maxDataPort = -1;
	private String passiveAddressOverride = null;

	private String proxyHost = null;
	private int proxyPort = 1080;
	private String proxyUserId = null;
	private String proxyPassword = null;
	private String proxyType = decodedStrings[34];
	private Logger logger = null;

    public static FtpConnection connect(FtpSession session, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpConnection(session, connectionParameters, sslContext, cipherSuites, logger, false);
    }

    public static FtpConnection connectSsl(FtpSession session, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger) throws FtpException {
        return new FtpConnection(session, connectionParameters, sslContext, cipherSuites, logger, true);
    }

	protected FtpConnection(FtpSession session, ConnectionParameters connectionParameters, SSLContext sslContext, String[] cipherSuites, Logger logger, boolean useTlsConnect) throws FtpException {
        Assert.notNull(connectionParameters);
        Assert.notNull(sslContext);
        Assert.notNull(logger);

        this.session=session;
        this.logger=logger;

        this.sslContext = sslContext;
        this.cipherSuites = cipherSuites;

        setSslSessionHandler(session.getSslSessionHandler());

        try {
            controlSocket = connectionParameters.createSocket();
            if(useTlsConnect) {
                controlSocket = wrapWithSsl(controlSocket, true);
            }

            loadProxySettings(connectionParameters);

            if (alternateHost!=null) {
                dataChannel = new ProxyAwareChannel(this, this, session.getHostName(), connectionParameters.getHost(), 0, session.getTimeout(), useTlsConnect, protectedData);
            }
            else {
                dataChannel = new ProxyAwareChannel(this, this, connectionParameters.getHost(), session.getHostName(), 0, session.getTimeout(), useTlsConnect, protectedData);            
            }

            privateDataProtection = useTlsConnect;
            applyTimeout(controlSocket);     				// set socket timeout
            readReply();
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Closes the control connection, the saved plain socket and the data channel.
     */
	public void disconnect() {
		closeQuietly(controlSocket);
        closeQuietly(plainSocket);
        if (dataChannel != null) {
            dataChannel.closeServer();
        }

        controlSocket = null;
        plainSocket = null;
        dataChannel = null;
    }

	private void closeQuietly(Socket socketToClose) {
        try {
            socketToClose.close();
        }
        catch (Exception e) {
			// ignore
		}
    }

    /**
     * Checks if the connection is closed.
     *
     * @return <code>true</code> if the connection is closed and
     * <code>false</code> otherwise.
     *
     * @see #disconnect
     */
    public boolean isClosed() {
        return (controlSocket == null);
    }

	private void ensureConnected() {
		if (isClosed()) {
            throw new IllegalStateException(decodedStrings[41]);
		}
	}

	private boolean isValidPassiveAddress(String passiveAddress) {
        StringTokenizer stringTokenizer = new StringTokenizer(passiveAddress.substring(0, passiveAddress.length()), "");
        return (stringTokenizer.countTokens() == 4);
    }

	private void loadProxySettings(ConnectionParameters connectionParameters) {
        proxyHost = connectionParameters.getProxyHost();
        proxyPort = connectionParameters.getProxyPort();
        proxyUserId = connectionParameters.getProxyUserId();
        proxyPassword = connectionParameters.getProxyPassword();
        proxyType = connectionParameters.getProxyType();
    }

    /**
     * Returns the external address.
     * The address is set in the {@link #setExternalAddress(String)} method,
     * so this method returns the address string without parsing it.
     *
     * @return the external address as a {@code String}
     *
     * @see #setExternalAddress(String)
     */
    public String getExternalAddress() {
		return externalAddress;
	}

    /**
     * Sets an external address used in place of the local address of the
     * control socket when announcing the active data port.
     *
     * @param address the external address in the a1.a2.a3.a4 format
     *
     * @see #getExternalAddress()
     */
    public void setExternalAddress(String address) {
		externalAddress = address;
	}

	/**
	 * Protect all <i>data</i> transfers
	 * @param isProtected - True to protect data, False otherwise
	 */
	public synchronized void setProtectedData(boolean isProtected) {
		protectedData = isProtected;
		if ((dataChannel != null) && (dataChannel instanceof ProxyAwareChannel)) {
			((ProxyAwareChannel)dataChannel).setProtectedData(isProtected);
		}
	}

	/**
	 * Override the server IP address in passive mode.
	 * @param passiveAddress - the address to use during the next passive connection
	 * @exception com.elrorio.inet.ftp2.FtpException - thrown if the passiveAddress is in an invalid format
	 */
	public void setPassiveAddress(String passiveAddress) throws FtpException {
		if(isValidPassiveAddress(passiveAddress)) {
			this.passiveAddressOverride = passiveAddress;
		} else {
            throw new FtpException(decodedStrings[5]);
		}
	}

	/**
	 * Checks if <i>data</i> transfers are protected
	 * @return boolean - True is protected, False otherwise
	 */
	public synchronized boolean isProtectedData() {
		return protectedData;
	}

    /**
     * Sends the specified command and returns a server's response.
     *
     * @param command command as a string
     * @return server response as a {@code FtpReply} object
     * @throws com.elrorio.inet.ftp2.FtpException if an I/O error occurs
     */
    public synchronized FtpReply sendCommand(String command) throws FtpException {
		ensureConnected();
		writeCommand(command);
        return readReply();
    }

    /**
     * Returns the last server's reply.
     *
     * @return server reply as a {@code FtpReply} object
     */
	public synchronized FtpReply getLastReply() {
        return lastReply;
    }

    /**
     * Sends the specified command to the server.
     *
     * @param command command as a string
     * @throws com.elrorio.inet.ftp2.FtpException if an I/O error occurs
     */
	public synchronized void writeCommand(String command) throws FtpException {
		Assert.notNull(command);
		if (command.indexOf('\r') >= 0 || command.indexOf('\n') >= 0) {
			throw new FtpException("Command must not contain line break characters");
		}
		try {
            OutputStream outputStream = controlSocket.getOutputStream();
            if (session.getEncoding() != null) {
                outputStream.write((command + LINE_TERMINATOR).getBytes(session.getEncoding()));
            } else {
                outputStream.write((command + LINE_TERMINATOR).getBytes());
            }
            outputStream.flush();

            session.fireCommandSentEvent(new CommandSentEvent(session, command));

			if (command!=null && command.startsWith(decodedStrings[23])) {
				logger.info(decodedStrings[24]);
			} else {
				logger.info(command);
			}
		} catch (Exception e) {
			logger.error(e);
            throw new FtpException(e.getMessage(), e);
		}
    }

    /**
     * Reads the server's reply.
     *
     * @return server's reply as a {@code FtpReply} object
     */
	public synchronized FtpReply readReply() throws FtpException {
		try {
            BufferedReader bufferedReader;
            if (session.getEncoding() != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream(), session.getEncoding()));
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
            }

            FtpReply ftpReply = FtpReply.read(bufferedReader);
			while (ftpReply.isIntermediate()) {
				logger.info(ftpReply.toString());
                ftpReply = FtpReply.read(bufferedReader);
			}
			session.fireReplyEvent(new ReplyEvent(session, ftpReply.toString()));
			logger.info(ftpReply.toString());
			lastReply = ftpReply;
			checkReply(ftpReply);
            return ftpReply;
		} catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
		}
	}

	private static void checkReply(FtpReply reply) throws FtpException {
        if (reply.isError()) {
            throw new FtpException(reply.toString());
        }
    }

    /**
     * Checks if the SSL connection needs to be closed.
     *
     * @return  <code>true</code> if the SSL connection needs to be closed
     * and <code>false</code> otherwise
     * @see #setCloseSslOnDisconnect
      */
    public boolean isCloseSslOnDisconnect() {
		return closeSslOnDisconnect;
	}

    /**
     * Sets the flag indicating whether the SSL connection needs to be closed.
     *
     * @param b if <code>true</code> the connection needs to be closed
     * @see #isCloseSslOnDisconnect
     */
    public void setCloseSslOnDisconnect(boolean b) {
		closeSslOnDisconnect = b;
	}

	/**
	 * Sets whether the extended passive variant is used by {@link #negotiatePassive(boolean)}.
	 * @param extendedPassive - True to use the extended variant
	 */
	public synchronized void setExtendedPassive(boolean extendedPassive) {
		this.extendedPassive = extendedPassive;
	}

	/**
	 * Checks if the extended passive variant is used.
	 * @return boolean - True if the extended variant is used
	 */
	public synchronized boolean isExtendedPassive() {
		return extendedPassive;
	}

	public FtpReply sendFileCommand(String pathArgument) throws FtpException {
		Assert.notNull(pathArgument);
        return sendCommand(decodedStrings[12] + pathArgument);
	}

	public FtpReply sendDirectoryCommand(String pathArgument) throws FtpException {
		Assert.notNull(pathArgument);
        return sendCommand(decodedStrings[20] + pathArgument);
	}

	public void sendAccountCommand(String account) throws FtpException {
        sendCommand(decodedStrings[10] + account);
	}

	public void sendUserName(String userName) throws FtpException {
		Assert.notNull(userName);
		sendCommand(decodedStrings[6] + userName);
	}

	public void sendAbort() throws FtpException {
		sendCommand(decodedStrings[33]);
	}

	public void sendPassword(String password) throws FtpException {
		Assert.notNull(password);
		sendCommand(decodedStrings[32] + password);

	}

	public void sendSystemCommand() throws FtpException {
		sendCommand(decodedStrings[36]);
	}

	/**
	 * Sends a fixed command and ignores a failure reply.
	 */
	public void sendIgnoringFailure() throws FtpException {
		try {
			sendCommand(decodedStrings[29]);
		} catch (FtpException e) {
			// ignore
		}
	}

    /**
     * Starts the server for the active data connection.
     *
     * @param min minimum port number
     * @param max maximum port number
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized void openActiveChannel(int min, int max) throws FtpException {
        dataChannel.closeServer();
        dataChannel = new ActiveDataChannel(this, min, max, privateDataProtection, sslContext);
        String portArgument = formatPortArgument(((ActiveDataChannel) dataChannel).getLocalPort());
        sendCommand(decodedStrings[22] + portArgument);
	}

	private String formatPortArgument(int localPort) throws FtpException {
        try {
            String hostAddress;
            if ( externalAddress == null) {
                hostAddress = controlSocket.getLocalAddress().getHostAddress().replace('.', ',');
            }
            else {
                hostAddress = externalAddress.replace('.', ',');
            }
            return hostAddress + ',' + (localPort / 256) + ',' + (localPort % 256);
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
	}

    /**
     * Connects to the server for the passive data connection.
     *
     * @param extendedPassive not used; the mode set by {@link #setExtendedPassive(boolean)} applies
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized void negotiatePassive(boolean extendedPassive) throws FtpException {
        // The following code parses an IP address and port number response
        //  to the passive command and connects to the indicated server
        String replyPayload = "";

        FtpReply reply;
        if (!this.extendedPassive) {
            reply = sendCommand(decodedStrings[4]);
        } else {
        	reply = sendCommand(decodedStrings[2]);
        }

        // reply holds (a1,a2,a3,a4,p1,p2)

        String serverAddress = reply.getText();
	    String address = "";
        int portNumber;

        if (!this.extendedPassive) {
            if (serverAddress.indexOf('(') == -1) {
                StringTokenizer tokenizer = new StringTokenizer(serverAddress, "");
				if (tokenizer.countTokens() != 6) {
                    throw new FtpException(decodedStrings[3]);
				}
            } else {
                serverAddress = serverAddress.substring(serverAddress.indexOf('(') + 1, serverAddress.indexOf(')'));
            }
            if (StringTools.isValidString(passiveAddressOverride)) {
			    if (!(this.isValidPassiveAddress(this.passiveAddressOverride))) {
                    throw new FtpException(decodedStrings[5]);
			    }
                // The override replaces the address from the reply, so its address tokens are skipped.
                address = passiveAddressOverride;
                for (int i = 0; i < 4; i++) {
                    serverAddress = serverAddress.substring(serverAddress.indexOf(',') + 1, serverAddress.length());
				}
            }
            else
            {
                for (int i = 0; i < 4; i++) {
                    address = address + serverAddress.substring(0, serverAddress.indexOf(','));
                    serverAddress = serverAddress.substring(serverAddress.indexOf(',') + 1,
                        serverAddress.length());
                    if (i != 3) {
                        address = address + "";
                    }
                }
            }
            int portNumberData1 = Integer.parseInt(serverAddress.substring(0, serverAddress.indexOf(',')));
            int portNumberData2 = Integer.parseInt(serverAddress.substring(
                    serverAddress.indexOf(',') + 1, serverAddress.length()));
            portNumber = 256 * portNumberData1 + portNumberData2;
        }
        else {
            // for extended passive the ip address is the same as the control connection
            address = this.controlSocket.getInetAddress().getHostAddress();

            replyPayload = parseReplyPayload(serverAddress);
            portNumber = Integer.parseInt(replyPayload);
        }

        if (alternateHost!=null) {
            // Connect to the alternate host if available
            if (this.proxyHost==null) {
                dataChannel = new ProxyAwareChannel(this, this, session.getHostName(), address, portNumber,
                                                    session.getTimeout(), privateDataProtection, protectedData);
            }
            else {
                dataChannel = new ProxyAwareChannel(this, this, session.getHostName(), address, portNumber,
                                                    session.getTimeout(), privateDataProtection, protectedData,
                                                    this.proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        }
        else {
            if (this.proxyHost==null) {
                dataChannel = new ProxyAwareChannel(this, this, address, session.getHostName(), portNumber,
                                                    session.getTimeout(), privateDataProtection, protectedData);
            }
            else {
                dataChannel = new ProxyAwareChannel(this, this, address, session.getHostName(), portNumber,
                                                    session.getTimeout(), privateDataProtection, protectedData,
                                                    this.proxyHost, proxyPort, proxyUserId, proxyPassword, proxyType);
            }
        }
    }

	public void sendPathArgument(String fileArgument) throws FtpException {
		Assert.notNull(fileArgument);
		sendCommand(decodedStrings[11] + fileArgument);
	}

	public void sendArgumentCommand(String argument) throws FtpException {
		Assert.notNull(argument);
		sendCommand(decodedStrings[40] + argument);
	}

	public void setTransferType(char transferType) throws FtpException {
		sendCommand(decodedStrings[45] + transferType);
	}

	public void sendIntCommand(int intArgument) throws FtpException {
        sendCommand(decodedStrings[8] + intArgument);
	}

	public void sendIntPairCommand(int a, int b) throws FtpException {
		sendCommand(decodedStrings[8] + a + decodedStrings[9] + b);
	}

	public void sendStatusCommand(String fileArgument) throws FtpException {
        sendCommand(decodedStrings[49] + fileArgument);
	}

    /**
     * Sends the command for the given path and accepts the data connection.
     *
     * @param argument file path
     * @return {Socket} socket for communicating with the server
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized Socket openRetrieveStream(String argument) throws FtpException {
		Assert.notNull(argument, decodedStrings[18]);
        return dataChannel.acceptConnection(decodedStrings[17] + argument);
	}

    /**
     * Sends the command for the given path and accepts the data connection.
     *
     * @param argument file path
     * @return {Socket} socket for communicating with the server
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized Socket openStoreStream(String argument) throws FtpException {
		Assert.notNull(argument, decodedStrings[18]);
		return dataChannel.acceptConnection(decodedStrings[35] + argument);
	}

    /**
     * Sends the command for the given directory, or without an argument if it is
     * {@code null}, and accepts the data connection.
     *
     * @param path directory path
     * @return {Socket} socket for communicating with the server
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized Socket openListStream(String path) throws FtpException {
        if (path != null)
          return dataChannel.acceptConnection (decodedStrings[16] + path);
        else
          return dataChannel.acceptConnection (decodedStrings[15]);
	}

    /**
     * Sends the command for the given directory and accepts the data connection.
     *
     * @param path directory path
     * @return {Socket} socket for communicating with the server
     * @throws com.elrorio.inet.ftp2.FtpException if any error occurs
     */
	public synchronized Socket openNameListStream(String path) throws FtpException {
         return dataChannel.acceptConnection(decodedStrings[1] + path);
	}

    /**
     * Sends two commands, each with its argument.
     *
     * @param user first argument
     * @param password second argument
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized void login(String user, String password) throws FtpException {
		Assert.notNull(user);
		Assert.notNull(password);
		sendCommand(decodedStrings[25] + user);
		sendCommand(decodedStrings[26] + password);
	}

	public void sendStatusQuery() throws FtpException {
		sendCommand(decodedStrings[31]);
	}

	public void sendAllocateCommand(String numBytes) throws FtpException {
        Assert.notNull(numBytes);
        sendCommand(decodedStrings[13] + numBytes);
	}

	public void sendPathCommand(String pathArgument) throws FtpException {
		Assert.notNull(pathArgument);
        sendCommand(decodedStrings[47] + pathArgument);
	}

	public void sendDirectoryPlaceholder(String directoryArgument) throws FtpException {
		Assert.notNull(directoryArgument);
        sendCommand(decodedStrings[0] + directoryArgument);
	}

	public String readSystemType() throws FtpException {
		return(sendCommand(decodedStrings[48]).getText());
	}

	public synchronized Socket openTransferStream(String file) throws FtpException {
		Assert.notNull(file);
        String command = decodedStrings[30];
        command += (file != null && file.length() > 0) ? " "+file : "";
        return dataChannel.acceptConnection(command);
	}

	public synchronized Socket openSecondaryStream(String listFile) throws FtpException {
		Assert.notNull(listFile);
        String command = decodedStrings[38];
		command += (listFile.length() > 0) ? " "+listFile : "";
		return dataChannel.acceptConnection(command);
	}

	public String readCurrentDirectory() throws FtpException {
		return sendCommand(decodedStrings[46]).getText();
	}

	public String readModificationTime() throws FtpException {
		return sendCommand(decodedStrings[39]).getText();
	}

	public String readFileSize(String imageFilePath) throws FtpException {
		return (sendCommand(decodedStrings[28] + imageFilePath).getText());
	}

	public String readModifiedDate(String imageFilePath) throws FtpException {
		return (sendCommand(decodedStrings[21]+ imageFilePath).getText());
	}

	public FtpReply sendFeatureQuery() throws FtpException {
		return sendCommand (decodedStrings[42]);
	}

	public synchronized void upgradeControlToTls(String authType) throws FtpException {
        sendCommand(decodedStrings[14] + authType);

		// keep the unwrapped socket so it can be restored later, and use the wrapped one for control
		plainSocket = controlSocket;
		controlSocket = wrapWithSsl(controlSocket, false);
	}


	private String parseReplyPayload (String reply) throws FtpException {
		int openBrace = 0;
		int closeBrace = 0;
        if (reply.indexOf("") != -1) {
			openBrace = reply.indexOf("");
			closeBrace = reply.indexOf("");
        } else if (reply.indexOf("") != -1) {
			openBrace = reply.indexOf("");
			closeBrace = reply.length();
		} else {
            throw new FtpException(decodedStrings[27]);
		}

		String rc2 = reply.substring(openBrace+1, closeBrace);
        StringTokenizer tokenizer = new StringTokenizer(rc2.substring(0,
				 rc2.length()), "");
		return tokenizer.nextToken();
	}

	private Socket wrapWithSsl(Socket inSocket, boolean autoClose) throws FtpException {
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
		String host = inSocket.getInetAddress().getHostName();
		int port = inSocket.getPort();
		SSLSocket sslSoc = null;
		try {
			sslSoc = (SSLSocket)socketFactory.createSocket(inSocket, host, port,
														   autoClose);
			sslSoc.setUseClientMode(true);

			if (sslSessionHandler != null &&!sslSessionHandler.isSessionSet()) {
				sslSessionHandler.setSession(sslSoc.getSession());
			}

            if (cipherSuites != null) {
                sslSoc.setEnabledCipherSuites(cipherSuites);
            }

		} catch (IOException ioException) {
			throw new FtpException(ioException.getMessage(), ioException);
		}
		return sslSoc;
	}

	/**
	 * Sends a fixed command and then returns the control connection to the plain socket.
	 */
	public void quit() throws FtpException {
        sendCommand(decodedStrings[7]);
		restorePlainSocket();
	}


	private void restorePlainSocket() throws FtpException {
		if (closeSslOnDisconnect && controlSocket instanceof SSLSocket) {
			try {
				controlSocket.close();
			} catch (Exception e) {
				throw new FtpException(e.getMessage());
			}
		}
        if (plainSocket != null) {
			try {
				saveSslSocket();
				controlSocket = plainSocket;
			} catch (Exception ioException) {
				throw new FtpException(ioException.getMessage(), ioException);
			}
		}
	}


	private void saveSslSocket() {
		if (controlSocket instanceof SSLSocket) {
			this.sslSocket=controlSocket;
		}
	}

	public void sendOptionalCommand() throws FtpException {
		try {
            sendCommand(decodedStrings[44]);
		} catch(FtpException e) {
            if (!e.getMessage().startsWith(decodedStrings[43])) {
                throw e;
            }
		}
	}

    /**
     * Sends a command with the given mode and turns private data protection on
     * when the mode is {@link #PROT_PRIVATE}.
     *
     * @param mode the mode character
     * @throws com.elrorio.inet.ftp2.FtpException if an error occurs
     */
	public synchronized void setPassiveMode(char mode) throws FtpException {
        sendCommand(decodedStrings[19] + mode);

		this.privateDataProtection = (mode == PROT_PRIVATE);
	}

	private void applyTimeout(Socket socket) throws FtpException {
        try {
            socket.setSoTimeout(session.getTimeout());
        }
        catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
	}

    /**
     * Sets the minimum data port.
     *
     * @param minPort min ephemeral port to use
     */
    public void setMinDataPort(int minPort) {
        this.minDataPort = minPort;
    }

    /**
     * Sets the maximum data port.
     *
     * @param maxPort max ephemeral port to use
     */
    public void setMaxDataPort(int maxPort) {
        this.maxDataPort = maxPort;
    }

	public Socket openDirectoryStream(String parameter) throws FtpException {
        String command = decodedStrings[37];
		command += (parameter.length() > 0) ? " "+parameter : "";
        return dataChannel.acceptConnection(command);
	}

	public SslSessionHandler getSslSessionHandler() {
		return sslSessionHandler;
	}

	public void setSslSessionHandler(SslSessionHandler sslSessionHandler) {
		this.sslSessionHandler = sslSessionHandler;
	}

    //************* ACCESSORS FOR OTHER CLASSES OF THE PACKAGE *************

    static Socket wrapSocket(FtpConnection ftpConnection, Socket socket, boolean autoClose) throws FtpException {
        return ftpConnection.wrapWithSsl(socket, autoClose);
    }

    static void applyTimeoutFor(FtpConnection ftpConnection, Socket socket) throws FtpException {
        ftpConnection.applyTimeout(socket);
    }

    static int getMinDataPort(FtpConnection ftpConnection) {
        return ftpConnection.minDataPort;
    }

    static int getMaxDataPort(FtpConnection ftpConnection) {
        return ftpConnection.maxDataPort;
    }

    static Logger getLogger(FtpConnection ftpConnection) {
        return ftpConnection.logger;
    }

    static FtpSession getSession(FtpConnection ftpConnection) {
        return ftpConnection.session;
    }

    private static final String[] decodedStrings = new String[50];

    static {
        LINE_TERMINATOR = decodeString(toCharBuffer(""));
        decodedStrings[0] = decodeString(toCharBuffer(""));
        decodedStrings[1] = decodeString(toCharBuffer(""));
        decodedStrings[2] = decodeString(toCharBuffer(""));
        decodedStrings[3] = decodeString(toCharBuffer(""));
        decodedStrings[4] = decodeString(toCharBuffer(""));
        decodedStrings[5] = decodeString(toCharBuffer(""));
        decodedStrings[6] = decodeString(toCharBuffer(""));
        decodedStrings[7] = decodeString(toCharBuffer(""));
        decodedStrings[8] = decodeString(toCharBuffer(""));
        decodedStrings[9] = decodeString(toCharBuffer(""));
        decodedStrings[10] = decodeString(toCharBuffer(""));
        decodedStrings[11] = decodeString(toCharBuffer(""));
        decodedStrings[12] = decodeString(toCharBuffer(""));
        decodedStrings[13] = decodeString(toCharBuffer(""));
        decodedStrings[14] = decodeString(toCharBuffer(""));
        decodedStrings[15] = decodeString(toCharBuffer(""));
        decodedStrings[16] = decodeString(toCharBuffer(""));
        decodedStrings[17] = decodeString(toCharBuffer(""));
        decodedStrings[18] = decodeString(toCharBuffer(""));
        decodedStrings[19] = decodeString(toCharBuffer(""));
        decodedStrings[20] = decodeString(toCharBuffer(""));
        decodedStrings[21] = decodeString(toCharBuffer(""));
        decodedStrings[22] = decodeString(toCharBuffer(""));
        decodedStrings[23] = decodeString(toCharBuffer(""));
        decodedStrings[24] = decodeString(toCharBuffer(""));
        decodedStrings[25] = decodeString(toCharBuffer(""));
        decodedStrings[26] = decodeString(toCharBuffer(""));
        decodedStrings[27] = decodeString(toCharBuffer(""));
        decodedStrings[28] = decodeString(toCharBuffer(""));
        decodedStrings[29] = decodeString(toCharBuffer(""));
        decodedStrings[30] = decodeString(toCharBuffer(""));
        decodedStrings[31] = decodeString(toCharBuffer(""));
        decodedStrings[32] = decodeString(toCharBuffer(""));
        decodedStrings[33] = decodeString(toCharBuffer(""));
        decodedStrings[34] = decodeString(toCharBuffer(""));
        decodedStrings[35] = decodeString(toCharBuffer(""));
        decodedStrings[36] = decodeString(toCharBuffer(""));
        decodedStrings[37] = decodeString(toCharBuffer(""));
        decodedStrings[38] = decodeString(toCharBuffer(""));
        decodedStrings[39] = decodeString(toCharBuffer(""));
        decodedStrings[40] = decodeString(toCharBuffer(""));
        decodedStrings[41] = decodeString(toCharBuffer(""));
        decodedStrings[42] = decodeString(toCharBuffer(""));
        decodedStrings[43] = decodeString(toCharBuffer(""));
        decodedStrings[44] = decodeString(toCharBuffer(""));
        decodedStrings[45] = decodeString(toCharBuffer(""));
        decodedStrings[46] = decodeString(toCharBuffer(""));
        decodedStrings[47] = decodeString(toCharBuffer(""));
        decodedStrings[48] = decodeString(toCharBuffer(""));
        decodedStrings[49] = decodeString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(String str){
        char[] decodedChars = str.toCharArray();
        if(decodedChars.length<2){decodedChars[0]=(char)(decodedChars[0]^0x0040);
        }
        return decodedChars;
    }

    private static String decodeString(char[] input){
        char[] decoded = input;
        for(int i=0,length=input.length;i<length;i++){
            switch(i%5){
                case 0:
                    decoded[i]=(char)(decoded[i]^3);break;
                case 1:
                    decoded[i]=(char)(decoded[i]^12);break;
                case 2:
                    decoded[i]=(char)(decoded[i]^9);break;
                case 3:
                    decoded[i]=(char)(decoded[i]^56);break;
                default:
                    decoded[i]=(char)(decoded[i]^64);break;
            }
        }
        return new String(decoded).intern();
    }
}
