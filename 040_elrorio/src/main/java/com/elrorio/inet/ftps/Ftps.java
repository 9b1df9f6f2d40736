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

}
