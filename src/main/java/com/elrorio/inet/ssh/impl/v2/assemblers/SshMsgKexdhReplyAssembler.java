/*
 * Encodes and decodes the Diffie-Hellman key-exchange reply: the server host key, the mpint f and
 * the signature, in that order, all held as byte arrays.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgKexdhReplyAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 31;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgKexdhReply.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgKexdhReply msg = (SshMsgKexdhReply)message;
    SshString.writeValue(msg.getServerHostKey(), out);
    SshMpint.writeValue(msg.getF(), out);
    SshString.writeValue(msg.getSignature(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    // Fields must be read in the order storeMessage writes them: the host key string, then mpint
    // f, then the signature string. Nothing here checks the signature or parses the key.
    byte[] serverHostKey = SshString.readValue(in);
    byte[] f = SshMpint.readValue(in);
    byte[] signature = SshString.readValue(in);

    return new SshMsgKexdhReply(session, serverHostKey, f, signature);
  }

}
