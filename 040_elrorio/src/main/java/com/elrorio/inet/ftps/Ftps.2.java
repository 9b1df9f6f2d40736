package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FeatRequest;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.MLSTRequest;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.dc;
import com.elrorio.util.k.b;
import com.elrorio.util.m.g;
import com.elrorio.util.m.h;
import com.elrorio.util.ob;
import com.elrorio.util.v;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.Socket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.InflaterInputStream;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

public class Ftps {

	private static final int a = 8192;
	private static final FtpFileParser b_2;
	private static final h c;
	private static final int d = 1080;
	private static final String e;
	private ContextFactory f = new ContextFactory();
	private String g = null;
	private String h = null;
	private String i = null;
	private File k = null;
	private FtpFileParser l = null;
	private FtpsClient m = null;
	private LinkedList n = new LinkedList();
	private FtpsCertificateVerifier o = null;
	private b p = b.a(Level.OFF);
	private SSLContext q = null;
	private String s = null;
	private String t = null;

	/** The current remote directory. */
	private String v_2;
	private String w = null;
	private TransferMode x = new BinaryMode();
	private String[] y;
	/**
	 * Passive mode is on by default.
	 */
	private boolean A = true;
	/**
	 * The shutdownCCC default is true.
	 */
	private boolean B = true;
	private int D = 0;
	private ServerSocketUtil.PortRange E = new ServerSocketUtil.PortRange(0, 0);
	private int F = 0;
	/**
	 * The default control port is 21.
	 */
	private int H = 21;
	/**
	 * The default socket timeout is 30,000 ms.
	 */
	private int I = 30000;
	private boolean J = false;
	private InflaterInputStream N = null;
	private int T = -1;
	private int U = -1;
	private Vector V = null;
	private boolean X = false;
	private boolean Y = false;
	private HandshakeCompletedListener eb;
	public static int jb;
	private static final String[] kb;

	/**
	 * Output stream over a data connection; reads the server's reply when closed.
	 */
	private static final class DataConnectionOutputStream extends OutputStream {

		private final Ftps ftps;

		private final OutputStream out;

		private final Socket socket;

		/**
		 * @param ftps
		 * @param socket
		 * @throws IOException
		 */
		private DataConnectionOutputStream(Ftps ftps, Socket socket) throws IOException {
			this.ftps = ftps;
			this.socket = socket;
			this.out = this.socket.getOutputStream();
		}


		@Override
		public void close() throws IOException {
			dc.a(this.out);
			dc.a(this.socket);

			try {
				this.ftps.readResponse();
			} catch (FtpException e) {
			}
		}


		@Override
		public void flush() throws IOException {
			this.out.flush();
		}


		@Override
		public void write(int b) throws IOException {
			this.out.write(b);
		}


		@Override
		public void write(byte[] bytes) throws IOException {
			this.out.write(bytes);
		}


		@Override
		public void write(byte[] bytes, int from, int size) throws IOException {
			this.out.write(bytes, from, size);
		}

	}


	/**
	 * Returns the data port.
	 *
	 * @return int
	 */
	public synchronized int getDataPort() {
		return this.D;
	}


	/**
	 * Returns the upper end of the data port range.
	 *
	 * @return int
	 */
	public synchronized int getDataPortEnd() {
		return this.E.end;
	}


	/**
	 * Sets the data port range.
	 *
	 * @param start the lower end of the port range
	 * @param end the upper end of the port range
	 */
	public synchronized void setDataPortRange(int start, int end) {
		this.b(end);
		this.c(start);
	}


	/**
	 * Returns the lower end of the data port range.
	 *
	 * @return int
	 */
	public synchronized int getDataPortStart() {
		return this.E.start;
	}


	/**
	 * Sets debugging on or off.
	 *
	 * @param value if true, enabled; else, disabled.
	 */
	public synchronized void setDebug(boolean value) {
		this.p.setLevel(value ? Level.FINEST : Level.OFF);
	}


