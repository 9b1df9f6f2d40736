package com.elrorio.inet.mail;

import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;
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

public class MailClient implements Serializable {

	/**
	 * Stream reader
	 */
	protected BufferedInputStream reader;

	/**
	 * Stream writer
	 */
	protected PrintWriter writer;

	/**
	 * Host
	 */
	protected String host;

	/**
	 * Mode
	 */
	protected int mode = MODE_NONE;

	/**
	 * Timeout
	 */
	protected int timeout = 30000;

	/**
	 * Port
	 */
	protected int port = 110;

	/**
	 * ReadTimeout
	 */
	protected int readTimeout = 30000;

	/**
	 * DefaultTimeout
	 */
	protected int defaultTimeout = 30000;

	private String username;
	private String password;
	private Socket socket;
	private transient Vector listeners = new Vector();
	private boolean debug=false;
	private transient PrintStream debugStream=System.out;
	private boolean deleteOnRetrieve=false;

	private static final int DEFAULT_PROXY_PORT = 1080;
	private static final String DEFAULT_PROXY_TYPE;
	private String proxyHost = null;
	private int proxyPort = DEFAULT_PROXY_PORT;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyType = DEFAULT_PROXY_TYPE;


	/**
	 * Mode none
	 */
	public static final int MODE_NONE = 0;

	/**
	 * Mode basic
	 */
	public static final int MODE_BASIC = 0;

	/**
	 * Mode alternate
	 */
	public static final int MODE_ALTERNATE = 1;

	private static final byte CR=(byte)0x0D;    // '\r'
	private static final byte LF=(byte)0x0A;    // '\n'
	private static final byte DOT=(byte)0x2E;    // '.'

	private static final String LINE_SEPARATOR;


	static {

		LINE_SEPARATOR=  fromXorChars(toXorChars( ""));
		DEFAULT_PROXY_TYPE = fromXorChars(toXorChars( ""));
	}

