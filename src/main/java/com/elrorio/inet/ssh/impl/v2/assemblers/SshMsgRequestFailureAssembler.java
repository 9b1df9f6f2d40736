/*
 * Handles the request-failure message, which carries no payload: restoring takes nothing from the
 * stream and storing writes nothing.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgRequestFailureAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 82;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgRequestFailure.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    // Instead of casting, the method checks the runtime class and then leaves out untouched, as
    // there are no fields to write.
    Assert.areEqual(message.getClass(), SshMsgRequestFailure.class, "unsupported message type");
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    return new SshMsgRequestFailure(session);
  }

}
