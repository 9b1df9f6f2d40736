package com.elrorio.inet.ftp;

import com.elrorio.inet.ActionVisitor;
import com.elrorio.inet.OptionalStringMessageCodec;
import com.elrorio.inet.ProtectionHandler;
import com.elrorio.inet.ResultValue;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.StringEvent;
import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ProcessEvent;
import com.elrorio.inet.Task2;
import com.elrorio.inet.IntValueEvent;
import com.elrorio.inet.NoArgCommand;
import com.elrorio.inet.NamedArgumentCommand;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.inet.BufferSizeCodec;
import com.elrorio.inet.ResponseEvent2;
import com.elrorio.inet.ClientMessageCodec;
import com.elrorio.inet.BufferSizeHandler;
import com.elrorio.inet.TaskBuilder;
import com.elrorio.inet.TransferFactoryRequest;
import com.elrorio.inet.SecureConnectHandler;
import com.elrorio.inet.StringCodec2;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.inet.protocol.TransferFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.BinaryCriterion;
import com.elrorio.util.collections.Intersection;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SecureCommandHandler extends FtpCommandHandler
  implements SecureConnectHandler, BufferSizeHandler, ActionVisitor, ProtectionHandler
{
  protected static final String bufferSizeOption = decode(prepare(""));
  protected static final String dataProtectionOption = decode(prepare(""));

  protected final PrivateKey privateKey;
  protected final Certificate[] certificateChain;
  protected final boolean shutdownSsl;
  protected final boolean shutdownOnClose;
  protected final boolean clientAuth;
  protected final boolean needClientAuth;
  protected final boolean implicitSsl;
  protected final String[] cipherSuites;

  protected static final MessageCodec[] extensions = {
      new ClientMessageCodec(),
      new BufferSizeCodec(),
      new StringCodec2(),
      new OptionalStringMessageCodec()
  };

  private static final String[] messages = {
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))
  };

  public SecureCommandHandler(TlsSettings settings)
  {
    super(settings);

    // Get TLS specific settings
    this.privateKey = settings.getPrivateKey();

    Assert.notNull(this.privateKey);

    this.certificateChain = settings.getCertificateChain();

    Assert.notNull(this.certificateChain);

    this.shutdownSsl = settings.isShutdownSsl();
    this.shutdownOnClose = settings.isClientAuth();
    this.clientAuth = settings.isNeedClientAuth();
    this.needClientAuth = settings.isShutdownOnClose();
    this.implicitSsl = settings.isImplicitSsl();
    this.cipherSuites = settings.getCipherSuites();

    Assert.greaterOrEqual(this.cipherSuites.length, 1L, messages[10]);
  }

  @Override
  public void onConnect(ProcessEvent event)
  {
    Session session = event.getSession();

    try {
      checkPermissions(session);

      // Start TLS
      session.setConnection(
              startTls(session, session.getConnection(), false, this.clientAuth, false));

      // Apply socket timeout
      session.getConnection().
          setTimeout(this.timeout);

      // Data channel protection default
      session.
          setOption(messages[4],
              this.implicitSsl ?
              Boolean.TRUE :
              null);

      // Send welcome message
      sendWelcome(session);
    }
    catch (ConnectionRejectedException cex) {
      sendMessage(session, 421, getBundleString((EventContext) session, messages[7]));

      session.disconnect();
    }
    catch (AccessDeniedException dex) {
      sendMessage(session, 421, getBundleString((EventContext) session, messages[6]));

      session.disconnect();
    }
    catch (Throwable t) {
      logger.log(Level.INFO, messages[5], t);
      reportMessage(session, 421);

      session.disconnect();
    }
    finally {
      event.setHandled();
    }
  }

  public void handleSecureConnect(NoArgCommand cmd)
  {
    Session session = cmd.getSession();
    Connection cn = session.getConnection();

    if ((cn instanceof SSLSocketConnection))
    {
      reportMessage(session, 200);

      SSLSocketConnection scn = (SSLSocketConnection)cn;

      scn.setShutdownSSL(this.shutdownSsl);
      session.setConnection(scn.toSocketConnection());

      scn.close();
    }
    else {
      reportMessage(session, 534);
    }

    cmd.setHandled();
  }

  public void handleBufferSize(IntValueEvent event)
  {
    Session session = event.getSession();
    int bufSize = event.getValue();

    if (bufSize == 0) {
      session.setOption(bufferSizeOption,
        new Long(bufSize));

      reportMessage(session, 200);
    }
    else
    {
      sendMessage(session, 200, messages[8]);
    }

    event.setHandled();
  }

  public void visit(NamedArgumentCommand cmd)
  {
    Session session = cmd.getSession();
    String method = cmd.getArgument();

    if ("".equalsIgnoreCase(method)) {
      session.setOption(messages[4], Boolean.TRUE);

      reportMessage(session, 200);
    } else if ("".equalsIgnoreCase(method))
    {
      if (!this.implicitSsl) {
        session.removeOption(messages[4]);

        reportMessage(session, 200);
      } else {
        reportMessage(session, 534);
      }
    }
    else {
      reportMessage(session, 536);
    }

    cmd.setHandled();
  }

  public void handleDataProtection(StringEvent event)
  {
    Session session = event.getSession();
    String level = event.getValue();

    if (messages[3].equalsIgnoreCase(level))
    {
      session.setOption(dataProtectionOption, Boolean.TRUE);

      sendMessage(session, 200, messages[2]);
    }
    else {
      if (messages[0].equalsIgnoreCase(level))
      {
        session.removeOption(dataProtectionOption);

        sendMessage(session, 200, messages[1]);
      }
      else
      {
        sendMessage(session,
          200,
          (session.getOption(dataProtectionOption) == null) ?
          messages[1] :
          messages[2]);
      }
    }

    event.setHandled();
  }

  // ************************************************** FtpCommandHandler methods
  @Override
  protected void registerCommands(Session session)
  {
    super.registerCommands(session);

    addHandlers(session, extensions);
  }

  @Override
  protected void bindEventHandlers(Session session)
  {
    super.bindEventHandlers(session);

    session.bind(NoArgCommand.class, this);
    session.bind(IntValueEvent.class, this);
    session.bind(NamedArgumentCommand.class, this);
    session.bind(StringEvent.class, this);
  }

  // ************************************************** SecureCommandHandler methods
  protected Connection startTls(Session session, Connection connection, boolean clientMode, boolean anonymousAllowed, boolean shutdownSsl)
    throws IOException, HandleException
  {
    SSLSocketConnection sslConnection = new SSLSocketConnection((SocketConnection)connection, createSocketFactory(session));

    sslConnection.setOwner(true);
    sslConnection.getSocket().setUseClientMode(clientMode);
    sslConnection.getSocket().setNeedClientAuth(anonymousAllowed);

    applyCipherSuites(sslConnection.getSocket());

    sslConnection.setShutdownSSL(shutdownSsl);
    sslConnection.getSocket().startHandshake();

    return sslConnection;
  }

  protected void applyCipherSuites(SSLSocket socket)
  {
    String[] socketSuites = socket.getSupportedCipherSuites();

    BinaryCriterion criterion = new CipherSuiteMatcher(this);
    Intersection intersection = new Intersection(criterion);
    List<String> suites = intersection.find(socketSuites,  this.cipherSuites);

    socket.setEnabledCipherSuites(suites.toArray(new String[suites.size()]));
  }

  @Override
  protected Task2 openDataConnection(TaskBuilder tb)
  {
    Session session = (Session)tb.getContext();
    Connection cn = null;

    try
    {
      ResultValue res = new ResponseEvent2(session).fire().getValue();

      if (res.isPassive()) {
        sendMessage(session, 150, Integer.toString(res.getPort()));
      }
      else
      {
        reportMessage(session, 150);
      }

      cn = res.openConnection();

      checkDataConnection(session, cn, res.isPassive());

      // Start TLS if necessary
      if (session.getOption(messages[4]) != null)
      {
        cn = startTls(session,
          cn,
          (session.getOption(dataProtectionOption) != null) && (!tb.isServerMode()),
          this.needClientAuth,
          this.shutdownOnClose);
      }

      TransferFactory factory = new TransferFactoryRequest(session).fire().getValue();

      Task2 task = new Task2(session, cn, factory);

      session.setOption(messages[9], task);

      return task;
    }
    catch (Throwable t)
    {
      if (cn != null) {
        cn.close();
      }

      reportMessage(session, 425);
    }

    return null;
  }

  @Override
  protected void closeSession2(Session session)
  {
    Connection cn = session.getConnection();

    if ((cn instanceof SSLSocketConnection))
    {
      ((SSLSocketConnection)cn).setOwner(true);
      ((SSLSocketConnection)cn).setShutdownSSL(false);
    }

    super.closeSession2(session);
  }

  protected SSLSocketFactory createSocketFactory(Session session)
    throws HandleException
  {
    Certificate[] certificates = new CertificateEvent(session).dispatch().getCertificates();

    try {
      return SSLContextTools.create(messages[12], this.privateKey, this.certificateChain, certificates, "").getSocketFactory();
    }
    catch (Throwable x)
    {
      throw new RuntimeException(messages[11]);
    }
  }

  static private char[] prepare(String str) {
    char[] c = str.toCharArray();

    if (c.length < 2) {
      c[0] = (char)(c[0] ^ 0x6C);
    }

    return c;
  }

  static private String decode(char[] chars) {
    for (int x = 0; x < chars.length; x++) {
      int key;
      switch (x % 5) {
        case 0: key = 37; break;
        case 1: key = 41; break;
        case 2: key = 13; break;
        case 3: key = 80; break;
        default: key = 108; break;
      }
      chars[x] = (char)(chars[x] ^ key);
    }

    return new String(chars).intern();
  }
}
