/*
 * Handles the new-keys message, which has no payload. Restoring reads nothing from the stream and
 * returns a fresh message for the session.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgNewkeysAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 21;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgNewkeys.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    // Only checks the message's runtime class against SshMsgNewkeys and writes no bytes, since the
    // message carries no fields.
    Assert.areEqual(message.getClass(), SshMsgNewkeys.class, "unsupported message type"); 
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    return new SshMsgNewkeys(session);
  }

}
