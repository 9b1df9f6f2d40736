package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SFTP message assembler for the <code>SSH_FXP_INIT</code> message.
 */
public class SshFxpInitAssembler implements SshFxpAssembler {

  /**
   * Returns the type of the message this assembler assembles
   * @return the type of the message
   */
  public int getMessageType() {
    // SSH_FXP_INIT is message type 1 in the SFTP protocol.
    return 1;
  }

  /**
   * Returns the message class this assembler will assemble
   * @return the message class this assembler will assemble
   */
  public Class[] getMessageClasses() {
    // The class is looked up once and cached in a static field; a race only repeats the lookup.
    return new Class[]{sshFxpInitClass == null
                       ? (sshFxpInitClass = classForName("com.elrorio.inet.sftp.impl.common.SshFxpInit"))
            : sshFxpInitClass};
  }

  /**
   * Stores the specified message to the specified output stream
   * @param message the message
   * @param out the output stream
   * @throws IOException if an I/O error occurs
   */
  public void store(SshFxp message, OutputStream out) throws IOException {
    // Only the version is written, as a uint32; nothing else around it is written here.
    SshUint32.writeValue(((SshFxpInit)message).getVersion(), out);
  }

  /**
   * Assembles a message from the specified stream
   * @param session the session that will be used for assembled message
   * @param in the input stream
   * @return the assembled message
   * @throws IOException if an I/O error occurs
   */
  public SshFxp restore(Session session, InputStream in) throws IOException {
    // The uint32 is cast to int, so values above Integer.MAX_VALUE turn negative; for example,
    // 0xFFFFFFFF reads as -1.
    int version = (int)SshUint32.readValue(in);
    return new SshFxpInit(session, version);
  }

  static Class sshFxpInitClass;

	static Class classForName(String className) {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException cause) {
	      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cause);
	    }
    }

}