	/**
	 * Gets the state of debugging.
	 *
	 * @return if true, enabled; else, disabled.
	 */
	public synchronized boolean getDebug() {
		// Reports true only when the level is exactly FINEST, which is the level setDebug(true)
		// uses.
		return this.p.getLevel() == Level.FINEST;
	}


	/**
	 * Sets the debug stream.
	 *
	 * @param stream java.io.PrintStream
	 */
	public synchronized void setDebugStream(PrintStream stream) {
		this.p.a(stream);
	}


	/**
	 * Gets the debug stream.
	 *
	 * @return java.io.PrintStream
	 */
	public synchronized PrintStream getDebugStream() {
		return (PrintStream) this.p.a();
	}


	/**
	 * Sets the working directory.
	 *
	 * @param dir the working directory.
	 * @exception FtpException
	 */
	public synchronized void setDir(String dir) throws FtpException {
		v.a((Object) dir);
		e();
		m.changeWorkingDirectory(dir);
		// The stored directory is read back from the server instead of copied from the argument,
		// so relative names are cached as the server reports them. The event carries that value.
		v_2 = getDir();
		fireEvent(new FtpChangeDirEvent(this, v_2));
	}


	/**
	 * Gets the working directory.
	 *
	 * @exception FtpException
	 */
	public synchronized String getDir() throws FtpException {
		e();
		String value = m.printWorkingDirectory();
		try {
			// Keeps the text between the first and last double quote of the reply, so 257 "/pub/a"
			// is current yields /pub/a. If there is no quote, or only one, substring throws and
			// the error is rethrown as FtpException.
			return value.substring(value.indexOf("\"") + 1, value.lastIndexOf("\""));
		} catch (Exception ex) {
			throw new FtpException(kb[36], ex);
		}
	}


	/**
	 * @param filter
	 * @return
	 * @throws FtpException
	 */
	public synchronized Enumeration getDirListing(String filter) throws FtpException {
		int jb = Ftps.jb;
		// The whole listing is fetched as text first and then parsed with the configured parser l,
		// not the one used for machine listings.
		StringReader stringReader = new StringReader(getDirListingAsString(filter));
		BufferedReader reader = new BufferedReader(stringReader);
		Vector vector = new Vector();

		try {
			Enumeration enumeration = this.l.parse(reader);
			while(true) {
				if(enumeration.hasMoreElements()) {
					vector.addElement(enumeration.nextElement());
					if(jb != 0) {
						break;
					}
					continue;
				}

				// The listener gets its own enumeration over the same vector, so consuming it does
				// not drain the one returned below.
				fireEvent(new FtpListingEvent(this, vector.elements()));
				break;
			}

			return vector.elements();
		} catch (IOException ex) {
			throw new FtpException(ex.getMessage(), ex);
		}
	}


	/**
	 * Gets a <CODE>java.util.Enumeration</CODE> of directory contents.
	 */
	public synchronized Enumeration getDirListing() throws FtpException {
		return getDirListing("");
	}


	/**
	 * Gets the directory listing as a string.
	 *
	 * @param filter
	 * @return java.lang.String
	 */
	public synchronized String getDirListingAsString(String filter) throws FtpException {
		int jb = Ftps.jb;
		v.a((Object) filter);
		e();
		k();
		Vector vector = b(m.list(filter));
		StringBuffer stringBuffer = new StringBuffer();
		int i = 0;

		while(i < vector.size()) {
			// The separator follows every entry, including the last. An empty listing gives an
			// empty string.
			stringBuffer.append(vector.elementAt(i)).append(kb[32]);
			if(jb != 0) {
				break;
			}

			i++;
		}

		return stringBuffer.toString();
	}


	/**
	 * @param filter
	 * @return
	 * @throws FtpException
	 */
	public synchronized Enumeration getDirListingRegex(String filter) throws FtpException {
		int jb = Ftps.jb;
		g matcher = h(filter);
		Vector vector = new Vector();

		// The listing is fetched unfiltered and matched locally by filename. The listing event
		// fired inside getDirListing therefore carries every entry, not just the matching ones.
		Enumeration enumeration = getDirListing();

		while(enumeration.hasMoreElements()) {
			if(jb != 0) {
				return enumeration;
			}

			FtpFile file = (FtpFile) enumeration.nextElement();
			boolean matches = matcher.a(file.getFilename());
			if(jb == 0 && matches) {
				vector.add(file);
			}

			if(jb != 0) {
				break;
			}

		}

		enumeration = vector.elements();

		return enumeration;
	}


