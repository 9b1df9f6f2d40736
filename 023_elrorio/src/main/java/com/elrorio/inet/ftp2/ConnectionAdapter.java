package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;

final class ConnectionAdapter implements SessionHandle {
  private FtpClient2 connection;

  public ConnectionAdapter(FtpClient2 connection) {
    Assert.notNull(connection);
    this.connection = connection;
  }

  public FtpClient2 getConnection() {
    return connection;
  }

	public void sendCommand(String command) throws FtpException {
    connection.writeCommand(command);
	}

  public String readResponse() throws FtpException {
    connection.readReply();
    return connection.getReply();
	}
}
