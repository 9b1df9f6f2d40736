/*
 * Serializes and parses the SSH debug message (number 4): an always-display flag, a message string
 * and a language tag, in that order. Both strings stay raw bytes in each direction, so no
 * character decoding happens here.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgDebugAssembler
  implements SshMsgAssembler {
  /**
   * Cached message class, loaded by name on the first getMessageClasses call.
   */
  static Class debugClass;

  public int getMessageType() {
    return 4;
  }


  public Class[] getMessageClasses() {
    return new Class[]{debugClass == null ? (debugClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug")) : debugClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgDebug sshMsgDebug = (SshMsgDebug) message;

    SshBoolean.writeValue(sshMsgDebug.isAlwaysDisplay(), os);
    SshString.writeValue(sshMsgDebug.getMessage(), os);
    SshString.writeValue(sshMsgDebug.getTag(), os);
  }


  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    // Reads the flag first, then the two length-prefixed strings, mirroring the order in
    // storeMessage.
    boolean alwaysDisplay = SshBoolean.readValue(is);
    byte[] message = SshString.readValue(is);
    byte[] tag = SshString.readValue(is);

    com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug sshMsgDebug = new SshMsgDebug(session, alwaysDisplay, message, tag);

    return sshMsgDebug;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, with the original exception as its cause.
   */
  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