	/**
	 * @param regex
	 * @return
	 * @throws FtpException
	 */
	public synchronized String getDirListingRegexAsString(String regex) throws FtpException {
		int jb = Ftps.jb;
		StringBuilder builder = new StringBuilder();
		Enumeration list = getDirListingRegex(regex);

		while(list.hasMoreElements()) {
			builder.append(((FtpFile) list.nextElement()).toString()).append(kb[32]);
			if(jb != 0) {
				break;
			}
		}

		return builder.toString();
	}


	/**
	 * Gets a <CODE>java.lang.String</CODE> of directory contents.
	 */
	public synchronized String getDirListingAsString() throws FtpException {
		return getDirListingAsString("");
	}


	/**
	 * Sets the working directory to the parent directory.
	 *
	 * @exception FtpException
	 */
	public synchronized void setDirUp() throws FtpException {
		e();
		m.changeToParentDirectory();
		// As in setDir, the cached directory comes from the server reply, not from local path
		// arithmetic.
		v_2 = getDir();
		fireEvent(new FtpChangeDirEvent(this, v_2));
	}


	/**
	 * Sets the disk character encoding.
	 *
	 * @param encoding the character encoding to use.
	 */
	public void setDiskEncoding(String encoding) {
		g = encoding;
	}


	/**
	 * Gets the disk character encoding.
	 *
	 * @return the character encoding being used.
	 */
	public String getDiskEncoding() {
		return g;
	}


	/**
	 * Sets the cipher suites to be used.
	 */
	public void setEnabledCiphers(String[] list) {
		this.y = list;
	}


	/**
	 * Returns the cipher suites to be used.
	 *
	 * @return the enabled ciphers.
	 */
	public String[] getEnabledCiphers() {
		return y;
	}


	/**
	 * Sets the <CODE>errorOnSizeCommand</CODE> value.
	 *
	 * @see #getErrorOnSizeCommand
	 */
	public synchronized void setErrorOnSizeCommand(boolean newValue) {
		this.J = newValue;
	}


	/**
	 * Gets the <CODE>errorOnSizeCommand</CODE> value.
	 *
	 * @see #setErrorOnSizeCommand
	 */
	public synchronized boolean getErrorOnSizeCommand() {
		return this.J;
	}


	/**
	 * indicates whether the requested feature is supported by the server
	 */
	public boolean isFeatureSupported(String feature) {
		int jb = Ftps.jb;
		// Matching is a prefix test on trimmed text. MLST matches an entry such as MLST
		// size*;modify*, and a short query like MD matches MDTM. A null feature throws on trim. V
		// must already hold entries, because this method sends nothing to the server.
		String trim = feature.trim();

		int i = 0;
		while(true) {
			if(i < this.V.size()) {
				String inner = this.V.get(i).toString().trim();
				if(jb == 0) {
					boolean startsWith = inner.startsWith(trim);
					if(jb != 0) {
						return startsWith;
					}

					if(startsWith) {
						return true;
					}

					i++;
				}

				if(jb != 0) {
					break;
				}

			} else {
				return false;
			}
		}

		return false;
	}


	public Enumeration getFeatures() throws FtpException {
		// Asks the server on every call and does not read or update V.
		FeatRequest request = new FeatRequest();
		request.execute(new FtpsProtocolInterpreter(m));
		return new Vector(Arrays.asList(request.getFeatures())).elements();
	}


	/**
	 * Sets the modification date and time for the specified file.
	 *
	 * @param filename the file for which the modification time should be set
	 * @param timestamp the new modification date and time
	 */
	public synchronized void setFileModificationTime(String filename, Date timestamp) throws FtpException {
		String formatted = new SimpleDateFormat(kb[3]).format(timestamp);
		issueCommandCheck(kb[13] + formatted + " " + filename);
	}


