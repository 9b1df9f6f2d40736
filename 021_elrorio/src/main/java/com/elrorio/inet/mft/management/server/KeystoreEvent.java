package com.elrorio.inet.mft.management.server;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public class KeystoreEvent extends AbstractEvent {

  private CertificateMap certificates;
  private PublicKeyMap publicKeys;
  private KeyPairMap keyPairs;
  private PgpKeystore pgpKeystore;

  public KeystoreEvent(EventContext context) {
    super(context);
  }

  public CertificateMap getCertificates() {
    return certificates;
  }

  public PublicKeyMap getPublicKeys() {
    return publicKeys;
  }

  public KeyPairMap getKeyPairs() {
    return keyPairs;
  }

  public PgpKeystore getPgpKeystore() {
    return pgpKeystore;
  }

  public void setKeystores(CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeystore) {
    Assert.notNull(certificates);
    this.certificates = certificates;
    Assert.notNull(publicKeys);
    this.publicKeys = publicKeys;
    Assert.notNull(keyPairs);
    this.keyPairs = keyPairs;
    Assert.notNull(pgpKeystore);
    this.pgpKeystore = pgpKeystore;
    setHandled();
  }

  public KeystoreEvent fire() {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((KeystoreEventSource) handler).handle(this);
  }
}