	private static final String[] MESSAGES = {
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),

			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
			fromXorChars(toXorChars( "")),
	};


	//=============================================================================
	//                          +++ Constructors +++
	//=============================================================================

	/**
	 * Creates a new <code>MailClient</code> instance.
	 */
	public MailClient() {
		LicenseValidator lv = new LicenseValidator();
		if (!lv.checkLicense())
			throw new RuntimeException(lv.getMessages());
	}

	/**
	 * Creates a new <code>MailClient</code> instance.
	 * @param host
	 * @param username
	 * @param password
	 */
	public MailClient(String host, String username, String password) {
		this();
		this.host = host;
		this.username = username;
		this.password = password;
	}

	//=============================================================================
	//                             +++ Public Methods +++
	//=============================================================================

	/**
	 * Sets the mode of connection.
	 * @param mode The new Mode value
	 */
	public void setMode(int mode) {
		boolean flag = MailException.controlFlag;
		switch (mode) {
		case MODE_NONE: {
			this.mode = mode;
			break;
		}
		case MODE_ALTERNATE: {
			this.mode = mode;
			break;
		}
		default:
			this.mode = MODE_NONE;
			return;
		}
		if (flag) {
			this.mode = MODE_NONE;
		}
	}

	/**
	 * Gets the mode of connection.
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets a timeout value for connecting to the server.
	 * @param timeout The new TimeOut value
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Returns the connection timeout value.
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Returns <code>true</code> if connected.
	 * @return <code>true</code> if connected; otherwise returns
	 * <code>false</code>
	 * @see #disconnect
	 */
	public boolean isConnected() {
		return (writer != null);
	}

	/**
	 * Sets debug mode.
	 * @param debug debug mode
	 */
	public void setDebug(boolean debug) {
		this.debug=debug;
	}

	/**
	 * Gets debug mode.
	 * @return <code>true</code> if in debug mode; otherwise returns
	 * <code>false</code>
	 */
	public boolean getDebug() {
		return debug;
	}

	/**
	 * Sets debug <code>PrintStream</code>.
	 * @param debugStream debug output stream
	 */
	public void setDebugStream(PrintStream debugStream) {
		this.debugStream=debugStream;
	}

	/**
	 * Gets debug <code>PrintStream</code>.
	 * @return debug output stream
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * Sets delete on retrieve mode.
	 * @param deleteOnRetrieve delete on retrieve mode
	 */
	public void setDeleteOnRetrieve(boolean deleteOnRetrieve) {
		this.deleteOnRetrieve=deleteOnRetrieve;
	}

	/**
	 * Gets delete on retrieve mode.
	 * @return <code>true</code> if delete on retive is enable; otherwise return
	 * <code>false</code>
	 */
	public boolean getDeleteOnRetrieve() {
		return deleteOnRetrieve;
	}

	/**
	 * Sets the host.
	 * @param host The host to set
	 */
	public synchronized void setHost(String host) {
		this.host = host;
	}

	/**
	 * Returns the host.
	 * @return host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Retrieves the <code>EmailMessage</code> from the server.
	 * @param message Message number
	 * @return The email message
	 * @throws MailException
	 */
	public EmailMessage retrieveMessage(int message) throws MailException {
		boolean flag = MailException.controlFlag;
		byte eom[]={};
		try {
			synchronized (this) {
				int length=getMessageSize(message);
				ByteArrayOutputStream bytes=new ByteArrayOutputStream();
				EmailMessage em;
				String cmd=MESSAGES[6] + message;

				transmit(cmd, false);
				String response=readLine(reader);
				fireLineReceived(response);
				logLine(response);
				if (response.toLowerCase().startsWith(MESSAGES[3])) {
					throw new MailException(MESSAGES[1] + response);
				}

				int count=0;
				int compare=0;

				do {
					int temp=reader.read();
					count++;
					if (count%1024 == 0) {
						fireProgress(message, count, length);
					}
					if (temp == -1) {
						break;
					}
					bytes.write(temp);

					if (eom[compare] == temp) {
						compare++;
						if (!flag) {
							continue;
						}
						AbstractEvent.counter++;
					}
					if (compare != 0) {
						compare=0;
					}

					if (eom[compare] == temp) {
						compare++;
					}
				}
				while ((compare != eom.length) && !flag);

				// Update full progress
				fireProgress(message, length, length);

				byte outByte[]=unstuffDots(bytes
						.toByteArray());
				if (outByte.length > 3) {
					byte temp[]=new byte[outByte.length - 3];
					System.arraycopy(outByte, 0, temp, 0, outByte.length - 3);
					em=new EmailMessage(temp);
				}
				else {
					em=new EmailMessage(MESSAGES[5].getBytes());
				}
				bytes.close();

				fireMessageReceived(em);

				if (deleteOnRetrieve == true) {
					deleteMessage(message);
				}
				return em;
			}
		}
		catch (MimeException mime) {
			throw new MailException(MESSAGES[4], mime);
		}
		catch (IOException e) {
			throw new MailException(MESSAGES[2], e);
		}
	}

	/**
	 * Gets email message count.
	 * @return number of messages on the server
	 * @throws MailException
	 */

	public int getMessageCount() throws MailException {
		int result = 0;
		try{
			synchronized (this) {
				transmit(MESSAGES[19], false);
				String response=readLine(reader);
				logLine(response);
				fireLineReceived(response);
				StringTokenizer st=new StringTokenizer(response);

				String token=st.nextToken();
				if (!MESSAGES[3].equalsIgnoreCase(token)) {
					try {
						result=Integer.parseInt(st.nextToken().trim());
					}
					catch (Exception e) {
						result=-1;
					}
				}
				else {
					throw new MailException(MESSAGES[20] + response);
				}
			}
			return result;
		}catch(IOException e){
			throw new MailException(MESSAGES[2],e);
		}
	}

	/**
	 * Opens an email message as a stream, rather than loading it into memory.
	 * This is much less memory intensive than
	 * <code>retrieveMessage</code>.
	 * @param message message number to retrieve
	 * @return an <code>InputStream</code> of the message
	 * @throws MailException
	 */
	public MessageInputStream openMessage(int message) throws MailException {
		try {
			String cmd=MESSAGES[6] + message;

			transmit(cmd, false);
			String response=readLine(reader);
			fireLineReceived(response);
			logLine(response);
			if (response.toLowerCase().startsWith(MESSAGES[3])) {
				throw new MailException(MESSAGES[1] + response);
			}

			return new MessageInputStream(reader);
		}
		catch (IOException ex) {
			throw new MailException(MESSAGES[17]);
		}
	}

	/**
	 * Gets size of an email message (in bytes).
	 * @param message message number to inquire about
	 * @return size of message
	 * @throws MailException
	 */
	public int getMessageSize(int message) throws MailException {
		int result=0;
		try{
			synchronized (this) {
				String cmd=MESSAGES[8] + message;
				transmit(cmd, false);
				String response=readLine(reader);
				logLine(response);
				fireLineReceived(response);

				StringTokenizer st=new StringTokenizer(response);

				String token=st.nextToken();
				if (!MESSAGES[3].equalsIgnoreCase(token)) {
					try {
						token=st.nextToken();
						result=Integer.parseInt(st.nextToken().trim());
					}
					catch (Exception e) {
						result=-1;
					}
				}
				else {
					throw new MailException(MESSAGES[7] + response);
				}
			}
			return result;
		}catch(IOException e){
			throw new MailException(MESSAGES[2],e);
		}
	}

	/**
	 * Retrieves all the messages from the server as an
	 * <code>Enumeration</code> of
	 * <code>EmailMessage</code> objects. If a message could not be
	 * retrieved for some reason, the
	 * <code>MailException</code> is thrown and the remaining messages
	 * will not be retieved.
	 * @return Enumeration
	 * @throws MailException
	 */
	public Enumeration retrieveAllMessages() throws MailException {
		boolean flag = MailException.controlFlag;
		Vector mailMessages=new Vector();
		synchronized (this) {
			int count=getMessageCount();
			for (int i=1; i <= count; i++) {
				mailMessages.addElement(retrieveMessage(i));
				if (flag) {
					break;
				}
			}
		}
		return mailMessages.elements();
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password=password;
		}
	}

	/**
	 * Sets the POP3 port number.
	 * @param port The port to set
	 */
	public void setPort(int port) {
		this.port=port;
	}

	/**
	 * Returns the POP3 port number.
	 * @return port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets a timeout used when reading from the network.
	 * @param readTimeout The readTimeout to set
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout=readTimeout;
	}

	/**
	 * Gets the read timeout value.
	 * @return readTimeout
	 */
	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Sets a new timeout for both the connection
	 * <code>timeout</code> and
	 * <code>readTimeout</code>.
	 * @param timeout The defaultTimeout to set
	 */
	public void setDefaultTimeout(int timeout) {
		defaultTimeout=timeout;
		setTimeout(timeout);
		setReadTimeout(timeout);
	}

	/**
	 * Returns the default timeout (<code>defaultTimeout</code>).
	 * @return defaultTimeout
	 */
	public int getDefaultTimeout() {
		return defaultTimeout;
	}

	/**
	 * Sends a multi-line command for a message and a line count.
	 * @param message Message number
	 * @param lines Line count
	 * @return the result of the command
	 * @throws MailException
	 */
	public String retrieveTop(int message, int lines) throws MailException {
		String cmd=MESSAGES[0] + message + " " + lines;
		return sendMultiLineCommand(cmd);
	}

	/**
	 * Sends a command for a message and returns the last token of the
	 * server's response.
	 * @param message Message number
	 * @return the last token of the server's response
	 * @throws MailException
	 */
	public String getUniqueId(int message) throws MailException {
		boolean flag = MailException.controlFlag;
		String result=sendCommand(MESSAGES[18] + message);

		StringTokenizer st=new StringTokenizer(result);
		while (st.hasMoreTokens()) {
			result=st.nextToken();
			if (flag) {
				break;
			}
		}
		return result;
	}

	/**
	 * Sets the username.
	 * @param username The username to set
	 */
	public void setUsername(String username) {
		synchronized (this) {
			this.username=username;
		}
	}

	/**
	 * Gets the username.
	 * @return username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the proxy credentials.
	 * @param proxyUser
	 * @param proxyPassword
	 */
	public void setProxyCredentials(String proxyUser, String proxyPassword) {
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Sets the proxy host name and port.
	 * @param host proxy server host name
	 * @param port proxy server port
	 */
	public void setProxy(String host, int port) {
		this.proxyHost = host;
		this.proxyPort = port;
	}

	/**
	 * Sets the proxy type.
	 * @param type proxy type
	 */
	public void setProxyType(String type) {
		proxyType = type;
	}

	/**
	 * Clears all proxy information.
	 */
	public void resetProxy() {
		this.setProxyCredentials(null, null);
		this.setProxy(null, DEFAULT_PROXY_PORT);
		this.setProxyType(DEFAULT_PROXY_TYPE);
	}

	/**
	 * Add the specified listener for the given event.
	 * @param listener MailListener interface
	 */
	public synchronized void addListener(MailListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Opens a connection to the server "<code>host</code>".
	 * Besides performing a basic "connect", this also runs through the
	 * login authentication procedure.
	 * @throws MailException
	 */
	public void connect() throws MailException {
		boolean flag = MailException.controlFlag;
		try{
			synchronized (this) {
				if (isConnected()) {
					throw new MailException(MESSAGES[25] + host + "" + port);
				}
				if( proxyHost == null ) {
					socket=TimedSocket.getSocket(host, port, timeout);
					if (flag) {
						socket=TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
					}
				}else{
					socket=TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
				}
				if (readTimeout>0) {
					socket.setSoTimeout(readTimeout);
				}
				reader=new BufferedInputStream(socket.getInputStream());
				writer=new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true);

				String response=readLine(reader);
				logLine(response);


				if (mode == MODE_ALTERNATE) {
					authenticate(response);
					if (flag) {
						login(response);
					}
				}
				else {
					login(response);
				}

				fireConnected();
			}
		}catch(IOException e){
			throw new MailException(MESSAGES[2],e);
		}
		if (AbstractEvent.counter != 0) {
			MailException.controlFlag=!flag;
		}
	}

	/**
	 * Deletes a message from the server.
	 * @param messageNumber message number to delete
	 * @throws MailException
	 */
	public void deleteMessage(int messageNumber) throws MailException {
		sendCommand(MESSAGES[13] + messageNumber);
	}

	/**
	 * Disconnects from the mail server.
	 * @throws MailException
	 */
	public void disconnect() throws MailException {
		try {
			synchronized (this) {
				String cmd=MESSAGES[23];
				transmit(cmd, true);
				reader.close();
				writer.close();
				socket.close();
			}
		}
		catch (IOException e) {
			throw new MailException(MESSAGES[2], e);
		}
		catch(NullPointerException e){
			throw new MailException(MESSAGES[24]);
		}
		finally {
			writer=null;
			reader=null;
			socket=null;
			fireDisconnected();
		}
	}

	/**
	 * Sends a command to the server.
	 * @param cmd Command to send
	 * @return the result of the command
	 * @throws MailException
	 */
	public String sendCommand(String cmd) throws MailException {
		return transmit(cmd, true);
	}

	/**
	 * Sends a command to the server, possibly waiting for a response.
	 * @param cmd Command to send
	 * @param response <code>true</code> if a response is expected,
	 * otherwise <code>false</code>
	 * @return the result of the command, or <code>null</code>
	 * if a response was not requested
	 * @throws MailException
	 */
	public String transmit(String cmd, boolean response) throws MailException {
		String result=null;
		try{
			synchronized (this) {
				logLine(cmd);
				cmd+=LINE_SEPARATOR;
				writer.print(cmd);
				writer.flush();
				fireCommandSent(cmd);

				if (response) {
					result=readLine(reader);
					logLine(result);
					fireLineReceived(result);
					if (!result.toLowerCase().startsWith(MESSAGES[9])) {
						throw new MailException(MESSAGES[11] + cmd + MESSAGES[12]
								+ result);
					}
				}
			}
		}catch(IOException e){
			throw new MailException(MESSAGES[10] + cmd, e);
		}
		return result;
	}

	/**
	 * Sends a multi-lined command to the server.
	 * @param cmd Command to send
	 * @return server's response lines up to the first empty line
	 * @throws MailException
	 */
	public String sendMultiLineCommand(String cmd) throws MailException {
		boolean flag = MailException.controlFlag;
		StringBuffer result=new StringBuffer();
		try{
			synchronized (this) {
				transmit(cmd, false);
				String temp=readLine(reader);
				logLine(temp);
				fireLineReceived(temp);
				if (temp.toLowerCase().startsWith(MESSAGES[3])) {
					throw new MailException(MESSAGES[11] + cmd + MESSAGES[12]
							+ temp);
				}
				if (temp.toLowerCase().startsWith(MESSAGES[9])) {
					do {
						temp=readLine(reader);
						if (temp.equals("")) {
							break;
						}
						else {
							result.append(temp);
							result.append(LINE_SEPARATOR);
						}
					}
					while (!flag);
				}
			}
		}catch(IOException e){
			throw new MailException(MESSAGES[2],e);
		}
		return result.toString();
	}

	/**
	 * Remove the specified listener.
	 * @param listener MailListener interface
	 */
	public synchronized void removeListener(MailListener listener) {
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Writes to debug stream.
	 * @param s Line to write
	 */
	protected void logLine(String s) {
		if (debug) {
			if (s.startsWith(MESSAGES[27]) ) {
				debugStream.println(MESSAGES[26]);
				if (!MailException.controlFlag) {
					return;
				}
			}
			debugStream.println(s);
		}
	}

	/**
	 * Sends commandSent event.
	 * @param cmd Command sent
	 */
	protected void fireCommandSent(String cmd) {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		CommandSentEvent cse=new CommandSentEvent(this, cmd);
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).commandSent(cse);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Sends connected event.
	 */
	protected void fireConnected() {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		ConnectedEvent ce=new ConnectedEvent(this, this.getHost());
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).connected(ce);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Sends disconnected event.
	 */
	protected void fireDisconnected() {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		DisconnectedEvent de=new DisconnectedEvent(this, this.getHost());
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).disconnected(de);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Sends progress event.
	 * @param msgNumber Message number
	 * @param processed Number of bytes downloaded
	 * @param total Total bytes of message
	 */
	protected void fireProgress(int msgNumber, long processed, long total) {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		ProgressEvent pe=
				new ProgressEvent(this, msgNumber, processed, total);
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).progress(pe);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Sends messageReceived event.
	 * @param message
	 */
	protected void fireMessageReceived(EmailMessage message) {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		MessageEvent me=new MessageEvent(this, message);
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).messageReceived(me);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Sends lineReceived event.
	 * @param line The line that was received
	 */
	protected void fireLineReceived(String line) {
		boolean flag = MailException.controlFlag;
		Vector targets=new Vector();
		LineReceivedEvent lre=new LineReceivedEvent(this, line);
		synchronized (this) {
			targets=(Vector)listeners.clone();
		}
		int i=0;
		while (i < targets.size()) {
			((MailListener)targets.elementAt(i)).lineReceived(lre);
			i++;
			if (flag) {
				break;
			}
		}
	}

	/**
	 * Authenticates the client.
	 * @param response Response from the server
	 * @throws MailException If the response is missing or malformed.
	 */
	protected void authenticate(String response) throws MailException {
		if (response==null) {
			throw new MailException(MESSAGES[22]);
		}
		int bra=response.indexOf("");
		int ket=response.indexOf("", bra);
		try {
			String challenge=response.substring(bra, ket+1);
			MD5 m=new MD5(challenge+password);

			synchronized (this) {
				String cmd=MESSAGES[21] + username + " " + m.getHash();
				sendCommand(cmd);
			}
		}
		catch (IndexOutOfBoundsException obe) {
			throw new MailException(MESSAGES[22]);
		}
	}

	/**
	 * Performs login sequence.
	 * @param greeting The server's greeting
	 * @throws MailException
	 */
	protected void login(String greeting) throws MailException {

		try {
			synchronized (this) {
				sendCommand(MESSAGES[16] + username);
				sendCommand(MESSAGES[15] + password);
			}
		}
		catch (Exception e) {
			throw new MailException(MESSAGES[14]);
		}
	}

	/**
	 * Reads a single line from the inputStream.
	 * @param inputStream
	 * @return a single line
	 * @throws IOException
	 */
	protected String readLine(InputStream inputStream) throws IOException {
		boolean flag = MailException.controlFlag;
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		int c;
		do {
			if ((c=inputStream.read()) == LF || c==-1) {
				break;
			}
			if (c == CR) {
				continue;
			}
			outputStream.write((byte)c);
			if (flag) {
				break;
			}
		}
		while (true);
		return outputStream.toString();
	}

	/**
	 * Removes initial dots in body of message.
	 * @param outByteLine
	 * @return byte[]
	 */
	private static byte[] unstuffDots(byte[] outByteLine) {
		boolean flag = MailException.controlFlag;
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		byte lastByteLast=-1;
		byte lastByte=-1;
		byte nextByte;

		boolean dotLine=false;

		for(int i=0;i<outByteLine.length;i++) {
			nextByte=outByteLine[i];
			unstuff: {
				if ( nextByte == DOT ) {
					if ( lastByte ==LF && lastByteLast==CR ) {
						dotLine=true;
						outputStream.write(nextByte);
						if (!flag) {
							break unstuff;
						}
					}
					if ( lastByte == DOT ) {
						if ( dotLine == true ) {
							dotLine=false;
							if (!flag) {
								break unstuff;
							}
						}
						dotLine=false;
						outputStream.write(nextByte);
						if (!flag) {
							break unstuff;
						}
					}
					dotLine=false;
					outputStream.write(nextByte);
					if (flag) {
						dotLine=false;
						outputStream.write(nextByte);
					}
				}
				else {
					dotLine=false;
					outputStream.write(nextByte);
				}
			}
			lastByteLast=lastByte;
			lastByte=nextByte;
			if (flag) {
				break;
			}
		}
		return outputStream.toByteArray();
	}

	/** Prepares a hidden string for decoding; a single character is XOR-ed with 0x2A.
	 * @param toConvert value for converting.
	 * @return char array to decode.
	 */
	private static char[] toXorChars( String toConvert ){
		char []returned=toConvert.toCharArray( );
		if( returned.length < 2 ){
			returned[0]^=0x2A;
		}
		return returned;
	}

	/** This method retrieves strings back from special characters(-xor-like). Special characters are
	 * used for strings hiding in byte-code.
	 * @param toConvert value for converting.
	 * @return XOR-Ed string , retrieved by input char value.
	 */
	private static String fromXorChars( char []toConvert ){
		for( int i=0,k=toConvert.length;i<k;i+=1 ){
			int key;

			switch( i%5 ){
			case 0:
				key=30;
				break;
			case 1:
				key=13;
				break;
			case 2:
				key=126;
				break;
			case 3:
				key=86;
				break;
			default:
				key=0x2A;
			}
			toConvert[i]^=key;
		}
		return new String( toConvert ).intern( );
	}


}
