/*
 * Serializes and parses the SSH disconnect message (number 1): a reason code, a description string
 * and a language tag, in that order. The reason code goes to the stream as a 32-bit unsigned value
 * and is narrowed to int when read back.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDisconnectAssembler
  implements SshMsgAssembler {
  /**
   * Cached message class for getMessageClasses, loaded on first call.
   */
  static Class disconnectClass;

  public int getMessageType() {
    return 1;
  }


  public Class[] getMessageClasses() {
    return new Class[]{disconnectClass == null ? (disconnectClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect")) : disconnectClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgDisconnect sshMsgDisconnect = (SshMsgDisconnect) message;

    SshUint32.writeValue(sshMsgDisconnect.getReasonCode(), os);
    SshString.writeValue(sshMsgDisconnect.getDescription(), os);
    SshString.writeValue(sshMsgDisconnect.getTag(), os);
  }


  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    // The cast keeps only the low 32 bits, so if readValue yields 4294967295 the reason code
    // becomes -1.
    int reasonCode = (int) SshUint32.readValue(is);
    byte[] description = SshString.readValue(is);
    byte[] tag = SshString.readValue(is);

    com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect sshMsgDisconnect = new SshMsgDisconnect(session, reasonCode, description, tag);

    return sshMsgDisconnect;
  }

  /**
   * Converts the checked lookup failure into NoClassDefFoundError, keeping it as the cause.
   */
  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
