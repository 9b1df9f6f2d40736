package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * An SFTP message assembler for the <code>SSH_FXP_VERSION</code> message.
 * Only the SFTP version identifier is stored and restored; the
 * <code>extensions</code> property of restored instances is always an
 * empty Map.
 */
public class SshFxpVersionAssembler implements SshFxpAssembler {

  /**
   * Returns the type of the message this assembler assembles
   * @return the type of the message
   */
  public int getMessageType() {
    // SSH_FXP_VERSION is message type 2 in the SFTP protocol.
    return 2;
  }

  /**
   * Returns the message class this assembler will assemble
   * @return the message class this assembler will assemble
   */
  public Class[] getMessageClasses() {
    // The class is looked up once and cached in a static field; a race only repeats the lookup.
    return new Class[]{sshFxpVersionClass == null
                       ? (sshFxpVersionClass = classForName("com.elrorio.inet.sftp.impl.common.SshFxpVersion"))
            : sshFxpVersionClass};
  }

  /**
   * Stores the specified message to the specified output stream
   * @param message the message
   * @param out the output stream
   * @throws IOException if an I/O error occurs
   */
  public void store(SshFxp message, OutputStream out) throws IOException {
    // Extensions are not written, so a store followed by restore loses them.
    SshUint32.writeValue(((SshFxpVersion)message).getVersion(), out);
  }

  /**
   * Assembles a message from the specified stream
   * @param session the session that will be used for assembled message
   * @param in the input stream
   * @return the assembled message
   * @throws IOException if an I/O error occurs
   */
  public SshFxp restore(Session session, InputStream in) throws IOException {
    // The uint32 is cast to int, so values above Integer.MAX_VALUE turn negative.
    int version = (int)SshUint32.readValue(in);
    return new SshFxpVersion(session, version, new HashMap());
  }

	  static Class sshFxpVersionClass;

	static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException cause) {
	      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cause);
	    }
    }

}