	/**
	 * Sets the creation date and time for the specified file.
	 *
	 * @param filename the file for which the creation time should be set
	 * @param timestamp the new creation date and time
	 */
	public synchronized void setFileCreationTime(String filename, Date timestamp) throws FtpException {
		String dateString = new SimpleDateFormat(kb[3]).format(timestamp);
		issueCommandCheck(kb[2] + dateString + " " + filename);
	}


	/**
	 * Modifies the timestamp for the specified file.
	 *
	 * @param filename the name of the file
	 * @param timestamp the new date and time
	 *
	 * @throws FtpException if the command fails or an I/O error occurs
	 */
	public synchronized void setFileTimestamp(String filename, Date timestamp) throws FtpException {
		SimpleDateFormat format = new SimpleDateFormat(kb[3]);
		// The timestamp is formatted in the zone from getTimeZone. The modification and creation
		// setters above use the JVM default zone instead.
		format.setTimeZone(this.getTimeZone());
		issueCommandCheck(kb[23] + format.format(timestamp) + " " + filename);
	}


	/**
	 * Returns the timestamp for the specified file.
	 *
	 * @param filename the name of the file
	 *
	 * @return a <code>Date</code> object containing the file timestamp.
	 *
	 * @throws FtpException if the command is not supported by the server or any other problem arises
	 */
	public synchronized Date getFileTimestamp(String filename) throws FtpException {
		v.a((Object) filename);
		e();
		String response = issueCommandCheck(kb[23] + filename);
		// The reply is split on whitespace, and the first token is taken as the reply code. The
		// second token is parsed with the same pattern and zone used by setFileTimestamp.
		StringTokenizer t = new StringTokenizer(response);
		try {
			t.nextToken();
			SimpleDateFormat dateFormat = new SimpleDateFormat(kb[3]);
			dateFormat.setTimeZone(this.getTimeZone());
			return dateFormat.parse(t.nextToken());
		} catch (Exception e) {
			// problem with the command
			throw new FtpException(response);
		}
	}


	/**
	 * Returns the size of the specified file in bytes.
	 *
	 * @param filename the name of the file
	 *
	 * @return the file size in bytes
	 *
	 * @throws FtpException if the command is not supported by the server or any other problem arises
	 */
	public synchronized long getFilesize(String filename) throws FtpException {
		v.a((Object) filename);
		e();
		String value = issueCommandCheck(kb[40] + filename);
		// For a reply of 213 1048576, the second token gives 1048576. A missing or non-numeric
		// token becomes an FtpException carrying the reply. errorOnSizeCommand is not consulted
		// here.
		StringTokenizer tokKnife = new StringTokenizer(value);
		try {
			tokKnife.nextToken();
			return Long.parseLong(tokKnife.nextToken());
		} catch (Exception ex) {
			throw new FtpException(value);
		}
	}


	/**
	 * Sets the Ftp File Parser.
	 *
	 * @param parser the Ftp File Parser.
	 */
	public synchronized void setFtpFileParser(FtpFileParser parser) {
		v.a(parser);
		l = parser;
	}


	/**
	 * Gets the Ftp File Parser.
	 *
	 * @return the Ftp File Parser.
	 */
	public FtpFileParser getFtpFileParser() {
		return l;
	}


	/**
	 * Sets the hostname.
	 *
	 * @param value the hostname to be set.
	 */
	public synchronized void setHostname(String value) {
		v.a((Object) value);
		f();
		s = value;
	}


	/**
	 * Sets the hostname.
	 *
	 * @param value the hostname to be set.
	 * @param ensureDisconnectedFlag if true, the disconnected-state check is performed first.
	 */
	public synchronized void setHostname(String value, boolean ensureDisconnectedFlag) {
		v.a((Object) value);

		if(jb == 0) {
			// Passing false skips the check, so the hostname can change while a client exists.
			if(ensureDisconnectedFlag) {
				f();
			}

			s = value;
		}
	}


	/**
	 * Gets the hostname.
	 *
	 * @return the string hostname.
	 */
	public synchronized String getHostname() {
		return s;
	}


