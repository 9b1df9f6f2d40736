package com.elrorio.inet.pop3;

import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.LicenseValidator;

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
 * 
 * This class connects to a POP (Post Office Protocol) server and can be used to
 * retrieve e-mail messages.
 */

public class Pop3Client implements Serializable 
{

	protected BufferedInputStream	input;
	protected PrintWriter			writer;
	protected String				host;
	protected int					authMode = 0, 
									connectTimeout = 30000, 
									port = 110,
									readTimeout = 30000,
									timeout = 30000;
	private transient PrintStream		debugStream = System.out;
	private Socket					socket;
	private String					password,
									user;
	private transient Vector		listeners = new Vector();
	private boolean					debug = false,
									deleteOnRetrieve = false;

	// Proxy Parameters
	private static final int		DEFAULT_PROXY_PORT = 1080;
	private static final String		DEFAULT_PROXY_HOST = decrypt( prepare(Pop3Client.PROXY_HOST_DEFAULT_KEY) );
	
	private String					proxyHost = null,
				                    proxyUser = null,
				                    proxyPassword = null,
				                    proxyType = DEFAULT_PROXY_HOST;
	private int                     proxyPort = DEFAULT_PROXY_PORT;
	  
	/**
	 * POP3 Login without encryption defined constant
	 */
	public static final int			AUTH_USER = 0,
	/**
	 * POP3 Login with plain/text passwd defined constant
	 */
									AUTH_PLAIN = 0,
	/**
	 * POP3 Login with encryption defined constant
	 */					
									AUTH_APOP = 1;

	// Control characters.  Used to unstuff dots from mail text
	private static final byte		CR = 13, 
									LF = 10,
									DOT = 46;
	private static final String		LINE_END = decrypt( prepare(Pop3Client.LINE_END_KEY) );
	private static final String[] MESSAGES = decrypt(
		new String[] { 
			Pop3Client.MESSAGE_KEY_000,
			Pop3Client.MESSAGE_KEY_001,
			Pop3Client.MESSAGE_KEY_002,
			Pop3Client.MESSAGE_KEY_003,
			Pop3Client.MESSAGE_KEY_004,
			Pop3Client.MESSAGE_KEY_005,
			Pop3Client.MESSAGE_KEY_006,
			Pop3Client.MESSAGE_KEY_007,
			Pop3Client.MESSAGE_KEY_008,
			Pop3Client.MESSAGE_KEY_009,
			Pop3Client.MESSAGE_KEY_010,
			Pop3Client.MESSAGE_KEY_011,
			Pop3Client.MESSAGE_KEY_012,
			Pop3Client.MESSAGE_KEY_013,
			Pop3Client.MESSAGE_KEY_014,
			Pop3Client.MESSAGE_KEY_015,
			Pop3Client.MESSAGE_KEY_016,
			Pop3Client.MESSAGE_KEY_017,
			Pop3Client.MESSAGE_KEY_018,
			Pop3Client.MESSAGE_KEY_019,
			Pop3Client.MESSAGE_KEY_020,
			Pop3Client.MESSAGE_KEY_021,
			Pop3Client.MESSAGE_KEY_022,
			Pop3Client.MESSAGE_KEY_023,
			Pop3Client.MESSAGE_KEY_024,
			Pop3Client.MESSAGE_KEY_025,
			Pop3Client.MESSAGE_KEY_026,
			Pop3Client.MESSAGE_KEY_027
		} 
	);

	/**
	 * Basic constructor, performs license check and throws runtime exception if not valid.
	 */
	public Pop3Client() {
		LicenseValidator lv = new LicenseValidator();
		if (!lv.isLicenseValid()) {
			throw new RuntimeException(lv.getMessages());
		}
	}

	/**
	 * Constructor with required parameters. 
	 * @param	host  The POP3 server host name.
	 * @param	user  The POP3 user name.
	 * @param	password  The POP3 password.
	 *
	 */
	public Pop3Client(String host, String user, String password) {
		this();
		this.host = host;
		this.user = user;
		this.password = password;
	}

	/**
	 * @param mode  One of the AUTH_ constants listed above.
	 */
	public void setMode(int mode) {
		switch (mode) {
			case AUTH_APOP : authMode = mode; break;
			case AUTH_USER : authMode = mode; break;
			default: authMode = AUTH_USER;
		}
	}

