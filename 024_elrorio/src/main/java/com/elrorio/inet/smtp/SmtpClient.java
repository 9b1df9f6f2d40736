package com.elrorio.inet.smtp;

import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.AddressListParser;
import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.LicenseChecker;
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
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class SmtpClient implements Serializable {

  public SmtpClient() {

    boolean fl = guard;

    out = null;
    in = null;
    socket = null;
    host = "";
    listeners = new Vector();
    connectTimeout = 30000;
    port = 25;
    readTimeout = 30000;
    timeout = 30000;
    debugStream = System.out;
    proxyHost = null;
    proxyPort= DEFAULT_PROXY_PORT;
    proxyUser = null;
    proxyPassword = null;
    proxyType = DEFAULT_PROXY_TYPE;

    LicenseChecker checker = new LicenseChecker();

    if (!checker.isValid()) {
      throw new RuntimeException(checker.getMessages());
    }

    if (AbstractEvent.guardCount != 0) {
      guard = !fl;
    }
  }

  public SmtpClient(String s) {
    this();
    host = s;
  }

  public void setConnectTimeout(int i) {
    connectTimeout = i;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public boolean isConnected() {
    if (out != null) {
      boolean flag = true;
      try {
        String s = sendCommand(STRINGS[25]);
        if(s.startsWith(STRINGS[27]) || s.startsWith(STRINGS[24])){
          flag = false;
        }
      }
      catch (SmtpException ex) {
        if (!ex.getMessage().startsWith(STRINGS[26])) {
          flag = false;
        }
      }
      return flag;
    } else {
      return false;
    }
  }

  public void setDebug(boolean flag) {
    debug = flag;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebugStream(PrintStream printstream) {
    debugStream = printstream;
  }

  public PrintStream getDebugStream() {
    return debugStream;
  }

  public void setLocalName(String s) {
    localName = s;
  }

  public void setHost(String s) {
    synchronized (this) {
      host = s;
    }
  }

  public String getHost() {
    return host;
  }

  public void setPort(int i) {
    port = i;
  }

  public int getPort() {
    return port;
  }

  public void setReadTimeout(int i) {
    readTimeout = i;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public void setTimeout(int i) {
    timeout = i;
    setConnectTimeout(i);
    setReadTimeout(i);
  }

  public int getTimeout() {
    return timeout;
  }

  public void setProxyCredentials(String user, String password) {
    proxyUser = user;
    proxyPassword = password;
  }

  public void setProxy(String host, int port) {
    proxyHost = host;
    proxyPort = port;
  }

  public void setProxyType(String type) {
    proxyType = type;
  }

  public void resetProxy() {
    setProxyCredentials((String) null, (String) null);
    setProxy((String) null, DEFAULT_PROXY_PORT);
    setProxyType(DEFAULT_PROXY_TYPE);
  }

  public synchronized void addListener(SmtpListener listener) {
    listeners.addElement(listener);
  }

  public void connect()
      throws SmtpException {
    synchronized (this) {
      try {
        if (proxyHost == null) {
          socket = TimedSocket.getSocket(host, port, connectTimeout);
        }
        if (proxyHost != null || guard) {
          socket = TimedSocket.getSocket(host, port, connectTimeout,
                                         proxyHost, proxyPort, proxyUser,
                                         proxyPassword, proxyType);
        }
        if (readTimeout > 0) {
          socket.setSoTimeout(readTimeout);
        }
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
            STRINGS[12]));
        out = new BufferedOutputStream(socket.getOutputStream());
        fireConnected(host);
        readResponse();
        String s1;

        if (localName != null && localName.trim().length() > 0) {
          s1 = localName;
        }
        else {
          try {
            InetAddress inetaddress = InetAddress.getLocalHost();
            s1 = inetaddress.getHostName();
          }
          catch (UnknownHostException unknownhostexception) {
            s1 = STRINGS[11];
          }
        }

        try {
          writeLine(out, STRINGS[9] + s1);
          readResponse();
        }
        catch (Exception ex) {
          writeLine(out, STRINGS[10] + s1);
          readResponse();
        }
      }
      catch (IOException ex) {
        throw new SmtpException(STRINGS[3] + ex.getMessage(), ex);
      }
    }
  }

  public void disconnect()
      throws SmtpException {
    synchronized (this) {
      try {
        if (out != null) {
          writeLine(out, STRINGS[8]);
          readResponse();
          out.close();
          in.close();
          socket.close();
          out = null;
          in = null;
          socket = null;
        }
      }
      catch (IOException ex) {
        throw new SmtpException(STRINGS[7], ex);
      }
    }
    fireDisconnected(host);
  }

  public String sendCommand(String s)
      throws SmtpException {
    String s1 = null;
    synchronized (this) {
      try {
        writeLine(out, s);
        s1 = readResponse();
      }
      catch (Exception ex) {
        throw new SmtpException(ex.getMessage(), ex);
      }
      return s1;
    }
  }

  public void authenticate(String user, String password, int i)
      throws SmtpException {
    if (i == AUTH_LOGIN) {
      loginAuth(user, password);
    }
    if (i == AUTH_CRAM_MD5) {
      cramMd5Auth(user, password);
    }
  }

  public void login(String user, String password)
      throws SmtpException {
    authenticate(user, password, AUTH_LOGIN);
  }

  public synchronized void removeListener(SmtpListener listener) {
    listeners.removeElement(listener);
  }

  public void sendMail(String recipient, String from, String subject,
                       String body)
      throws SmtpException, MimeException {
    MimeMessage mp = new MimeMessage();
    mp.setRecipient(recipient);
    mp.setSender(from);
    mp.setSubject(subject);
    mp.setText(body);
    sendMessage(mp);
  }

  public void sendMessage(MimeMessage mp, String s, String s1)
      throws SmtpException {
    envelopeSender = s;
    envelopeRecipient = s1;
    sendMessage(mp);
  }

  public void sendMessage(MimeMessage mp)
      throws SmtpException {

    boolean flag = guard;

    synchronized (this) {
      MimeHeader mh = mp.getHeader(STRINGS[14]);
      MimeHeader mh1 = mp.getHeader(STRINGS[19]);
      MimeHeader mh2 = mp.getHeader(STRINGS[16]);
      MimeHeader mh3 = mp.getHeader(STRINGS[22]);
      if (mh == null) {
        throw new SmtpException(STRINGS[13]);
      }
      if (mh1 == null && mh2 == null && mh3 == null) {
        throw new SmtpException(STRINGS[20]);
      }
      try {
        Enumeration senders;
        if (envelopeSender != null) {
          senders = (new AddressListParser(envelopeSender)).getElements();
        }
        else {
          senders = (new AddressListParser(mh.getQuotedValue())).getElements();
        }

        if (senders.hasMoreElements()) {
          EmailAddress sender = (EmailAddress) senders.
              nextElement();
          writeLine(out, STRINGS[15] + sender.getEmail() + "");
          readResponse();
        }

        Enumeration recipients;
        if (envelopeRecipient != null) {
          recipients = (new AddressListParser(envelopeRecipient)).getElements();
        }
        else {
          String s;
          if (mh1 != null) {
            s = mh1.getQuotedValue();
          }
          else {
            s = "";
          }
          recipients = (new AddressListParser(s)).getElements();
        }
        while (recipients.hasMoreElements()) {
          EmailAddress recipient = (EmailAddress) recipients.
              nextElement();
          writeLine(out, STRINGS[18] +
                    recipient.getEmail() + "");
          readResponse();
          if (flag) {
            AbstractEvent.guardCount++;
            break;
          }
        }
        if (mh2 != null) {
          AddressListParser parser = new AddressListParser(mh2.getQuotedValue());
          Enumeration addresses = parser.getElements();
          do {
            if (!addresses.hasMoreElements()) {
              break;
            }
            EmailAddress recipient = (EmailAddress) addresses.
                nextElement();
            writeLine(out, STRINGS[18] +
                      recipient.getEmail() + "");
            readResponse();
          }
          while (!flag);
        }
        if (mh3 != null) {
          AddressListParser parser = new AddressListParser(mh3.getQuotedValue());
          Enumeration addresses = parser.getElements();
          do {
            if (!addresses.hasMoreElements()) {
              break;
            }
            EmailAddress recipient = (EmailAddress) addresses.
                nextElement();
            writeLine(out, STRINGS[18] +
                      recipient.getEmail() + "");
            readResponse();
          }
          while (!flag);
        }
        writeLine(out, STRINGS[17]);
        readResponse();
        byte data[] = dotStuff(mp.serialize());
        writeBytes(out, data);
        writeLine(out, STRINGS[21]);
        readResponse();
      }
      catch (Exception ex) {
        throw new SmtpException(ex.getMessage(), ex);
      }
    }
  }

  protected void fireCommandSent(String s) {

    boolean flag = guard;
    Vector vector = new Vector();
    SmtpCommandEvent event = new SmtpCommandEvent(this, s);
    int i;
    synchronized (this) {
      vector = (Vector) listeners.clone();
      i = 0;
    }
    while (i < vector.size()) {
      ((SmtpListener) vector.elementAt(i)).commandSent(event);
      i++;
      if (flag) {
        break;
      }
    }
  }

  protected void fireConnected(String s) {

    boolean flag = guard;
    Vector vector = new Vector();
    SmtpConnectedEvent event = new SmtpConnectedEvent(this, s);
    int i;
    synchronized (this) {
      vector = (Vector) listeners.clone();
      i = 0;
    }
    while (i < vector.size()) {
      ((SmtpListener) vector.elementAt(i)).connected(event);
      i++;
      if (flag) {
        break;
      }
    }
  }

  protected void fireDisconnected(String s) {

    boolean flag = guard;
    Vector vector = new Vector();
    SmtpDisconnectedEvent event = new SmtpDisconnectedEvent(this, s);
    int i;
    synchronized (this) {
      vector = (Vector) listeners.clone();
      i = 0;
    }
    while (i < vector.size()) {
      ((SmtpListener) vector.elementAt(i)).disconnected(event);
      i++;
      if (flag) {
        break;
      }
    }
  }

  protected void fireResponse(String s) {

    boolean flag = guard;
    Vector vector = new Vector();
    SmtpResponseEvent event = new SmtpResponseEvent(this, s);
    int i;
    synchronized (this) {
      vector = (Vector) listeners.clone();
      i = 0;
    }
    while (i < vector.size()) {
      ((SmtpListener) vector.elementAt(i)).responseReceived(event);
      i++;
      if (flag) {
        break;
      }
    }
  }

  protected String readResponse()
      throws IOException, SmtpException {

    boolean flag = guard;
    StringBuffer buffer = new StringBuffer();
    String s;

    do {
      s = in.readLine();
      if (s == null) {
        break;
      }
      log(s);
      buffer.append(s);
      buffer.append(STRINGS[5]);
      try {
        Integer.valueOf(s.substring(0, 1));
      }
      catch (NumberFormatException ex) {
        throw new SmtpException(STRINGS[4] + s);
      }
      if (s.startsWith("")) {
        throw new SmtpException(s);
      }
      if (s.startsWith(STRINGS[6])) {
        throw new SmtpException(s);
      }
    }
        while (s.substring(3, 4).equals("") && !flag);
    fireResponse(buffer.toString());
    return buffer.toString();
  }

  protected void writeBytes(BufferedOutputStream stream, byte bytes[])
      throws IOException {
    stream.write(bytes, 0, bytes.length);
    stream.flush();
  }

  protected void writeLine(OutputStream stream, String s)
      throws IOException {
    log(s);
    s = s + STRINGS[5];
    byte bytes[] = s.getBytes();
    stream.write(bytes, 0, bytes.length);
    stream.flush();
    fireCommandSent(s);
  }

  private void log(String s) {
    if (debug) {
      debugStream.println(s);
    }
  }

  private byte[] dotStuff(byte data[]) {
    boolean flag = guard;
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    byte previous = 0;
    byte lf = 10;
    byte cr = 13;
    byte dot = 46;
    int i = 0;
    while (i < data.length) {
      byte current = data[i];
      if (current == dot &&
          (previous == lf || previous == cr)) {
        stream.write(current);
        stream.write(current);
        if (flag) {
          stream.write(current);
        }
      }
      else {
        stream.write(current);
      }
      previous = current;
      if (flag) {
        break;
      }
      i++;
    }
    return stream.toByteArray();
  }

  private void cramMd5Auth(String user, String password)
      throws SmtpException {
    String s = null;
    String s1 = STRINGS[0];
    try {
      writeLine(out, s1);
      fireCommandSent(s1);
      s = readResponse();
      StringTokenizer tokenizer = new StringTokenizer(s);
      tokenizer.nextToken();
      s = tokenizer.nextToken();
      Base64 base64 = new Base64();
      char challenge[] = s.toCharArray();
      byte decoded[] = base64.decode(challenge);
      s = new String(decoded);
      MD5 md5 = new MD5(s, password);
      String s2 = md5.getHash();
      String s3 = user + " " + s2;
      byte response[] = s3.getBytes();
      char encoded[] = base64.encode(response);
      s3 = new String(encoded);
      writeLine(out, s3);
      readResponse();
    }
    catch (IOException ex) {
      throw new SmtpException(STRINGS[1], ex);
    }
  }

  private void loginAuth(String user, String password)
      throws SmtpException {
    synchronized (this) {
      try {
        writeLine(out, STRINGS[2]);
        readResponse();
        Base64 base64 = new Base64();
        String s = new String(base64.encode(user.getBytes()));
        writeLine(out, s);
        readResponse();
        s = new String(base64.encode(password.getBytes()));
        writeLine(out, s);
        readResponse();
      }
      catch (IOException ex) {
        throw new SmtpException(STRINGS[3] + ex.getMessage(), ex);
      }
    }
  }

  public static void main(String args[]) throws Exception {
    SmtpClient client = new SmtpClient(STRINGS[23]);
    client.setDebug(true);
    client.connect();
    client.disconnect();
  }

  protected transient BufferedOutputStream out;
  protected transient BufferedReader in;
  protected transient Socket socket;
  protected String host;
  protected String localName;
  protected transient Vector listeners;
  protected boolean debug;
  protected int connectTimeout;
  protected int port;
  private String envelopeSender;
  private String envelopeRecipient;
  protected int readTimeout;
  protected int timeout;
  private transient PrintStream debugStream;

  private static final int DEFAULT_PROXY_PORT = 1080;
  private static final String DEFAULT_PROXY_TYPE;
  private String proxyHost;
  private int proxyPort;
  private String proxyUser;
  private String proxyPassword;
  private String proxyType;

  public static final int AUTH_LOGIN = 0;
  public static final int AUTH_CRAM_MD5 = 1;
  private static final String[] STRINGS;

  static {
    String s[] = new String[28];
    int i = 0;
    DEFAULT_PROXY_TYPE = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    s[i++] = decodeString(toXorChars(""));
    STRINGS = s;
  }

  public static boolean guard = false;

  private static char[] toXorChars(String s) {
    char[] cc = s.toCharArray();
    if (cc.length < 2){
      cc[0] = (char) (cc[0] ^ 0x19);
    }
    return cc;
  }

  private static String decodeString(char[] encodedChars) {

    int len;
    char[] temp = encodedChars;

    for (int i = 0; (len = temp.length) > i; i++) {

      char c = temp[i];
      int xorKey;

      switch (i % 5) {
        case 0:
          xorKey = 41;
          break;

        case 1:
          xorKey = 79;
          break;

        case 2:
          xorKey = 78;
          break;

        case 3:
          xorKey = 107;
          break;

        default:
          xorKey = 25;
      }

      temp[i] = (char) (c ^ xorKey);
    }

    return (new String(temp)).intern();
  }
}
