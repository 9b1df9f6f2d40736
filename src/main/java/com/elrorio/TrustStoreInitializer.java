package com.elrorio;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.TrustManagerFactory;

final class TrustStoreInitializer implements Callable<Void> {

  TrustStoreInitializer(TrustManagerFactory mgrFactory, KeyStore trustStore) {
    this.mgrFactory = mgrFactory;
    this.trustStore = trustStore;
  }

  @Override
  public Void call() throws Exception {
    mgrFactory.init(trustStore);
    return null;
  }

  final TrustManagerFactory mgrFactory;
  final KeyStore trustStore;
}
