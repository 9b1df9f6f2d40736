package com.elrorio.inet.ftp;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ConnectionRejectedException;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ProcessEvent;
import com.elrorio.inet.StringValueEvent;
import com.elrorio.inet.StringMessageCodec2;
import com.elrorio.inet.AuthHandler;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class ImplicitTlsHandler extends SecureCommandHandler
  implements AuthHandler
{
  protected static final String tlsAuthOption = decode(prepare(""));
  protected static final String sessionOption2 = decode(prepare(""));
  protected static final String sslEnabledOption = decode(prepare(""));

  protected static final MessageCodec implicitFeature = new StringMessageCodec2();

  private static final String[] replies = {
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))
  };

  public ImplicitTlsHandler(TlsSettings settings)
  {
    super(settings);
  }

  @Override
  public void onConnect(ProcessEvent event)
  {
    Session session = event.getSession();

    try {
      checkPermissions(session);

      // Apply socket timeout
      session.getConnection().
          setTimeout(this.timeout);

      // Send welcome message
      sendWelcome(session);
    }
    catch (ConnectionRejectedException cex) {
      sendMessage(session, 421, getBundleString((EventContext) session, replies[4]));

      session.disconnect();
    }
    catch (AccessDeniedException dex) {
      sendMessage(session, 421, getBundleString((EventContext) session, replies[3]));

      session.disconnect();
    }
    catch (Throwable t) {
      logger.log(Level.INFO, replies[2], t);
      reportMessage(session, 421);

      session.disconnect();
    }
    finally {
      event.setHandled();
    }

  }

  // ************************************************** AuthHandler methods
  public void handleAuthCommand(StringValueEvent event)
  {
    Session session = event.getSession();
    String type = event.getValue();
    Connection cn = session.getConnection();

    if (((cn instanceof SocketConnection)) &&
      ((replies[1].equalsIgnoreCase(type)) ||
      (replies[0].equalsIgnoreCase(type))))
    {
      clearAccount(session);

      // Start TLS
      reportMessage(session, 234);

      session.setOption(sslEnabledOption, this.implicitSsl ? Boolean.TRUE : null);

      try
      {
        session.setConnection(startTls(session, cn, false, this.clientAuth,  false));
      }
      catch (Throwable x)
      {
        reportMessage(session, 421);

        session.disconnect();
      }
      finally {
        event.setHandled();
      }
    }
    else {
      reportMessage(session, 534);
      event.setHandled();
    }
  }

  // ************************************************** FtpCommandHandler methods
  @Override
  protected void registerCommands(Session session)
  {
    super.registerCommands(session);

    addHandlers(session, new MessageCodec[] { implicitFeature });
  }

  @Override
  protected void bindEventHandlers(Session session)
  {
    super.bindEventHandlers(session);

    session.bind(StringValueEvent.class, this);
  }

  static private char[] prepare(String str) {
    char[] c = str.toCharArray();

    if (c.length < 2) {
      c[0] = (char)(c[0] ^ 0x60);
    }

    return c;
  }

  static private String decode(char[] chars) {
    for (int x = 0; x < chars.length; x++) {
      int key;
      switch (x % 5) {
        case 0: key = 38; break;
        case 1: key = 5; break;
        case 2: key = 107; break;
        case 3: key = 71; break;
        default: key = 96; break;
      }
      chars[x] = (char)(chars[x] ^ key);
    }

    return new String(chars).intern();
  }
}
