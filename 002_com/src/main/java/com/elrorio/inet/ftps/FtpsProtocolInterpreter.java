package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.ClientProtocolInterpreter;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;

/**
 * an implementation of the ClientProtocolInterpreter interface that
 * reads output from the FtpsClient and writes commands to the client.
 */

final class FtpsProtocolInterpreter implements ClientProtocolInterpreter {
  private FtpsClient client;

  public FtpsProtocolInterpreter(FtpsClient client) {
    Assert.notNull(client);
    this.client = client;
  }
  
  public void sendCommand(String command) throws FtpException {
    client.sendCommand(command);
  }
  
  public String receiveReply() throws FtpException {
    return client.readResponse().toString();
  }
}
