/*
 * Applies TLS key material to a REST file transfer as a FileTransferOperation. applyTo passes the
 * destination to configure. configure lets the key provider and the trust provider, each of which
 * is optional, accept handlers built around this configurator. It then hands sslKeyStore to the
 * transfer if the field is non-null after both providers have run.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.RestFileTransfer;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;

import java.security.KeyStore;

public class SslKeyConfigurator implements FileTransferOperation {

  final EventBus serverSettings;
  private final KeyProvider keyManagerProvider, trustManagerProvider;
  KeyStore sslKeyStore;

  public SslKeyConfigurator(EventBus serverSettings, KeyProvider keyManagerProvider, KeyProvider trustManagerProvider) {
    // Only serverSettings is required; either provider may be null and is then skipped.
    Preconditions.checkNotNull(serverSettings);
    this.serverSettings = serverSettings;
    this.keyManagerProvider = keyManagerProvider;
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public FileTransferOperation applyTo(FileTransfer destination) throws FileTransferException {
    try {
      // A destination of any other FileTransfer type fails this cast, and the error surfaces as a
      // wrapped FileTransferException.
      configure((RestFileTransfer) destination);
      return this;
    } catch (Exception e) {
      throw FileTransferException.wrap(e);
    }
  }

  private void configure(RestFileTransfer restFileTransfer) throws Exception {
    if(keyManagerProvider != null){
      keyManagerProvider.accept(new KeyProviderHandler10(this, null));
    }
    if(trustManagerProvider != null){
      trustManagerProvider.accept(new KeyProviderHandler9(this, null));
    }
    if(sslKeyStore != null){
      restFileTransfer.setSslKeyStore(sslKeyStore);
    }
  }
}