	/**
	 * @return  The current authentication mode.
	 */
	public int getMode() {
		return this.authMode;
	}

	/**
	 * Sets the time in milliseconds that this client will wait to establish
	 * a TCP connection to the server.
	 * @param timeout  The timeout in milliseconds.
	 */
	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	/**
	 * Returns the time in milliseconds that this client will wait for this
	 * client to establish a TCP connection to the server.
	 * @return  The timeout in milliseconds.
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Determines whether this client is currently connected to the server.
	 * @return  true if this client is connected; false otherwise.
	 */
	
	public boolean isConnected() {
		return (writer == null) ? false : true;
	}

	/**
	 * Sets whether debug is enabled for this POP client
	 * @param debug		debug enabled
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Returns whether debug is enabled for this POP client
	 * @return Returns debug
	 */
	public boolean isDebug() {
		return debug;
	}
	

	/**
	 * @param debugStream The debugStream to set.	 */
	public void setDebugStream(PrintStream debugStream) {
		this.debugStream = debugStream;
	}
	
	/**
	 * @return Returns the debugStream.	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * @param deleteOnRetrieve	Marks the messages as deleted after retrieving it from the POP server
	 */
	public void setDeleteOnRetrieve(boolean deleteOnRetrieve) {
		this.deleteOnRetrieve = deleteOnRetrieve;
	}
	
	public boolean isDeleteOnRetrieve() {
		return deleteOnRetrieve;
	}

	/**
	 * Sets the host or IP address of the POP3 mail server.
	 * @param host  The specified host name or IP address.
	 */
	public void setHost(String host) {
		synchronized (this) {
			this.host = host;
		}
	}

	/**
	 * Returns the host or IP address of the POP3 mail server.
	 * @return  The host name or IP address.
	 */
	public String getHost() {
		return this.host;
	}

	
	
	/**
	 * Downloads the specified POP3 message.  POP3 messages are indexed starting
	 * at 1.
	 * @param msgno  The message index number.
	 * @return A MimeMessage encapsulating the downloaded message.
	 * @exception PopException
	 */
	public MimeMessage retrieve(int msgno) throws PopException {
		byte[] DELIMITER = {},
				buf = null;
		MimeMessage msg = null;
		String reply;

		try {
			synchronized (this) {
				int mSize = this.getMessageSize(msgno); // Message size, used for progress events

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				writeCommand(MESSAGES[20] + msgno, false);

				reply = readLine(input);
				fireLineReceived(reply);
				logResponse(reply);
				if (reply.toLowerCase().startsWith(MESSAGES[8]))
					throw new PopException(MESSAGES[22] + reply);

				int read = 0, 
				    probe = 0,
					checkIn = 0;
				
				do {
					read = input.read();
					checkIn++;					
					if (checkIn % 1024 == 0) {
						fireProgress(msgno, checkIn, mSize);
					}
					if (read == -1) break;
					baos.write(read);					
					if (DELIMITER[probe] == read) {
						probe++;
						continue;
					}
					if (probe != 0) probe = 0;
					if (DELIMITER[probe] == read) probe++;
				} while (probe != DELIMITER.length);
				fireProgress(msgno, mSize, mSize);
								
				buf = unstuffDots(baos.toByteArray());
				if (buf.length > 3) {
					byte[] mimebuf = new byte[buf.length - 3];
					System.arraycopy(buf, 0, mimebuf, 0, buf.length - 3);
					msg = new MimeMessage(mimebuf);
				} 
				else
					msg = new MimeMessage(MESSAGES[26].getBytes());

				baos.close();
				
				fireMessageReceived(msg);
				
				if (deleteOnRetrieve) {
					deleteMessage(msgno);
				}
			}
		} 
		catch (MimeException m) {
			throw new PopException(MESSAGES[27], m);
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		}
		return msg;
	}

