/*
 * Serializes and parses the SSH channel open failure message (number 92): recipient channel
 * number, reason code, a description string and a language tag, in that fixed order. storeMessage
 * and restoreMessage must keep the same sequence, since nothing in the stream marks one field from
 * the next.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelOpenFailureAssembler
  implements SshMsgAssembler {
  /**
   * Cache of the message class, null until the first getMessageClasses call loads it through
   * classForName.
   */
  static Class openFailureClass;

  public int getMessageType() {
    return 92;
  }

  public Class[] getMessageClasses() {
    return new Class[]{openFailureClass == null ? (openFailureClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure")) : openFailureClass};
  }

  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgChannelOpenFailure sshMsgChannelOpenFailure = (SshMsgChannelOpenFailure) message;

    SshUint32.writeValue(sshMsgChannelOpenFailure.getChannelNo(), os);
    SshUint32.writeValue(sshMsgChannelOpenFailure.getReasonCode(), os);
    SshString.writeValue(sshMsgChannelOpenFailure.getMessage(), os);
    SshString.writeValue(sshMsgChannelOpenFailure.getTag(), os);
  }

  public com.elrorio.inet.ssh.impl.common.SshMsg restoreMessage(com.elrorio.inet.protocol.Session session, InputStream is)
    throws IOException {
    // Fields are read in the order storeMessage writes them: l1 is the channel, l2 the reason
    // code, abyte0 the message text and abyte1 the tag; both strings stay raw bytes.
    long l1 = SshUint32.readValue(is);
    long l2 = SshUint32.readValue(is);
    byte[] abyte0 = SshString.readValue(is);
    byte[] abyte1 = SshString.readValue(is);

    SshMsg sshMsg = new SshMsgChannelOpenFailure(session, l1, l2, abyte0, abyte1);

    return sshMsg;
  }

  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError with the lookup
   * failure as its cause, so callers need not handle a checked exception.
   */
  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
