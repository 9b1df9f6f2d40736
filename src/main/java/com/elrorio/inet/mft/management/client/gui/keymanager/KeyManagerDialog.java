/*
 * Dialog for managing server key pairs, client certificates and public keys, and PGP keys, with
 * all editing done in the ManagerPanel it wraps. The getters cast the dialog's content back to
 * ManagerPanel and return that panel's maps or keystore, so callers read the results from the
 * panel.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class KeyManagerDialog extends StandardDialog {
  private static final String TITLE = "title.keymanager_dialog";

  public KeyManagerDialog(EventContext context, CertificateMap certificates, PublicKeyMap publicKeys,
                          KeyPairMap keyPairs, PgpKeystore keystore, String[] domainNames) {
      // ManagerPanel is built inside the super call, so it already exists before any getter casts
      // content to it.
      super(null, new StringResource(context, TITLE).toString(), new ManagerPanel(context, certificates, publicKeys,
              keyPairs, keystore, domainNames), context);
      packed = false;
      setSize(700, 500);
  }

  public CertificateMap getCertificates() {
    return ((ManagerPanel)content).getCertificates();
  }

  public PublicKeyMap getPublicKeys() {
    return ((ManagerPanel)content).getPublicKeys();
  }

  public KeyPairMap getKeyPairs() {
    return ((ManagerPanel)content).getKeyPairs();
  }

  public PgpKeystore getPgpKeys() {
    return ((ManagerPanel)content).getPgpKeys();
  }
}
