/*
 * Encodes and decodes the unimplemented message, whose only field is the number of a message,
 * stored as an unsigned 32-bit value.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgUnimplementedAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 3;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgUnimplemented.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgUnimplemented msg = (SshMsgUnimplemented)message;
    SshUint32.writeValue(msg.getMessageNo(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // A long is needed because Java's int is signed. A wire value of 0xFFFFFFFF would read as -1
    // in an int but stays 4294967295 here.
    long messageNo = SshUint32.readValue(in);
    return new SshMsgUnimplemented(session, messageNo);
  }

}