	/**
	 * Gets the number of available message in the POP3 inbox.
	 * @return  The number of messages.
	 * @exception PopException
	 */
	public int getMessageCount() throws PopException {
		int cnt = 0;
		String res;

		try {
			synchronized (this) {
				writeCommand(MESSAGES[12], false);
				res = readLine(input);
				logResponse(res);
				fireLineReceived(res);
				StringTokenizer st = new StringTokenizer(res);

				if (MESSAGES[8].equalsIgnoreCase(st.nextToken()))
					throw new PopException(MESSAGES[11] + res);
					
				try {
					cnt = Integer.parseInt(st.nextToken().trim());
				} 
				catch (Exception e) {
					cnt = -1;
				}
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		}
		return cnt;
	}	
	
	
	public MessageStream retrieveAsStream(int msgno) throws PopException{
		String reply;
		
		try {
			writeCommand(MESSAGES[20] + msgno, false);

			reply = readLine(input);
			fireLineReceived(reply);
			logResponse(reply);
			if (reply.toLowerCase().startsWith(MESSAGES[8])) {
				throw new PopException(MESSAGES[22] + reply);
			}
		}
		catch (IOException e) {
			throw new PopException(MESSAGES[21]);
		}
		
		return new MessageStream(input);
	}

	/**
	 * Gets the specified message's size in bytes.
	 * @param msgno  The index of the message.
	 * @return  The size of the message.
	 * @exception PopException
	 */
	public int getMessageSize(int msgno) throws PopException {
		int size = 0;
		String res;

		try {
			synchronized (this) {
				writeCommand(MESSAGES[16] + msgno, false);
				res = readLine(input);
				logResponse(res);
				fireLineReceived(res);
				StringTokenizer st = new StringTokenizer(res);
				if (MESSAGES[8].equalsIgnoreCase(st.nextToken()))
					throw new PopException(MESSAGES[15] + res);
					
				try {
					st.nextToken();
					size = Integer.parseInt(st.nextToken().trim());
				} 
				catch (Exception e) {
					size = -1;
				}				
				
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		}
		return size;
	}
	
	

	/**
	 * Downloads all messages from the POP3 inbox
	 * @return An Enumeration of MimeMessages.
	 * @exception PopException
	 */
	public Enumeration retrieveAll() throws PopException {
		Vector msgs = new Vector();
		synchronized (this) {
			int cnt = getMessageCount();
			for (int i = 1; i <= cnt; i++)
				msgs.addElement(retrieve(i));
		}
		return msgs.elements();
	}

	/**
	 * Sets the POP3 login password.
	 * @param password  The password.
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password = password;
		}
	}

	/**
	 * Sets the port number of the POP3 mail server.
	 * @param port  The specified port.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Gets the port number of the POP3 mail server.
	 * @return  The port number.
	 */
	public int getPort() {
		return this.port;
	}
	
	/**
	 * @param readTimeout	The readTimeout to set.
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
	/**
	 * @return Returns the readTimeout.
	 */
	public int getReadTimeout() {
		return this.readTimeout;
	}
	
	

	/**
	 * Sets the timeout in milliseconds for establishing an TCP/IP connection
	 * with the POP3 server.
	 * @param timeout  The specified timeout.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		setConnectTimeout(timeout);
		setReadTimeout(timeout);
	}

	/**
	 * Gets the timeout in milliseconds for this POP3 session.
	 * @return  The timeout.
	 */
	public int getTimeout() {
		return this.timeout;
	}

	/**
	 * Retrieves only the header and so many lines of the POP3 message body.
	 * This operation is only valid for POP3 servers that support the Top
	 * command. 
	 * @param msgno  The index of the message you wish to download.
	 * @param length  Applies to servers that support the Top command.  Defines
	 *		  whether only the header or so many lines of the body should be
	 *		  downloaded.
	 * @return The contents of the specified message.
	 * @exception PopException
	 */
	public String retrieveTop(int msgno, int length) throws PopException {
		return sendMultilineCommand(MESSAGES[13] + msgno + " " + length);
	}

	/**
	 * Returns the unique, hashed identifier of the specified message.
	 * @param msgno  The message index number.
	 * @return The unique message ID.
	 * @exception PopException
	 */
	public String getUniqueId(int msgno) throws PopException {
		String s = null;

		s = sendCommand(MESSAGES[25] + msgno);
		StringTokenizer st = new StringTokenizer(s);

		while (st.hasMoreTokens()) {
			s = st.nextToken();
		}
		return s;
	}

	/**
	 * Sets the POP3 login username.
	 * @param user  The username.
	 */
	public void setUser(String user) {
		synchronized (this) {
			this.user = user;
		}
	}

	/**
	 * Returns the POP3 login username.
	 * @return username.
	 */
	public String getUser() {
		return user;
	}


	public void setProxyCredentials(String proxyUser, String proxyPassword) {
	    this.proxyUser = proxyUser;
	    this.proxyPassword = proxyPassword;
	}

	
	public void setProxy(String proxyHost, int proxyPort) {
	    this.proxyHost = proxyHost;
	    this.proxyPort = proxyPort;
	}
	
	public void setProxyType(String proxyType) {
	    this.proxyType = proxyType;
	}
	
	
	public void resetProxy() {
	    setProxyCredentials(null, null);
	    setProxy(null, DEFAULT_PROXY_PORT);
	    setProxyType(DEFAULT_PROXY_HOST);
	}

	
	/**
	 * Adds a POP listener.
	 * @param listener  The listener to be added.
	 */
	public synchronized void addListener(PopListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Connects to the POP server.
	 * @exception PopException
	 */
	public void connect() throws PopException {
		String grtg;

		try {
			synchronized (this) {
				if (isConnected()) {
					throw new PopException(MESSAGES[3] + host + "" + port);
				}
			
				if (proxyHost == null) {
				    socket = TimedSocket.getSocket(host, port, connectTimeout);
				} else {
					socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
				}
				if (this.readTimeout > 0) {
				    socket.setSoTimeout(readTimeout);
				}
				input = new BufferedInputStream(socket.getInputStream());
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				grtg = readLine(input);
				logResponse(grtg);
				if (authMode == AUTH_APOP) {
					authenticateApop(grtg);
				} 
				else { // Assume AUTH_USER
					authenticateUser(grtg);
				}
				fireConnected();
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		}
	}
	
	/**
	 * Deletes the specified message from the POP3 server.
	 * @param msgno  The message number.
	 * @exception PopException
	 */
	public void deleteMessage(int msgno) throws PopException {
		sendCommand(MESSAGES[14] + msgno);
	}

	/**
	 * Disconnects from a POP3 server.
	 * @exception PopException
	 */
	public void disconnect() throws PopException {
		try {
			synchronized (this) {
				writeCommand(MESSAGES[9], true);
				input.close();
				writer.close();
				socket.close();
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		} 
		catch (java.lang.NullPointerException npe) {
			throw new PopException(MESSAGES[10]);
		} 
		finally {
			writer = null;
			input = null;
			socket = null;
			fireDisconnected();
		}
	}

	/**
	 * Directly submits a valid POP3 mail command to the POP3 server.
	 * @param msg  A POP3 command.
	 * @return The response message from the POP3 server.
	 * @exception PopException
	 */
	public String sendCommand(String msg) throws PopException {
		return this.writeCommand(msg, true);
	}

	/**
	 * Response for an OK is defaults to returning the response, or can exclude it
	 * @param msg	POP message to send
	 * @param checkResponse	whether to check the response
	 * @return	the returned message code or null if checkResponse is false
	 * @exception PopException
	 */
	public String writeCommand(String msg, boolean checkResponse) throws PopException {
		String reply = null;
		try {
			synchronized (this) {
				logResponse(msg);
				msg = msg + LINE_END;
				writer.print(msg);
				writer.flush();
				fireCommandSent(msg);
				if (checkResponse) {
					reply = readLine(input);
					logResponse(reply);
					fireLineReceived(reply);
					if (!reply.toLowerCase().startsWith(MESSAGES[5])) {
						throw new PopException(MESSAGES[7] + msg + MESSAGES[4] + reply);
					}
				}
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[6] + msg, ioe);
		}
		return reply;
	}
	
	/**
	 * Sends a multi-line POP3 command and returns the server's response.
	 * @param msg  The POP3 command to send.
	 * @return  The multi-line response message.
	 */
	public String sendMultilineCommand(String msg) throws PopException {
		String reply;
		StringBuffer mlr = new StringBuffer();

		try {
			synchronized (this) {
				writeCommand(msg, false);
				reply = readLine(input);
				logResponse(reply);
				fireLineReceived(reply);
				if (reply.toLowerCase().startsWith(MESSAGES[8])) {
					throw new PopException(MESSAGES[7] + msg + MESSAGES[4] + reply);
				}
				if (reply.toLowerCase().startsWith(MESSAGES[5])) {
					do {
						reply = readLine(input);
						if (reply.equals("")) 
							break;
						mlr.append(reply);
						mlr.append(LINE_END);
					} 
					while (true);
				}
			}
		} 
		catch (IOException ioe) {
			throw new PopException(MESSAGES[2], ioe);
		}
		return mlr.toString();
	}

 	/**
	 * Removes a POP listener.
	 * @param listener  The listener to be removed.
	 */
	public synchronized void removeListener(PopListener listener) {
		if (listeners.contains(listener)) {
			listeners.removeElement(listener);
		}
	}

	/**
	 * Debug function 
	 */
	protected void logResponse(String ge) {
		if (debug) {
			if (ge.startsWith(MESSAGES[0])) {
				debugStream.println(MESSAGES[1]);
				return;
			}
			debugStream.println(ge);
		}
	}

	/**
	 * Fired when a POP3 command is sent.
	 * @param comm  The command.
	 */
	protected void fireCommandSent(String comm) {
		Vector tempListeners = new Vector();
		CommandEvent ce = new CommandEvent(this, comm);
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).commandSent(ce);
		}
	}

	/**
	 * Fired when a POP connection is made.
	 */
	protected void fireConnected() {
		Vector tempListeners = new Vector();
		ConnectEvent ce = new ConnectEvent(this, getHost());
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).connected(ce);
		}
	}

	/**
	 * Fired when a POP session is disconnected.
	 */
	protected void fireDisconnected() {
		Vector tempListeners = new Vector();
		DisconnectEvent de = new DisconnectEvent(this, getHost());
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).disconnected(de);
		}
	}

	/**
	 * Fired when messages are being downloaded.
	 * @param num  The message number.
	 * @param num2  The number of bytes read so far.
	 * @param num3  The size of the message.
	 */
	protected void fireProgress(int num, long num2, long num3) {
		Vector tempListeners = new Vector();
		ProgressEvent pe = new ProgressEvent(this, num, num2, num3);
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).progress(pe);
		}
	}

	/**
	 * Fired when a message is received.
	 */
	protected void fireMessageReceived(MimeMessage m) {
		Vector tempListeners = new Vector();
		MessageEvent me = new MessageEvent(this, m);
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).messageReceived(me);
		}
	}

	/**
	 * Fired when a line is received.
	 */
	protected void fireLineReceived(String seg) {
		Vector tempListeners = new Vector();
		LineEvent sme = new LineEvent(this, seg);
		synchronized (this) {
			tempListeners = (Vector)listeners.clone();
		}
		for (int i = 0; i < tempListeners.size(); i++) {
			((PopListener)tempListeners.elementAt(i)).lineReceived(sme);
		}
	}

	/**
	 * Performs authentication handshake using APOP (MD5 digest).
	 * @param	seg Authentication string
	 * @exception	PopException
	 */
	protected void authenticateApop(String seg) throws PopException {
		int frst, secnd;
		String prefix;
		MD5 digest;

		if (seg == null) {
			throw new PopException(MESSAGES[24]);
		}
		frst = seg.indexOf("");
		secnd = seg.indexOf("", frst);
		try {
			prefix = seg.substring(frst, secnd + 1);
			digest = new MD5(prefix + password);
			synchronized (this) {
				sendCommand(MESSAGES[23] + user + " " + digest.getHash());
			}
		} 
		catch (IndexOutOfBoundsException ioe) {
			throw new PopException(MESSAGES[24]);
		}
	}

	/**
	 * Performs authentication handshake using a plain USER/PASS dialogue.
	 * @exception	PopException
	 */
	protected void authenticateUser(String gr ) throws PopException {
		try {
			synchronized (this) {
				sendCommand(MESSAGES[18] + user);
				sendCommand(MESSAGES[17] + password);
			}
		} 
		catch (Exception e) {
			throw new PopException(MESSAGES[19]);
		}
	}

	/**
	 * Reads a single line, up to the newline character, from the specified 
	 * InputStream.
	 * @param is  The stream to read from.
	 * @return  The line that was read.
	 */
	protected String readLine(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b; 
		while ((b = is.read()) != LF && b != -1) {
			// Discard CR characters
			if (b == CR) continue;
			baos.write((byte)b);
		}
		return baos.toString();
	}

	/**
	 * Unstuff all dot characters from a candiate IMF message.  IMF systems 
	 * "stuff" all bytes that consist of a single dot, preceded by a CR/LF
	 * sequence.
	 */
	private static byte[] unstuffDots(byte[] buf) {
		int i;
		// set after a dot that directly follows a CR/LF sequence
		boolean stilner = false;
		byte second, first;
		byte cand;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		second = first = cand = -1;

		for (i=0; i<buf.length; i++) {
			cand = buf[i];
			if (cand == DOT) {
				if (first == LF && second == CR) {
					stilner = true;
					baos.write(cand);
				}
				else if (first == DOT) {
					if (stilner) {
						stilner = false;
					}
					else {
						baos.write(cand);
					}
				}
				else {
					stilner = false;
					baos.write(cand);
				}
			}
			else {
				stilner = false;
				baos.write(cand);
			}

			second = first;
			first = cand;
		}
		return baos.toByteArray();
	}

	private static char[] prepare (String security){

		char[]	security_1= new char[security.toCharArray().length];
		security_1= security.toCharArray();

		if(security_1.length < 2) 
			security_1[0]=(char)(  (int)security_1[0]  ^  (char)(21*2) );

		return security_1;

	}

	private static int decrypt(int security_1_0, int k){

		int val=0;

		switch (k%5) {
		case 0: val= security_1_0 ^ (29 * 2); break;
		case 1: val= security_1_0 ^ (23 * 2); break;
		case 2: val= security_1_0 ^ (10 * 4); break;
		case 3: val= security_1_0 ^ (19 * 3); break;
		default: val= security_1_0 ^ (21 * 2);
		}

		return val;

	}

	private static String decrypt(char[] security1){
		int              i = 0;

		for(i=0;i<security1.length;i++)
			security1[i]= (char)Pop3Client.decrypt(security1[i], i);



		return new String(security1).intern();
	}

	private static String[] decrypt(String[] data) {
		String[] result = new String[data.length];
		for (int i=0; i<data.length;i++) {
			result[i] = decrypt(prepare(data[i]));	
		}	
		return result;
	}

	
	// start of proxy host default
	private static final String	PROXY_HOST_DEFAULT_KEY		= "";
	
	// start of line end
	private static final String	LINE_END_KEY			= "";
	
	// start of message keys
	
	private static final String MESSAGE_KEY_000			= "";
	private static final String MESSAGE_KEY_001			= "";
	private static final String MESSAGE_KEY_002			= "";
	private static final String MESSAGE_KEY_003			= "";
	private static final String MESSAGE_KEY_004			= "";
	private static final String MESSAGE_KEY_005			= "";
	private static final String MESSAGE_KEY_006			= "";
	private static final String MESSAGE_KEY_007			= "";
	private static final String MESSAGE_KEY_008			= "";
	private static final String MESSAGE_KEY_009			= "";
	private static final String MESSAGE_KEY_010			= "";
	private static final String MESSAGE_KEY_011			= "";
	private static final String MESSAGE_KEY_012			= "";
	private static final String MESSAGE_KEY_013			= "";
	private static final String MESSAGE_KEY_014			= "";
	private static final String MESSAGE_KEY_015			= "";
	private static final String MESSAGE_KEY_016			= "";
	private static final String MESSAGE_KEY_017			= "";
	private static final String MESSAGE_KEY_018			= "";
	private static final String MESSAGE_KEY_019			= "";
	private static final String MESSAGE_KEY_020			= "";
	private static final String MESSAGE_KEY_021			= "";
	private static final String MESSAGE_KEY_022			= "";
	private static final String MESSAGE_KEY_023			= "";
	private static final String MESSAGE_KEY_024			= "";
	private static final String MESSAGE_KEY_025			= "";
	private static final String MESSAGE_KEY_026			= "";
	private static final String MESSAGE_KEY_027			= ""; // end of messages
	
	
}
