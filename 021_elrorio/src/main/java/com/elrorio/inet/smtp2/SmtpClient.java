package com.elrorio.inet.smtp2;

import com.elrorio.inet.EmailAddress;
import com.elrorio.inet.EmailAddressList;
import com.elrorio.inet.EmailMessage;
import com.elrorio.inet.mime.HeaderValue;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.event.AbstractEvent;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The SmtpClient class is a general purpose client for sending email messages
 * over the Internet.
 */
public class SmtpClient implements Serializable {
	/**
	 * Exchanges commands with the remote host.
	 */
	protected transient BufferedOutputStream out = null;

	/**
	 * Reads replies from the remote host.
	 */
	protected transient BufferedReader reader = null;

	/**
	 * Maintains the socket on the local host.
	 */
	protected transient Socket socket = null;

	/**
	 * The hostname for the SMTP server.
	 * Default is ""
	 */
	protected String host = "";

	/**
	 * The list of listeners.
	 */
	protected transient Vector listeners = new Vector();

	/**
	 * Controls whether to print socket communications to the debug stream.
	 * Default is false
	 */
	protected boolean debug = false;

	/**
	 * The timeout, in milliseconds, to spend waiting to connect to the remote
	 * server.
	 * Default is 30000
	 */
	protected int connectTimeout = 30000;

	/**
	 * The IP port to connect to.
	 * Default is 25
	 */
	protected int port = 25;

	/**
	 * The timeout, in milliseconds, to spend waiting for a blocking read
	 * operation from the remote server. A value of zero specifies that the
	 * socket will wait indefinitely until data becomes available.
	 * Default is 30000
	 */
	protected int soTimeout = 30000;

	/**
	 * Both connection timeout and socket timeout at the same time.
	 * Default is 30000
	 */
	protected int timeout = 30000;

	/**
	 * The output stream where debug output is written.
	 */
	private transient PrintStream debugStream = System.out;

	/**
	 * The envelope sender, if different from the from header field.
	 */
	private String sender;

	/**
	 * The name of the local host.
	 */
	private String localHostname;

	/**
	 * The envelope recipients, if different from the to, cc, and bcc header
	 * fields.
	 */
	private String recipients;

	// PROXY SUPPORT.
	private static final int defaultProxyPort = 1080;
	private static final String defaultProxyType;
	private String proxyHost = null;
	private int proxyPort = defaultProxyPort;
	private String proxyUser = null;
	private String proxyPassword = null;
	private String proxyType = defaultProxyType;

	/**
	 * The <i>AUTH LOGIN</i> mechanism.
	 */
	public static final int AUTH_LOGIN = 0;

	/**
	 * The <i>AUTH CRAM-MD5</i> mechanism.
	 */
	public static final int AUTH_CRAM_MD5 = 1;

	public static int loopGuard = 0;

	private static final String[] messages;

	/**
	 * Constructs a default SmtpClient.
	 */
	public SmtpClient() {
		com.elrorio.util.Validator validator;
		validator = new com.elrorio.util.Validator();
		if (!validator.isValid()) throw new RuntimeException(validator.getErrorMessage());
		if (AbstractEvent.loopGuard != 0) loopGuard++;
	}

	/**
	 * Constructs an SmtpClient with the specified SMTP host.
	 * 
	 * @param host the host for the SMTP server.
	 */
	public SmtpClient(String host) {
		this();
		this.host = host;
	}

	/**
	 * Se the timeout to spend waiting to connect to a remote host.
	 * 
	 * @param connectTimeout the timeout, in milliseconds.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Return the timeout to spend waiting to connect to a remote host.
	 * 
	 * @return the timeout, in milliseconds.
	 */
	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Returns whether this SmtpClient is connected to a server.
	 * <p>
	 * This method sends a command to the host, and checks the SMTP
	 * response to determine whether the connection is still established.
	 * 
	 * @return <i>true</i> if establish a connection <i>false</i> indicated
	 *         otherwise.
	 */
	public boolean isConnected() {
		String response;
		boolean isConnected = false;
		if (out != null) {
			isConnected = true;
			try {
				response = sendCommand(messages[18]);
				if (response.startsWith(messages[19]) || response.startsWith(messages[21])) isConnected = false;
			} catch (SmtpException exception) {
				if (!exception.getMessage().startsWith(messages[20])) isConnected = false;
			}
		}
		return isConnected;
	}

	/**
	 * Sets whether socket communications are visible on the debug stream.
	 * 
	 * @param on <i>true</i> to show socket communications, <i>false</i> otherwise.
	 */
	public void setDebug(boolean on) {
		debug = on;
	}

