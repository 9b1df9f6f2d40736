/*
 * Encodes and decodes the service-accept message, whose payload is a single SSH string holding the
 * service name, kept as raw bytes in both directions.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgServiceAcceptAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 6;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgServiceAccept.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    // The cast throws ClassCastException if a different message type is passed in.
    SshMsgServiceAccept msg = (SshMsgServiceAccept)message;
    SshString.writeValue(msg.getServiceName(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // Nothing here decodes the name to text or checks it against any requested service.
    byte[] serviceName = SshString.readValue(in);
    return new SshMsgServiceAccept(session, serviceName);
  }

}
