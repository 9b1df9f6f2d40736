/*
 * Handles the request-success message and treats its whole payload as opaque data. Storing writes
 * the bytes raw, and restoring reads what remains in the stream.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestSuccess;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgRequestSuccessAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 81;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgRequestSuccess.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgRequestSuccess msg = (SshMsgRequestSuccess)message;
    // No length prefix is written, so the data can only be found again by reading to the end of
    // the payload, as restoreMessage does by sizing its buffer from available().
    out.write(msg.getData());
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // the rest of the packet is the response-specific data
    byte[] data = new byte[in.available()];
    IOTools.read(data, in);

    return new SshMsgRequestSuccess(session, data);
  }

}
