package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FtpConnectionLostEvent;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpFileParser;
import com.elrorio.inet.ftp.MLSDParser;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.d;
import com.elrorio.util.k.b;
import com.elrorio.util.m.e;
import com.elrorio.util.m.g;
import com.elrorio.util.m.h;
import com.elrorio.util.m.j;
import com.elrorio.util.v;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;

import com.elrorio.inet.ftp.AS400Parser;
import com.elrorio.inet.ftp.CRCComputer;
import com.elrorio.inet.ftp.FeatRequest;
import com.elrorio.inet.ftp.FtpChangeDirEvent;
import com.elrorio.inet.ftp.FtpCommandEvent;
import com.elrorio.inet.ftp.FtpConnectedEvent;
import com.elrorio.inet.ftp.FtpCreateDirEvent;
import com.elrorio.inet.ftp.FtpDeleteDirEvent;
import com.elrorio.inet.ftp.FtpDeleteFileEvent;
import com.elrorio.inet.ftp.FtpDisconnectedEvent;
import com.elrorio.inet.ftp.FtpDownloadEvent;
import com.elrorio.inet.ftp.FtpErrorEvent;
import com.elrorio.inet.ftp.FtpErrorListener;
import com.elrorio.inet.ftp.FtpEvent;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.ftp.FtpListingEvent;
import com.elrorio.inet.ftp.FtpProgressEvent;
import com.elrorio.inet.ftp.FtpRenameFileEvent;
import com.elrorio.inet.ftp.FtpUploadEvent;
import com.elrorio.inet.ftp.MLSTRequest;
import com.elrorio.inet.ftp.NTParser;
import com.elrorio.inet.ftp.UnixParser;
import com.elrorio.inet.ftp.VMSParser;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.dc;
import com.elrorio.util.ob;
import com.elrorio.util.uc;
import com.elrorio.util.wb;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.Socket;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;
import javax.net.ssl.SSLHandshakeException;
public class Ftps {

  private abstract class TransferMode {
    private final int a;

    private TransferMode(int a) {
      this.a = a;
    }

    public int getCode() {
      return a;
    }

    public abstract long transmit(InputStream in, OutputStream out, String name, int blockSize,
                                  long offset, long length)
        throws FtpException;
  }

  public interface ConnectionStrategy {

    void authenticate(FtpsClient client, String username, String password, String account)
        throws FtpException;

    FtpsClient createClient(Ftps ftps, ConnectionParameters parameters,
                            SSLContext context, String[] protocols, Logger logger)
        throws FtpException;
  }

  public static final int AUTO = 0;
  public static final int ASCII = 1;
  public static final int BINARY = 2;
  public static final String CURRENT_DIR = "";
  public static final String UP_DIR;

  public static final ConnectionStrategy IMPLICIT_SSL;
  public static final ConnectionStrategy AUTH_TLS;
  public static final ConnectionStrategy AUTH_SSL;

  private static final int a = 8192;
  private static final FtpFileParser b_2;
  private static final h c;
  private static final int d = 1080;
  private static final String e;

  private ContextFactory f = new ContextFactory();
  private String g = null;
  private String h = null;
  private String i = null;
  private ConnectionStrategy j = Ftps.AUTH_TLS;
  private File k = null;
  private FtpFileParser l = null;
  private FtpsClient m = null;
  private LinkedList n = new LinkedList<>();
  private FtpsCertificateVerifier o = null;
  private b p = b.a(Level.OFF);
  private SSLContext q = null;
  private String r = Ftps.kb[14];
  private String s = null;
  private String t = null;
  private String u = null;
  private String v_2;
  private String w = null;
  private TransferMode x = new BinaryMode();
  private String[] y;
  private volatile boolean z = false;
  private boolean A = true;
  private boolean B = true;
  private int C = 8192;
  private int D = 0;
  private ServerSocketUtil.PortRange E = new ServerSocketUtil.PortRange(0, 0);
  private int F = 0;
  private int G;
  private int H = 21;
  private int I = 30000;
  private boolean J = false;
  private boolean K = false;
  private boolean L = false;
  private DeflaterOutputStream M = null;
  private InflaterInputStream N = null;
  private String O = null;
  private String P = null;
  private String Q = null;
  private int R = 1080;
  private String S = Ftps.e;
  private int T = -1;
  private int U = -1;
  private Vector V = null;
  private boolean W;
  private boolean X = false;
  private boolean Y = false;
  private boolean Z = false;
  private boolean ab = false;
  private boolean bb = false;
  private TimeZone cb = TimeZone.getTimeZone(Ftps.kb[15]);
  private File db = null;
  private HandshakeCompletedListener eb;
  Vector fb = new Vector<>();
  private HashMap<String, FtpsDownloadItem> gb = new HashMap<>();
  private Vector hb = new Vector<>();
  private HashMap<String, FtpsUploadItem> ib = new HashMap<>();
  public static int jb;

  private static final String[] kb;

  static {
    // String table, XOR-encoded with a repeating five-character key
    char[] key = {23, 30, 90, 102, 64};
    String[] values = new String[50];
    for (int index = 0; index < values.length; index++) {
      char[] chars = "".toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
        chars[pos] ^= key[pos % 5];
      values[index] = new String(chars).intern();
    }
    e = values[0];
    UP_DIR = values[1];
    kb = new String[48];
    System.arraycopy(values, 2, kb, 0, 48);
    IMPLICIT_SSL = new ImplicitSslStrategy();
    AUTH_TLS = new AuthTlsStrategy();
    AUTH_SSL = new AuthSslStrategy();
    b_2 = new MLSDParser();
    c = new e();
  }

  public Ftps() {
    this("", "", "");
  }

  public Ftps(String host, String username, String password) {
    this(host, username, password, 21);
  }

  public Ftps(String host, String username, String password, String account) {
    this(host, username, password, 21);
    setAccount(account);
  }

  public Ftps(String host, String username, String password, int port) {
    this(host, port, username, password, new File(CURRENT_DIR));
  }

  public Ftps(String host, String username, String password, File localDirectory) {
    this(host, 21, username, password, localDirectory);
  }

  private Ftps(String host, int port, String username, String password, File localDirectory) {
    d info;
    info = new d();
    if (jb == 0)
      if (!info.a())
        throw new RuntimeException(info.b());
      else {
        s = host;
        H = port;

        w = username;
        t = password;

        k = localDirectory;
      }
  }

  public synchronized void setTimezone(TimeZone timeZone) {
    cb = timeZone;
  }

  public synchronized TimeZone getTimeZone() {
    return cb;
  }

  public synchronized void setPreserveDownloadTimestamp(boolean preserveDownloadTimestamp) {
    bb = preserveDownloadTimestamp;
  }

  public synchronized boolean getPreserveDownloadTimestamp() {
    return bb;
  }

  public synchronized boolean getPreserveUploadTimestamp() {
    return ab;
  }

  public synchronized void setPreserveUploadTimestamp(boolean preserveUploadTimestamp) {
    ab = preserveUploadTimestamp;
  }

  public synchronized void setProxyAuthentication(String username, String password) {
    O = username;
    P = password;
  }

  public synchronized void setAutoDetectIpv6(boolean autoDetect) {
    FtpsClient client;
    Z = autoDetect;
    client = m;
    if (jb == 0 && client == null)
      return;
    client.setAutoDetectIpv6(autoDetect);
  }

  public synchronized boolean getAutoDetectIpv6() {
    return Z;
  }

  public synchronized String getProxyUsername() {
    return O;
  }

  public synchronized String getProxyPassword() {
    return P;
  }

  public synchronized String getProxyHostname() {
    return Q;
  }

  public synchronized int getProxyPort() {
    return R;
  }

  public synchronized void setProxyHost(String hostname, int port) {
    Q = hostname;
    R = port;
  }

  public synchronized void setProxyType(String type) {
    S = type;
  }

  public synchronized String getProxyType() {
    return S;
  }

  public synchronized void clearProxySettings() {
    setProxyAuthentication(null, null);
    setProxyHost(null, 1080);
    setProxyType(e);
  }

  public synchronized void setAscii() throws FtpException {
    a(ASCII);
    x = new TextMode();
  }

  public synchronized void setAuto(boolean auto) throws FtpException {
    if (auto) {
      x = new AutoMode();
      if (jb == 0) {
        return;
      }
    }
    setBinary();
  }

  public synchronized void setBinary() throws FtpException {
    a(BINARY);
    x = new BinaryMode();
  }

  public synchronized void setBlockTransferSize(int blockSize) {
    v.a(blockSize, 0L, kb[25] + blockSize);
    C = blockSize;
  }

  public synchronized int getBlockTransferSize() {
    return C;
  }

  public synchronized void setCharacterEncoding(String characterEncoding) {
    r = characterEncoding;
  }

  public synchronized String getCharacterEncoding() {
    return r;
  }

  public synchronized void setCompression(boolean compression) {
    K = compression;
  }

  public synchronized boolean getCompression() {
    return K;
  }

  public void setClientCertificates(KeyStore keyStore, String keyPassword)
      throws FtpException {
    f.setKeys(keyStore, keyPassword);
    q = null;
  }

  public void setClientCertificates(String keyStorePath, String keyPassword)
      throws FtpException {
    f.setKeys(keyStorePath, keyPassword);
    q = null;
  }

  public void setClientCertificates(String keyStorePath, String keyPassword, String storeType)
      throws FtpException {
    f.setStoreType(storeType);
    setClientCertificates(keyStorePath, keyPassword);
  }