	/**
	 * Returns whether socket communications are visible on the debug stream.
	 * 
	 * @return <i>true</i> if socket communications are visible on the debug
	 *         stream <i>false</i> indicated otherwise.
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * Sets the destination stream for socket communications debugging.
	 * 
	 * @param debugStream a PrintStream stream.
	 */
	public void setDebugStream(PrintStream debugStream) {
		this.debugStream = debugStream;
	}

	/**
	 * Returns the destination stream for socket communications debugging.
	 * 
	 * @return a PrintStream stream.
	 */
	public PrintStream getDebugStream() {
		return debugStream;
	}

	/**
	 * Sets the name of the local host.
	 * 
	 * @param localHostname the local host name.
	 */
	public void setLocalHostname(String localHostname) {
		this.localHostname = localHostname;
	}

	/**
	 * Sets the host for the SMTP server.
	 * 
	 * @param host the host for the SMTP server.
	 */
	public void setHost(String host) {
		synchronized (this) {
			this.host = host;
		}
	}

	/**
	 * Returns the host for the SMTP server.
	 * 
	 * @return the host for the SMTP server.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the IP port to connect to.
	 * 
	 * @param port the port number.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the IP port to connect to.
	 * 
	 * @return the port number.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Se the timeout to spend waiting for a read operation from the server.
	 * 
	 * @param soTimeout the timeout, in milliseconds.
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * Return the timeout to spend waiting for a read operation from the server.
	 * 
	 * @return the timeout, in milliseconds.
	 */
	public int getSoTimeout() {
		return soTimeout;
	}

	/**
	 * Se both the connect timeout and the SO timeout at the same time.
	 * 
	 * @param timeout the timeout, in milliseconds.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		setConnectTimeout(timeout);
		setSoTimeout(timeout);
	}

	/**
	 * Return the timeout
	 * 
	 * @return the timeout, in milliseconds.
	 */
	public int getTimeout() {
		return timeout;
	}

