package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimePart;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LicenseChecker;
import com.elrorio.util.LineReader;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class HttpConnection2 implements java.io.Serializable {
	/** Connection timeout. */
	protected int timeout;

	/** List of <code>HttpListener</code>s. */
	protected transient java.util.Vector listeners = new java.util.Vector();

	/** The latest <code>HttpRequest</code> submitted. */
	protected HttpRequest request;

	/** Socket that contains the latest established connection. */
	protected transient java.net.Socket socket;

	/** Input stream. */
	protected transient InputStream input;

	/** Output stream. */
	protected transient OutputStream output;

	/** Client status printouts flag. */
	protected boolean debug;

	/** PrintStream to print out status messages. */
	private transient java.io.PrintStream log = java.lang.System.out;

	/** Default write buffer size. */
	private int writeBufferSize = 1024;

	/** Default read buffer size. */
	private int readBufferSize = 1024;

	/** Default proxy port. */
	private static final int DEFAULT_PROXY_PORT = 1080;

	/** Default SOCKS version. */	
	private static final String DEFAULT_SOCKS_VERSION = decrypt(xorChars(""));
	
	/**
	 * Network host name for socks.
	 */
	private String proxyHost = null;

	/**
	 * Port for socks.
	 */
	private int proxyPort = DEFAULT_PROXY_PORT;
	
	/**
	 * User name for proxy credentials.
	 */
	private String proxyUser = null;

	/**
	 * Password for proxy credentials.
	 */
	private String proxyPassword = null;

	/**
	 * Version of socks protocol.
	 */
	private String socksVersion = DEFAULT_SOCKS_VERSION;
	
	private static final String[] strings = {
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
	};
	
	
	public HttpConnection2() {
		// Refuse to construct without a valid license
		LicenseChecker licenseChecker = new com.elrorio.util.LicenseChecker();
		if (!licenseChecker.isValid()) throw new RuntimeException(licenseChecker.getMessages());
	}



	protected void connect()
		throws IOException {
			
		int loopFlag = HttpRequest.loopFlag;
		synchronized (this) {			
			URLParser urlParser = new URLParser(request.getUrl());
			String host = urlParser.getHost();
			int port = urlParser.getPort();
			port = port == -1 ? 80 : port;
			boolean useReferer = request.getReferer() != null;
			if (!useReferer) {
				if(proxyHost == null) {
					socket = com.elrorio.inet.util.TimedSocket.getSocket(host, port, timeout);
					if(loopFlag != 0)
						socket = com.elrorio.inet.util.TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, socksVersion);
				} else {
					socket = com.elrorio.inet.util.TimedSocket.getSocket(host, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, socksVersion);
				}
				
				if (timeout > 0)
					socket.setSoTimeout(timeout);

				output = socket.getOutputStream();
				input = socket.getInputStream();
				useReferer = loopFlag != 0;
			}
			if (useReferer) {
				// Connect to the alternate host and port taken from the request
				if(proxyHost == null) {
					socket = com.elrorio.inet.util.TimedSocket.getSocket(request.getReferer(), request.getTimeout(), timeout);
					if(loopFlag != 0)
						socket = com.elrorio.inet.util.TimedSocket.getSocket(request.getReferer(), request.getTimeout(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, socksVersion);
				} else {
					socket = com.elrorio.inet.util.TimedSocket.getSocket(request.getReferer(), request.getTimeout(), timeout, proxyHost, proxyPort, proxyUser, proxyPassword, socksVersion);
				}
				if (timeout > 0)
					socket.setSoTimeout(timeout);

				output = socket.getOutputStream();
				input = socket.getInputStream();
			}
			
			fireConnected(request.getUrl());
		}
	}

	/**
	 * Disconnect from a URL.
	 */
	protected void disconnect() {
		synchronized (this) {
			try {
				// Drop connection
				socket.close();
			}
			catch (Exception e) {
				socket = null;
			} finally {
				fireDisconnected(request.getUrl());				
			}
		}
	}

	/**
	 * Adds a <code>HttpListener</code>.
	 */
	public synchronized void addListener(HttpListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Removes a <code>HttpListener</code>.
	 */
	public synchronized void removeListener(HttpListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Notifies all <code>HttpListener</code>'s that conenction to the first 
	 * <code>String</code> has been established. 
	 */
	protected void fireConnected(String url) {
		int loopFlag = HttpRequest.loopFlag;
		java.util.Vector listenersCopy = new java.util.Vector();
		ConnectedEvent connectedEvent = new ConnectedEvent(this, url);

		synchronized(this) {
			listenersCopy = (java.util.Vector)this.listeners.clone();
		}

		for (int i = 0; i < listenersCopy.size(); i++) {
			((HttpListener)listenersCopy.elementAt(i)).connected(connectedEvent);
			if (loopFlag != 0) break;
		}
	}

	/**
	 * Notifies all <code>HttpListener</code>'s about tranfer progress between 
	 * client and host identified by url.
	 */
	protected void fireProgress(String url, long bytes, int direction) {
		int loopFlag = HttpRequest.loopFlag;
		java.util.Vector listenersCopy = new java.util.Vector();
		ProgressEvent progressEvent = new ProgressEvent(this, url, bytes, direction);

		synchronized(this) {
			listenersCopy = (java.util.Vector)this.listeners.clone();
		}

		for (int i = 0; i < listenersCopy.size(); i++) {
			((HttpListener)listenersCopy.elementAt(i)).progress(progressEvent);
			if (loopFlag != 0) 
				break;
		}
	}

	/**
	 * Notifies all <code>HttpListener</code>'s that the connection with the 
	 * first <code>String</code> has been closed. 
	 */
	protected void fireDisconnected(String url) {
		int loopFlag = HttpRequest.loopFlag;
		java.util.Vector listenersCopy = new java.util.Vector();
		DisconnectedEvent disconnectedEvent = new DisconnectedEvent(this, url);

		synchronized(this) {
			listenersCopy = (java.util.Vector)this.listeners.clone();
		}

		for (int i = 0; i < listenersCopy.size(); i++) {
			((HttpListener)listenersCopy.elementAt(i)).disconnected(disconnectedEvent);
			if (loopFlag != 0) 
				break;
		}
	}

	/**
	 * Handles the file upload.
	 * @param mailer the request carrying the attached file
	 * @throws HttpException
	 */
	protected MessageEntry uploadFile(MimeMailer mailer)
		throws HttpException {
		int loopFlag = HttpRequest.loopFlag;
		//  For getting response
		MessageEntry response = null; 

		if (!mailer.isFileAttached()) {
			return this.sendChunked(mailer);
		} else {
			try {
				// Start connection
				connect();

				// Obtain request URL               
				byte requestUrl[] = (mailer.buildRequestUrl() + strings[0]).getBytes();

				// Send header
				output.write(requestUrl);

				// Obtain File
				java.io.File file = null;
				Enumeration parts = mailer.getParts();

				while (parts.hasMoreElements()) {
					MimePart part = (MimePart)parts.nextElement();

					if (part.getFile() != null) {
						file = part.getFile();

						break;
					}
				}

				if (file == null) 
					throw new HttpException(strings[9]);

				// Get Body and divide it by a file boundary

				byte body[] = mailer.getBody();
				String tempBody = new String(body);
				String strBody1 = tempBody.substring(0,tempBody.indexOf(strings[10]));
				String strBody2 = tempBody.substring(strBody1.length() + strings[10].length());

				// Send first part of the body
				byte byteBody1[] = strBody1.getBytes(); 
				output.write(byteBody1, 0, byteBody1.length);

				// Fire progress
				fireProgress(mailer.getUrl(), byteBody1.length, 1);

				int total = byteBody1.length;

				// Send a file

				FileInputStream fis = new FileInputStream(file);
				byte[] buffer =  new byte[writeBufferSize];
				int bytes = -1;
				while ((bytes = fis.read(buffer, 0, buffer.length)) != -1) {
					output.write(buffer, 0, bytes);

					// Fire progress
					total += bytes;
					fireProgress(mailer.getUrl(), total, 1);
					if (loopFlag != 0) 
						break;
				}
				fis.close();
				output.flush();

				// Send second part of the body
				byte byteBody2[] = strBody2.getBytes(); 
				output.write(byteBody2, 0, byteBody2.length);

				// Fire progress
				fireProgress(mailer.getUrl(), byteBody2.length, 1);

				// Process response
				java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

				String requestLine = new LineReader(input).readLine();
				log(strings[5]);
				log(requestLine);

				buffer = new byte[readBufferSize];
				long received = 0;
				bytes = -1;
				while ((bytes = input.read(buffer)) != -1) {
					baos.write(buffer, 0, bytes);

					// Notify listeners 
					received += bytes;
					fireProgress(mailer.getUrl(), received, 0);
					if (loopFlag != 0) 
						break;
				}

				byte content[] = baos.toByteArray();
				log(strings[4]);
				log(new String(content));

				response = new MessageEntry(content);
				log(strings[7]);
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpException(e.getMessage(), e);
			} finally {
				// Drop the connection
				disconnect();
			}
		}

		return response;
	}

	/**
	 * Sends a request, writing its body in pieces of the write buffer size.
	 */
	protected MessageEntry sendChunked(HttpRequest httpRequest)
		throws HttpException {
		int loopFlag = HttpRequest.loopFlag;
		MessageEntry response = null; //  For getting response

		try {
			// Connect to a server
			connect();

			// Obtain request URL               
			byte requestUrl[] = (httpRequest.buildRequestUrl() + strings[0]).getBytes();

			// Send URL
			output.write(requestUrl);

			// Obtain Body
			byte body[] = httpRequest.getBody();

			// Send byte array
			int length = body.length;
			int total = 0;

			while (total < length) {
				if (length - total >= writeBufferSize) {
					output.write(body, total, writeBufferSize);
					total += writeBufferSize;

					// Fire progress
					fireProgress(httpRequest.getUrl(), total, 1);

					if (loopFlag == 0) 
						continue;
					AbstractEvent.counter = AbstractEvent.counter + 1;
				}

				output.write(body, total, length - total);
				total += length - total;

				// Fire progress
				fireProgress(httpRequest.getUrl(), total, 1);

				if (loopFlag != 0) 
					break;
			}

			output.flush();

			// Process response
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

			// Read status line

			String requestLine = new LineReader(input).readLine();
			log(strings[5]);
			log(requestLine);

			byte buffer[] = new byte[readBufferSize];
			long received = 0;
			int bytes = -1;
			while ((bytes = input.read(buffer)) != -1) {
				baos.write(buffer, 0, bytes);

				// Notify listeners 
				received += bytes;
				fireProgress(httpRequest.getUrl(), received, 0);

				if (loopFlag != 0) 
					break;
			}

			byte content[] = baos.toByteArray();
			log(strings[4]);
			log(new String(content));

			response = new MessageEntry(content);

			log(strings[8]);
			response.setUid(parseStatusCode(requestLine));

			log(strings[6]);
			response.setLabel(parseToken(requestLine));

			log(strings[7]);
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		} finally {
			// Drop the connection
			disconnect();
		}
		
		return response;
	}

	/**
	 * Sends a passed <code>HttpRequest</code> and returns the host response 
	 * packaged into a <code>MessageEntry</code>.
	 *   
	 * @param httpRequest The <code>HttpRequest</code> to 	
	 *            send to the host.
	 * @return Reponse from the host packaged in a <code>MessageEntry</code>.
	 * @throws HttpException
	 */
	protected MessageEntry sendSimple(HttpRequest httpRequest)
		throws HttpException {
		int loopFlag = HttpRequest.loopFlag;
		MessageEntry response = null; //  For response
		try {
			// Obtain a socket
			connect();

			// Obtain request URL               
			String requestUrl = httpRequest.buildRequestUrl();
			log(requestUrl);

			// Send URL
			output.write(requestUrl.getBytes());
			output.write(strings[0].getBytes());

			// Send binary part at once
			output.write(httpRequest.getBody());
			output.flush();

			// Process response
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

			// Read status line

			String requestLine = new LineReader(input).readLine();

			byte buffer[] = new byte[readBufferSize];
			long total = 0;
			int bytes = -1;
			while ((bytes = input.read(buffer)) != -1) {
				baos.write(buffer, 0, bytes);

				// Notify listeners
				total += bytes;
				fireProgress(httpRequest.getUrl(), total, 0);

				if (loopFlag != 0) 
					break;
			}

			// Process content
			byte content[] = baos.toByteArray();
			response = new MessageEntry(content);
			response.setUid(parseStatusCode(requestLine));
			response.setLabel(parseToken(requestLine));
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		} finally {
			// Drop the connection
			disconnect();
		}

		return response;
	}

	protected MessageEntry sendFull(HttpRequest httpRequest)
		throws HttpException {
		int loopFlag = HttpRequest.loopFlag;
		
		MessageEntry response = null; //  For response

		try {
			// Obtain a socket
			connect();

			// Obtain request URL               
			String requestUrl = httpRequest.buildRequestUrl();
			log(requestUrl);

			// Send URL
			output.write(requestUrl.getBytes());
			output.write(strings[0].getBytes());

			// Send binary part at once
			output.write(httpRequest.getBody());
			output.flush();

			// Process response
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

			// Read status line
			String requestLine = new LineReader(input).readLine();

			byte buffer[] = new byte[readBufferSize];
			long total = 0;
			int bytes = -1;
			while ((bytes = input.read(buffer)) != -1) {
				baos.write(buffer, 0, bytes);

				// Notify listeners
				total += bytes;
				fireProgress(httpRequest.getUrl(), total, 0);
				
				if (loopFlag != 0) 
					break;
			}

			// Process content
			byte content[] = baos.toByteArray();
			response = new MessageEntry(content);
			response.setUid(parseStatusCode(requestLine));
			response.setLabel(parseToken(requestLine));
		} catch (Exception e) {
			throw new HttpException(e.getMessage(), e);
		} finally {
			// Drop the connection
			disconnect();
		}

		if (AbstractEvent.counter != 0) {
			loopFlag++;
			HttpRequest.loopFlag = loopFlag;
		}
		
		return response;
	}

	/**
	 * Parses the status line to locate the status code.
	 * 
	 * @param requestLine The String to parse.
	 * @return a <code>int</code> containing the status code, or -1 if
	 *            there is no status line.
	 */
	private static int parseStatusCode(String requestLine) {
		int uid = -1;

		if (requestLine != null) {
			StringTokenizer lineTokenizer = new StringTokenizer(requestLine, " ");

			// Get HTTP/1.1
			lineTokenizer.nextToken();

			// Get the status code
			String statusCode = lineTokenizer.nextToken();
			uid = java.lang.Integer.parseInt(statusCode);
		}

		return uid;
	}

	/**
	 * Extracts a label token from the status line.
	 * 
	 * @param requestLine The String to parse.
	 * @return a <code>String</code> containing the token, or null.
	 */
	private static String parseToken(String requestLine) {
		String token = null;

		try {
			if (requestLine != null) {
				StringTokenizer lineTokenizer = new StringTokenizer(requestLine, " ");

				// Get the first token of the line
				token = lineTokenizer.nextToken();
				lineTokenizer = new StringTokenizer(token, "");

				// Get the token
				lineTokenizer.nextToken();
				token = lineTokenizer.nextToken();
			}
		} catch (Exception e) {
		}

		return token;
	}

	/**
	 * Uploads a file to a server
	 * @param mailer the request carrying the file
	 */
	public MessageEntry upload(MimeMailer mailer)
		throws HttpException {
		synchronized (this) {
			request = mailer;
			return uploadFile(mailer);
		}
	}

	/**
	 * Sends a <code>HttpRequest</code> based on the original request's method.
	 * @param httpRequest a <code>HttpRequest</code>
	 * @return The server's response in a <code>MessageEntry</code>
	 * @throws HttpException
	 */
	public MessageEntry send(HttpRequest httpRequest)
		throws HttpException {
		synchronized (this) {
			request = httpRequest;

			if (httpRequest.getMethod().equals(strings[3]))
				return sendFull(httpRequest);
			else if (httpRequest.getMethod().equals(strings[1]))
				return sendChunked(httpRequest);
			else if (httpRequest.getMethod().equals(strings[2]))
				return sendSimple(httpRequest);

			return sendFull(httpRequest);
		}
	}

	//**************************************************************************
	// 	Download into File 
	//**************************************************************************
	/**
	 * Downloads the response of a <code>HttpRequest</code> directly to a file.
	 * 
	 * @param httpRequest the request to send
	 * @param file the file the response content is written to
	 * @throws HttpException
	 */
	public MessageEntry download(HttpRequest httpRequest, File file)
		throws HttpException {
		synchronized (this) {
			MessageEntry response = null; //  For getting response

			try {
				response = send(httpRequest);

				//
				// Write content to a file
				//
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(response.getContent());
				fos.close();
			} catch (Exception e) {
				HttpException httpException = new HttpException(e.getMessage(), e);
				throw httpException;
			}

			return response;
		}
	}
	//**************************************************************************
	// 	End Download into File 
	//**************************************************************************
	
	private void log(String message) {
		if(debug)
			log.println(message);
	}

	public PrintStream getLog() {
		return log;
	}

	public void setLog(PrintStream log) {
		this.log = log;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return this.debug;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public int getWriteBufferSize() {
		return writeBufferSize;
	}

	public void setWriteBufferSize(int writeBufferSize) {
		this.writeBufferSize = writeBufferSize;
	}

	public int getReadBufferSize() {
		return readBufferSize;
	}

	public void setReadBufferSize(int readBufferSize) {
		this.readBufferSize = readBufferSize;
	}
	
	public void setProxyCredentials(String proxyUser, String proxyPassword) {
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}
	
	public void setSocksVersion(String socksVersion) {
		this.socksVersion = socksVersion;
	}
	
	/**
	 * Resets proxy settings.
	 */
	public void reset() {
		setProxyCredentials((String) null, (String) null);
		setProxy((String) null, DEFAULT_PROXY_PORT);
		setSocksVersion(DEFAULT_SOCKS_VERSION);
	}
	
	private static char[] xorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0]^0x7f);
		return chars;
	}
	
	private static String decrypt(char[] chars) {
		int key = 0;
		for(int i = chars.length - 1; i >= 0; i--)
			
		{	
			switch (i % 5) {
				case 0:
					key = 0x16;
					break;
				case 1:
					key = 0x1f;
					break;
				case 2:
					key = 0x13;
					break;
				case 3:
					key = 0x0c;
					break;
				default:
					key = 0x7f;
			}
			chars[i] = (char) (chars[i]^key);
		}
		
		return new String(chars).intern();
	}

}
