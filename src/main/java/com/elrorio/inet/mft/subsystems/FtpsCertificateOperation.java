/*
 * Configures certificates on an FTPS transfer: each non-null key provider is visited with a
 * handler holding this operation, then any key store placed in the shared keyStore field is
 * installed as both the client and server certificate store.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.security.KeyStore;

public class FtpsCertificateOperation implements FileTransferOperation {

  final EventBus context;
  private final KeyProvider clientKeyProvider;
  private final KeyProvider serverKeyProvider;

  /**
   * Never reset here, so a store set during one applyTo call is still used on later calls.
   */
  KeyStore keyStore;

  public FtpsCertificateOperation(EventBus context, KeyProvider clientKeyProvider, KeyProvider serverKeyProvider) {
    Preconditions.checkNotNull(context);
    this.context = context;
    this.clientKeyProvider = clientKeyProvider;
    this.serverKeyProvider = serverKeyProvider;
  }

  @Override
  public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
    try {
      // A transfer that is not an FtpsTransfer fails this cast, and that exception, like any
      // other, is wrapped.
      configureCertificates((FtpsTransfer) fileTransfer);
      return this;
    } catch (Exception e) {
      throw FileTransferException.wrap(e);
    }
  }

  private void configureCertificates(FtpsTransfer ftpTransfer) throws Exception {
    if (clientKeyProvider != null) clientKeyProvider.accept(new KeyStoreProviderHandler(this));
    if (serverKeyProvider != null) serverKeyProvider.accept(new KeyStoreKeyProviderHandler(this, null));
    // With no store set, the transfer's certificates are left untouched.
    if (keyStore != null) {
      ftpTransfer.setClientCertificates(keyStore, "");
      ftpTransfer.setServerCertificates(keyStore);
    }
  }
}
