package com.elrorio.inet.b;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * POP3 client implementation, provides Client to POP3 Servers interface.
 */
public class Pop3Client implements Serializable {

	public static final int AUTH_NONE = 0;

	public static final int AUTH_DEFAULT = 0;

	public static final int AUTH_APOP = 1;

	protected String host;

	protected int authMode = AUTH_DEFAULT;

	private String username;

	private String password;

	protected int connectTimeout = 30000;

	protected int port = 110;

	protected int readTimeout = 30000;

	protected int defaultTimeout = 30000;

	protected BufferedInputStream input;

	protected PrintWriter writer;

	private Socket socket;

	private transient Vector listeners = new Vector();

	private boolean debug = false;

	private boolean deleteOnRetrieve = false;

	private transient PrintStream debugStream = System.out;

	private static final int DEFAULT_PROXY_PORT = 1080;

	private static final String DEFAULT_PROXY_TYPE;

	private String proxyHost = null;

	private int proxyPort = DEFAULT_PROXY_PORT;

	private String proxyUser = null;

	private String proxyPassword = null;

	private String proxyType = DEFAULT_PROXY_TYPE;

	private static final byte CR = (byte) 13;

	private static final byte LF = (byte) 10;

	private static final byte DOT = (byte) 46;

	private static final String LINE_END;

	private static final String[] MESSAGES;

