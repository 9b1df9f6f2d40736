/*
 * Serializes and parses the SSH channel window adjust message (number 93). It consists of a
 * recipient channel number followed by the count of bytes to add to the window, both written as
 * 32-bit unsigned values. Writing and reading use the same two-field order, which is all that
 * tells the two numbers apart.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelWindowAdjustAssembler
  implements SshMsgAssembler {
  /**
   * Cached message class for getMessageClasses, loaded on first call.
   */
  static Class windowAdjustClass;

  public int getMessageType() {
    return 93;
  }


  public Class[] getMessageClasses() {
    return new Class[]{windowAdjustClass == null ? (windowAdjustClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust")) : windowAdjustClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgChannelWindowAdjust sshMsgChannelWindowAdjust = (SshMsgChannelWindowAdjust) message;

    SshUint32.writeValue(sshMsgChannelWindowAdjust.getChannelNo(), os);
    // The byte count follows the channel number; swapping these writes would make restoreMessage
    // assign each value to the other field.
    SshUint32.writeValue(sshMsgChannelWindowAdjust.getBytes(), os);
  }


  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    // l1 is the channel number and l2 the byte count, matching the order storeMessage writes.
    long l1 = SshUint32.readValue(is);
    long l2 = SshUint32.readValue(is);

    com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust sshMsgChannelWindowAdjust = new SshMsgChannelWindowAdjust(session, l1, l2);

    return sshMsgChannelWindowAdjust;
  }

  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
