/*
 * Client for protocol version 2. It makes SftpFile2 objects for paths and child names, and it
 * sends rename as a request answered by a status reply. The public constructor fixes the version
 * to VERSION, then sets up the reader and starts the protocol, in that order.
 */
package com.elrorio.inet.sftp.v2;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.packets.SshFxpRename;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;

import java.io.IOException;

public class SftpClient2 extends SftpClient {
  public static final int VERSION = 2;


  public SftpClient2(Connection connection, SftpConfiguration configuration) throws IOException {
    super(VERSION, connection, configuration);
    setupReader();
    initProtocol();
  }

  /**
   * Calls neither setupReader nor initProtocol, so a subclass passing its own version takes over
   * those steps.
   */
  protected SftpClient2(int version, Connection connection, SftpConfiguration config) throws IOException {
    super(version, connection, config);
  }

  public JFile getFile(String path) {
    Assert.notNull(path);
    return new SftpFile2(path, this);
  }

  public JFile getFile(JFile parent, String name) {
    Assert.notNull(parent);
    Assert.notNull(name);
    // The cast below needs an SftpFile2 parent, and this check rejects other types with its
    // message first.
    Assert.isTrue(parent instanceof SftpFile2, "bad parent file type");
    return new SftpFile2((SftpFile2) parent, name, this);
  }

  public JFile getFile(JFile parent, String name, SftpFileAttributes attributes) {
    Assert.notNull(parent);
    Assert.notNull(name);
    Assert.isTrue(parent instanceof SftpFile2, "bad parent file type");
    // Like the two-argument form, but the given attributes also go to the new file.
    return new SftpFile2((SftpFile2) parent, name, attributes, this);
  }

  public void rename(String srcPath, String dstPath) throws SftpException {
    // The request is sent through sendStatusRequest, which expects a status packet as the answer.
    sendStatusRequest(new SshFxpRename(srcPath, dstPath));
  }
}