	private static char[] xorToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 23;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int j = 0, len = chars.length; j < len; j++) {
			switch (j % 5) {
			case 0:
				chars[j] ^= 'G';
				break;
			case 1:
				chars[j] ^= 'N';
				break;
			case 2:
				chars[j] ^= 21;
				break;
			case 3:
				chars[j] ^= 'o';
				break;
			default:
				chars[j] ^= 23;
			}
		}
		return new String(chars).intern();
	}

	static {
		MESSAGES = new String[28];
		LINE_END = xorDecode(xorToChars(""));

		DEFAULT_PROXY_TYPE = xorDecode(xorToChars(""));
		MESSAGES[0] = xorDecode(xorToChars(""));
		MESSAGES[1] = xorDecode(xorToChars(""));
		MESSAGES[2] = xorDecode(xorToChars(""));
		MESSAGES[3] = xorDecode(xorToChars(""));
		MESSAGES[4] = xorDecode(xorToChars(""));
		MESSAGES[5] = xorDecode(xorToChars(""));
		MESSAGES[6] = xorDecode(xorToChars(""));
		MESSAGES[7] = xorDecode(xorToChars(""));
		MESSAGES[8] = xorDecode(xorToChars(""));
		MESSAGES[9] = xorDecode(xorToChars(""));
		MESSAGES[10] = xorDecode(xorToChars(""));
		MESSAGES[11] = xorDecode(xorToChars(""));
		MESSAGES[12] = xorDecode(xorToChars(""));
		MESSAGES[13] = xorDecode(xorToChars(""));
		MESSAGES[14] = xorDecode(xorToChars(""));
		MESSAGES[15] = xorDecode(xorToChars(""));
		MESSAGES[16] = xorDecode(xorToChars(""));
		MESSAGES[17] = xorDecode(xorToChars(""));
		MESSAGES[18] = xorDecode(xorToChars(""));
		MESSAGES[19] = xorDecode(xorToChars(""));
		MESSAGES[20] = xorDecode(xorToChars(""));
		MESSAGES[21] = xorDecode(xorToChars(""));
		MESSAGES[22] = xorDecode(xorToChars(""));
		MESSAGES[23] = xorDecode(xorToChars(""));
		MESSAGES[24] = xorDecode(xorToChars(""));
		MESSAGES[25] = xorDecode(xorToChars(""));
		MESSAGES[26] = xorDecode(xorToChars(""));
		MESSAGES[27] = xorDecode(xorToChars(""));
	}

	/**
	 * Constructs a new Pop3Client object.
	 */
	public Pop3Client() {
		LicenseChecker lchk = new LicenseChecker();
		if (lchk.isValid()) {
			// ok
		} else {
			throw new RuntimeException(lchk.getMessages());
		}
	}

	/**
	 * Constructs a new instance of <a>Pop3Client</a> with the specified
	 * settings.
	 * 
	 * @param host
	 *            host to connect to
	 * @param username
	 *            user name to login with
	 * @param password
	 *            password to login with
	 */
	public Pop3Client(String host, String username, String password) {
		this();
		this.host = host;
		this.username = username;
		this.password = password;
	}

	/**
	 * Sets the authentication mode to use for logins. Possible values are:
	 * <ul>
	 * <li><a>AUTH_NONE</a></li>
	 * <li><a>AUTH_DEFAULT</a></li>
	 * <li><a>AUTH_APOP</a></li>
	 * </ul>
	 * 
	 * @param authMode
	 *            Authentication mode to use. (Default = POP)
	 */
	public void setAuthMode(int authMode) {
		boolean hit = POPException.enabled;
		switch (authMode) {
		case AUTH_DEFAULT:
			this.authMode = authMode;
			if (hit) {
				break;
			}
			return;
		case AUTH_APOP:
			break;
		default:
			this.authMode = AUTH_DEFAULT;
			return;
		}
		this.authMode = authMode;
		if (!hit) {
			return;
		}
		this.authMode = AUTH_DEFAULT;
	}

	/**
	 * Returns the authentication mode being used.
	 * 
	 * @return authMode Authentication mode to use.
	 * @see setAuthMode
	 */
	public int getAuthMode() {
		return authMode;
	}

	/**
	 * Sets the connect timeout in milliseconds. Default is 30000(30 seconds).
	 * 
	 * @param connectTimeout
	 *            connection timeout value
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Returns the connect timeout in milliseconds. Default is 30000(30
	 * seconds).
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Returns current connected state.
	 */
	public boolean isConnected() {
		return (null != writer);
	}

	/**
	 * Sets debug mode flag. If this flag is true - server responses and log
	 * messages will be printed to the debug stream.
	 * 
	 * @param debug
	 *            logging mode
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Indicates if debug mode flag is enabled.
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Sets the <code>PrintStream</code> that will be used to output debugging
	 * messages if debugging is enabled during a session.
	 * 
	 * @param stream
	 *            <code>PrintStream</code> for debugging
	 */
	public void setDebugStream(PrintStream stream) {
		this.debugStream = stream;
	}

	/**
	 * Gets currently used <code>PrintStream</code> for debugging.
	 */
	public PrintStream getDebugStream() {
		return this.debugStream;
	}

	/**
	 * Sets flag that indicates whether or not you want to delete the message on
	 * retrieve.
	 * 
	 * @param deleteOnRetrieve
	 *            Delete on retrieve flag
	 */
	public void setDeleteOnRetrieve(boolean deleteOnRetrieve) {
		this.deleteOnRetrieve = deleteOnRetrieve;
	}

	/**
	 * Indicates if the delete on retrieve flag is enabled.
	 * 
	 * @return deleteOnRetrieve flag
	 */
	public boolean isDeleteOnRetrieve() {
		return deleteOnRetrieve;
	}

	/**
	 * Sets the host name to use when connecting to the POP server.
	 * 
	 * @param host
	 *            host name or IP address
	 */
	public void setHost(String host) {
		synchronized (this) {
			this.host = host;
		}
	}

	/**
	 * Returns the hostname being used.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Retrieves the message identified by the specified message number.
	 * 
	 * @param msgNum
	 *            number of message to retrieve
	 * @return MimeMessage of the retrieved message.
	 */
	public MimeMessage retrieveMessage(int msgNum) throws POPException {
		boolean hit = POPException.enabled;
		byte[] term = new byte[] {};
		byte[] termDelimu = null;
		try {
			synchronized (this) {
				int msgSize = getMessageSize(msgNum);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				writeCommand(MESSAGES[1] + msgNum, false);
				String line = readLine(input);
				fireLineReceived(line);
				logLine(line);
				if (line.toLowerCase().startsWith(MESSAGES[5])) {
					throw new POPException(MESSAGES[0] + line);
				}
				int count = 0;
				int match = 0;
				do {
					int i = input.read();
					count++;
					if (count % 1024 == 0) {
						fireProgress(msgNum, count, msgSize);
					}
					if (i == -1) {
						break;
					}
					bos.write(i);
					if (term[match] == i) {
						match++;
						if (!hit) {
							continue;
						}
						AbstractEvent.counter++;
					}
					if (match != 0) {
						match = 0;
					}
					if (term[match] == i) {
						match++;
					}
				} while (match != term.length && !hit);
				fireProgress(msgNum, msgSize, msgSize);
				byte[] data = unstuffDots(bos.toByteArray());
				MimeMessage msg; 
				if (data.length > 3) {
					termDelimu = new byte[data.length - 3];
					System.arraycopy(data, 0, termDelimu, 0, data.length - 3);
					msg = new MimeMessage(termDelimu);
				} else {
					msg = new MimeMessage(MESSAGES[4].getBytes());
				}
				bos.close();
				fireMessageReceived(msg);
				if (deleteOnRetrieve) {
					deleteMessage(msgNum);
				}
				return msg;
			}
		} catch (MimeException ex) {
			throw new POPException(MESSAGES[2], ex);
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		}
	}

	/**
	 * Returns the number of messages in users inbox.
	 */
	public int getMessageCount() throws POPException {
		int msgcount = 0;
		try {
			synchronized (this) {
				writeCommand(MESSAGES[26], false);
				String line = readLine(input);
				logLine(line);
				fireLineReceived(line);
				StringTokenizer st = new StringTokenizer(line);
				if (MESSAGES[5].equalsIgnoreCase(st.nextToken())) {
					throw new POPException(MESSAGES[27] + line);
				}
				try {
					msgcount = Integer.parseInt(st.nextToken().trim());
				} catch (Exception ex) {
					msgcount = -1;
				}
				return msgcount;
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		}
	}

	/**
	 * Opens a {@link MessageStream} for reading the specified message.
	 */
	public MessageStream openMessageStream(int msgNum) throws POPException {
		String line = null;
		try {
			writeCommand(MESSAGES[1] + msgNum, false);
			line = readLine(input);
			fireLineReceived(line);
			logLine(line);
			if (line.toLowerCase().startsWith(MESSAGES[5])) {
				throw new POPException(MESSAGES[0] + line);
			}
			MessageStream ms = new MessageStream(input);
			return ms;
		} catch (IOException ex) {
			throw new POPException(MESSAGES[25]);
		}
	}

	/**
	 * Returns the size, in bytes, of the specfied message.
	 */
	public int getMessageSize(int msgnum) throws POPException {
		int msgsize = 0;
		try {
			synchronized (this) {
				writeCommand(MESSAGES[19] + msgnum, false);
				String line = readLine(input);
				logLine(line);
				fireLineReceived(line);
				StringTokenizer st = new StringTokenizer(line);
				if (MESSAGES[5].equalsIgnoreCase(st.nextToken())) {
					throw new POPException(MESSAGES[18] + line);
				}
				try {
					st.nextToken();
					msgsize = Integer.parseInt(st.nextToken().trim());
				} catch (Exception ex) {
					msgsize = -1;
				}
				return msgsize;
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		}
	}

	/**
	 * Retrieves all messages and returns them in an enumeration.
	 * 
	 * @return enumeration of messages received
	 */
	public Enumeration retrieveAllMessages() throws POPException {
		boolean hit = POPException.enabled;
		Vector msgs = new Vector();
		synchronized (this) {
			int msgcount = getMessageCount();
			for (int i = 1; i <= msgcount; i++) {
				MimeMessage m = retrieveMessage(i);
				msgs.addElement(m);
				if (hit) {
					break;
				}
			}
		}
		return msgs.elements();
	}

	/**
	 * Sets the password to login with.
	 * 
	 * @param password
	 *            New password value.
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password = password;
		}
	}

	/**
	 * Sets the port of the remote POP3 server. Port 110 is the default.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Sets the read timeout in milliseconds.
	 * 
	 * @param readTimeout
	 *            read timeout in milliseconds.
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Returns the read timeout in milliseconds.
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/** Sets the connection and read timeout in milliseconds. */
	public void setDefaultTimeout(int defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
		this.setConnectTimeout(defaultTimeout);
		this.setReadTimeout(defaultTimeout);
	}

	/**
	 * Returns the connection and read timeout in milliseconds.
	 */
	public int getDefaultTimeout() {
		return this.defaultTimeout;
	}

	/**
	 * Returns the first lines of a message
	 * 
	 * @param msgID
	 *            message id
	 * @param numLines
	 *            number of lines to return
	 */
	public String retrieveTop(int msgID, int numLines) throws POPException {
		return sendMultiLineCommand(MESSAGES[13] + msgID + " " + numLines);
	}

	/**
	 * Returns the Unique ID for the specified message.
	 */
	public String getUniqueId(int msgnum) throws POPException {
		boolean crash = POPException.enabled;
		String line = sendCommand(MESSAGES[22] + msgnum);
		String uniqueID = line;
		StringTokenizer st = new StringTokenizer(line);
		while (st.hasMoreTokens()) {
			uniqueID = st.nextToken();
			if (crash) {
				break;
			}
		}
		return uniqueID;
	}

	/**
	 * Sets the username to login with.
	 * 
	 * @param username
	 *            New username value.
	 */
	public void setUsername(String username) {
		synchronized (this) {
			this.username = username;
		}
	}

	/**
	 * Returns the username being used.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets proxy username and password to use for Socks V5 authentication
	 * 
	 * @param proxyUser
	 *            proxy user name
	 * @param proxyPass
	 *            proxy user password
	 */
	public void setProxyCredentials(String proxyUser, String proxyPass) {
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPass;
	}

	/**
	 * Sets the location and port of the proxy server to connect through
	 * 
	 * @param proxyHost
	 *            host name or IP address of a proxy
	 * @param proxyPort
	 *            port number where proxy server listens
	 */
	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * Sets proxy type.
	 * 
	 * @param proxyType
	 *            Used proxy type
	 */
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Resets proxy settings
	 */
	public void resetProxy() {
		this.setProxyCredentials(null, null);
		this.setProxy(null, DEFAULT_PROXY_PORT);
		this.setProxyType(DEFAULT_PROXY_TYPE);
	}

	/**
	 * Adds an event listener for any Pop3Event.
	 */
	public synchronized void addListener(Pop3Listener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Connects to current host and port set and logs in.
	 */
	public void connect() throws POPException {
		boolean hit = POPException.enabled;
		try {
			synchronized (this) {
				if (isConnected()) {
					throw new POPException(MESSAGES[20] + this.host + "" + this.port);
				}
				if (proxyHost == null) {
					socket = TimedSocket.getSocket(host, port, connectTimeout);
				}
				if (proxyHost != null || hit) {
					socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser,
							proxyPassword, proxyType);
				}
				if (readTimeout > 0) {
					socket.setSoTimeout(readTimeout);
				}
				input = new BufferedInputStream(socket.getInputStream());
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				String line = readLine(input);
				logLine(line);
				if (authMode == AUTH_APOP) {
					authenticateApop(line);
					if (hit) {
						sendLogin(line);
					}
				} else {
					sendLogin(line);
				}
				fireConnected();
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		}
		if (AbstractEvent.counter != 0) {
			POPException.enabled = !hit;
		}
	}

	/**
	 * Sends a QUIT (disconnect) command to the server and closes all streams.
	 */
	public void disconnect() throws POPException {
		try {
			synchronized (this) {
				writeCommand(MESSAGES[15], true);
				input.close();
				writer.close();
				socket.close();
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		} catch (NullPointerException ex) {
			throw new POPException(MESSAGES[14]);
		} finally {
			writer = null;
			input = null;
			socket = null;
			fireDisconnected();
		}
	}

	/**
	 * Deletes the message referenced by the specified message number.
	 * 
	 * @param msgNum
	 *            number of a message to be deleted
	 */
	public void deleteMessage(int msgNum) throws POPException {
		sendCommand(MESSAGES[21] + msgNum);
	}

	/**
	 * Sends a command to the server. Returns the result string sent from the
	 * server.
	 * 
	 * @param command
	 *            command to be executed
	 */
	public String sendCommand(String command) throws POPException {
		return writeCommand(command, true);
	}

	/**
	 * Sends a command to the server. Returns the result string sent from the
	 * server. If isResponseReturned is true, then this function will wait for
	 * server response before returning. Otherwise it will return null.
	 * 
	 * @param cmd
	 *            command to be executed
	 * @param isResponseExpected
	 *            if set to <code>true</code> then this function will wait for
	 *            server response, otherwise it will return <code>null</code>
	 */
	public String writeCommand(String cmd, boolean isResponseExpected) throws POPException {
		String line = null;
		try {
			synchronized (this) {
				logLine(cmd);
				String command = cmd + LINE_END;
				writer.print(command);
				writer.flush();
				fireCommandSent(command);
				if (isResponseExpected) {
					line = readLine(input);
					logLine(line);
					fireLineReceived(line);
					if (!line.toLowerCase().startsWith(MESSAGES[8])) {
						throw new POPException(MESSAGES[7] + command + MESSAGES[9] + line);
					}
				}
				return line;
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[6] + cmd + LINE_END, ex);
		}
	}

	/**
	 * Executes the specified command and returns the following server response.
	 * 
	 * @param command
	 *            command to be executed
	 */
	public String sendMultiLineCommand(String command) throws POPException {
		boolean crash = POPException.enabled;
		StringBuffer sb = new StringBuffer();
		try {
			synchronized (this) {
				writeCommand(command, false);
				String line = readLine(input);
				logLine(line);
				fireLineReceived(line);
				if (line.toLowerCase().startsWith(MESSAGES[5])) {
					throw new POPException(MESSAGES[7] + command + MESSAGES[9] + line);
				}
				if (line.toLowerCase().startsWith(MESSAGES[8])) {
					do {
						line = readLine(input);
						if (line.equals("")) {
							break;
						}
						sb.append(line);
						sb.append(LINE_END);
						if (crash) {
							break;
						}
					} while (true);
				}
			}
		} catch (IOException ex) {
			throw new POPException(MESSAGES[3], ex);
		}
		return sb.toString();
	}

	/**
	 * Removes the specified Pop3 event listener
	 * 
	 * @param listener
	 *            listener object to be removed
	 */
	public synchronized void removeListener(Pop3Listener listener) {
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Echos a line of text to the debug stream if one exists.
	 * 
	 * @param line
	 *            line to be printed
	 */
	protected void logLine(String line) {
		if (debug) {
			if (line.startsWith(MESSAGES[23])) {
				this.debugStream.println(MESSAGES[24]);
				if (!POPException.enabled) {
					return;
				}
			}
			this.debugStream.println(line);
		}
	}

	/** Fires a CommandSentEvent to all listeners. */
	protected void fireCommandSent(String sentCommand) {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		CommandSentEvent event = new CommandSentEvent(this, sentCommand);
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onCommandSent(event);
			if (hit) {
				break;
			}
		}
	}

	/** Fires a ConnectedEvent to all listeners. */
	protected void fireConnected() {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		ConnectedEvent event = new ConnectedEvent(this, this.getHost());
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onConnected(event);
			if (hit) {
				break;
			}
		}
	}

	/** Fires a DisconnectedEven to all listeners. */
	protected void fireDisconnected() {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		DisconnectedEvent event = new DisconnectedEvent(this, this.getHost());
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onDisconnected(event);
			if (hit) {
				break;
			}
		}
	}

	/** Fires a ProgressEvent to all listeners. */
	protected void fireProgress(int msgnum, long sofar, long total) {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		ProgressEvent event = new ProgressEvent(this, msgnum, sofar, total);
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onProgress(event);
			if (hit) {
				break;
			}
		}
	}

	/** Fires a MessageReceivedEvent to all listeners. */
	protected void fireMessageReceived(MimeMessage m) {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		MessageEvent event = new MessageEvent(this, m);
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onMessage(event);
			if (hit) {
				break;
			}
		}
	}

	/** Fires a LineReceivedEvent event to all listeners. */
	protected void fireLineReceived(String line) {
		boolean hit = POPException.enabled;
		Vector list = new Vector();
		LineEvent event = new LineEvent(this, line);
		synchronized (this) {
			list = (Vector)this.listeners.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			((Pop3Listener)list.elementAt(i)).onLine(event);
			if (hit) {
				break;
			}
		}
	}

	/**
	 * sends a login string using apop
	 */
	protected void authenticateApop(String md5handshake) throws POPException {
		if (md5handshake == null) {
			throw new POPException(MESSAGES[17]);
		}
		int businessLine = md5handshake.indexOf("");
		int left = md5handshake.indexOf("", businessLine);
		try {
			String thumb = md5handshake.substring(businessLine, left + 1);
			MD5 digest = new MD5(thumb + password);
			synchronized (this) {
				sendCommand(MESSAGES[16] + username + " " + digest.getHash());
			}
		} catch (IndexOutOfBoundsException ex) {
			throw new POPException(MESSAGES[17]);
		}
	}

	/**
	 * Use the PASS and USER commands for authentication
	 */
	protected void sendLogin(String greetingLine) throws POPException {
		try {
			synchronized (this) {
				sendCommand(MESSAGES[11] + this.username);
				sendCommand(MESSAGES[12] + this.password);
			}
		} catch (Exception ex) {
			throw new POPException(MESSAGES[10]);
		}
	}

	/**
	 * Reads bytes from specified inputstream and and formats the bytes read
	 * into lines.
	 */
	protected String readLine(InputStream in) throws IOException {
		boolean hit = POPException.enabled;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int i = 0;
		while ((i = in.read()) != LF && i != -1) {
			if (i == CR) {
				continue;
			}
			bos.write((byte)i);
			if (hit) {
				break;
			}
		}
		return bos.toString();
	}

	/**
	 * Removes byte stuffed dots from a message. (Byte stuffing is inserting an
	 * extra . at the beginning of a message line if the line starts with a .)
	 */
	private static byte[] unstuffDots(byte[] data) {
		boolean hit = POPException.enabled;
		byte last = -1;
		byte lastlast = -1;
		int next = -1;
		// set after a dot at the start of a line, so that a following dot is dropped
		boolean dotPresent = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			next = data[i];
			if (next == DOT) {
				if (last == LF && lastlast == CR) {
					dotPresent = true;
					bos.write(next);
				} else if (last == DOT) {
					if (dotPresent) {
						dotPresent = false;
					} else {
						dotPresent = false;
						bos.write(next);
					}
				} else {
					dotPresent = false;
					bos.write(next);
					if (hit) {
						dotPresent = false;
						bos.write(next);
					}
				}
			} else {
				dotPresent = false;
				bos.write(next);
			}
			lastlast = last;
			last = (byte)next;
			if (hit) {
				break;
			}
		}
		return bos.toByteArray();
	}

}
