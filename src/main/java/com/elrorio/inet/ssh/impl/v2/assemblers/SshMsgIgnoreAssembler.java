/*
 * Encodes and decodes ignore messages. Storing writes the message's data as one SSH string, while
 * restoring builds a message with empty data whatever the packet carries.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgIgnoreAssembler
  implements SshMsgAssembler {

  /**
   * A zero-length array shared by every restored message, so restoring allocates no new data
   * buffer.
   */
  private static final byte[] EMPTY = new byte[0];


  public int getMessageType() {
    return 2;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgIgnore.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgIgnore msg = (SshMsgIgnore)message;
    SshString.writeValue(msg.getData(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // the payload of an ignore message is not read
    return new SshMsgIgnore(session, EMPTY);
  }

}