	/**
	 * Opens an input stream for retrieving the given file.
	 *
	 * @param filename java.lang.String
	 * @param offset long
	 * @return java.io.InputStream
	 */
	public synchronized InputStream getInputStream(String filename, long offset) throws IOException {
		Socket socket;

		try {
			if(jb == 0) {
				k();
				// The restart is sent only for a positive offset, and it must come before retrieve
				// because it applies to the next transfer command. An offset of zero or less reads
				// from the start.
				if(offset > 0L) {
					m.restart(Long.toString(offset));
				}
			}

			socket = m.retrieve(filename);
			return new DataConnectionInputStream(this, socket);
		} catch (FtpException ex) {
			// Only the message survives the conversion to IOException; the FtpException is not
			// attached as the cause.
			throw new IOException(ex.getMessage());
		}
	}


	/**
	 * Sets the linger for this connection in the socket.
	 *
	 * @param value the linger value.
	 */
	public synchronized void setLinger(int value) {
		v.b(value, 0L, kb[41] + value);
		f();
		F = value;
	}


	/**
	 * Gets the linger for this connection.
	 *
	 * @return int the linger for this connection
	 */
	public synchronized int getLinger() {
		return F;
	}


	/**
	 * Sets the local directory.
	 *
	 * @param value the local directory; it must exist and be a directory.
	 */
	public synchronized void setLocalDir(File value) {
		v.a(value);
		v.a(value.exists(), kb[10] + value);
		v.a(value.isDirectory(), kb[10] + value);
		k = value;
	}


	/**
	 * Gets the local directory.
	 *
	 * @return java.io.File the local directory
	 */
	public synchronized File getLocalDir() {
		File dir = k;
		if(jb == 0) {
			if(dir == null) {
				g();
			}

			dir = k;
		}

		return dir;
	}


	/**
	 * Gets a listing of local directory contents.
	 *
	 * @return a listing of local directory contents.
	 */
	public synchronized Enumeration getLocalDirListing() {
		return new ob(getLocalDir().toString(), "*", false, true, false);
	}


	/**
	 * @param pathname
	 * @param filter
	 * @return
	 * @throws FtpException
	 */
	public Enumeration getMachineDirListing(String pathname, String filter) throws FtpException {
		// Unlike most methods here, this one is not synchronized.
		int jb = Ftps.jb;
		Socket socket = null;
		BufferedReader br = null;
		g matcher = h(filter);
		e();
		k();
		Enumeration result;

		try {
			try {
				socket = m.mlsd(pathname);
				br = new BufferedReader(b(a(socket)));
				Vector vector = new Vector();
				// Machine listings always use the shared static parser b_2, whatever parser was
				// set with setFtpsFileParser.
				Enumeration enumeration = b_2.parse(br);

				while(enumeration.hasMoreElements()) {
					FtpFile file = (FtpFile) enumeration.nextElement();
					if(matcher.a(file.getFilename())) {
						vector.addElement(file);
					}
				}

				fireEvent(new FtpListingEvent(this, vector.elements()));
				result = vector.elements();
			} catch (Exception e) {
				// Every failure, including an FtpException, is rewrapped with the original
				// attached as the cause.
				throw new FtpException(e.getMessage(), e);
			}
		} finally {
			if(jb == 0) {
				if(i() && N != null) {
					d();
				}

				// The reader is closed before the socket it wraps. Both are closed even when
				// parsing fails.
				dc.a(br);
				dc.a(socket);
			}

			l();
		}

		if(Message.a) {
			jb++;
			Ftps.jb = jb;
		}

		return result;
	}


	/**
	 * Gets the machine listing of the given directory.
	 *
	 * @param pathname
	 * @return java.util.Enumeration
	 */
	public Enumeration getMachineDirListing(String pathname) throws FtpException {
		// A null filter is passed through to h.
		return getMachineDirListing(pathname, null);
	}


