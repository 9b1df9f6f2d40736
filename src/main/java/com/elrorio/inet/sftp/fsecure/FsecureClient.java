package com.elrorio.inet.sftp.fsecure;

import com.elrorio.inet.sftp.BadVersionException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.util.connection.Connection;

import java.io.IOException;

/**
 * Fsecure SFTP client.
 */
public class FsecureClient extends SftpClient2 {

  /**
   * Creates the client with specified connection and configuration.
   * @param connection connection to be used by the client.
   * @param configuration SFTP configuration.
   * @throws IOException if an I/O error occurs.
   */
  public FsecureClient(Connection connection, SftpConfiguration configuration) throws IOException {
    // Passes 2 as the protocol version to SftpClient2.
    super(2, connection, configuration);

    setupReader();
    initProtocol();
  }

  /**
   * Overridden with an empty body so no BadVersionException is ever thrown, whatever version the
   * server reports.
   */
  protected void assertCompatibleVersion(int version) throws BadVersionException {
    // any server version is accepted
  }
}
