package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The interface which must be implemented by classes that will assemble SFTP messages
 */
public interface SshFxpAssembler {

  /**
   * Returns the type of the messages that the assembler handles
   *
   * @return the message type
   */
  int getMessageType();

  /**
   * Returns an array, containing the classes of the messages the assembler handles
   *
   * @return the array with message classes
   */
  Class[] getMessageClasses();

  /**
   * Stores the specified message in the specified output stream
   *
   * @param message the message
   * @param out     the output stream
   * @throws IOException if an I/O error occurs
   */
  void store(SshFxp message, OutputStream out) throws IOException;

  /**
   * Returns a message, assembled from specified input stream
   *
   * @param session the session that will be used for assembled message
   * @param in      the input stream
   * @return the assembled message
   * @throws IOException if an I/O error occurs
   */
  SshFxp restore(Session session, InputStream in) throws IOException;
}
