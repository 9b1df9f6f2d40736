package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

/**
 * A base abstract class for all the SFTP messages.
 */
public abstract class SshFxp extends Message {

  /**
   * The maximum size of raw message data.  Must be greater than or equal to 1.
   */
  protected static final int MAX_RAW_DATA_SIZE = 10;

  /**
   * Retrieves a new identifier.
   * @param session the associated session.
   * @return a new identifier.
   */
  public static long getId(Session session) {
    // The id comes from whichever GetIdRequest handler is bound to the session.
    // ProtocolVersionService draws it from the session's id sequence.
    return new GetIdRequest(session).fire().getId();
  }

  /**
   * Utility to correct the length of raw message data for the parameters string.
   * @param size the size of the raw message data.
   * @return the possibly corrected size of the raw message data.
   */
  protected static int adjustSize(int size) {
    // Caps the data bytes shown in parameter strings: a size of 4 stays 4, and 25 becomes 10.
    return size < MAX_RAW_DATA_SIZE ? size : MAX_RAW_DATA_SIZE;
  }

  /**
   * The identifier for this message.
   */
  protected final long id;

  /**
   * Creates an SFTP message with the specified identifier.
   * @param session the associated session.
   * @param id the identifier.
   */
  protected SshFxp(Session session, long id) {
    super(session);
    this.id = id;
  }

  /**
   * Returns the identifer for this message.
   * @return the identifier for this message.
   */
  public long getId() {
    return id;
  }

  /**
   * Sends this message as a <code>SendMessageRequest</code>.
   */
  public void send() {
    // A HandleException means no handler took the message. It is swallowed, so send() never
    // reports that the message went nowhere.
    try {
      new SendMessageRequest(getSession(), this).fire();
    } catch (HandleException e) {
      // ignore
    }
  }
}
