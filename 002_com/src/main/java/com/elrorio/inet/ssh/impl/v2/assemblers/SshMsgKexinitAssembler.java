/*
 * Converts a key-exchange-init message to and from its wire payload. storeMessage writes the
 * cookie, ten algorithm and language lists, a boolean flag and a reserved 32-bit value.
 * restoreMessage reads them back in the same order and passes them to the message constructor. The
 * two methods must keep the same field order, or a stored message would restore with its lists in
 * the wrong slots.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgKexinitAssembler
  implements SshMsgAssembler {


  public int getMessageType() {
    return 20;
  }

  public Class[] getMessageClasses() {
    return new Class[]{SshMsgKexinit.class};
  }

  public void storeMessage(SshMsg message, OutputStream out) throws IOException {
    SshMsgKexinit msg = (SshMsgKexinit)message;

    // The cookie is written raw with no length prefix, so the reader can only recover it as the
    // fixed 16 bytes it reads. A cookie of any other length would misalign every field after it.
    out.write(msg.getCookie());

    SshString.writeValue(msg.getKexAlgorithms(), out);
    SshString.writeValue(msg.getServerHostKeyAlgorithms(), out);
    SshString.writeValue(msg.getClientServerEncryptionAlgorithms(), out);
    SshString.writeValue(msg.getServerClientEncryptionAlgorithms(), out);
    SshString.writeValue(msg.getClientServerMacAlgorithms(), out);
    SshString.writeValue(msg.getServerClientMacAlgorithms(), out);
    SshString.writeValue(msg.getClientServerCompressionAlgorithms(), out);
    SshString.writeValue(msg.getServerClientCompressionAlgorithms(), out);
    SshString.writeValue(msg.getClientServerLanguages(), out);
    SshString.writeValue(msg.getServerClientLanguages(), out);

    SshBoolean.writeValue(msg.isFirstKexPacketFollows(), out);
    SshUint32.writeValue(msg.getReserved(), out);
  }

  public SshMsg restoreMessage(Session session, InputStream in) throws IOException {
    byte[] cookie = new byte[16];
    IOTools.read(cookie, in);

    // Each list stays as raw bytes, and nothing here splits or checks its entries.
    byte[] kexAlgorithms = SshString.readValue(in);
    byte[] sHKAlgorithms = SshString.readValue(in);
    byte[] cSEAlgorithms = SshString.readValue(in);
    byte[] sCEalgorithms = SshString.readValue(in);
    byte[] cSMAlgorithms = SshString.readValue(in);
    byte[] sCMAlgorithms = SshString.readValue(in);
    byte[] cSCAlgorithms = SshString.readValue(in);
    byte[] sCCAlgorithms = SshString.readValue(in);
    byte[] cSLanguages = SshString.readValue(in);
    byte[] sCLanguages = SshString.readValue(in);

    boolean firstKexPacketFollows = SshBoolean.readValue(in);
    // Read into a long so that an unsigned 32-bit value above Integer.MAX_VALUE keeps its value.
    long reserved = SshUint32.readValue(in);

    return new SshMsgKexinit(session, cookie,
        kexAlgorithms,
        sHKAlgorithms,
        cSEAlgorithms,
        sCEalgorithms,
        cSMAlgorithms,
        sCMAlgorithms,
        cSCAlgorithms,
        sCCAlgorithms,
        cSLanguages,
        sCLanguages,
        firstKexPacketFollows,
        reserved);
  }

}