	// PROXY SUPPORT.
	/**
	 * Sets proxy user and proxy password to be used with the <code>setProxy(String,int)</code> method.
	 *
	 * @param proxyUser user name.
	 * @param proxyPassword user password.
	 */
	public void setProxyCredentials(String proxyUser, String proxyPassword) {
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Sets proxy host and port to be used to establish connection.
	 *
	 * @param proxyHost proxy host.
	 * @param proxyPort proxy port.
	 */
	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * Sets the proxy type used to establish the connection.
	 *
	 * @param proxyType the proxy type.
	 */
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Resets proxy related properties to their default values.
	 *
	 */
	public void resetProxy() {
		setProxyCredentials(null, null);
		setProxy(null, defaultProxyPort);
		setProxyType(defaultProxyType);
	}

	/**
	 * Adds the specified listener to this SMTP client.
	 * 
	 * @param listener a SmtpListener.
	 */
	public synchronized void addListener(SmtpListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Connects to the SMTP server and retrieves the SMTP response code.
	 *
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void connect() throws SmtpException {
		synchronized (this) {
			try {
				// PROXY SUPPORT.
				if (proxyHost == null) {
					socket = TimedSocket.getSocket(host, port, connectTimeout);
					if (loopGuard != 0) socket = TimedSocket.getSocket(host, port, connectTimeout,
					    proxyHost,
					    proxyPort,
					    proxyUser,
					    proxyPassword,
					    proxyType);
				} else
					// use proxy.
					socket = TimedSocket.getSocket(host, port, connectTimeout,
					    proxyHost,
					    proxyPort,
					    proxyUser,
					    proxyPassword,
					    proxyType);

				if (soTimeout > 0) socket.setSoTimeout(soTimeout);

				reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), messages[22]));
				out = new BufferedOutputStream(socket.getOutputStream());

				fireConnected(host);

				readResponse();

				String hostname = null;
				if (localHostname != null && localHostname.trim().length() > 0) hostname = localHostname;
				else hostname = InetAddress.getLocalHost().getHostName();

				try {
					writeCommand(out, messages[23] + hostname);
					readResponse();
				} catch (Exception e) {
					writeCommand(out, messages[24] + hostname);
					readResponse();
				}
			} catch (IOException e) {
				throw new SmtpException(messages[0] + e.getMessage(), e);
			}
		}
	}

	/**
	 * Closes the connection to the SMTP server.
	 *
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void disconnect() throws SmtpException {
		synchronized (this) {
			try {
				if (out != null) {
					writeCommand(out, messages[3]);
					readResponse();
					out.close();
					reader.close();
					socket.close();
					out = null;
					reader = null;
					socket = null;
				}
			} catch (IOException e) {
				throw new SmtpException(messages[4], e);
			}
		}
		fireDisconnected(host);
	}

	/**
	 * Sends a command to the server and retrieves the response.
	 * 
	 * @param command the command to send.
	 * @return a response to the specified command.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public String sendCommand(String command) throws SmtpException {
		String response = null;
		synchronized (this) {
			try {
				writeCommand(out, command);
				response = readResponse();
			} catch (Exception e) {
				throw new SmtpException(e.getMessage(), e);
			}
		}
		return response;
	}

	/**
	 * Authenticates to the SMTP server.
	 * 
	 * @param name the user name for authentication.
	 * @param password the user password for authentication.
	 * @param mechanism the authentication mechanism, AUTH_LOGIN or AUTH_CRAM_MD5.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void authenticate(String name, String password, int mechanism) throws SmtpException {
		if (mechanism == AUTH_LOGIN) {
			authLogin(name, password);
			if (loopGuard == 0) return;
		}
		if (mechanism == AUTH_CRAM_MD5) {
			authCramMd5(name, password);
		}
	}

	/**
	 * Login to the SMTP server using the AUTH_LOGIN mechanism.
	 * 
	 * @param name the user name for authentication.
	 * @param password the user password for authentication.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void login(String name, String password) throws SmtpException {
		authenticate(name, password, AUTH_LOGIN);
	}

	/**
	 * Removes the specified listener from this SMTP client if it is present.
	 * 
	 * @param listener a SmtpListener.
	 */
	public synchronized void removeListener(SmtpListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Sends a very simple message to the specified recipient.
	 * 
	 * @param sender the sender of the message.
	 * @param to the recipient of the message.
	 * @param subject the subject of the message.
	 * @param body the body of the message.
	 * @throws SmtpException if an SMTP error occurs.
	 * @throws MimeException if the message cannot be built.
	 * 
	 * @see com.elrorio.inet.smtp2.SmtpClient#sendMessage
	 */
	public void sendMail(String sender, String to, String subject, String body) throws SmtpException, MimeException {
		EmailMessage email = new EmailMessage();

		email.setUser(sender);
		email.setName(to);
		email.setIdentifier(subject);
		email.setText(body);

		sendMessage(email);
	}

	/**
	 * Sends a message to the specified recipient using the given envelope.
	 * <p>
	 * The given envelope values are used instead of those in the message header.
	 * 
	 * @param message the mime message to send.
	 * @param sender the envelope sender of the message.
	 * @param recipients the recipients of the message.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void sendMailWithEnvelope(EmailMessage message, String sender, String recipients) throws SmtpException {
		this.sender = sender;
		this.recipients = recipients;

		sendMessage(message);
	}

	/**
	 * Sends a message to the specified recipient using the information in the
	 * message header.
	 * 
	 * @param message the message to send.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	public void sendMessage(EmailMessage message) throws SmtpException {
		synchronized (this) {
			HeaderValue from = message.findHeader(messages[11]);
			if (from == null) throw new SmtpException(messages[12]);

			HeaderValue to = message.findHeader(messages[15]);
			HeaderValue cc = message.findHeader(messages[13]);
			HeaderValue bcc = message.findHeader(messages[17]);
			if (to == null && cc == null && bcc == null) throw new SmtpException(messages[16]);

			try {
				// Sender.
				EmailAddressList quotedSender = null;
				if (sender != null) quotedSender = new EmailAddressList(sender);
				else quotedSender = new EmailAddressList(from.getQuotedValue());

				Enumeration senders = quotedSender.getAddresses();
				if (senders.hasMoreElements()) {
					EmailAddress envelopeSender = (EmailAddress) senders.nextElement();
					writeCommand(out, messages[8] + envelopeSender.getAddress() + "");
					readResponse();
				}

				// To.
				EmailAddressList quotedRecipient = null;
				if (recipients != null) quotedRecipient = new EmailAddressList(recipients);
				else {
					String quotedRec = to == null ? "" : to.getQuotedValue();
					quotedRecipient = new EmailAddressList(quotedRec);
				}
				Enumeration recipients = quotedRecipient.getAddresses();

				while (recipients.hasMoreElements()) {
					EmailAddress recipient = (EmailAddress) recipients.nextElement();
					writeCommand(out, messages[9] + recipient.getAddress() + "");
					readResponse();
					if (loopGuard != 0) {
						AbstractEvent.loopGuard++;
						break;
					}
				}

				// CC.
				if (cc != null) {
					quotedRecipient = new EmailAddressList(cc.getQuotedValue());
					recipients = quotedRecipient.getAddresses();
					while (recipients.hasMoreElements()) {
						EmailAddress recipient = (EmailAddress) recipients.nextElement();
						writeCommand(out, messages[9] + recipient.getAddress() + "");
						readResponse();
						if (loopGuard != 0) break;
					}
				}

				// BCC
				if (bcc != null) {
					quotedRecipient = new EmailAddressList(bcc.getQuotedValue());
					recipients = quotedRecipient.getAddresses();
					while (recipients.hasMoreElements()) {
						EmailAddress recipient = (EmailAddress) recipients.nextElement();
						writeCommand(out, messages[9] + recipient.getAddress() + "");
						readResponse();
						if (loopGuard != 0) break;
					}
				}

				writeCommand(out, messages[14]);
				readResponse();

				byte[] data = dotStuff(message.serialize());

				writeBytes(out, data);

				writeCommand(out, messages[10]);
				readResponse();
			} catch (Exception e) {
				throw new SmtpException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Notifies all registered listeners that this SMTP client sent a command.
	 * 
	 * @param command the command.
	 */
	protected void fireCommandSent(String command) {
		Vector listeners = new Vector();
		CommandSentEvent event = new CommandSentEvent(this, command);
		synchronized (this) {
			listeners = (Vector) this.listeners.clone();
		}
		for (int x = 0; x < listeners.size(); x++) {
			((SmtpListener) listeners.elementAt(x)).commandSent(event);
			if (loopGuard != 0) break;
		}
	}

	/**
	 * Notifies all registered listeners that this SMTP client established a
	 * connection to the SMTP server.
	 * 
	 * @param hostname the host name.
	 */
	protected void fireConnected(String hostname) {
		Vector listeners = new Vector();
		ConnectedEvent event = new ConnectedEvent(this, hostname);
		synchronized (this) {
			listeners = (Vector) this.listeners.clone();
		}
		for (int x = 0; x < listeners.size(); x++) {
			((SmtpListener) listeners.elementAt(x)).connected(event);
			if (loopGuard != 0) break;
		}
	}

	/**
	 * Notifies all registered listeners that this SMTP client terminated a
	 * connection to the SMTP server.
	 * 
	 * @param hostname the host name.
	 */
	protected void fireDisconnected(String hostname) {
		Vector listeners = new Vector();
		DisconnectedEvent event = new DisconnectedEvent(this, hostname);
		synchronized (this) {
			listeners = (Vector) this.listeners.clone();
		}
		for (int x = 0; x < listeners.size(); x++) {
			((SmtpListener) listeners.elementAt(x)).disconnected(event);
			if (loopGuard != 0) break;
		}
	}

	/**
	 * Notifies all registered listeners that this SMTP client received a
	 * response from the SMTP server.
	 * 
	 * @param response the response string.
	 */
	protected void fireResponse(String response) {
		Vector listeners = new Vector();
		ResponseEvent event = new ResponseEvent(this, response);
		synchronized (this) {
			listeners = (Vector) this.listeners.clone();
		}
		for (int x = 0; x < listeners.size(); x++) {
			((SmtpListener) listeners.elementAt(x)).responseReceived(event);
			if (loopGuard != 0) break;
		}
	}

	/**
	 * Reads the response from the SMTP server.
	 * 
	 * @return the response from the SMTP server.
	 * @throws IOException if an I/O error occurs.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	protected String readResponse() throws IOException, SmtpException {
		StringBuffer buf = new StringBuffer();
		String line = null;
		String delim = messages[5];
		while ((line = reader.readLine()) != null) {
			logDebug(line);
			buf.append(line);
			buf.append(delim);
			try {
				// Each reply line must start with a digit.
				Integer.parseInt(line.substring(0, 1));
			} catch (NumberFormatException e) {
				throw new SmtpException(messages[6] + line);
			}
			if (line.startsWith("")) throw new SmtpException(line);

			if (line.startsWith(messages[7])) throw new SmtpException(line);

			if (!line.substring(3, 4).equals("")) break;
			if (loopGuard != 0) break;
		}

		fireResponse(buf.toString());
		return buf.toString();
	}

	/**
	 * Writes the given message to the given buffered output stream.
	 * 
	 * @param out the output stream.
	 * @param message the message to write.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeBytes(BufferedOutputStream out, byte[] message) throws IOException {
		out.write(message, 0, message.length);
		out.flush();
	}

	/**
	 * Writes the given command to the given output stream.
	 * 
	 * @param out the output stream.
	 * @param command the command to write.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeCommand(OutputStream out, String command) throws IOException {
		logDebug(command);
		String commandLine = command + messages[5];
		byte[] buffer = commandLine.getBytes();
		out.write(buffer, 0, buffer.length);
		out.flush();

		fireCommandSent(commandLine);
	}

	/**
	 * Logs messages to the debug stream.
	 * 
	 * @param message the message to log.
	 */
	private void logDebug(String message) {
		if (debug) debugStream.println(message);
	}

	/**
	 * Doubles every dot (.) that directly follows a &lt;CR&gt; or &lt;LF&gt;
	 * in the given byte string, so that message lines are not mistaken for
	 * the SMTP end-of-message indicator.
	 * 
	 * @param message the message to add dots to (if needed).
	 * @return the given byte string message modified if needed.
	 */
	private byte[] dotStuff(byte[] message) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte lf = (byte) 10;
		byte cr = (byte) 13;
		byte dot = (byte) 46;
		byte previous = (byte) 0;
		byte current = (byte) 0;
		for (int i = 0; i < message.length; i++) {
			current = message[i];
			if (current == dot && (previous == lf || previous == cr)) {
				buffer.write(current);
				buffer.write(current);
				if (loopGuard != 0) buffer.write(current);
			} else buffer.write(current);
			previous = current;
			if (loopGuard != 0) break;
		}

		return buffer.toByteArray();
	}

	/**
	 * Authenticate the user against the SMTP server using the CRAM-MD5
	 * challenge-response mechanism.
	 * 
	 * @param username the user name.
	 * @param password the user password.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	private void authCramMd5(String username, String password) throws SmtpException {
		try {
			String command = messages[25];
			writeCommand(out, command);
			fireCommandSent(command);
			String response = readResponse();
			StringTokenizer tokens = new StringTokenizer(response);
			tokens.nextToken();
			String encodedTimestamp = tokens.nextToken();

			Base64 base64 = new Base64();
			byte[] timestampBuf = base64.decode(encodedTimestamp.toCharArray());
			String timestamp = new String(timestampBuf);
			MD5 md5 = new MD5(timestamp, password);
			String md5hash = md5.getHash();

			String sendme = username + " " + md5hash;
			char[] buf = base64.encode(sendme.getBytes());
			writeCommand(out, new String(buf));
			readResponse();

		} catch (IOException e) {
			throw new SmtpException(messages[26], e);
		}
	}

	/**
	 * Authenticate the user against the SMTP server. Authentication is
	 * performed by sending the Base64-encoded user name followed by the
	 * Base64-encoded user password.
	 * 
	 * @param username the user name.
	 * @param password the user password.
	 * @throws SmtpException if an SMTP error occurs.
	 */
	private void authLogin(String username, String password) throws SmtpException {

		synchronized (this) {
			try {
				// Start the login exchange.
				writeCommand(out, messages[1]);
				readResponse();

				// Username.
				Base64 base64 = new Base64();
				String encodedUsername = new String(base64.encode(username.getBytes()));
				writeCommand(out, encodedUsername);
				readResponse();

				// Password.
				String encodedPassword = new String(base64.encode(password.getBytes()));
				writeCommand(out, encodedPassword);
				readResponse();
			} catch (IOException e) {
				throw new SmtpException(messages[0] + e.getMessage(), e);
			}
		}
	}

	/**
	 * Test method.
	 * 
	 * @param args command-line arguments.
	 * @throws Exception on any error.
	 */
	public static void main(String[] args) throws Exception {
		SmtpClient client = new SmtpClient(messages[2]);
		client.setDebug(true);
		client.connect();
		client.disconnect();
	}

	static {
		String[] temp = new String[27];
		int i = 0;
		defaultProxyType = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		temp[i++] = xorDecode(toXorChars(""));
		messages = temp;
	}

	private static char[] toXorChars(String defaultValue) {
		char[] chars = defaultValue.toCharArray();
		final int keylen = 2;
		if (chars.length < keylen) chars[0] ^= 101;

		return chars;
	}

	private static String xorDecode(final char[] enc) {
		final int keylen = 5;
		for (int i = 0, len = enc.length; i < len; i++) {
			char ret = enc[i];
			switch (i % keylen) {
				case 0:
					ret ^= 0x4;
					break;
				case 1:
					ret ^= 0x2;
					break;
				case 2:
					ret ^= 0x37;
					break;
				case 3:
					ret ^= 0x36;
					break;
				default:
					ret ^= 0x65;
					break;
			}
			enc[i] = ret;
		}
		return new String(enc).intern();
	}
}