	/**
	 * Gets the machine-ready representation of the file for the pathname.
	 *
	 * @param pathname the file to show data for.
	 * @return the file listing.
	 */
	public FtpFile getMachineFileListing(String pathname) throws FtpException {
		// Runs over the control connection only; no data connection is opened.
		MLSTRequest req = new MLSTRequest();
		req.setFilename(pathname);
		req.execute(new FtpsProtocolInterpreter(m));
		return req.getFile();
	}


	/**
	 * Gets the mode code for this transfer.
	 */
	public synchronized int getMode() {
		return x.getCode();
	}


	/**
	 * Gets a listing of the input directory, without any extra information, such as attributes.
	 */
	public synchronized Enumeration getNameListing(String pathname) throws FtpException {
		v.a((Object) pathname);
		e();
		k();
		return b(m.nameList(pathname)).elements();
	}


	public synchronized Enumeration getNameListing() throws FtpException {
		return getNameListing("");
	}


	/**
	 * Opens an output stream for storing or appending to the given file. FTP exceptions
	 * are wrapped in an IOException.
	 *
	 * @param filename java.lang.String
	 * @param offset long
	 * @param append boolean
	 * @return
	 */
	public synchronized OutputStream getOutputStream(String filename, long offset, boolean append) throws IOException {
		Socket socket;

		try {
			if(jb == 0) {
				k();
				// append selects appending to the remote file instead of replacing it.
				if(append) {
					socket = m.append(filename);
				} else {
					socket = m.store(filename);
				}
			} else {
				socket = m.store(filename);
			}


			// Closing the returned stream reads the transfer reply; see
			// DataConnectionOutputStream.close.
			return new DataConnectionOutputStream(this, socket);
		} catch (FtpException ex) {
			throw new IOException(ex.getMessage());
		}
	}


	/**
	 * Sets the NAT address on the connected client.
	 *
	 * @param natAddress the address
	 *
	 * @throws FtpException if there is no client
	 */
	public void setNATAddress(String natAddress) throws FtpException {
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				throw new FtpException(kb[6]);
			}

