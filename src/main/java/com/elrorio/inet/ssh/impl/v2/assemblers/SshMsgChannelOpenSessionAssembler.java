/*
 * Handles the type-specific part of a channel open request of type "session", which carries no
 * fields beyond the common ones read and written by the caller. Storing only checks the message
 * class and writes nothing. Restoring builds the message from values the caller has already
 * parsed.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelOpenSessionAssembler
  implements SshMsgChannelOpenSubAssembler {
  /**
   * Cached message class shared by getMessageClasses and storeMessage, loaded on first use by
   * either.
   */
  static Class openSessionClass;

  public String getType() {
    return "session";
  }

  public Class[] getMessageClasses() {
    return new Class[]{openSessionClass == null ? (openSessionClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession")) : openSessionClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    // Compares the message's runtime class with the session-open class; no bytes are written
    // because a session open has no extra fields.
    Assert.areEqual(message.getClass(), openSessionClass == null ? (openSessionClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenSession")) : openSessionClass, "unsupported message type");
  }


  /**
   * Leaves the stream untouched: sender channel, initial window size and maximum packet size were
   * read before this call.
   */
  public SshMsg restoreMessage(Session session, long senderChannel, long initialWindowSize, long maxPacketSize, InputStream is)
    throws IOException {
    return new SshMsgChannelOpenSession(session, senderChannel, initialWindowSize, maxPacketSize);
  }

  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
