/*
 * Retrieves the keystore contents from the manager in one request and reply: certificates, public
 * keys, key pairs and PGP keys. execute clears all four fields, binds the two message assemblers
 * to the session, sends the request and copies each part out of the reply. The getters therefore
 * hold values only after an execute that finishes without throwing.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetKeystoreMsg;
import com.elrorio.inet.mft.management.messages.KeystoreMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class GetKeystoreRequest extends ManagerRequest {

  private static final ManagerMsgAssembler[] ASSEMBLERS = {new GetKeystoreMsg.Assembler(), new KeystoreMsg.Assembler()};
  private CertificateMap certificates;
  private PublicKeyMap publicKeys;
  private KeyPairMap keyPairs;
  private PgpKeystore pgpKeys;


  public GetKeystoreRequest(EventContext context) {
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

  public PgpKeystore getPgpKeys() {
    return pgpKeys;
  }


  /**
   * All four fields are nulled before the round trip, so a failing call leaves none of them
   * holding values from an earlier execute.
   */
  protected void execute() throws Exception {
    certificates = null;
    publicKeys = null;
    keyPairs = null;
    pgpKeys = null;

    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);

    // The cast depends on sendRequest returning an instance of the class given as its second
    // argument; otherwise a ClassCastException is thrown here and the fields stay null.
    KeystoreMsg keystoreMsg = (KeystoreMsg)sendRequest(GetKeystoreMsg.createOutgoing(session), KeystoreMsg.class);
    certificates = keystoreMsg.getCertificates();
    publicKeys = keystoreMsg.getPublicKeys();
    keyPairs = keystoreMsg.getKeyPairs();
    pgpKeys = keystoreMsg.getPgpKeys();
  }
}
