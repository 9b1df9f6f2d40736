/*
 * Sets up the data connection for sessions whose commands are decoded by COMMAND_HANDLERS. When a
 * session connects, the handler first tries an outbound data connection to the peer, then adds the
 * codecs and binds itself to nine request types. Eight of the handlers, all except handleReply,
 * follow one sequence: check the account, call disconnect, listen on a port from portRange or
 * connect to a given address, store the connector as the session's single connector attribute, and
 * reply. handleExtendedPort may instead reply 521 without storing a connector. In all eight,
 * access failures get reply 530, and any other throwable is logged, answered with 421 and closes
 * the session.
 */
package com.elrorio.inet;

import com.elrorio.inet.protocol.Codec2;
import com.elrorio.inet.util.PortRange;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpCommandHandler extends EventHelper implements Handler, ReplyEventHandler2, CommandHandler,
        RequestEventHandler2, CommandListener, ArgumentEventHandler, EventRequestHandler, ShutdownAware,
        ResponseHandler2, MessageEventHandler, PassiveRequestHandler {

  /**
   * The same codec instances are added to every session's listeners by applyHandlers.
   */
  protected static final Codec2[] COMMAND_HANDLERS = {
          new NoParamsCommandCodec(),
          new PortCommandCodec(),
          new PasswordCommand(),
          new KeyRequestCodec(),
          new ProtocolSerializer(),
          new RestCommand2(),
          new EncodedHeaderCodec(),
          new ReplyCodec()
  };

  /**
   * Attribute key that storeConnector uses on the session and that handleReply reads from the
   * request's event context.
   */
  protected static final String CONNECTOR_ATTRIBUTE = decodeChars(toEncodedChars(""));
  protected static final String LOGGER_NAME = decodeChars(toEncodedChars(""));

  /**
   * Host advertised in passive replies when it is a valid string; otherwise resolveHost falls back
   * to the session's local address.
   */
  protected final String passiveHost;
  protected final PortRange portRange;
  /**
   * Non-negative, as checked in the constructor, and applied to every connector through
   * storeConnector.
   */
  protected final long timeout;
  /**
   * listenBacklog and bufferSize are passed unchanged to every listen and connect call; null is
   * not checked here.
   */
  protected final Integer listenBacklog;
  protected final Integer bufferSize;
  protected final Logger logger;

  public FtpCommandHandler(String passiveHost, PortRange portRange, long timeout, Integer listenBacklog, Integer bufferSize) {
    this.passiveHost = passiveHost;
    this.portRange = portRange;
    // Only timeout is validated; the host, range, backlog and buffer size are stored as given.
    Assert.greaterOrEqual(timeout, 0L, ENCODED_STRINGS[1]);
    this.timeout = timeout;
    this.listenBacklog = listenBacklog;
    this.bufferSize = bufferSize;
    logger = Logger.getLogger(ENCODED_STRINGS[0]);
  }

  /**
   * The initial connector from openDataChannel is stored before any request can arrive, so the
   * first later request closes it through storeConnector.
   */
  public void handle(ConnectionEvent3 event) {
    Session session = event.getSession();
    openDataChannel(session);
    applyHandlers(session);
    bindCommands(session);
  }

  protected void applyHandlers(Session session) {
    addListeners(session, COMMAND_HANDLERS);
  }

  protected void bindCommands(Session session) {
    session.bind(AttributeRequest.class, this);
    session.bind(NoParamsCommand.class, this);
    session.bind(PortRequest.class, this);
    session.bind(StringEvent.class, this);
    session.bind(CommandArgumentEvent.class, this);
    session.bind(NoParamCommand2.class, this);
    session.bind(NoArgumentEventA.class, this);
    session.bind(HostHeader.class, this);
    session.bind(SimpleEvent2.class, this);
  }

  /**
   * Copies a factory found under the connector key in the request's event context onto the
   * request. When nothing is stored the request is left unchanged. Any failure, such as a failed
   * cast, is only logged: no reply is sent and the request is not marked handled here.
   */
  public void handleReply(AttributeRequest request) {
    EventContext context = request.getContext();
    try {
      ConnectorFactory factory = (ConnectorFactory) context.getAttribute(CONNECTOR_ATTRIBUTE);
      if (factory != null) {
        request.setConnector(factory);
      }
    } catch (Throwable e) {
      logger.log(Level.WARNING, ENCODED_STRINGS[3], e);
    }
  }

  /**
   * Listens on a port from portRange at the control connection's local address and replies 200
   * without reporting which port was chosen.
   */
  public void handlePassiveRequest(NoParamsCommand command) {
    Session session = command.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      storeConnector(session, ConnectorFactory.listen(session, session.getConnection().getLocalAddress(),
              portRange, listenBacklog, bufferSize));
      sendLocalizedMessage(session, 200);
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      command.setHandled();
    }
  }

  /**
   * Connects out to the address parsed from the request and replies 200 once the new connector is
   * stored.
   */
  public void handlePort(PortRequest header) {
    Session session = header.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      TransportAddress address = header.getAddress();
      storeConnector(session, ConnectorFactory.connect(session, address.asInetAddress(), address.getPort(),
              listenBacklog, bufferSize));
      sendLocalizedMessage(session, 200);
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      header.setHandled();
    }
  }

  /**
   * Listens like handlePassiveRequest, but the 229 reply appends the advertised host and the
   * connector's actual port, formatted by TransportAddressFormatter, to a fixed prefix.
   */
  public void onEvent(StringEvent event) {
    Session session = event.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      Connector connector = ConnectorFactory.listen(session,
              session.getConnection().getLocalAddress(), portRange, listenBacklog, bufferSize);
      storeConnector(session, connector);
      String host = resolveHost(session);
      TransportAddress address = new TransportAddress(host, connector.getPort());
      TransportAddressFormatter formatter = new TransportAddressFormatter();
      sendMessage(session, 229, ENCODED_STRINGS[5] + formatter.formatAddress(address) + "");
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      event.setHandled();
    }
  }

  public void handleExtendedPort(CommandArgumentEvent event) {
    Session session = event.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      CommandArgument argument = event.getArgument();
      // Only the default address type is connected. Any other type is answered with 521 naming the
      // supported type, and no new connector is stored.
      if (argument.getAddressType() == AddressType.DEFAULT) {
        storeConnector(session, ConnectorFactory.connect(session,
                argument.getHost(), argument.getPort(), listenBacklog, bufferSize));
        sendLocalizedMessage(session, 200);
      } else {
        sendMessage(session, 521, ENCODED_STRINGS[6] + AddressType.DEFAULT + "");
      }
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Like onEvent, but the advertised host is resolved through InetAddress to raw address bytes and
   * sent in a 228 reply. A host name that cannot be resolved throws UnknownHostException, which
   * ends in 421 and a closed session.
   */
  public void onRequest(NoParamCommand2 request) {
    Session session = request.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      Connector connector = ConnectorFactory.listen(session,
              session.getConnection().getLocalAddress(), portRange, listenBacklog, bufferSize);
      storeConnector(session, connector);
      String host = resolveHost(session);
      CommandArgument argument = new CommandArgument(InetAddress.getByName(host).getAddress(),
              connector.getPort(), AddressType.DEFAULT);
      sendMessage(session, 228, ENCODED_STRINGS[4] +
              AddressFormatter.format(argument) + "");
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      request.setHandled();
    }
  }

  public void handlePassiveV4(NoArgumentEventA header) {
    Session session = header.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      Connector connector = ConnectorFactory.listen(session,
              session.getConnection().getLocalAddress(), portRange, listenBacklog, bufferSize);
      // The connector is stored before the reply is built, so a failure while resolving or
      // encoding the address leaves it stored while reportError closes the session.
      storeConnector(session, connector);
      String host = resolveHost(session);
      HostAddress address = new HostAddress(InetAddress.getByName(host).getAddress(), connector.getPort());
      sendMessage(session, 227, "" +
              AddressCodec2.encodeAddress(address) + "");
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      header.setHandled();
    }
  }

  /**
   * Active connect like handlePort, but the address arrives as a HostAddress with a separate host
   * and port.
   */
  public void onResponse(HostHeader header) {
    Session session = header.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      HostAddress address = header.getAddress();
      storeConnector(session, ConnectorFactory.connect(session,
              address.getHost(), address.getPort(), listenBacklog, bufferSize));
      sendLocalizedMessage(session, 200);
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      header.setHandled();
    }
  }

  public void onMessageEvent(SimpleEvent2 event) {
    Session session = event.getSession();
    try {
      checkAccess(session);
      disconnect(session);
      Connector connector = ConnectorFactory.listen(session,
              session.getConnection().getLocalAddress(), portRange, listenBacklog, bufferSize);
      storeConnector(session, connector);
      // The reply carries only the decimal port and no host; for example, a connector bound to
      // port 50000 yields the text 50000.
      sendMessage(session, 227, Integer.toString(connector.getPort()));
    } catch (AccessDeniedException2 e) {
      sendLocalizedMessage(session, 530);
    } catch (Throwable e) {
      reportError(session, e);
    } finally {
      event.setHandled();
    }
  }

  /**
   * Opens a data connection to the client's remote port minus one; closes the session on failure.
   *
   * @param session the new session
   */
  protected void openDataChannel(Session session) {
    // Example: a control connection from remote port 1024 gets a data connection to port 1023 on
    // the same remote address. Unlike reportError, no reply is sent before the session is closed.
    try {
      storeConnector(session, ConnectorFactory.connect(session,
              session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort() - 1, listenBacklog, bufferSize));
    } catch (Throwable e) {
      logger.log(Level.WARNING, ENCODED_STRINGS[2], e);
      session.close();
    }
  }

  protected void checkAccess(Session session) throws AccessDeniedException2 {
    // The account value is discarded; only the AccessDeniedException2 matters, and the handlers
    // map it to 530. The cast throws if the session is not an EventContext, which ends in 421.
    getAccount((EventContext) session);
  }

  /**
   * Returns the configured passive host, or the session's local address when none is set.
   */
  protected String resolveHost(Session session) {
    return StringTools.isValidString(passiveHost) ? passiveHost : session.getConnection().getLocalAddress();
  }

  /**
   * Stores the connector on the session, closing any connector stored before.
   *
   * @param session the session
   * @param connector the new data connector
   * @throws IOException if the previous connector cannot be closed
   */
  protected void storeConnector(Session session, Connector connector) throws IOException {
    // The timeout is set before the swap. If closing the old connector throws, the new one is
    // configured but never stored.
    connector.setTimeout(timeout);
    Connector oldConnector = (Connector) session.getAttribute(CONNECTOR_ATTRIBUTE);
    if (oldConnector != null) {
      oldConnector.close();
    }
    session.setAttribute(CONNECTOR_ATTRIBUTE, connector);
  }

  /**
   * Shared by every handler for unexpected failures: the 421 reply is sent before the session is
   * closed.
   */
  private void reportError(Session session, Throwable e) {
    logger.log(Level.WARNING, ENCODED_STRINGS[2], e);
    sendLocalizedMessage(session, 421);
    session.close();
  }

  /**
   * Indexes used above: 0 logger name, 1 timeout assertion message, 2 log text for connection
   * failures, 3 factory lookup warning, 4 and 5 prefixes of the 228 and 229 replies, 6 prefix of
   * the 521 reply.
   */
  private static final String[] ENCODED_STRINGS = {
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
          decodeChars(toEncodedChars("")),
  };

  /**
   * Returns the source characters. For a one-character source, that character is also XORed with
   * the key decodeChars uses at positions 4 mod 5.
   */
  private static char[] toEncodedChars(String source) {
    char[] encodedChars = source.toCharArray();
    if (encodedChars.length < 2) {
      encodedChars[0]^=50;
    }
    return encodedChars;
  }

  /**
   * XORs each character in place with one of five keys chosen by index mod 5, then returns the
   * interned string; for example, index 7 gives 7 % 5 = 2 and uses key 51.
   */
  private static String decodeChars(char[] encodedChars) {
    for (int i = 0, n=encodedChars.length; i < n; i++) {
      switch(i%5) {
        case 0:  encodedChars[i]^=100; break;
        case 1:  encodedChars[i]^=38; break;
        case 2:  encodedChars[i]^=51; break;
        case 3:  encodedChars[i]^=45; break;
        default: encodedChars[i]^=50;
      }
    }
    return new String(encodedChars).intern();
  }

}
