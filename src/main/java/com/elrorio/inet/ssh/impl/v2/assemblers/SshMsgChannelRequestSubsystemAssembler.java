/*
 * Handles the type-specific part of a channel request of type "subsystem": a single string naming
 * the subsystem. The channel request assembler writes and reads the common header before calling
 * into this class.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelRequestSubsystemAssembler
  implements SshMsgChannelRequestSubAssembler {
  /**
   * Cached message class, loaded through classForName on the first getMessageClasses call.
   */
  static Class requestSubsystemClass;

  public String getType() {
    return "subsystem";
  }


  public Class[] getMessageClasses() {
    return new Class[]{requestSubsystemClass == null ? (requestSubsystemClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelRequestSubsystem")) : requestSubsystemClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgChannelRequestSubsystem msg = (SshMsgChannelRequestSubsystem) message;
    // Only the subsystem name is written; the parent assembler has already written the recipient
    // channel, type and want-reply flag.
    SshString.writeValue(msg.getSubsystem(), os);
  }


  /**
   * Receives channel and want-reply from the parent, which has consumed the header, and reads just
   * the subsystem string as raw bytes.
   */
  public SshMsg restoreMessage(Session session, long recipientChannel, boolean wantReply, InputStream is)
    throws IOException {
    SshMsg toReturn = null;
    byte[] subSystem = SshString.readValue(is);
    toReturn = new SshMsgChannelRequestSubsystem(session, recipientChannel, wantReply, subSystem);
    return toReturn;
  }

  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
