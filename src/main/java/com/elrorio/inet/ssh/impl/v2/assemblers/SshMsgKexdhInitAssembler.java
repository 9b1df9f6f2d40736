/*
 * Encodes and decodes the Diffie-Hellman key-exchange init message, whose whole payload is the
 * single mpint value e, held as a byte array in both directions.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.types.SshMpint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgKexdhInitAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 30;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgKexdhInit.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgKexdhInit msg = (SshMsgKexdhInit)message;
    SshMpint.writeValue(msg.getE(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // Reading this one mpint takes the whole payload, and e stays in its encoded byte form rather
    // than being turned into a number.
    byte[] e = SshMpint.readValue(in);
    return new SshMsgKexdhInit(session, e);
  }

}
