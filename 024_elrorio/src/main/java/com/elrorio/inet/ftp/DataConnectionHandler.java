/*
 * Sets up and replaces the per-session data connector for an FTP-style server, either connecting
 * out to the client (active) or listening for it (passive). When a session is created, handle()
 * first attaches a default active connector, then registers the codecs in transferModes, then
 * binds this object as handler for nine message classes. Each command handler checks login and
 * account, builds a DataConnector, stores it with attachConnector under connectorKey, and replies.
 * applyAttribute later hands that stored connector to any ConnectorRequest. An unexpected failure
 * in a command handler is logged, answered with 421, and ends the session.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.MessageCodec;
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

public class DataConnectionHandler
			   extends CommandBase
			   implements SessionCreatedEvent.Handler, ConnectorRequestHandler, PassiveCommandListener,
					  	  MessageHandler, TextMessageHandler,
					  	  DataResponseHandler, NoArgCommandBHandler,
					  	  StatusCommandHandler, EncodedValueRequestHandler, SimpleCommandHandler {

  // constants
  protected static final String connectorKey;
  /**
   * Session attribute key under which attachConnector stores the current connector and
   * applyAttribute reads it back, so the two share one slot per session.
   */
  protected static final String auxKey;
  /**
   * Codec instances shared by all sessions, built once here and passed to registerListeners for
   * each new session.
   */
  protected static final MessageCodec[] transferModes;
  
  // instance variables
  protected final String externalAddress;
  /**
   * Range handed to every passive connector; active connectors get only lowPort and highPort.
   */
  protected final PortRange portRange;
  /**
   * Applied to every connector in attachConnector before it is stored.
   */
  protected final long timeout;
  /**
   * Passed unchanged, together with highPort, to every createActive and createPassive call; either
   * may be null.
   */
  protected final Integer lowPort;
  protected final Integer highPort;
  protected final Logger logger;


  // static initializer initializes the message codecs
  // and session storage key
  static {
    connectorKey = decodeString(decodeChars(""));
    auxKey = decodeString(decodeChars(""));
    transferModes = new MessageCodec[] {
	                              new EmptyCommandCodec(),
	                              new TransportAddressMessageCodec(),
	                              new AddressCommandCodec(),
	                              new ObjectCommandCodec(),
	                              new HeaderCommandCodec(),
	                              new EmptyCommandCodec2(),
	                              new EncodedValueCodec(),
	                              new SimpleCommandCodec(),
	                           };

  } // static initializer


  /**
   * class constructor.
   *
   * @param externalAddress external IP address, used in passive mode,
   *  optional (use null for none)
   * @param portRange port range
   * @param timeout data connection timeout
   * @param lowPort low port bound passed to the connectors, or null
   * @param highPort high port bound passed to the connectors, or null
   */
  public DataConnectionHandler(String externalAddress, PortRange portRange,
                               long timeout, Integer lowPort, Integer highPort) {
    this.externalAddress = externalAddress;
    this.portRange = portRange;
    // A negative timeout fails here, so the field is zero or more.
    Assert.greaterOrEqual(timeout, 0L, strings[3]);
    this.timeout = timeout;
    this.lowPort = lowPort;
    this.highPort = highPort;
    logger = Logger.getLogger(strings[4]);
  }
	
	
  /**
   * Runs once per new session. The active connector comes first so a connector exists before any
   * command can arrive. If it fails, connectActive disconnects the session, but codec registration
   * and binding still run afterwards.
   */
  public void handle(SessionCreatedEvent bindingContext) {
    SessionContext session = (SessionContext) bindingContext.getSession();
    connectActive(session);
    applyTransferModes(session);
    bindHandlers(session);
  }


  /**
   * Answers a connector lookup from the session's stored connector. If none is stored, the event
   * is left unchanged; any error, such as a value of another type under the key, is logged as a
   * warning and not rethrown.
   */
  public void applyAttribute(ConnectorRequest event) {
    EventContext context = event.getContext();
    try {
      DataConnector connector =
	     (DataConnector)context.getAttribute(connectorKey);
      if(connector != null) {
        event.setConnector(connector);
      }
    } catch (Throwable throwable) {
      logger.log(Level.WARNING, strings[0], throwable);
    }
  }

	
  /**
   * Opens a listening connector on the control connection's local address within portRange and
   * replies 200. Missing login or account gives 530. setHandled sits in finally, so the command is
   * marked handled on every path, including failure.
   */
  public void handlePassive(PassiveCommand command) {
    SessionContext session = command.getSession();
	try {
	  requireAuthentication(session);
      requireAccount(session);
      Connector connector =
        DataConnector.createPassive(session, session.getConnection().getLocalAddress(), portRange,
	  	    lowPort, highPort);
      attachConnector(session, connector);
      sendMessageById(session, 200);
	} catch (MissingAttributeException missingAttributeException) {
	  sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
	  command.setHandled();
	}
  }


  public void handlePort(TransportAddressMessage command) {
    SessionContext session = command.getSession();
	try {
	  requireAuthentication(session);
      requireAccount(session);
      TransportAddress address = command.getAddress();
	  // The connector connects out to the address and port the client gave; the old connector is
	  // closed inside attachConnector.
	  attachConnector(session, DataConnector.createActive(session,
	                   address.asInetAddress(), address.getPort(),
	                   lowPort, highPort));
	  sendMessageById(session, 200);
    } catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
	  command.setHandled();
	}
  }


  public void handleExtendedPassive(TextMessage command) {
    SessionContext session = command.getSession();
	try {
	  requireAuthentication(session);
      requireAccount(session);
      Connector connector =
        DataConnector.createPassive(session, session.getConnection().getLocalAddress(),
                      portRange, lowPort, highPort);
      attachConnector(session, connector);
      TransportAddress address =
        new TransportAddress(resolveHost(session), connector.getPort());             
	  sendMessage(session, 229, strings[5] +
	     (new TransportAddressFormat().format(address)) + "");
	} catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
	  command.setHandled();
	}    
  }


  public void handleExtendedPort(DataResponse command) {
    SessionContext session = command.getSession();
	try {
      requireAuthentication(session);
      requireAccount(session);
      EncodedBlock block = command.getData();
      // Only blocks whose mode equals TransferMode.modeOne create a connector. Any other mode gets
      // 521 naming modeOne, and the previously attached connector stays in place.
      if(block.getMode() == TransferMode.modeOne) {
        attachConnector(session, DataConnector.createActive(session,
                        block.getAddress(), block.getPort(),
                        lowPort, highPort));
  	    sendMessageById(session, 200);
      } else {
        sendMessage(session, 521, strings[6] + TransferMode.modeOne + "");
      }
	} catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
      command.setHandled();
	}        
  }


  /**
   * Passive setup whose 228 reply encodes host bytes, port and modeOne with DataCodec2. The
   * connector is attached before the host is resolved, so a resolution failure still leaves the
   * new connector stored, and reportFailure then ends the session.
   */
  public void handleLongPassive(NoArgCommandB command) {
    SessionContext session = command.getSession();
	try {
      requireAuthentication(session);
      requireAccount(session);
      Connector connector =
	DataConnector.createPassive(session,
			                           session.getConnection().getLocalAddress(), portRange, lowPort,
			                           highPort);
      attachConnector(session, connector);
      String host = resolveHost(session);
      // InetAddress.getByName turns the host text into raw address bytes: 4 for IPv4, 16 for IPv6.
      // A name that cannot be resolved throws UnknownHostException.
      EncodedBlock block = new EncodedBlock(
                             InetAddress.getByName(host).getAddress(),
                             connector.getPort(),
                             TransferMode.modeOne);
      sendMessage(session, 228, strings[2] + DataCodec2.encode(block) + "");
	} catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
      command.setHandled();
	}    
  }


  /**
   * Passive setup whose 227 reply is the HostPortCodec text of the resolved host bytes and
   * connector port.
   */
  public void handleLegacyPassive(StatusCommand command) {
    SessionContext session = command.getSession();
	try {
      requireAuthentication(session);
      requireAccount(session);
      Connector connector =
        DataConnector.createPassive(session,
		                                            session.getConnection().getLocalAddress(),
                                                    portRange, lowPort, highPort);
      attachConnector(session, connector);
      String host = resolveHost(session);
      HostPort hostPort =
    	    new HostPort(InetAddress.getByName(host).getAddress(), connector.getPort());
      sendMessage(session, 227, "" +
	                      (HostPortCodec.formatHostPort(hostPort)) + "");
	} catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
	} catch (Throwable throwable) {
      reportFailure(session, throwable);
	} finally {
      command.setHandled();
	}    
  }


  /**
   * Active setup from a HostPort parsed into the request; replies 200 on success.
   */
  public void handleLegacyPort(EncodedValueRequest command) {
    SessionContext session = command.getSession();
    try {
      requireAuthentication(session);
      requireAccount(session);
      HostPort hostPort = command.getHostPort();
      attachConnector(session, DataConnector.createActive(session,
                      hostPort.getAddress(), hostPort.getPort(), lowPort, highPort));
      sendMessageById(session, 200);
    } catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
    } catch (Throwable throwable) {
      reportFailure(session, throwable);
    } finally {
      command.setHandled();
    }
  }


  /**
   * Passive setup whose 227 reply holds only the port in decimal, for example "50010" for a
   * connector on port 50010, with no host part.
   */
  public void handleStatusPassive(SimpleCommand command) {
    SessionContext session = command.getSession();
    try {
      requireAuthentication(session);
      requireAccount(session);
      Connector connector =
        DataConnector.createPassive(session, session.getConnection().getLocalAddress(),
                      portRange, lowPort, highPort);
      attachConnector(session, connector);
      sendMessage(session, 227, Integer.toString(connector.getPort()));
    } catch (MissingAttributeException missingAttributeException) {
      sendMessageById(session, 530);
    } catch (Throwable throwable) {
      reportFailure(session, throwable);
    } finally {
      command.setHandled();
    }
  }


  /**
   * handles active mode (tries to connect).
   *
   * @param session session context
   */
  protected void connectActive(SessionContext session) {
    try {
      // Targets the client's address at one below its control port; a client whose control port is
      // 5000 is dialled on 4999.
      Connector connector =
	DataConnector.createActive(session, session.getConnection().getRemoteAddress(),
			                            session.getConnection().getRemotePort() - 1,
 			                            lowPort, highPort);
      attachConnector(session, connector);
    } catch (Throwable throwable) {
      logger.log(Level.WARNING, strings[1], throwable);
      session.disconnect();
    }
  } // connectActive


  /**
   * registers the message codecs.
   *
   * @param session session context
   */
  protected void applyTransferModes(SessionContext session) {
    // Every codec in the shared transferModes array is registered on this session.
    registerListeners(session, transferModes);
  }
	
	
  /**
   * binds session handlers.
   *
   * @param session session context
   */
  protected void bindHandlers(SessionContext session) {
    // Each class is routed to this object; the message's own accept method then picks which
    // handler method runs, as PassiveCommand.accept calls handlePassive.
    session.bind(ConnectorRequest.class, this);
    session.bind(PassiveCommand.class, this);
    session.bind(TransportAddressMessage.class, this);
    session.bind(TextMessage.class, this);
    session.bind(DataResponse.class, this);
    session.bind(NoArgCommandB.class, this);
    session.bind(StatusCommand.class, this);
    session.bind(EncodedValueRequest.class, this);
    session.bind(SimpleCommand.class, this);
  }


  /**
   * requires user authentication.
   *
   * @param session session context
   *
   * @exception MissingAttributeException if user is not authenticated
   */
  protected void requireAuthentication(SessionContext session)
	            throws MissingAttributeException {
    // Delegates to the inherited requireLogin, whose MissingAttributeException each command
    // handler turns into a 530 reply.
    requireLogin((EventContext)session);
  }


  /**
   * returns resolved external host address.
   *
   * @param session session context
   *
   * @return proper external host address
   */
  protected String resolveHost(SessionContext session) {
    return StringTools.isValidString(externalAddress) ? externalAddress :
      session.getConnection().getLocalAddress();
  } // resolveHost


  /**
   * attaches opened connector to session closing any opened one.
   *
   * @param session session context
   * @param connector the connector to attach
   *
   * @exception IOException on failure to close the previous connector
   */
  protected void attachConnector(SessionContext session, Connector connector)
    throws IOException {
    // The timeout is set before the connector is stored, so every stored connector carries it.
    connector.setTimeout(timeout);
    Connector oldConnector =
      (Connector)session.getAttribute(connectorKey);
    // Closing the previous connector keeps at most one connector per session. If close throws
    // IOException, the new connector is not stored and the caller's catch ends the session.
    if(oldConnector != null) {
      oldConnector.close();
    }
    session.setAttribute(connectorKey, connector);
  }


  /**
   * Used by every command handler for any error other than a missing login or account. The session
   * is always disconnected after the 421 reply.
   */
  private void reportFailure(SessionContext session, Throwable throwable) {
    logger.log(Level.WARNING, strings[1], throwable);
    sendMessageById(session, 421);
    session.disconnect();
  }

	
	//////////////////////
   // string decoding
   //////////////////////

	private static final String[] strings;
	static {
		// Messages indexed by the logging, Assert and reply calls above.
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
		};
	}

	/**
	 * Applies the last cycle key to the first character of strings shorter than two characters,
	 * before decodeString runs.
	 */
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 75;
		return chars;
	}

	/**
	 * XORs each character with one of five keys, chosen by the character's position modulo 5, then
	 * interns the result so equal strings share one instance.
	 */
	private static String decodeString(char[] chars) {
		for (int n = chars.length, i = 0; n > i; i++) {
			int c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 20;
				break;
			case 1:
				c ^= 12;
				break;
			case 2:
				c ^= 110;
				break;
			case 3:
				c ^= 5;
				break;
			default:
				c ^= 75;
				break;
			}
			chars[i] = (char) c;
		}
		return new String(chars).intern();
	}


}