			client = this.m;
		}

		client.setNATAddress(natAddress);
	}


	/**
	 * Gets the NAT address of the connected client.
	 *
	 * @return String
	 */
	public String getNATAddress() throws FtpException {
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				throw new FtpException(kb[6]);
			}

			client = this.m;
		}

		return client.getNATAddress();
	}


	/**
	 * Returns the <code>HandshakeCompletedListener</code>.
	 */
	public HandshakeCompletedListener getSslHandshakeCompletedListener() {
		return this.eb;
	}


	/**
	 * Sets the <code>HandshakeCompletedListener</code>.
	 */
	public void setSslHandshakeCompletedListener(HandshakeCompletedListener listener) {
		// The listener is stored even with no client. An existing client gets it immediately.
		this.eb = listener;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setSslHandshakeCompletedListener(listener);
	}


	/**
	 * Turns on or off passive mode.
	 *
	 * @param value default is true (passive mode).
	 */
	public synchronized void setPassive(boolean value) {
		A = value;
	}


	/**
	 * Gets the passive mode.
	 *
	 * @return boolean
	 */
	public synchronized boolean getPassive() {
		return A;
	}


	/**
	 * Sets the given password.
	 *
	 * @param value the password to be set.
	 */
	public synchronized void setPassword(String value) {
		v.a((Object) value);
		f();
		t = value;
	}


	/**
	 * Gets the password.
	 *
	 * @return the string password.
	 */
	public synchronized String getPassword() {
		return t;
	}


	/**
	 * Sets the port number.
	 *
	 * @param value the port number to be set.
	 */
	public synchronized void setPort(int value) {
		f();
		H = value;
	}


	/**
	 * Gets the port number.
	 *
	 * @return the int port.
	 */
	public synchronized int getPort() {
		return H;
	}


	/**
	 * Sets the IP address used to establish the data connection (<code>PORT</code> command).
	 *
	 * @param value the address
	 */
	public void setPortAddress(String value) {
		// The address is kept in i even when there is no client, and is forwarded only when m is
		// set.
		i = value;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setPortAddress(i);
	}


	/**
	 * @return
	 */
	public String getPortAddress() {
		return i;
	}


	/**
	 * Sets the data protection level.
	 *
	 * @param protLevel the new protection level.
	 *
	 * @throws FtpException if the new protection level could not be communicated to the server.
	 */
	public void setProtectionLevel(char protLevel) throws FtpException {
		// Requires m to be set. No null check is made here, and the method is not synchronized.
		this.m.protectionLevel(protLevel);
	}


	/**
	 * Gets the server's response code.
	 *
	 * @return The most recent server response code, or -1 if unavailable.
	 */
	public synchronized int getResponseCode() {
		// Any failure, including having no client at all, reports -1.
		try {
			return m.getLastResponse().getCode();
		} catch (Exception ex) {
			return -1;
		}
	}


	/**
	 * Sets the send buffer size.
	 *
	 * @param value the buffer size.
	 */
	public synchronized void setSendBufferSize(int value) {
		// The value is always kept in T. It is pushed to the client only when one exists.
		T = value;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setSendBufferSize(value);
	}


	/**
	 * Sets the receive buffer size.
	 *
	 * @param value the buffer size.
	 */
	public synchronized void setReceiveBufferSize(int value) {
		// The value is always kept in U. It is pushed to the client only when one exists.
		U = value;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setReceiveBufferSize(value);
	}


	/**
	 * Sets the certificates used during security negotiation.
	 *
	 * @param ks the security certificates expressed as a Java KeyStore.
	 */
	public void setServerCertificates(KeyStore ks) throws FtpException {
		f.setCertificates(ks);
		// The held SSLContext is cleared so a context from before does not outlive the certificate
		// change.
		q = null;
	}


	/**
	 * Sets the certificates from the certificate store at the given path.
	 *
	 * @param path the path of the certificate store
	 * @param password the password of the certificate store
	 *
	 * @throws FtpException if certificates cannot be loaded from the given path and password
	 */
	public void setServerCertificates(String path, String password) throws FtpException {
		f.setCertificates(path, password);
		q = null;
	}


	/**
	 * Sets the certificates from the certificate store at the given path.
	 *
	 * @param path the path of the certificate store
	 * @param password the password of the certificate store
	 * @param ksType the key store type
	 *
	 * @throws FtpException if certificates cannot be loaded from the given path and password
	 */
	public void setServerCertificates(String path, String password, String ksType) throws FtpException {
		// The store type must be set before the path is loaded, so the file is read as that type.
		f.setStoreType(ksType);
		setServerCertificates(path, password);
	}


	/**
	 * If true, tells the client to clear the command channel after negotiation. Default is true.
	 *
	 * @param newValue boolean indicating if the setting should be enabled
	 */
	public void setShutdownCCC(boolean newValue) {
		// The value is kept in B and forwarded to the current client if there is one.
		B = newValue;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setShutdownCCC(newValue);
	}


	/**
	 * gets shutdownCCC value.
	 */
	public boolean getShutdownCCC() {
		return this.B;
	}


	/**
	 * Gets the system type.
	 */
	public synchronized String getSystemType() throws FtpException {
		e();
		return m.system();
	}


	/**
	 * Sets the socket timeout.
	 *
	 * @param value the socket timeout in milliseconds.  Default is 30,000ms.
	 */
	public synchronized void setTimeout(int value) {
		v.b(value, 0L, kb[28] + value);
		f();
		I = value;
	}


	/**
	 * Gets the socket timeout.
	 *
	 * @return the timeout in milliseconds.
	 */
	public synchronized int getTimeout() {
		return I;
	}


	/**
	 * Sets the given username.
	 *
	 * @param value the username to be set.
	 */
	public synchronized void setUsername(String value) {
		v.a((Object) value);
		f();
		w = value;
	}


	/**
	 * Gets the username.
	 *
	 * @return the string username.
	 */
	public synchronized String getUsername() {
		return w;
	}


	/**
	 * Determines whether to use EPSV. <code>true</code> enables extended passive mode.
	 */
	public synchronized void setUseEPSV(boolean value) {
		// The value is kept in X and forwarded to the current client if there is one.
		X = value;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setUseEPSV(value);
	}


	/**
	 * Gets if extended passive mode is being used or not.
	 */
	public synchronized boolean getUseEPSV() {
		return X;
	}


	/**
	 * @param value
	 */
	public synchronized void setUseEPRT(boolean value) {
		// The value is kept in Y and forwarded to the current client if there is one.
		Y = value;
		FtpsClient client = this.m;
		if(jb == 0) {
			if(client == null) {
				return;
			}

			client = this.m;
		}

		client.setUseEPRT(value);
	}


	/**
	 * @return
	 */
	public synchronized boolean getUseEPRT() {
		return Y;
	}


	/**
	 * Sets the character encoding used when talking to the FTP server.
	 *
	 * @param encoding the character encoding to use.
	 *
	 * @see #setDiskEncoding
	 */
	public void setWireEncoding(String encoding) {
		h = encoding;
	}


	/**
	 * Gets the character encoding used when talking to the FTP server.
	 *
	 * @return the character encoding being used.
	 *
	 * @see #setDiskEncoding
	 */
	public String getWireEncoding() {
		return h;
	}


	/**
	 * Sets server certificate verification behavior.
	 *
	 * @param verifier FtpsCertificateVerifier
	 * @see Ftps#setFtpsCertificateVerifier
	 */
	public void addFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
		setFtpsCertificateVerifier(verifier);
	}


	/**
	 * Sets server certificate verification behavior to be called when a server's certificate is verified.
	 * There can only be one such verifier set at any given time.
	 *
	 * @param verifier the object responsible for verifying the server's certificate
	 */
	public void setFtpsCertificateVerifier(FtpsCertificateVerifier verifier) {
		v.a(verifier);
		// Replaces any earlier verifier; only one is held.
		o = verifier;
	}


	/**
	 * Gets the certificate verifier.
	 *
	 * @see #setFtpsCertificateVerifier
	 */
	public FtpsCertificateVerifier getFtpsCertificateVerifier() {
		return this.o;
	}


	/**
	 * Adds a listener to handle messaging from the FTP server.
	 *
	 * @param listener the <code>com.elrorio.inet.ftp.FtpListener</code>.
	 */
	public void addFtpListener(FtpListener listener) {
		v.a(listener);
		// Copy-on-write: the list is cloned and extended outside the lock, then swapped in, so
		// code iterating the old list never sees it change. Adding the same listener twice
		// registers it twice.
		LinkedList c2 = (LinkedList) n.clone();
		c2.add(listener);
		synchronized(this) {
			n = c2;
		}
	}


	/**
	 * Changes the password.
	 */
	public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
		issueCommandCheck(kb[34] + oldPassword + kb[33] + "\"" + newPassword + "\"");
	}


	/**
	 * Verifies the checksum of the given local file against the server.
	 *
	 * @param localFile the local file
	 * @param algorithm the algorithm to use for verification
	 *
	 * @return true if the checksums match
	 *
	 * @throws FtpException if there was any problem
	 */
	public synchronized boolean checksum(File localFile, String algorithm) throws FtpException {
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(localFile);
			return a(fis, algorithm);
		} catch (IOException e) {
			throw new FtpException(e.getMessage(), e);
		} finally {
			// The file stream is closed even when the comparison throws.
			dc.a(fis);
		}
	}


	/**
	 * Verifies the checksum of the given bytes against the server.
	 *
	 * @param bytes a byte array
	 * @param algorithm the algorithm to use for verification
	 *
	 * @return true if the checksums match.
	 *
	 * @throws FtpException if there was any problem
	 */
	public synchronized boolean checksum(byte[] bytes, String algorithm) throws FtpException {
		// A ByteArrayInputStream holds no external resource, so nothing is closed here.
		return a(new ByteArrayInputStream(bytes), algorithm);
	}


	/**
	 * Clears the command channel.
	 */
	public void clearCommandChannel() throws FtpException {
		this.e();
		this.m.clear();
	}


	/**
	 * Connects to the server.
	 */
	public synchronized void connect() throws FtpException {
		// Equivalent to calling connect(true).
		connect(true);
	}

}
