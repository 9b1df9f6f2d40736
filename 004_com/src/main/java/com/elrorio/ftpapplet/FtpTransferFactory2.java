package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;

import java.awt.Container;
import java.util.TimeZone;

public class FtpTransferFactory2 implements TransferFactory {
   public com.elrorio.filetransfer.fc createTransfer(ConnectionSettings connectionSettings) {
      FtpTransfer transfer = new FtpTransfer(connectionSettings.getHostname(), connectionSettings.getUsername(), connectionSettings.getPassword(), connectionSettings.getPort());
      this.configureTransfer(transfer, connectionSettings);
      return transfer;
   }

   private void configureTransfer(FtpTransfer transfer, ConnectionSettings connectionSettings) {
      transfer.g(false);
      transfer.b(TransferFactories.session.getConnectionTimeout());
      transfer.a((long)TransferFactories.session.getBufferSize());
      transfer.a(TimeZone.getDefault());
      transfer.e(TransferFactories.session.getServerCharset());
      transfer.g(TransferFactories.session.isDirListingEnabled());
      Container clientCont = TransferFactories.session.getContainer();
      // Options come from the connection settings unless the client runs inside a BrowserHandler
      configure: {
         if (clientCont == null || !(clientCont instanceof BrowserHandler)) {
            transfer.k(connectionSettings.isListNames());
            transfer.i(connectionSettings.isCaching());
            transfer.j(connectionSettings.isActiveMode());
            transfer.c(connectionSettings.isAsciiMode());
            transfer.d(connectionSettings.isBinaryMode());
            if (TransferFactories.counter == 0) {
               break configure;
            }
         }

         transfer.k(TransferFactories.session.isListNames());
         transfer.i(TransferFactories.session.isCaching());
         transfer.j(TransferFactories.session.isActiveMode());
         transfer.c(TransferFactories.session.isAsciiMode());
         transfer.d(TransferFactories.session.isBinaryMode());
      }

      if (connectionSettings.isProxyEnabled()) {
         transfer.a(connectionSettings.getProxyHost(), connectionSettings.getProxyPort());
         transfer.a(connectionSettings.getProxyUsername(), connectionSettings.getProxyPassword());
         transfer.a(connectionSettings.getProxyType());
      }

      if (TransferFactories.session.isPendingSession()) {
         transfer.n(true);
      }

      if (TransferFactories.session.getServerCharset() != null) {
         transfer.e(TransferFactories.session.getServerCharset());
      }

   }
}