  public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
    m.setConnectBeforeCommand(connectBeforeCommand);
  }

  public synchronized boolean getConnectBeforeCommand() {
    return m.getConnectBeforeCommand();
  }

  public synchronized boolean isConnected() {
    int guard = jb;
    FtpsClient client = m;
    if (guard != 0)
      return client.isClosed();
    boolean open = client != null && !client.isClosed();
    boolean alive = false;
    if (open) {
      // A failed NOOP still counts as alive when the error carries the expected prefix
      try {
        noop();
        alive = true;
      } catch (FtpException ex) {
        if (ex.getMessage().startsWith(""))
          alive = true;
      }
      if (!alive)
        fireEvent(new FtpConnectionLostEvent(this, s));
    }
    return open && alive;
  }

  public synchronized void setConnectionType(ConnectionStrategy connectionType) {
    v.a(connectionType);
    j = connectionType;
  }

  public synchronized ConnectionStrategy getConnectionType() {
    return j;
  }

  public synchronized void setContext(SSLContext sslContext) {
    f();
    q = sslContext;
  }

  public synchronized LinkedList getListeners() {
    return n;
  }

  public synchronized void setListeners(LinkedList listeners) {
    n = listeners;
  }

  public void setProtocol(String protocol) {
    f.setProtocol(protocol);
  }

  public synchronized void setContextKeystoreProvider(String provider) {
    f.setKeystoreProvider(provider);
  }

  public synchronized void setContextProtocolProvider(String provider) {
    f.setProtocolProvider(provider);
  }

  public synchronized void setContextAlgorithmProvider(String provider) {
    f.setAlgorithmProvider(provider);
  }

  public synchronized String getContextAlgorithmProvider() {
    return f.getAlgorithmProvider();
  }

  public synchronized String getContextKeystoreProvider() {
    return f.getKeystoreProvider();
  }

  public synchronized String getContextProtocolProvider() {
    return f.getProtocolProvider();
  }

  public synchronized void setContextAlgorithm(String algorithm) {
    f.setAlgorithm(algorithm);
  }

  public synchronized String getContextAlgorithm() {
    return f.getAlgorithm();
  }

  public synchronized void setContextProtocol(String protocol) {
    f.setProtocol(protocol);
  }

  public synchronized String getContextProtocol() {
    return f.getProtocol();
  }

  public synchronized SSLContext getContext() {
    return q;
  }

  public synchronized void setDataPort(int dataPort) {
    D = dataPort;
    E = new ServerSocketUtil.PortRange(dataPort, dataPort);
  }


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



	/**
	 * Connects to the server and optionally logs in.
	 */
	public synchronized void connect(boolean login) throws FtpException {
		ConnectionParameters cp;
		// An open connection is closed first so that connecting again replaces it.
		if (isConnected()) {
			disconnect();
		}
		if (Q == null) {
			cp = new ConnectionParameters(s, H, I);
		} else {
			cp = new ConnectionParameters(s, H, I, Q, R, O, P, S);
		}

		p.fine(kb[38] + s + kb[37]
				+ H);

		SSLContext ctx;
		// An explicitly set SSLContext takes precedence over the factory.
		if (q != null) {
			ctx = q;
		} else {
			ctx = f.getContext();
		}
		m = j.createClient(this, cp, ctx, y, p);
		m.setSendBufferSize(T);
		m.setReceiveBufferSize(U);

		if (i != null) {
			m.setPortAddress(i);
		}

		fireEvent(new FtpConnectedEvent(this, s));

		if (login) {
			login();
		}

		// A failed feature query only clears W. It does not fail the connect.
		a();

		// On failure v_2 keeps its previous value.
		try {
			v_2 = getDir();
		} catch (Exception e1) {
			// the current directory stays unknown
		}

		if (K) {
			m();
			return;
		}
		L = false;
	}


	private void a() {
		try {
			V = new Vector<>();
			Enumeration features = getFeatures();
			while (features.hasMoreElements()) {
				V.add(features.nextElement().toString());
			}
			W = true;
		} catch (FtpException e1) {
			W = false;
		}
	}


	public boolean getServerFeaturesCommandSuccessful() {
		return W;
	}


	public synchronized void deleteDir(String path, boolean recursive) throws FtpException {
		v.a((Object) path);
		e();
		if (recursive) {
			d(path);
			return;
		}
		m.removeDirectory(path);
		fireEvent(new FtpDeleteDirEvent(this, path, v_2));
	}


	public synchronized void deleteDir(String path) throws FtpException {
		deleteDir(path, false);
	}


	public synchronized void deleteFile(String path) throws FtpException {
		v.a((Object) path);
		e();
		m.delete(path);
		fireEvent(new FtpDeleteFileEvent(this, path, v_2));
	}


	public synchronized void disconnect() {

		// Does nothing when never connected or already closed, so a repeated call has no effect.
		if (m == null || m.isClosed()) {
			return;
		}

		h();

		m.close();
		fireEvent(new FtpDisconnectedEvent(this, s));
	}


	public
	synchronized void download(OutputStream out, String path)
			throws FtpException {
		a(out, path, 0L);
	}


	public synchronized File download
			(String localFile, String remoteFile)
			throws FtpException {

		File f = resolveLocalFile(localFile);
		OutputStream out = c(f);

		boolean result;

		try {
			db = f;
			download(out, remoteFile);
		} catch (FtpException te) {
			// A partly written file is kept so a later resume can continue it. Only an empty file
			// is removed.
			long length = f.length();
            if (length == 0) {
				f.delete();
			}
			throw te;
		} finally {
			// The stream is closed before the timestamp is set, so a later write cannot change the
			// modification time.
			dc.a(out);
			if (getPreserveDownloadTimestamp()) {
				result = f.setLastModified(getFileTimestamp(remoteFile).getTime());
				if (result) {
					p.fine(kb[21]
                        + f.getAbsolutePath()
							+ kb[8]
                        + new Date(f.lastModified()) + "]");
				} else {
					p.fine(kb[21]
                        + f.getAbsolutePath() + kb[22]);
				}
			}
		}
		return f;
	}


	/**
	 * Both paths are made absolute and normalized before comparing, so a name such as "../x" that
	 * resolves outside the local directory is rejected. With no local directory set, the root is
	 * the working directory.
	 */
	private File resolveLocalFile(String name) throws FtpException {
		File base = getLocalDir();
		File f = new File(base, name);
		Path root = (base == null ? new File("") : base).getAbsoluteFile().toPath().normalize();
		Path target = f.getAbsoluteFile().toPath().normalize();
		if (!target.startsWith(root)) {
			throw new FtpException("Local path is outside the local directory: " + name);
		}
		return f;
	}


	public synchronized File download(String path)
			throws FtpException {
		return download(path, path);
	}


	public synchronized void downloadDir (String path)
		throws FtpException {

		v.a((Object) path);
		e();

		Enumeration dirList;
		// The remote and local directories are restored in the finally block even when the
		// download fails.
		String cdir = v_2;
		FtpFile file;
		String newLocalDir;
		File localDir;

		setDir(path);
		localDir = getLocalDir();

		try {
			newLocalDir = b(path);

            if (!newLocalDir.equals(UP_DIR)) {
				setLocalDir(makeLocalDir(newLocalDir));
			}

			dirList = getDirListing();

			while (dirList.hasMoreElements() && !(interrupted())) {
				file = (FtpFile) dirList.nextElement();

				if (file.isDirectory()) {
					if (!a(file)) {
						// Checked before recursing so that a remote subdirectory name cannot place
						// files outside the local directory.
						resolveLocalFile(file.getFilename());
						downloadDir(file.getFilename());
					}
				} else {
					download(file.getFilename());
				}
			}

		} finally {
			setDir(cdir);
			setLocalDir(localDir);
		}
	}


	public synchronized void downloadDir(String path, int numRetries,
		boolean resume)
		throws FtpException {
		downloadDir(path, numRetries, 0, resume);
	}


	public synchronized void downloadDir(String path, int numRetries,
                                         int seconds, boolean resume)
        throws FtpException {

		v.a((Object) path);

		e();

		int count, sec;
		sec = seconds;

		String newLocalDir;
		String cdir;
		File localDir;

		String rdir;
		File ldir;
		Vector files;
		boolean done = false;

		cdir = this.v_2;
		setDir(path);
		localDir = getLocalDir();

		newLocalDir = b(path);

        if (!newLocalDir.equals(UP_DIR)) {
			File nld = makeLocalDir(newLocalDir);
			setLocalDir(nld);
		}
		files = getRemoteFileList(path);

		b(c(path), new File(path));

		rdir = v_2;
		ldir = getLocalDir();
		count = 0;
		// Runs numRetries + 1 attempts, for example numRetries 2 gives up to 3. After a failure it
		// waits the given seconds and reconnects before the next attempt.
		while (count <= numRetries) {

			if (interrupted()) {
				return;
			}

			try {
				a(rdir, ldir, resume, files);
				done = true;
			} catch (Exception ex) {
				if (count >= numRetries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					Thread.sleep(sec * 1000);
				} catch (InterruptedException ie) {}

				disconnect();
				connect();
			}

			if (done) {
				setDir(cdir);
				setLocalDir(localDir);
				return;
			}

			count++;
		}
	}


	private void a(String cdir, File ldir, boolean resume,
		Vector files)
		throws IOException, FtpException {

		File rdir = new File(cdir);
		File f;
		File lf;

		String s, file;

		while (files.size() > 0) {
			if (interrupted()) {
				return;
			}

			setDir(cdir);
			setLocalDir(ldir);

			file = (String) files.elementAt(0);
			f = new File(file);
			s = wb.d(rdir, f);

			if (s != null && !s.equals("")) {
				// Same containment check as for single files, applied to the relative subdirectory
				// before it is created locally.
				resolveLocalFile(s);
				setDir(s);
				setLocalDir(makeLocalDir(s));
			}

			download(f.getName());

			lf = new File(getLocalDir() + "/" + f.getName());

			// Verification needs resume enabled, a non-empty local file and support for the
			// feature named by kb[1].
			if (lf.length() > 0) {
				if (resume) {
					if (isFeatureSupported(kb[1])) {
						String rfl = this.v_2;
						// Adds a separator so the directory joins cleanly with the file name.
						if (!rfl.endsWith("/") && !rfl.endsWith("\\")) {
							rfl += "/";
						}

						if (!checksum(lf, rfl + f.getName())) {
							throw new FtpException(kb[0]);
						}
					}
				}
			}

			// An entry leaves the list only after its download and any checksum check succeed, so
			// a retry that passes the same vector starts again at the file that failed.
			files.remove(0);
		}
	}


	public void downloadDir(String path, int numDirs, boolean resume,
		int numThreads)
		throws FtpException {

		downloadDir(path, numDirs, 0, resume, numThreads);
	}


	public synchronized void downloadDir(String rdir, int numRetries,
                                         int seconds, boolean resume,
		int numThreads)
		throws FtpException {

		// Zero or one thread uses the sequential download. Negative counts are rejected.
		if (numThreads == 0 || numThreads == 1) {
			downloadDir(rdir, numRetries, seconds, resume);
			return;
		}

		if (numThreads < 0) {
			throw new FtpException(kb[20]
					+ numThreads + kb[16]);
		}

		int count, sec;
		sec = seconds;

		String cdir = getDir();

		setDir(rdir);

		File localDir = getLocalDir();
		String nld = b(rdir);

        if (!nld.equals(UP_DIR)) {
			setLocalDir(makeLocalDir(nld));
			// Failing to read the remote timestamp is only logged.
			String ldir = nld + File.separator + rdir;
			try {
				File f = new File(ldir);
				f.setLastModified(getFileTimestamp(rdir).getTime());
				getDebugStream().println(kb[17]
						+ f.getAbsolutePath()
						+ kb[18]);
			} catch (FtpException fe) {
				getDebugStream().println(kb[17] + ldir
						+ kb[19]);
			}
		}

		Vector files;
		String rDir;
		File lDir;

		files = getRemoteFileList(rdir);

		b(c(rdir), new File(rdir));

		rDir = getDir();
		lDir = getLocalDir();

		boolean done = false;
		count = 0;
		while (count <= numRetries) {

			if (interrupted()) {
				return;
			}

			try {
				a(rDir, lDir, resume, files, numThreads);
				done = true;
			} catch (Exception ex) {
				abortDownloadThreads();
				if (count >= numRetries) {
					throw new FtpException(ex.getMessage());
				}
				try {
					Thread.sleep(sec * 1000);
				} catch (InterruptedException ie) {}

				disconnect();
				connect();
			}

			if (done) {
				setDir(cdir);
				setLocalDir(localDir);
				return;
			}

			++count;
		}
	}


	private void a(String rdir, File ldir, boolean resume,
		Vector files, int numThreads)
		throws IOException, FtpException {

			FtpsDownloadItem dritem;
			int j, i;

			// Cleared so that aborts reach only the items of this run.
			fb.clear();
			gb.clear();

			Vector dlist = new Vector<>();
			Vector t;

			for (i = 0; i < numThreads; i++) {
				dlist.add(new Vector());
			}

			// spread the files over the groups in turn
			j = 0;

			// Round-robin split, for example 5 files over 2 threads gives group 0 files 0, 2 and 4
			// and group 1 files 1 and 3.
			for (i = 0; i < files.size(); i++) {
				if (j >= dlist.size()) {
					j = 0;
				}
                t = (Vector) dlist.get(j);
				t.add(files.get(i));
				dlist.setElementAt(t, j++);
			}

			for (j = 0; j < dlist.size(); j++) {
				t = (Vector) dlist.get(j);
				// With fewer files than threads, some groups stay empty and get no item.
				if (t.size() == 0) {
					continue;
				}

				dritem = new FtpsDownloadItem(this, t,
					resume, rdir, k);
				fb.add(dritem);
				for (i = 0; i < t.size(); i++) {
					// Maps each file to its item so abortDownloadThread(file) can reach the thread
					// handling it.
					gb.put(t.get(i).toString(), dritem);
				}
			}

			for (i = 0; i < fb.size(); i++) {
				dritem = (FtpsDownloadItem) fb.get(i);
				dritem.start();
			}

			boolean error = false;

			String msg = null;

			/*
			 * Waits until every download item is no longer connected,
			 * remembering any error. An interrupt aborts all items.
			 */
			for (i = 0; i < fb.size(); i++) {
				dritem = (FtpsDownloadItem) fb.get(i);

				if (dritem.error()) {
                    error = true;
					msg = dritem.getErrorMessage();
				}

				if (interrupted()) {
                    abortDownloadThreads();
                    break;
				} else if (dritem.getConnected()) {
					try {
						Thread.sleep(100L);
					} catch (Exception e) {}

					// Stepping back re-checks the same item every 100 ms, so the loop moves on
					// only once that item is no longer connected. If several items fail, the
					// message of the last failing one is thrown.
					--i;
				}
			}

			if (error) {
				throw new FtpException(msg);
			}
	}


	public void abortDownloadThreads() {
		FtpsDownloadItem dritem;
		int i;

		for (i = 0; i < fb.size(); i++) {
			dritem = (FtpsDownloadItem) fb.get(i);
			dritem.cancelTransfer();
		}
	}


	public void abortDownloadThread(String file) {
		FtpsDownloadItem dritem;

		dritem = gb.get(file);
		dritem.interruptTransfer();
	}


	public void interrupt() {
		this.z = true;
	}


	public boolean interrupted() {
		return this.z;
	}



	public synchronized String issueCommand(String command)
			throws FtpException {
		v.a((Object) command);
		e();
		// The event is fired before the command is sent. issueCommandCheck sends without an event.
		fireEvent(new FtpCommandEvent(this, command));
		return issueCommandCheck(command);
	}


	public synchronized String issueCommandCheck(String command)
		throws FtpException {
		v.a((Object) command);
		e();

		return m.sendRequest(command).toString();
	}


	public void login() throws FtpException {

		j.authenticate(m, w, t, u);

		n();

		// Switches to binary mode after authentication, so transfers default to binary.
		setBinary();
	}



	public synchronized void makeDir(String path) throws FtpException {
		v.a((Object) path);
		e();

		m.makeDirectory(path);
		fireEvent(new FtpCreateDirEvent(this, path, v_2));
	}


	public synchronized void makeDirRecursive(String dir)
		throws FtpException {

		String cdir = v_2;

		// Strips the current directory prefix, for example cdir "/home" with dir "/home/a/b"
		// leaves "/a/b", giving segments a and b.
		if (dir.indexOf(cdir) == 0) {
			dir = dir.substring(cdir.length());
		}

		StringTokenizer st = new StringTokenizer(dir, "/");

		String s;

		while (st.hasMoreElements()) {
			s = (String) st.nextElement();

			try {
				// A failed change of directory is taken to mean the segment is missing, so it is
				// created and entered.
				setDir(s);
			} catch (FtpException e) {
				makeDir(s);
				setDir(s);
				continue;
			}
		}

		setDir(cdir);
	}


	public synchronized File makeLocalDir(String path) {
		v.a((Object) path);
		File localDir = new File(getLocalDir(), path);
		if (!localDir.exists()) {
			localDir.mkdirs();
		}
		return localDir;
	}


    public synchronized void mdelete(String pattern) throws FtpException {
        g matcher = h(pattern);

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted(); ) {
            FtpFile file = (FtpFile) e.nextElement();
            String filename = file.getFilename();
            if (matcher.a(filename)) {
                // Matching directories are removed with deleteDir, not deleteFile.
                if (file.isDirectory()) {
                    deleteDir(filename);
                } else {
                    deleteFile(filename);
                }
            }
        }
    }


    public synchronized void mdownload(Enumeration e) throws FtpException {
        while (e.hasMoreElements() && !interrupted()) {
            String filename = e.nextElement().toString();

            if (filename != null) {
                download(filename);
            }
        }
    }


    public synchronized void mdownload(String pattern) throws FtpException {
        g matcher = h(pattern);

        for (Enumeration e = getDirListing(); e.hasMoreElements() && !interrupted(); ) {
            FtpFile file = (FtpFile) e.nextElement();
            String filename = file.getFilename();
            // Directories are never downloaded by pattern, even when their names match.
            if (!file.isDirectory() && matcher.a(filename)) {
                download(filename);
            }
        }
    }


    public synchronized void mupload(Enumeration e) throws FtpException {
        while (e.hasMoreElements() && !interrupted()) {
            String filename = (String) e.nextElement();

            if (filename != null) {
                upload(filename);
            }
        }
    }


    public synchronized void mupload(String pattern) throws FtpException {
        g matcher = h(pattern);

        File[] files = getLocalDir().listFiles();
        for (int i = 0; i < files.length && !interrupted(); i++) {
            if (matcher.a(files[i].getName())) {
                upload(files[i]);
            }
        }
    }


    public synchronized String noop() throws FtpException {
        // e() runs before the command is sent.
        e();

        return m.noop().toString();
    }


    public String readResponse() throws FtpException {
        return m.readResponse().toString();
    }


    public void removeFtpListener(FtpListener l) {
        // Copy-on-write: a new list replaces the old one, so code already iterating the old list
        // is unaffected.
        LinkedList l_listeners = (LinkedList) n.clone();
        l_listeners.remove(l);
        synchronized (this) {
            n = l_listeners;
        }
    }


    public synchronized void renameFile(String from, String to) throws FtpException {
        v.a((Object) from);
        v.a((Object) to);

        e();
        m.rename(from, to);
        // The event carries the remote working directory at the time of the rename.
        fireEvent(new FtpRenameFileEvent(this, from, to, v_2));
    }


    public void reset() {
        z = false;
    }


    public synchronized File resumeDownload(String filename, long resumePos) throws FtpException {
        return resumeDownload(filename, filename, resumePos);
    }


    /**
     * A resumePos of 0 is a plain download. Otherwise the remainder is fetched into a temporary
     * file in the local directory, named from the current time in milliseconds. It is then written
     * into the local file starting at resumePos. For example, with resumePos 4096, byte 0 of the
     * temporary file lands at offset 4096 and earlier bytes are kept.
     */
    public synchronized File resumeDownload(String filename, String serverFilename, long resumePos) throws FtpException {
        if (resumePos == 0) {
            return download(filename, serverFilename);
        }

        File file = new File(getLocalDir(), filename);
        db = file;
        File tmp = new File(getLocalDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + kb[27]);
        FileOutputStream fout = null;
        RandomAccessFile raf = null;
        BufferedInputStream in = null;
        try {
            try {
                fout = new FileOutputStream(tmp);
                try {
                    // A failed fetch is ignored, so whatever bytes arrived before the failure are
                    // still merged into the local file.
                    a(fout, serverFilename, resumePos);
                } catch (FtpException ignored) {
                }
                raf = new RandomAccessFile(file, kb[26]);
                raf.seek(resumePos);
                in = new BufferedInputStream(new FileInputStream(tmp));

                byte[] buffer = new byte[getBlockTransferSize()];
                for (int i = in.read(buffer); i != -1; i = in.read(buffer)) {
                    raf.write(buffer, 0, i);
                }
            } catch (IOException ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        } finally {
            dc.a(fout);
            dc.a(in);
            a(raf);
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }

        return file;
    }


    public synchronized void resumeUpload(File file, long resumePos) throws FtpException {
        resumeUpload(file, file.getName(), resumePos);
    }


    public synchronized void resumeUpload(File file, String filename, long resumePos) throws FtpException {
        v.a(file);

        e();
        db = file;
        // This is the number of bytes left to send. A 10000-byte file resumed at 4000 sends 6000.
        long size = file.length() - resumePos;
        InputStream fin = b(file);
        Socket data = null;
        OutputStream out = null;
        boolean connectionFailure = false;
        try {
            try {
                // The local stream is advanced before the restart offset is sent, so both sides
                // start at the same byte.
                fin.skip(resumePos);
                k();
                // The offset goes to the server as a decimal string and must precede the store
                // command that opens the data socket.
                m.restart(Long.toString(resumePos));
                data = m.store(filename);
                out = data.getOutputStream();
                a(fin, out, filename, size, resumePos);
            } catch (FtpException e) {
                // Any transfer failure marks the connection as failed, which suppresses the
                // timestamp step in the finally block.
                connectionFailure = true;
                throw e;
            } catch (IOException ex) {
                connectionFailure = true;
                throw new FtpException(ex.getMessage(), ex);
            }
        } finally {
            dc.a(fin);
            dc.a(out);
            dc.a(data);
            l();

            try {
                // The timestamp is set only after a completed, uninterrupted transfer, and only
                // when preserving upload timestamps is enabled. A failure here is printed to the
                // debug stream, not thrown.
                if (!connectionFailure && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {//need to check as socket may be disconnected
                        connect();
                        reset();
                    }
                    Date timestamp = new Date(file.lastModified());
                    setFileTimestamp(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                }
            } catch (FtpException e) {
                getDebugStream().println(kb[7] + filename + kb[9]);
            }
        }

    }


    public synchronized void resumeUpload(String filename, long resumePos) throws FtpException {
        resumeUpload(filename, filename, resumePos);
    }


    public synchronized void resumeUpload(String filename, String serverFilename, long resumePos) throws FtpException {
        resumeUpload(new File(getLocalDir(), filename), serverFilename, resumePos);
    }


    public synchronized void upload(File file, String filename, boolean ascii) throws FtpException {
        // Anything that is not a regular file is handed to uploadDir.
        if (!file.isFile()) {
            uploadDir(file);
            return;
        }
        InputStream fin = b(file);
        // The remote directory is captured before the transfer so it can be restored after a
        // reconnect, because the filename is relative.
        String startDir = getDir();
        boolean connectionFailure = false;
        try {
            db = file;
            a(fin, filename, ascii, file.length(), 0L, false);
        } catch (FtpException e) {
            connectionFailure = true;
            throw e;
        } finally {
            dc.a(fin);

            try {
                if (!connectionFailure && getPreserveUploadTimestamp() && !interrupted()) {
                    if (!isConnected()) {//need to check as socket may be disconnected
                        connect();
                        reset();
                        setDir(startDir);
                    }
                    Date timestamp = new Date(file.lastModified());
                    setFileTimestamp(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                }
            } catch (FtpException e) {
                // If setting the timestamp fails, the modification-time command is tried instead.
                // Only when both fail is a message printed.
                try {
                    Date timestamp = new Date(file.lastModified());
                    setFileModificationTime(filename, timestamp);
                    getDebugStream().println(kb[7] + filename + kb[8] + timestamp.toString() + "]");
                } catch (FtpException ee) {
                    getDebugStream().println(kb[7] + filename + kb[9]);
                }
            }
        }
    }


    public synchronized void upload(File file, boolean ascii) throws FtpException {
        upload(file, file.getName(), ascii);
    }


    public synchronized void upload(File file, String filename) throws FtpException {
        upload(file, filename, false);
    }


    public synchronized void upload(File file) throws FtpException {
        upload(file, false);
    }


    public synchronized void upload(String approvedFileExtension, File file) throws FtpException {
        boolean approved = uc.a(approvedFileExtension);
        if (!approved) {
            upload(file, false);
            return;
        }

        // "part" and ".part" both produce "name.part", so the extension may be given with or
        // without the dot.
        String tmpFilename = (approvedFileExtension.startsWith(".")) ?
                file.getName() + approvedFileExtension :
                file.getName() + '.' + approvedFileExtension;

        String originalDir = getDir();
        upload(file, tmpFilename);
        if (!isConnected()) {
            connect();
            reset();
            setDir(originalDir);
        }

        // The swap to the final name is skipped when z is set. z is cleared only by reset().
        if (!z) {
            String filename = file.getName();

            try {
                // A failed delete is ignored because the target may not exist yet.
                deleteFile(filename);
            } catch (FtpException ignored) {
            }

            try {
                // A failed rename is ignored, which leaves the file under its temporary name.
                renameFile(tmpFilename, filename);
            } catch (FtpException ignored) {
            }
        }
    }


    public synchronized void upload(String filename, String serverFilename, boolean ascii) throws FtpException {
        upload(new File(getLocalDir(), filename), serverFilename, ascii);
    }


    public synchronized void upload(String filename, String serverFilename) throws FtpException {
        upload(filename, serverFilename, false);
    }


    public synchronized void upload(String filename, boolean ascii) throws FtpException {
        upload(filename, filename, ascii);
    }


    public synchronized void upload(String filename) throws FtpException {
        upload(filename, false);
    }


    public synchronized void upload(byte[] data, String filename, boolean ascii) throws FtpException {
        a(new ByteArrayInputStream(data), filename, ascii, data.length, 0L, false);
    }


    public synchronized void upload(byte[] data, String filename) throws FtpException {
        upload(data, filename, false);
    }


    public synchronized void upload(InputStream in, String filename, boolean ascii) throws FtpException {
        int size = -1;

        try {
            // available() gives only an estimate. The size stays -1 if it throws.
            size = in.available();
        } catch (IOException ignored) {
        }

        a(in, filename, ascii, size, 0L, false);
    }


    public synchronized void upload(InputStream in, String filename) throws FtpException {
        upload(in, filename, false);
    }


    public synchronized void uploadDir(File src) throws FtpException {
        uploadDir(src, null);
    }


    public synchronized void uploadDir(File src, String serverFilename) throws FtpException {
        v.a(src);
        v.a(src.isDirectory(), kb[10] + src);
        v.a(src.exists(), kb[10] + src);

        try {
            // A failed makeDir is ignored so that an existing remote directory is reused.
            makeDir(src.getName());
        } catch (FtpException ignored) {
        }

        String currentDir = this.v_2;
        setDir(src.getName());
        File localDirOrig = getLocalDir();
        setLocalDir(src);
        try {
            for (Enumeration elements = getLocalDirListing(); elements.hasMoreElements() && !interrupted(); ) {
                File file = (File) elements.nextElement();

                if (file.isFile()) {
                    // serverFilename is passed on as the approved extension, so each file may be
                    // uploaded under a temporary name and renamed.
                    upload(serverFilename, file);
                } else if (!a(file)) {
                    uploadDir(file, serverFilename);
                }
            }
        } finally {
            // The parent remote and local directories are restored before the timestamp is set, so
            // src.getName() resolves relative to the parent.
            setDir(currentDir);
            setLocalDir(localDirOrig);

            try {
                if (getPreserveUploadTimestamp()) {
                    if (!isConnected()) {
                        connect();
                        reset();
                    }
                    Date timestamp = new Date(src.lastModified());
                    setFileTimestamp(src.getName(), timestamp);
                    p.fine(kb[35] + src.getName() + kb[8] + timestamp.toString() + "]");
                }
            } catch (Exception ignored) {
                p.fine(kb[35] + src.getName() + kb[19]);
            }
        }
    }


    public synchronized void uploadDir(File src, int retries, boolean ascii) throws FtpException {
        uploadDir(src, retries, ascii, null);
    }


    public synchronized void uploadDir(File src, int retries, boolean ascii, String baseServerDirectory) throws FtpException {
        uploadDir(src, retries, 0, ascii, baseServerDirectory);
    }


    public synchronized void uploadDir(File src, int retries, boolean ascii, String baseServerDirectory, int threadCount) throws FtpException {
        uploadDir(src, retries, 0, ascii, baseServerDirectory, threadCount);
    }


    private void a(Vector files, File relativeTo) throws FtpException {
        try {
            String path = getDir();
            if (!path.endsWith("/") && !path.endsWith("\\")) {
                path = path + "/";
            }
            for (Enumeration e = files.elements(); e.hasMoreElements(); ) {
                String filename = (String) e.nextElement();
                e(wb.a(relativeTo, new File(filename), false));
                // The remote directory is reset to the base after each entry, so every relative
                // path is applied from the same starting point.
                setDir(path);
            }
        } catch (IOException ex) {
            // The IOException is rewrapped with its message only.
            throw new FtpException(ex.getMessage());
        }
    }


    public synchronized void uploadDir(final File src, final int retries, final int retryInterval, final boolean ascii, final String baseServerDirectory, final int threadCount) throws FtpException {
        // A thread count of 0 or 1 uses the single-connection upload. Negative counts are
        // rejected.
        if (threadCount == 0) {
            uploadDir(src, retries, retryInterval, ascii, baseServerDirectory);
            return;
        }

        if (threadCount == 1) {
            uploadDir(src, retries, retryInterval, ascii, baseServerDirectory);
            return;
        }

        if (threadCount < 0) {
            throw new FtpException(kb[20] + threadCount + kb[16]);
        }

        final String currentDir = getDir();
        if (!src.exists()) {
            throw new FtpException(kb[30] + src.getAbsolutePath() + kb[29]);
        }

        boolean fallbackToSingleConnection = false;
        try {
            // The remote directory is created if needed and entered, and the local directory is
            // switched to src, before any listing is taken.
            makeDir(src.getName());
        } catch (FtpException ignored) {
        }
        setDir(src.getName());

        final File originalLocalDir = getLocalDir();
        setLocalDir(src);

        Vector vdirs = wb.g(src);

        String baseDir = getDir();
        Vector files = wb.f(src);

        // This runs once, before the retry loop, so retries do not repeat it.
        a(files, src);

        // There are retries + 1 attempts in total. With retries 2, up to three attempts run.
        for (int i = 0; i <= retries; i++) {
            if (interrupted()) {
                return;
            }

            try {
                a(baseDir, ascii, baseServerDirectory, vdirs, src, threadCount);

                fallbackToSingleConnection = true;
                break;
            } catch (Exception ex) {
                // Upload threads are stopped before deciding whether to retry. On the last attempt
                // the error is rethrown with its message only.
                abortUploadThreads();
                if (i >= retries) {
                    throw new FtpException(ex.getMessage());
                }

                try {
                    // retryInterval is in seconds. An interrupt during the wait is ignored.
                    Thread.sleep(retryInterval * 1000);
                } catch (InterruptedException ignored) {
                }
                // Each retry starts from a fresh connection.
                disconnect();
                connect();
            }
        }

        // The original remote and local directories are restored only after a successful attempt.
        if (fallbackToSingleConnection) {
            setDir(currentDir);
            setLocalDir(originalLocalDir);
        }
    }


    // Spreads the items round-robin over the given number of upload threads and waits for them to finish.
    private void a(String remoteDir, boolean binary, String mask, Vector uploadItems, File localDir, int threads) throws FtpException, IOException {
        hb.clear();
        ib.clear();
        int size = uploadItems.size();
        Vector groups = new Vector();
        for (int nIndex = 0; nIndex < threads; nIndex++)
            groups.add(new Vector());

        int groupIndex = 0;
        // Round-robin: item n goes to group n mod threads. For example, 5 items over 2 threads
        // gives groups {0,2,4} and {1,3}.
        for (int nIndex = 0; nIndex < size; nIndex++) {
            if (groupIndex >= groups.size())
                groupIndex = 0;
            Vector group = (Vector) groups.get(groupIndex);
            group.add(uploadItems.get(nIndex));
            groups.setElementAt(group, groupIndex++);
        }

        for (int nIndex = 0; nIndex < groups.size(); nIndex++) {
            Vector group = (Vector) groups.get(nIndex);
            // Empty groups start no thread, so asking for more threads than items starts one
            // thread per item.
            if (group.size() != 0) {
                FtpsUploadItem item = new FtpsUploadItem(this, mask, group, remoteDir, localDir, binary);
                hb.add(item);
                for (int itemIndex = 0; itemIndex < group.size(); itemIndex++)
                    ib.put(group.get(itemIndex).toString(), item);
            }
        }

        for (int nIndex = 0; nIndex < hb.size(); nIndex++)
            ((FtpsUploadItem) hb.get(nIndex)).start();

        boolean failed = false;
        String errorMessage = null;
        // polls each thread until it is no longer connected
        for (int nIndex = 0; nIndex < hb.size(); nIndex++) {
            FtpsUploadItem item = (FtpsUploadItem) hb.get(nIndex);
            if (item.error()) {
                failed = true;
                errorMessage = item.getErrorMessage();
            }
            if (interrupted()) {
                abortUploadThreads();
                break;
            }
            if (item.getConnected()) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception exception) { }
                // Step back so the same thread is polled again after the 100 ms pause. The loop
                // moves on only once that thread is no longer connected, so this method returns
                // after every thread has finished. Only the last failing thread's message is kept.
                nIndex--;
            }
        }
        if (failed)
            throw new FtpException(errorMessage);
    }


    public void abortUploadThread(String uploadThreadName) {
        FtpsUploadItem item = ((FtpsUploadItem) (ib.get(uploadThreadName)));
        item.interruptTransfer();
    }


    public void abortUploadThreads() {
        FtpsUploadItem item = null;
        for (int nIndex = 0; nIndex < hb.size(); nIndex++) {
            item = (FtpsUploadItem)hb.get(nIndex);
            item.cancelTransfer();
        }	
    }


    public synchronized int getRecursiveDirectoryFileCount(String dir) {
        // Count is assigned only after the listing succeeds, so any FtpException yields 0.
        int count = 0;
        try {
            String startingDir = getDir();
            setDir(dir);
            String localDir = "";
            count = getRemoteFileList(localDir).size();
            setDir(startingDir);
            return count;
        }
        catch (FtpException exception) {
            return count;
        }
    }


    public synchronized long getRecursiveDirectorySize(String dir) {
        long size = 0;
        try {
            String startingDir = getDir();
            setDir(dir);
            Vector list = getRemoteFileList("");
            for (int nIndex = 0; nIndex < list.size(); nIndex++) {
                String currentFile = list.elementAt(nIndex).toString();
                long currentFileLength = getFilesize(currentFile);
                size += currentFileLength;
            }
            setDir(startingDir);
            return size;
        }
        catch (FtpException exception) {
            // On failure returns the sum of the sizes gathered so far.
            return size;
        }
    }


    public synchronized void uploadDir(File localDir, int retry, int retryTimeout, boolean binary, String mask) throws FtpException {
        v.a(localDir);
        v.a(localDir.isDirectory(), kb[10] + localDir);
        v.a(localDir.exists(), kb[10] + localDir);
        String remoteDir;
        String startingRemoteDir = v_2;
        try {
            // A failure here is ignored, so an existing remote directory of that name is reused.
            makeDir(localDir.getName());
        }
        catch (FtpException exception) { }
        setDir(localDir.getName());
        File startingLocalDir;
        startingLocalDir = getLocalDir();
        setLocalDir(localDir);
        Vector uploadItems = wb.g(localDir);
        a(wb.f(localDir), localDir, v_2);
        remoteDir = v_2;
        // Makes retry + 1 attempts in total. Between attempts it waits retryTimeout seconds and
        // reconnects. The starting directories are restored only on success.
        for (int retries = 0; retries <= retry; retries++) {
            boolean boolResult = interrupted();			
            if (boolResult)
                return;			
            boolResult = false;
            try {
                a(remoteDir, binary, mask, uploadItems, localDir);
                boolResult = true;
            }
            catch (Exception exception) {
                if (retries >= retry)
                    throw new FtpException(exception.getMessage());
                try {
                    Thread.sleep(retryTimeout * 1000);
                }
                catch (InterruptedException e2) { }
                disconnect();
                connect();
            }
            if (boolResult) {
                setDir(startingRemoteDir);
                setLocalDir(startingLocalDir);
                return;
            }							
        }
    }


    /**
     * Takes items from the head of the caller's vector and removes each one once it is handled. A
     * retry in uploadDir therefore resumes with whatever is left.
     */
    private void a(String remoteBaseDir, boolean binary, String mask, Vector uploadItems, File localDir) throws FtpException, IOException {
        while (uploadItems.size() > 0) {
            if (interrupted())
                return;
            String currentItem = (String)uploadItems.elementAt(0);
            File fileCurrentItem = new File(currentItem);
            String relativePath = wb.d(localDir, fileCurrentItem);
            String subDir = a(remoteBaseDir, relativePath);
            if (relativePath != null && !relativePath.equals("")) {
            	try
            	{
	                setDir(subDir);
	            }
	            catch (Exception exception) {
	                setDir(remoteBaseDir);
	                e(relativePath);
	            }                    	            	
            }

            if (fileCurrentItem.isFile()) {
				upload(mask, fileCurrentItem);				
				if (fileCurrentItem.length() > 0L) {
					if (binary && isFeatureSupported(kb[1])) {
						String currentDir = this.v_2;
						if (!currentDir.endsWith("/") && !currentDir.endsWith("\\"))
							currentDir = currentDir + "/";
						boolean boolResult = checksum(fileCurrentItem, currentDir + fileCurrentItem.getName());
						// The item stays in the list, so the next retry uploads it again.
						if (!boolResult)
							throw new FtpException(kb[0]);
						uploadItems.remove(currentItem);
					} else {
						uploadItems.remove(currentItem);
					}							
				} else {
	                uploadItems.remove(currentItem);
	            }	            	
            } else {
                uploadItems.remove(currentItem);
            }            
        }
    }


    /**
     * Joins with exactly one slash: "/pub" + "a" gives "/pub/a" and "/" + "a" gives "/a".
     */
    private String a(String prefix, String suffix) {
        if (prefix.endsWith("/"))
            return prefix + suffix;
        else
            return prefix +"/"+ suffix;
    }


    // Tells whether both paths name the same directory, one of them possibly with a trailing slash.
    private boolean b(String directoryA, String directoryB) {
        // For example, "/pub/" and "/pub" match. Two paths that both end in "/" match only when
        // they are equal.
        if (directoryA.equals(directoryB))
        	return true;
        else if (directoryA.endsWith("/") && !directoryB.endsWith("/"))
        	return directoryA.substring(0, directoryA.lastIndexOf("/")).equals(directoryB);
        else if (directoryB.endsWith("/") && !directoryA.endsWith("/"))
        	return directoryB.substring(0, directoryB.lastIndexOf("/")).equals(directoryA);
        else
            return false;
    }


    public synchronized String uploadUnique(String file) throws FtpException {
        return uploadUnique(new File(file));
    }


    public synchronized String uploadUnique(String file, boolean renameTemp) throws FtpException {
        return uploadUnique(new File(file), renameTemp);
    }


    public synchronized String uploadUnique(File file) throws FtpException {
        return uploadUnique(file, true);
    }


    public synchronized String uploadUnique(File file, boolean renameTemp) throws FtpException {
        InputStream input = b(file);
        if (renameTemp) {
            return uploadUnique(input, file.getName());
        }
        // Passing null as the name means the temporary name is not replaced.
        return uploadUnique(input, null);
    }


    public synchronized String uploadUnique(InputStream in, String file) throws FtpException {
        return a(in, file, false, 0L, 0L, true);
    }


    protected void fireEvent(FtpEvent event) {
        for (FtpListener listener : (LinkedList<FtpListener>) n) {
            event.accept(listener);
        }
    }


    private synchronized boolean b() {
        return n.size() > 0;
    }


    private static boolean a(File file) {
        return a(file.getName());
    }


    private static boolean a(FtpFile file) {
        return a(file.getFilename());
    }

    

    /**
     * "." and UP_DIR entries are skipped during recursion so that a listing never re-enters the
     * same or the parent directory.
     */
    private static boolean a(String filename) {
        if (filename.equals(".") || filename.equals(UP_DIR))
        {
            return true;
        }
        else
            return false;
    }


    /**
     * Returns the last path component of a possibly quoted path. For example, "\"/pub/files/\""
     * gives "files", "C:\\data\\" gives "data", and "/" or "\\" is returned as is.
     */
    private static String b(String dir) {
        dir = dir.trim();
        if (dir.startsWith("\""))
            dir = dir.substring(1, dir.lastIndexOf("\""));
        
        if (dir.equals("/") || dir.equals("\\")) {
            return dir;
        } else if (dir.endsWith("/"))
            dir = dir.substring(0, dir.length() - 1);
        else if (dir.endsWith("\\"))
            dir = dir.substring(0, dir.length() - 1);

        if (dir.indexOf("/") != -1)
            return dir.substring(dir.lastIndexOf("/") + 1);
        else if (dir.indexOf("\\") != -1)
            return dir.substring(dir.lastIndexOf("\\") + 1);

        return dir;
    }


    private static InputStream b(File file) throws FtpException {
        try {
            return new FileInputStream(file);
        }
        catch (FileNotFoundException exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }


    private static OutputStream c(File file) throws FtpException {
        try {
            return new FileOutputStream(file);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }


    // Tells whether the remote directory holds nothing but the "." and ".." entries.
    private boolean b(FtpFile file) throws FtpException {
        boolean dotsOnly = true;
        String startingDir = v_2;
        // Enters the directory to list it, then returns to the starting directory.
        setDir(file.getFilename());
        Enumeration files = getDirListing();
        while (files.hasMoreElements()) {
            FtpFile f = (FtpFile)files.nextElement();
            dotsOnly = dotsOnly && a(f);             
            if (!dotsOnly)
                break;
        }

        setDir(startingDir);
        return dotsOnly;
    }


    private String a(InputStream in) throws FtpException {
        try {
            // Checksums exactly in.available() bytes. For a fresh FileInputStream that is the file
            // length.
            long crc = new CRCComputer().compute(in, in.available());
            return Long.toHexString(crc);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }


    public String getLocalChecksum(File local) throws FtpException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(local);
            return a(in);
        }
        catch (IOException exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
        finally {
            // The stream is passed to dc.a on both the normal and the error path.
            dc.a(in);
        }
    }


    // Collects the paths of the empty subdirectories below the current remote directory.
    private Vector c(String currentDir) throws FtpException {
        Vector files = new Vector();
        Enumeration list = getDirListing();
        if (!currentDir.endsWith("/") && !currentDir.endsWith("\\")) {
            currentDir = currentDir +"/";
        }
        while (list.hasMoreElements()) {
            FtpFile file = (FtpFile)list.nextElement();
            if (file.isDirectory() && !a(file))
            {
                if (b(file)) {
                    files.add(currentDir + file.getFilename());
                } else {
                    String parent = this.v_2;
                    setDir(file.getFilename());
                    files.addAll(c(currentDir + file.getFilename()));
                    setDir(parent);
                }
            }
        }

        return files;
    }


    public String getRemoteFileChecksum(String file) throws FtpException {
        if (isFeatureSupported(kb[1])) {
            String command = kb[12] + file;
            String response;
            try {
                response = issueCommandCheck(command);
            }
            catch (FtpException exception) {
                int spaceIndex = command.indexOf(" ");
                String filename = command.substring(spaceIndex + 1, command.length());
                // Retries with the name quoted, but only when the name contains a space. Otherwise
                // the first failure is rethrown.
                if (filename.indexOf(" ") != -1) {
                    command = command.substring(0, spaceIndex + 1) +"\""+ command.substring(spaceIndex + 1, command.length()) + "\"";
                    response = issueCommandCheck(command);				
                } else
                    throw exception;
            }
            StringTokenizer tokens = new StringTokenizer(response);
            // skips the reply code
            tokens.nextToken();
            // The checksum is the second whitespace-separated token of the reply.
            return tokens.nextToken();
        }
        else
            throw new FtpException(kb[11]);
    }


    /**
     * Each file is prefixed with the current remote directory plus "/". Subdirectories are entered
     * and left again, so the current directory is unchanged on return.
     */
    public synchronized Vector getRemoteFileList(String currentDir) throws FtpException {
        Enumeration files = getDirListing();
        Vector result = new Vector();
        String directory = this.v_2;
        if (!directory.endsWith("/") && !directory.endsWith("\\")) {
            directory = directory +"/";
        }
        while (files.hasMoreElements()) {
        	FtpFile file = (FtpFile)files.nextElement();
    
            if (!file.isDirectory()) {
                result.add(directory + file.getFilename());
            } else if (!a(file)) {
                String parent = this.v_2;
                setDir(file.getFilename());
                result.addAll(getRemoteFileList(directory));
                setDir(parent);
            }            
        }

        return result;
    }


    private InputStream a(Socket socket) throws IOException {
        if (!i())
            return socket.getInputStream();
        // When i() holds, data arrives deflate-compressed. The inflating stream is kept in N.
        N = new InflaterInputStream(socket.getInputStream());
        return N;
    }


    private synchronized void a(int transferMode) throws FtpException {
        switch (transferMode) {
        case 0:
            break;

        case 1:
            if (this.G != 1)
				m.representationType("A");
            break;
			
        case 2:
            if (this.G != 2) 
            	m.representationType("I"); 
            break;
        	
        default:
            throw new FtpException(kb[24] + transferMode);
        }
        // Mode 0 sends nothing but still stores 0. The next request for 1 or 2 then always resends
        // TYPE. An unknown mode throws before the cached mode changes.
        this.G = transferMode;
    }


    private boolean a(InputStream in, String local) throws FtpException {
        try {
            String localCrc = a(in);
            String remoteCrc = getRemoteFileChecksum(local);
            // Case is ignored because a hex string from the server may differ in letter case from
            // Long.toHexString.
            return localCrc.equalsIgnoreCase(remoteCrc);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }


    private void c() {
        try {
            // finish() writes the remaining compressed data before close. The field is cleared so
            // the stream is never reused.
            M.finish();
            M.close();
        } catch (Exception exception) {
        }
        M = null;
    }


    private void d() {
        try {
            N.close();
        } catch (Exception exception) {
        }
        N = null;
    }


    private void d(String s) throws FtpException {
        String s1 = v_2;
        setDir(s);
        try {
            for (Enumeration enumeration = getDirListing(""); enumeration
                    .hasMoreElements();) {
                FtpFile ftpfile = (FtpFile) enumeration.nextElement();
                String s2 = ftpfile.getFilename();
                boolean flag = ftpfile.isDirectory();
                if (!flag) {
                    deleteFile(s2);
                    continue;
                }
                // A directory for which a(ftpfile) is true is skipped rather than recursed into.
                flag = a(ftpfile);
                if (!flag)
                    deleteDir(s2, true);
            }

        } catch (Throwable throwable) {
            // The remote directory is restored before the exception is rethrown, so callers keep
            // their position.
            setDir(s1);
            throw throwable;
        }
        setDir(s1);
        // s itself is removed only after its contents are gone, from the restored parent
        // directory.
        if (!a(s))
            deleteDir(s);
    }


    private void a(OutputStream outputstream, String s, long l) throws FtpException {
        e();
        long l1 = 0L;
        if (x instanceof AutoMode)
            f(s);
        try {
            l1 = getFilesize(s);
        } catch (FtpException ftpexception) {
            // A failed size lookup is tolerated unless J is set, and the size then stays 0.
            if (J)
                throw ftpexception;
        }
        // The data connection must be set up before the restart offset and RETR are sent.
        k();
        if (l > 0L)
            m.restart(Long.toString(l));
        Socket socket = m.retrieve(s);
        try {
            InputStream inputstream = a(socket);
            long l2 = System.currentTimeMillis();

            long sz = x.transmit(inputstream, outputstream, s, 1, l1, l);

            long l3 = System.currentTimeMillis();
            String s1 = "";
            if (db != null)
                s1 = db.getAbsolutePath();
            fireEvent(new FtpDownloadEvent(this, s, v_2, s1, sz, l3 - l2));
        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            // The socket is closed on both paths; the inflater is released first, and only when
            // i() holds.
            if (i()) {
                if (N != null)
                    d();
                dc.a(socket);
            } else {
                dc.a(socket);
            }
            // This runs after the data socket is closed so the server's closing reply can be
            // consumed.
            l();
        }
    }


    private void e() {
        if (m == null || m.isClosed())
            throw new IllegalStateException(kb[31]);
        else
            return;
    }


    private void f() {
        if (isConnected())
            throw new IllegalStateException(kb[39]);
        else
            return;
    }


    private void g() {
        String s = ".";
        try {
            // Falls back to "." if the canonical path cannot be resolved.
            s = (new File(".")).getCanonicalPath().replace('\\', '/');
        } catch (IOException ioexception) {
        }
        k = new File(s);
    }


    private void a(Vector vector, File file, String s)
            throws FtpException {
        try {
            Enumeration enumeration = vector.elements();
            // A trailing separator is added so setDir returns to the base after e() has walked
            // down.
            if (!s.endsWith("/") && !s.endsWith("\\"))
                s = s + "/";
            while (enumeration.hasMoreElements()) {
                String s1 = (String) enumeration.nextElement();
                e(wb.a(file, new File(s1), false));
                setDir(s);
            }

        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage());
        }
    }


    private void b(Vector vector, File file)
            throws FtpException {
        Enumeration enumeration = vector.elements();
        do {
            if (!enumeration.hasMoreElements())
                break;
            String s = (String) enumeration.nextElement();
            File file1 = new File(s);
            String s1 = "";
            try {
                s1 = wb.a(file, file1, false);
            } catch (IOException ioexception) {
                throw new FtpException(ioexception.getMessage());
            }
            // An empty result is skipped, so no directory is made for the base itself.
            if (s1 != null && !s1.equals(""))
                makeLocalDir(s1);
        } while (true);
    }


    /**
     * Creates parents first, then each level, changing into it. For example, "a/b" ends with the
     * working directory at b. makeDir failures are ignored so that existing directories are
     * reused.
     */
    private void e(String s) throws FtpException {
        File file = new File(s);
        String s1 = file.getParent();
        if (s1 != null)
            e(file.getParent());
        s1 = file.getName();
        try {
            if (s1 != null && !s1.equals(""))
                makeDir(s1);
        } catch (FtpException ftpexception) {
            // ignore on purpose
        }
        setDir(s1);
    }


    private static void a(RandomAccessFile file) {
        try {
            file.close();
        } catch (Exception e) {
        }
    }


    // picks the transfer mode from the file's MIME type
    private synchronized void f(String s) throws FtpException {
        // The type is guessed from the file name alone. Any failure to parse it becomes an
        // FtpException.
        String s1 = (new MimetypesFileTypeMap()).getContentType(s);
        try {
            boolean flag = (new MimeType(s1)).getPrimaryType().equals(kb[47]);
            // a(...) is only called when G differs from the value wanted for this file type.
            if (flag && G == 2) {
                a(1);
                return;
            }
            if (flag) {
                return;
            }
            if (G == 2) {
                return;
            }
            a(2);
        } catch (Exception exception) {
            throw new FtpException(kb[46], exception);
        }
    }


    private void h() {
        try {
            m.quit();
        } catch (Exception e) {
        }
    }


    private synchronized void b(int i) {
        if (i < getDataPortStart())
            throw new IllegalArgumentException(kb[4]);
        // The new end must not fall below the current start. The range is replaced, not mutated.
        E = new ServerSocketUtil.PortRange(E.start, i);
    }


    private synchronized void c(int i) {
        if (i > getDataPortEnd()) {
            throw new IllegalArgumentException(kb[45]);
        } else {
            // The new start must not exceed the current end.
            E = new ServerSocketUtil.PortRange(i, E.end);
            return;
        }
    }


    private boolean i() {
        return K && L;
    }


    /**
     * This is true when Q is set or w contains '@'.
     */
    private boolean j() {
        String s = Q;
        if (s != null) {
            return true;
        }
        s = w;
        if (s == null) {
            return false;
        }
        return s.indexOf("@") != -1;
    }


    private InputStreamReader b(InputStream inputstream) throws FtpException {
        try {
            // Without a configured encoding the platform default charset is used.
            if (h == null || h.length() <= 0)
                return new InputStreamReader(inputstream);
            else
                return new InputStreamReader(inputstream, h);
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }


    private void k() throws FtpException {
        if (A)
            m.passive(j());
        else
            m.dataPort(E.start, E.end);
    }


    private Vector b(Socket socket) throws FtpException {
        BufferedReader bufferedreader = null;
        try {
            InputStream inputstream = a(socket);

            bufferedreader = new BufferedReader(b(inputstream));
            Vector vector = new Vector();
            for (String s = bufferedreader.readLine(); s != null; s = bufferedreader
                    .readLine())
                vector.addElement(s);

            return vector;
        } catch (IOException ioexception) {
            // A handshake failure on the data channel yields an empty listing instead of an error.
            if (ioexception instanceof SSLHandshakeException)
                return new Vector();
            else
                throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            if (i()) {
                if (N != null)
                    d();
                dc.a(bufferedreader);
                dc.a(socket);
            } else {
                dc.a(bufferedreader);
                dc.a(socket);
            }
            l();
        }
    }


    // reads the final reply when the last one was only preliminary
    private void l() {
        Response response = m.getLastResponse();

        // Only a 1xx reply is preliminary, so the final reply is read just in that case. Errors
        // are swallowed so the finally blocks that call this never throw over the real outcome.
        if (response.getCode() < 200)
            try {
                m.readResponse();
            } catch (FtpException ftpexception) {
                // ignore on purpose
            }

    }


    private synchronized String g(String s) {
        int i = s.length() - 1;
        // Walks back to the character after the last '/'. For example, "a/b/c.txt" stops at index
        // 4 and returns "c.txt". A name with no slash comes back whole.
        for (; i > 0 && s.charAt(i - 1) != '/'; i--)
            ;
        return s.substring(i, s.length());
    }


    /**
     * Takes the first whitespace token of the reply text that contains the base name of s1, else
     * the last token, and drops one trailing '.'. For example, "150 FILE: x.dat." with s1
     * "up/x.dat" gives "x.dat". If s1 is null the last token is used; if s is null the result is
     * "".
     */
    private synchronized String c(String s, String s1) {
        String s2 = "";
        if (s1 != null && s != null) {
            s1 = g(s1);
            StringTokenizer stringtokenizer = new StringTokenizer(s);
            while (stringtokenizer.hasMoreElements()) {
                String s3 = (String) stringtokenizer.nextElement();
                if (s3.indexOf(s1) != -1) {
                    s2 = s3;
                    break;
                }
            }
            if (s2.equals("")) {
                StringTokenizer stringtokenizer1 = new StringTokenizer(s);
                while (stringtokenizer1.hasMoreElements())
                    s2 = (String) stringtokenizer1.nextElement();
            }
        } else if (s1 == null && s != null) {
            StringTokenizer stringtokenizer2 = new StringTokenizer(s);
            while (stringtokenizer2.hasMoreElements())
                s2 = (String) stringtokenizer2.nextElement();
        }
        if (s2.endsWith("."))
            s2 = s2.substring(0, s2.length() - 1);
        return s2;
    }


    private void m() throws FtpException {
        if (!isFeatureSupported(kb[5])) {
            return;
        } else {
            m.sendCommand(kb[5]);
            readResponse();
            // L is set only after the reply was read without error. i() needs both K and L.
            L = true;
            return;
        }
    }


    /**
     * A parser is chosen only once. Any unmatched type or failure results in UnixParser.
     */
    private void n() {
        if (l != null) {
            return;
        }
        try {
            String systemType = getSystemType();
            StringTokenizer stringtokenizer = new StringTokenizer(systemType);
            // An empty system type throws here and falls through to the UnixParser default.
            String codes = stringtokenizer.nextToken();
            if (codes.equalsIgnoreCase(kb[44])) {
                setFtpFileParser(new NTParser());
                return;
            }
            if (codes.equalsIgnoreCase(kb[42])) {
                setFtpFileParser(new VMSParser());
                return;
            }
            if (codes.equalsIgnoreCase(kb[43])) {
                setFtpFileParser(new AS400Parser());
                return;
            } else {
                setFtpFileParser(new UnixParser());
                return;
            }
        } catch (Exception exception) {
        }
        setFtpFileParser(new UnixParser());
    }


    /**
     * Re-encodes a single byte from charset s to charset s1. The value is returned unchanged if
     * either name is null or empty, or if both name the same charset. Only the first output byte
     * is kept, and as a byte it can come back negative.
     */
    private static int a(int i, String s, String s1) throws IOException {
        if (s == null || s1 == null)
            return i;
        if (s.length() == 0 || s1.length() == 0)
            return i;
        if (s.equalsIgnoreCase(s1))
            return i;
        byte abyte0[] = new byte[1];
        abyte0[0] = (byte) i;
        String s2 = new String(abyte0, s);
        abyte0 = s2.getBytes(s1);
        return abyte0[0];
    }


    private String a(InputStream inputstream, String s, boolean flag, long l, long l1, boolean flag1) throws FtpException {
        OutputStream outputstream;
        Socket socket;
        if ((x instanceof AutoMode))
            f(s);
        socket = null;
        try {
            k();
            if (flag1)
                socket = m.storeUnique(s);
            else
                socket = flag ? m.append(s) : m.store(s);
            outputstream = socket.getOutputStream();

            String s1;

            // For a unique store the name comes from the server's reply, not from s, and that name
            // is returned.
            if (flag1) {
                a(inputstream, outputstream, c(m.getLastResponse().toString(), s), l, l1);
                s1 = c(m.getLastResponse().toString(), s);
            } else{
                a(inputstream, outputstream, s, l, l1);
                s1 = m.getLastResponse().toString();
            }

            return s1;

        } catch (FtpException ftpexception) {
            throw ftpexception;
        } catch (IOException ioexception) {
            throw new FtpException(ioexception.getMessage(), ioexception);
        } finally {
            // The deflater is finished before the socket closes, or its trailing data would be
            // lost.
            if (i()) {
                if (M != null)
                    c();
                dc.a(socket);
            } else {
                dc.a(socket);
            }
            l();
        }
    }


    private class AutoMode extends TransferMode {

        private static final String STRING;

        // Decodes the obfuscated string constant
        static {
            int[] keys = {110, 12, 127, 93, 46};
            char[] chars = "".toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ keys[n % 5]);
            }
            STRING = new String(chars).intern();
        }

        private AutoMode() {
            super(0);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            return modeFor(fileName).transmit(in, out, fileName, send, totalBytes, offset);
        }

        private TransferMode modeFor(String fileName) {
            return isTextFile(fileName) ? new TextMode() : new BinaryMode();
        }

        private boolean isTextFile(String fileName) {
            MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
            String contentType = fileTypeMap.getContentType(fileName);
            try {
                MimeType mimeType = new MimeType(contentType);
                return mimeType.getPrimaryType().equals(STRING);
            } catch (MimeTypeParseException e) {
                return false;
            }
        }
    }


    private class BinaryMode extends TransferMode {

        private BinaryMode() {
            super(2);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            long total = 0;
            byte[] buf = new byte[C];
            int i;
            try {
                String localPath = "";
                if (db != null) {
                    localPath = db.getAbsolutePath();
                }
                if (totalBytes == 0)
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, localPath, send, total + offset, 0, totalBytes));
                for (i = in.read(buf); i != -1; i = in.read(buf)) {
                    if (interrupted())
                        break;
                    out.write(buf, 0, i);
                    out.flush();
                    total += i;
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, localPath, send, total + offset, i, totalBytes));
                }
                return total;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(e.getMessage(), e);
            }
        }
    }


    private class TextMode extends TransferMode {

        private static final String[] STRINGS = new String[2];

        // Decodes the obfuscated string constants
        static {
            int[] keys = {27, 51, 3, 109, 2};
            String[] encoded = {"", ""};
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ keys[k % 5]);
                }
                STRINGS[n] = new String(chars).intern();
            }
        }

        private TextMode() {
            super(1);
        }

        public long transmit(InputStream in, OutputStream out, String fileName, int send, long totalBytes, long offset) throws FtpException {
            try {
                long total = 0;
                String eol = System.getProperties().getProperty(STRINGS[1]);
                byte[] eol1, eol2;
                int i;
                if (send == 0) {
                    eol1 = eol.getBytes();
                    eol2 = STRINGS[0].getBytes();
                } else {
                    eol1 = STRINGS[0].getBytes();
                    eol2 = eol.getBytes();
                }
                int control = 0;
                if (totalBytes == 0) {
                    fireEvent(new FtpProgressEvent(Ftps.this, fileName, v_2, v_2, send, total + offset, 0, totalBytes));
                }
                long nextUpdate = total + C;
                ByteArrayOutputStream lineBuf = new ByteArrayOutputStream();

                String localPath = "";
                if (db != null) {
                    localPath = db.getAbsolutePath();
                }
                for (i = in.read(); i != -1 && !z; i = in.read()) {
                    if (i == eol1[control]) {
                        if (++control == eol1.length) {
                            lineBuf.write(eol2);
                            total += eol2.length;
                            control = 0;
                        }
                    } else {
                        if (control > 0) {
                            // a partial line separator is written as is, followed by the unconverted byte
                            lineBuf.write(eol1, 0, control);
                            total += control;
                            control = 0;
                        } else if (send == 0) {
                            i = Ftps.a(i, getDiskEncoding(), getWireEncoding());
                        } else {
                            i = Ftps.a(i, getWireEncoding(), getDiskEncoding());
                        }
                        lineBuf.write(i);
                        total++;
                    }
                    if (total < nextUpdate) {
                        continue;
                    }
                    byte[] data = lineBuf.toByteArray();
                    out.write(lineBuf.toByteArray());
                    out.flush();
                    lineBuf.reset();
                    if (b()) {
                        fireEvent(new FtpProgressEvent(this, fileName, localPath, send, total + offset, data.length, totalBytes));
                        nextUpdate = total + C;
                    }
                }

                byte[] data = lineBuf.toByteArray();
                if (0 < data.length) {
                    out.write(data);
                    lineBuf.reset();
                }
                out.flush();
                fireEvent(new FtpProgressEvent(TextMode.this, fileName, fileName, localPath, send, total + offset, data.length, totalBytes));
                return total;
            } catch (IOException e) {
                if (e instanceof SSLHandshakeException) {
                    return 0;
                }
                throw new FtpException(e.getMessage(), e);
            }
        }
    }


    private static class DefaultStrategy implements ConnectionStrategy {

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            if (client.userName(userName).getCode() > 300) {
                client.password(password);
            }
            if (account != null) {
                client.account(account);
            }
        }

        public FtpsClient createClient(Ftps component, ConnectionParameters connectionParameters, SSLContext sslContext, String[] enabledCipherSuites, Logger log)
                throws FtpException {
            return FtpsClient.openPlain(component, connectionParameters, sslContext, enabledCipherSuites, log);
        }

    }


    private static class AuthTlsStrategy extends DefaultStrategy {

        private static final String[] STRINGS = new String[2];

        // Decodes the obfuscated string constants
        static {
            int[] keys = {115, 60, 46, 34, 72};
            String[] encoded = {"", ""};
            for (int n = 0; n < encoded.length; n++) {
                char[] chars = encoded[n].toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (chars[k] ^ keys[k % 5]);
                }
                STRINGS[n] = new String(chars).intern();
            }
        }

        private AuthTlsStrategy() {
            super();
        }

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            client.authorize(STRINGS[0]);
            boolean verified = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (!verified) {
                throw new FtpException(STRINGS[1]);
            }
            super.authenticate(client, userName, password, account);
            client.bufferSize();
            try {
                client.protectionLevel('P');
            } catch (FtpException ex) {
                client.protectionLevel('C');
            }
        }

    }


    private static class ImplicitSslStrategy extends DefaultStrategy {

        private static final String STRING;

        // Decodes the obfuscated string constant
        static {
            int[] keys = {50, 3, 126, 19, 57};
            char[] chars = "".toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ keys[n % 5]);
            }
            STRING = new String(chars).intern();
        }

        private ImplicitSslStrategy() {
            super();
        }

        public void authenticate(FtpsClient client, String userName, String password, String account) throws FtpException {
            boolean verified = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
            if (!verified)
                throw new FtpException(STRING);

            super.authenticate(client, userName, password, account);
            try {
                client.bufferSize();
                client.protectionLevel('P');
            } catch (FtpException ex) {
                // failures while setting up protection are ignored
            }
        }

        public FtpsClient createClient(Ftps component, ConnectionParameters connectionParameters, SSLContext sslContext, String[] enabledCipherSuites, Logger log)
                throws FtpException {
            return FtpsClient.openProtected(component, connectionParameters, sslContext, enabledCipherSuites, log);
        }

    }



    private static final class DataConnectionInputStream extends InputStream {

        private final InputStream input;

        private final Socket socket;

        private final Ftps ftps;

        private DataConnectionInputStream(Ftps ftps, Socket socket) throws IOException {
            this.ftps = ftps;
            this.socket = socket;
            input = this.socket.getInputStream();
        }

        public int available() throws IOException {
            return input.available();
        }

        public void close() throws IOException {
            dc.a(input);
            dc.a(socket);
            try {
                ftps.readResponse();
            } catch (FtpException ex) {
            }
        }

        public void mark(int readLimit) {
            input.mark(readLimit);
        }

        public boolean markSupported() {
            return input.markSupported();
        }

        public int read() throws IOException {
            return input.read();
        }

        public int read(byte[] b) throws IOException {
            return input.read(b);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return input.read(b, off, len);
        }

        public void reset() throws IOException {
            input.reset();
        }

        public long skip(long n) throws IOException {
            return input.skip(n);
        }
    }


    public void setAccount(String account) {
        this.u = account;
    }



    private void a(InputStream in, OutputStream out, String fileName, long totalBytes, long offset)
            throws FtpException {
        long start = 0;
        long total = 0;

        if (i()) {
            M = new DeflaterOutputStream(out);

            start = System.currentTimeMillis();
            total = x.transmit(in, M, fileName, 0, totalBytes, offset);

        } else {
            start = System.currentTimeMillis();
            total = x.transmit(in, out, fileName, 0, totalBytes, offset);
        }
        long elapsed = System.currentTimeMillis() - start;
        // Fire upload event
        String localPath = "";
        if (db != null)
            localPath = db.getAbsolutePath();
        fireEvent(new FtpUploadEvent(this, fileName, v_2, localPath, total, elapsed));
    }


    public synchronized String getAccount() {
        return u;
    }


    private g h(String fileName) throws FtpException {
        try {
            if (uc.a(fileName)) {
                return c.a(fileName);
            }
            return new j();
        } catch (Exception ex) {
            throw new FtpException(ex);
        }
    }

	
	private static class AuthSslStrategy extends DefaultStrategy
	{

		private static final String[] messages = new String[]
		{
			decode(""),
			decode("")
		};

		private static String decode(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 48;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 58;
						break;
					case 3:
						key = 71;
						break;
					default:
						key = 53;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void authenticate(FtpsClient client, String user, String password, String account) throws FtpException 
		{
			
			client.authorize(messages[1]);
			
			boolean authorized = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
			
			if (!authorized)
			{
				throw new FtpException(messages[0]);
			}
			
			super.authenticate(client, user, password, account);
				
			client.bufferSize();
			
			try
			{

				client.protectionLevel('P');
				
			} catch (FtpException e)
			{
				client.protectionLevel('C');
			}
		}
		
	}


	private class FtpsUploadItem extends Thread
	{

		//------------------------------------------------------------------------
		// Public Methods
		//------------------------------------------------------------------------
		public boolean getConnected()
		{
			return connected;
		}

		public void interruptTransfer()
		{
			try
			{
				client.interrupt();
			} catch (Exception e) {}
		}

		public void cancelTransfer()
		{
			try
			{
				cancelled = true;
				client.interrupt();
			} catch (Exception e) {}
		}

		public boolean error()
		{
			return error;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		//------------------------------------------------------------------------
		// Private Methods
		//------------------------------------------------------------------------
		private FtpsUploadItem(Ftps owner, 
				String remotename,
				Vector files, 
				String dir, 
				File lcd, 
				boolean overwrite)
		{
			this.owner     = owner;
			this.remoteName  = remotename;
			this.files     = files;
			this.remoteDir = dir;
			this.localDir  = lcd;
			this.overwrite = overwrite;
			client	= new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());

			client.setTimezone(owner.getTimeZone());
			client.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
			client.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
			client.setPassive(owner.getPassive());
			client.setPort(owner.getPort());
			client.setBlockTransferSize(owner.getBlockTransferSize());
			client.setCompression(owner.getCompression());
			client.setConnectionType(owner.getConnectionType());
			client.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
			client.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
			client.setFtpFileParser(owner.getFtpFileParser());
			client.setLocalDir(owner.getLocalDir());
			client.setLinger(owner.getLinger());
			client.setPortAddress(owner.getPortAddress());
			client.setProxyAuthentication(owner.getProxyUsername(),
					owner.getProxyPassword());
			client.setProxyHost(owner.getProxyHostname(), 
					owner.getProxyPort());
			client.setProxyType(owner.getProxyType());
			client.setTimeout(owner.getTimeout());
			client.setListeners(owner.getListeners());
		}

		private String decode(String s)
		{
			return decodeMessage(s);
		}

		private static String decodeMessage(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 51;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 63;
						break;
					default:
						key = 81;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void run()
		{

			try
			{
				int filestatus;

				client.connect();

				if (client.getMode() == 1)
				{
					client.setAscii();
				} else if (client.getMode() == 2)
				{
					client.setBinary();
				} else if (client.getMode() == 0)
				{
					client.setAuto(true);
				}

				connected = true;

				Enumeration enumeration = files.elements();

				while (enumeration.hasMoreElements())
				{

					if (cancelled)
					{
						break;
					}

					client.reset();
					client.setDir(remoteDir);
					String file    = (String)enumeration.nextElement();
					currentFile = new File(file);

					String lastdir = wb.d(localDir, currentFile);

					boolean success = true;

					if ((lastdir != null) && !lastdir.equals(""))
					{
						client.makeAndChangeDir(lastdir);
					}

					if (currentFile.isFile())
					{
						try
						{
							client.upload(remoteName, currentFile);
							long length = currentFile.length();
							filestatus = length < 0 ? -1 : length == 0 ? 0 : 1;

							if (filestatus > 0)
							{
								// verify the uploaded file by checksum
								if (overwrite && owner.isFeatureSupported(messages[0]))
								{
									String from = client.getDir();
									if (!from.endsWith("")) 
									{
										if(!from.endsWith("")) 
										{
											from += "";
										}
									}
									success = client.checksum(currentFile, from + currentFile.getName());
													
									if(!success)
									{
										throw new FtpException(messages[1]);
									}
								}
							}
						}
						catch (FtpException eux)
						{
							if (!client.interrupted())
							{
								error = true;
								errorMessage = eux.getMessage() ;

								Iterator iterator = Ftps.this.n.iterator();
								while (iterator.hasNext())
								{
									FtpListener listener = (FtpListener)iterator.next();
									if (listener instanceof FtpErrorListener)
									{
										((FtpErrorListener)listener).error(
												new FtpErrorEvent(this,
														currentFile.getName(), 
														client.getDir(), 
														currentFile.getPath(), 
														0));
									}
								}
								eux.printStackTrace();
							}
						}
					}
				}
			} catch (Exception eux)
			{
				// It doesn't matter now
			} finally
			{
				client.disconnect();
				connected = false;
			}
		}

		//------------------------------------------------------------------------
		// Private Variables
		//------------------------------------------------------------------------
		private Ftps owner   = null;
		private Ftps client      = null;
		private String remoteName  = null;
		private Vector files         = null;
		private String remoteDir = null;
		private boolean connected    = true;
		private File currentFile = null;
		private File localDir    = null;
		private boolean overwrite    = false;
		private boolean cancelled    = false;
		private boolean error        = false;
		private String errorMessage  = null;

		private static final String[] messages = new String[] 
		                                                   {
			decodeMessage(""),
			decodeMessage("")
		                                                   };
	}


	private class FtpsDownloadItem extends Thread
	{
		//------------------------------------------------------------------------
		// Public Methods
		//------------------------------------------------------------------------
		public boolean getConnected()
		{
			return connected;
		}

		public void interruptTransfer()
		{
			try
			{
				client.interrupt();
			} catch (Exception e) {}
		}

		public void cancelTransfer()
		{
			try
			{
				cancelled = true;
				client.interrupt();
			} catch (Exception e) {}
		}

		public boolean error()
		{
			return error;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		//------------------------------------------------------------------------
		// Private Methods
		//------------------------------------------------------------------------
		private FtpsDownloadItem(Ftps owner,
				Vector files,
				boolean overwrite,
				String remoteDir,
				File localDir)
		{
			this.owner    = owner;
			this.files    = files;
			this.overwrite  = overwrite;
			this.remoteDir = remoteDir;
			this.localDir  = localDir;
			client         = new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());

			client.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
			client.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
			client.setTimezone(owner.getTimeZone());
			client.setConnectionType(owner.getConnectionType());
			client.setPassive(owner.getPassive());
			client.setPort(owner.getPort());
			client.setBlockTransferSize(owner.getBlockTransferSize());
			client.setCompression(owner.getCompression());
			client.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
			client.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
			client.setFtpFileParser(owner.getFtpFileParser());
			client.setLocalDir(owner.getLocalDir());
			client.setLinger(owner.getLinger());
			client.setPortAddress(owner.getPortAddress());
			client.setProxyAuthentication(owner.getProxyUsername(),
					owner.getProxyPassword());
			client.setProxyHost(owner.getProxyHostname(), 
					owner.getProxyPort());
			client.setProxyType(owner.getProxyType());
			client.setTimeout(owner.getTimeout());
			client.setListeners(owner.getListeners());
		}

		private static String decodeMessage(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 36;
						break;
					case 1:
						key = 69;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 91;
						break;
					default:
						key = 67;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void run()
		{

			try
			{
				client.connect();

				if (client.getMode() == 1)
				{
					client.setAscii();
				} else if (client.getMode() == 2)
				{
					client.setBinary();
				} else if (client.getMode() == 0)
				{
					client.setAuto(true);
				}

				connected = true;

				Enumeration enumeration     = files.elements();

				while (enumeration.hasMoreElements())
				{

					if (cancelled)
					{
						break;
					}

					client.reset();
					client.setDir(remoteDir);
					client.setLocalDir(localDir);
					String file    = (String)enumeration.nextElement();
					File f = new File(file);

					String lastdir = wb.d(new File(remoteDir), f);

					if ((lastdir != null) && !lastdir.equals(""))
					{
						client.setDir(lastdir);
						client.setLocalDir(client.makeLocalDir(lastdir));
					}

					try
					{
						client.download(f.getName());

						// Do the checks here (if required)
						File temp = new File(client.getLocalDir() + "" + f.getName());
						long pos = temp.length();
						int filestatus = pos < 0 ? -1 : pos == 0 ? 0 : 1;

						if (filestatus > 0)
						{
							boolean success = true;
									
							if (overwrite) 
							{
								if (owner.isFeatureSupported(messages[0]))
								{
									String from = client.getDir();
									if (!from.endsWith("")) 
									{
										if (!from.endsWith("")) 
										{
											from += "";
										}
									}
									success = client.checksum(temp, from + f.getName());
									if(!success)
									{
										throw new FtpException(messages[1]);
									}
								}
							}
						}
						} catch (FtpException eux)
						{
							if (!client.interrupted())
							{
								error = true;
								errorMessage = eux.getMessage();

								Iterator iterator = Ftps.this.n.iterator();
								while (iterator.hasNext())
								{
									FtpListener listener = (FtpListener)iterator.next();
									if (listener instanceof FtpErrorListener)
									{
										((FtpErrorListener)listener).error(
												new FtpErrorEvent(this,
														f.getName(), 
														remoteDir + "" + lastdir, 
														localDir + File.separator + lastdir + File.separator + f.getName(), 
														1));
									}
								}
								eux.printStackTrace();
							}
						}
					}

				} catch (Exception eux)
				{
					// It doesn't matter now
				} finally
				{
					client.disconnect();
					connected = false;
				}
			}

		//------------------------------------------------------------------------
		// Private Variables
		//------------------------------------------------------------------------
		private Ftps owner   = null;
		private Ftps client      = null;
		private Vector files         = null;
		private boolean overwrite    = false;
		private String remoteDir = null;
		private File localDir    = null;
		private boolean connected    = true;
		private boolean cancelled    = false;
		private boolean error        = false;
		private String errorMessage  = null;

		private static final String[] messages = new String[] 
		                                                   {
			decodeMessage(""),
			decodeMessage("")
		                                                   };
	}
}
