package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.FileTransferClient2;
import com.elrorio.filetransfer.S3Transfer;

public class HttpTransferFactory implements TransferFactory {

  @Override
  public FileTransferClient2 connect(ConnectionProfile connectionProfile) throws ProtocolException {
    ClientConfiguration options = new ClientConfiguration();
    // Set custom client settings
    options.setSocketBufferSizeHints(AppContext.instance.getSendBufferSizeHint(), AppContext.instance.getReceiveBufferSizeHint());
    // Set number of connections available in HTTP connection management
    options.setMaxConnections(AppContext.instance.getMaxConnections());
    options.setMaxErrorRetry(AppContext.instance.getMaxErrorRetry());
    // Set protocol
    options.setProtocol(Protocol.HTTP);
    return new S3Transfer(connectionProfile.getUsername(), connectionProfile.getPassword(), options, connectionProfile.isDebug());
  }
}
