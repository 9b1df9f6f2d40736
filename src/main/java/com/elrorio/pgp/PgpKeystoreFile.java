/*
 * Ties one keystore to a data source. It loads from the source when the source is available and
 * otherwise starts empty, and a replacement keystore is written to the source before it is held.
 */
package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataSource;

import java.io.IOException;
import java.util.HashMap;

import org.bouncycastle.openpgp.PGPException;

public class PgpKeystoreFile {

  private final DataSource source;
  private PgpKeystore keystore;

  public PgpKeystoreFile(DataSource source) throws PGPException, IOException {
    Assert.notNull(source);
    this.source = source;
    keystore = this.source.isAvailable() ?
        PgpKeystore.load(this.source) :
        new PgpKeystore(new HashMap(), new HashMap());
  }

  public PgpKeystore getKeystore() {
    return keystore;
  }

  public void setKeystore(PgpKeystore keystore) throws IOException {
    Assert.notNull(keystore);
    // Storing first means a failed write leaves the previously held keystore in place.
    keystore.store(source);
    this.keystore = keystore;
  }
}
