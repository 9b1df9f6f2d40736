/*
 * Encodes and decodes the service-request message. Its payload is one SSH string naming the
 * requested service, passed between the message and the stream as raw bytes.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgServiceRequestAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 5;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgServiceRequest.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    // A message of another class makes this cast throw ClassCastException before anything is
    // written.
    SshMsgServiceRequest msg = (SshMsgServiceRequest)message;
    SshString.writeValue(msg.getServiceName(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    byte[] serviceName = SshString.readValue(in);
    return new SshMsgServiceRequest(session, serviceName);
  }

}
