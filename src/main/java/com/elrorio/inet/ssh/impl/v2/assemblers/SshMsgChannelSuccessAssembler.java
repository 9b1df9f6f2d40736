/*
 * Serializes and parses the SSH channel success message (number 99), whose only field is the
 * recipient channel number written as a 32-bit unsigned value. The message class is resolved once
 * by name and cached for getMessageClasses.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelSuccessAssembler
  implements SshMsgAssembler {
  /**
   * Null until the first getMessageClasses call loads it.
   */
  static Class channelSuccessClass;

  public int getMessageType() {
    return 99;
  }


  public Class[] getMessageClasses() {
    return new Class[]{channelSuccessClass == null ? (channelSuccessClass = classForName("com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess")) : channelSuccessClass};
  }


  public void storeMessage(SshMsg message, OutputStream os)
    throws IOException {
    SshMsgChannelSuccess sshMsgChannelSuccess = (SshMsgChannelSuccess) message;

    SshUint32.writeValue(sshMsgChannelSuccess.getChannelNo(), os);
  }


  public SshMsg restoreMessage(Session session, InputStream is)
    throws IOException {
    // The channel number is the whole payload, so nothing else is read from the stream after it.
    long l = SshUint32.readValue(is);

    com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelSuccess sshMsgChannelSuccess = new SshMsgChannelSuccess(session, l);

    return sshMsgChannelSuccess;
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, since
   * getMessageClasses declares no checked exception.
   */
  static Class classForName(String p) {
    try {
      return Class.forName(p);
    } catch (ClassNotFoundException e) {

      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
