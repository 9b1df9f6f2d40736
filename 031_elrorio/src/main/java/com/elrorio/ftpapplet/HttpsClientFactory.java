package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.inet.sftp.protocol.messages.Message;

/** Creates file transfer clients for the HTTPS protocol. */
public class HttpsClientFactory implements ClientFactory {

   /** Creates a new file transfer client for HTTPS using amazon-s3. */
   public com.elrorio.filetransfer.qc createTransfer(ConnectionConfig config)
         throws TransferException {

      ClientConfiguration clc = new ClientConfiguration();

      AppContext settings = KeyStoreConfig.settings;
      clc.setSocketBufferSizeHints(settings.getSocketSendBufferSize(),
            settings.getSocketReceiveBufferSize());
      clc.setMaxConnections(settings.getMaxConnections());
      clc.setMaxErrorRetry(settings.getMaxRows());
      clc.setProtocol(Protocol.HTTPS);

      com.elrorio.filetransfer.ob client = new com.elrorio.filetransfer.ob(
            config.getUsername(), config.getPassword(), clc);

      client.a(config.isSecure() ? com.elrorio.filetransfer.q.b
            : com.elrorio.filetransfer.q.a);

      if (KeyStoreConfig.debugMode) {
         Message.flag = !Message.flag;
      }

      return client;
   }

}
