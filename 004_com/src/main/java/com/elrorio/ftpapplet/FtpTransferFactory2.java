package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;

import java.awt.Container;
import java.util.TimeZone;

public class FtpTransferFactory2 implements TransferFactory {
   public com.elrorio.filetransfer.FileTransfer createTransfer(ConnectionSettings connectionSettings) {
      FtpTransfer transfer = new FtpTransfer(connectionSettings.getHostname(), connectionSettings.getUsername(), connectionSettings.getPassword(), connectionSettings.getPort());
      this.configureTransfer(transfer, connectionSettings);
      return transfer;
   }

   private void configureTransfer(FtpTransfer transfer, ConnectionSettings connectionSettings) {
      transfer.g(false);
      transfer.b(TransferFactories.settings.getConnectionTimeout());
      transfer.a((long)TransferFactories.settings.getBufferSize());
      transfer.a(TimeZone.getDefault());
      transfer.e(TransferFactories.settings.getServerCharset());
      transfer.g(TransferFactories.settings.isDirListingEnabled());
      Container clientCont = TransferFactories.settings.getContainer();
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

         transfer.k(TransferFactories.settings.isListNames());
         transfer.i(TransferFactories.settings.isCaching());
         transfer.j(TransferFactories.settings.isActiveMode());
         transfer.c(TransferFactories.settings.isAsciiMode());
         transfer.d(TransferFactories.settings.isBinaryMode());
      }

      if (connectionSettings.isProxyEnabled()) {
         transfer.a(connectionSettings.getProxyHost(), connectionSettings.getProxyPort());
         transfer.a(connectionSettings.getProxyUsername(), connectionSettings.getProxyPassword());
         transfer.a(connectionSettings.getProxyType());
      }

      if (TransferFactories.settings.isPendingSession()) {
         transfer.n(true);
      }

      if (TransferFactories.settings.getServerCharset() != null) {
         transfer.e(TransferFactories.settings.getServerCharset());
      }

   }
}
