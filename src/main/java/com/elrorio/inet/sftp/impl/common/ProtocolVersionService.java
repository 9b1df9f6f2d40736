package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.MessageReceivedEvent;
import com.elrorio.inet.protocol.MessageSentEvent;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.BigEndianBits;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.CommonEventContext;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the core support for SFTP-protocol versions.
 */
public class ProtocolVersionService extends CommonEventContext implements StartProtocolVersionRequest.Handler, SendMessageRequest.Handler, ReceiveMessageRequest.Handler, GetIdRequest.Handler, GetEntryRequest.Handler,
	      SetEntryRequest.Handler{

  /**
   * A shared key for the session option.
   */
  protected static final String MESSAGE_CHANNEL_KEY = "message.channel";

  /**
   * A shared key for the session option.
   */
  protected static final String ID_SEQUENCE_KEY = "id.sequence";

  /**
   * A shared key for the session option.
   */
  protected static final String HANDLE_SEQUENCE_KEY = "handle.sequence";

  /**
   * The shared assembler instance for the <code>SSH_FXP_VERSION</code> message.
   */
  private static final SshFxpVersionAssembler VERSION_ASSEMBLER = new SshFxpVersionAssembler();

  /**
   * The protocol version for this service.
   */
  protected final int version;

  /**
   * The protocol extensions supported by this service.
   */
  protected final Map extensions;

  /**
   * The logger for this provider.
   */
  protected final Logger logger;

  /**
   * Creates a service for the specified protocol version.
   * @param version the protocol version.
   */
  public ProtocolVersionService(int version) {
    this.version = version;
    extensions = new HashMap();
    logger = Logger.getLogger("elrorio.inet.sftp.server");
  }

  /**
   * Returns the value of the specified extension.
   * @param key key the key of the extension.
   * @return the value of the specified extension or <code>null</code> if the extension is not supported.
   */
  public String getExtension(String key) {
    byte[] value = (byte[])extensions.get(key);
    return value == null ? null : new String(value);
  }

  /**
   * Stores the value of the specified extension.
   * @param key key the key of the extension.
   * @param value value the value of the extension.
   *
   * @throws NullPointerException if either <code>key</code> or <code>value</code> is <code>null</code>.
   */
  public void setExtension(String key, byte[] value) {
    Assert.notNull(key);
    Assert.notNull(value);
    extensions.put(key, value);
  }

  /**
   * Remove an extension.
   * @param key key the key of the extension.
   */
  public void removeExtension(String key) {
    extensions.remove(key);
  }

  /**
   * Handles "start protocol" negotiation.
   * @param request the request.
   */
  public void handle(StartProtocolVersionRequest request) {
    Session session = request.getSession();
    // An unsupported version leaves the request unhandled so that another bound service can claim
    // it; if none does, the request's fire() throws HandleException.
    if (supports(request.getVersion())) {

      // initialize session information
      initMessageChannel(session);
      // The VERSION assembler must be registered before the reply below is sent, since the channel
      // finds assemblers through session options.
      setAssembler(session, VERSION_ASSEMBLER);
      // Ids start from 1, so they never equal 0, the id that INIT and VERSION messages always
      // carry.
      session.setOption(ID_SEQUENCE_KEY, new Sequence(1, Integer.MAX_VALUE));
      // Handles are stored under Long keys. These never equal the String keys, the Class keys or
      // the Integer assembler keys in the same option map. For example, Long 2 and Integer 2 are
      // different keys.
      session.setOption(HANDLE_SEQUENCE_KEY, new Sequence(0, Long.MAX_VALUE));
      // Binding must come before the VERSION reply: send() fires a SendMessageRequest on this
      // session, and without this service bound the HandleException is swallowed and the reply is
      // dropped.
      bindSessionEvents(session);

      // fire "session created" event
      new SessionCreatedEvent(this, session).fire();

      // send "version" response
      new SshFxpVersion(session, version, extensions).send();

      // mark request as handled
      request.setHandled();
    }
  }

  /**
   * Handles a message send request event.
   *
   * @param event the message send event.
   */
  public void handle(SendMessageRequest event) {

    // resolve message channel
    Session session = event.getSession();
    // Any failure, including a missing channel option, closes the whole session and leaves the
    // request unhandled.
    try {
      MessageChannel messageChannel = (MessageChannel)session.getOption(MESSAGE_CHANNEL_KEY);
      messageChannel.writeMessage((SshFxp)event.getMessage());

      // fire "message sent" event
      new MessageSentEvent(session, event.getMessage()).fire();

      // set request handled
      event.setHandled();
    } catch (Throwable throwable) {
      logger.log(Level.INFO, "Error sending SFTP packet.", throwable);
      session.close();
    }
  }

  /**
   * Handles a message receive request event.
   *
   * @param event the message receive event.
   */
  public void handle(ReceiveMessageRequest event) {

    // receive message from channel
    Session session = event.getSession();
    // On failure the session is closed and no message is set on the event.
    try {
      MessageChannel messageChannel = (MessageChannel)session.getOption(MESSAGE_CHANNEL_KEY);
      SshFxp message = messageChannel.readMessage(session);

      // fire "message received" event
      new MessageReceivedEvent(session, message).fire();

      // set message in event
      event.setMessage(message);
    } catch (Throwable throwable) {
      logger.log(Level.INFO, "Error receiving SFTP packet.", throwable);
      session.close();
    }
  }

  /**
   * Handles request for a new identifier instance.
   * @param event the request event.
   */
  public void handle(GetIdRequest event) {
    // The sequence exists only after a successful handshake in
    // handle(StartProtocolVersionRequest).
    Sequence sequence = (Sequence)event.getSession().getOption(ID_SEQUENCE_KEY);
    event.setId(sequence.nextValue());
  }

  /**
   * Handles request for a filesystem entry.
   * @param event the request event.
   */
  public void handle(GetEntryRequest event) {
    Session session = event.getSession();
    // The handle holds the 8 bytes written by handle(SetEntryRequest), read back as a Long key. An
    // unknown handle leaves the entry unset, so the event stays unhandled.
    byte[] handle = event.getHandle();
    if (handle.length < 8) {
      return;
    }
    FileSystemEntry entry = (FileSystemEntry)session.getOption(new Long(BigEndianBits.getLong(handle, 0)));
    if (entry != null) {
      event.setEntry(entry);
    }
  }

  /**
   * Handles a request for storing a file system entry.
   * @param event the associated event instance.
   */
  public void handle(SetEntryRequest event) {
    Session session = event.getSession();
    long handle = ((Sequence)session.getOption(HANDLE_SEQUENCE_KEY)).nextValue();
    session.setOption(new Long(handle), event.getEntry());

    // Handle number 5 becomes the bytes 00 00 00 00 00 00 00 05.
    byte[] data = new byte[8];
    BigEndianBits.putLong(handle, data, 0);
    event.setHandle(data);
  }

  /**
   * Called to decide if this version service supports the specified protocol version.
   *
   * @param version the protocol version offered by the client.
   * @return <code>true</code> if the <code>version</code> is supported by this service
   * and <code>false</code> if <code>version</code> is not supported.
   */
  protected boolean supports(int version) {
    // Only an exact match is accepted; subclasses can override this to accept other versions.
    return version == this.version;
  }

  /**
   * A helper method to initialize the message channel bound to the SFTP session.
   * @param session the associated session.
   */
  protected void initMessageChannel(Session session) {
    session.setOption(MESSAGE_CHANNEL_KEY, new MessageChannel());
  }

  /**
   * A helper method to bind events during the <em>SSH_FXP_VERSION</em> handshake.
   * @param session the associated session.
   */
  protected void bindSessionEvents(Session session) {
    // Class lookups are cached lazily in static fields without locking. A race only repeats a
    // lookup that yields the same Class.
    session.bind(receiveMessageRequestClass == null
                 ? (receiveMessageRequestClass = classForName("com.elrorio.inet.protocol.ReceiveMessageRequest"))
                 : receiveMessageRequestClass,
                 this);
    session.bind(sendMessageRequestClass == null
                 ? (sendMessageRequestClass = classForName("com.elrorio.inet.protocol.SendMessageRequest"))
                 : sendMessageRequestClass,
                 this);
    session.bind(getIdRequestClass == null
	                 ? (getIdRequestClass = classForName("com.elrorio.inet.sftp.impl.common.GetIdRequest"))
	                 : getIdRequestClass,
                 this);
    session.bind(getEntryRequestClass == null
	                 ? (getEntryRequestClass = classForName("com.elrorio.inet.sftp.impl.common.GetEntryRequest"))
	                 : getEntryRequestClass,
                 this);
    session.bind(setEntryRequestClass == null
	                 ? (setEntryRequestClass = classForName("com.elrorio.inet.sftp.impl.common.SetEntryRequest"))
	                 : setEntryRequestClass,
                 this);
  }

  /**
   * A helper method to store message assemblers.
   * @param session the associated session.
   * @param assembler the assembler to store.
   */
  protected void setAssembler(Session session, SshFxpAssembler assembler) {
    // The assembler is stored under its Integer message type and under each message class it
    // handles, so it can be found from either.
    session.setOption(new Integer(assembler.getMessageType()), assembler);
    Class[] supported = assembler.getMessageClasses();
    for (int j = 0; j < supported.length; j++) {
      session.setOption(supported[j], assembler);
    }
  }

  static Class receiveMessageRequestClass;
	  static Class sendMessageRequestClass;
	  static Class getIdRequestClass;
	  static Class getEntryRequestClass;
	  static Class setEntryRequestClass;

	/**
	 * Wraps the checked exception in an unchecked NoClassDefFoundError that keeps the cause, so
	 * the lookup can sit inside an expression.
	 */
	static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException cause) {
	      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cause);
	    }
    }

}
