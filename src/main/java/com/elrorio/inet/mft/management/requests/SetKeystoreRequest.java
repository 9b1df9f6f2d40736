/*
 * Sends a complete keystore to the manager in one message: certificates, public keys, key pairs
 * and a PGP keystore. The four parts are fixed at construction, each must be non-null, and getters
 * expose them. execute gets the manager session, binds the assembler, then sends all four together
 * and waits for an OkMsg reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SetKeystoreMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

/**
 * Sends the Manager <code>SetKeystoreMsg</code>.
 * 
 * @see com.elrorio.inet.mft.management.messages.SetKeystoreMsg
 */
public final class SetKeystoreRequest
extends ManagerRequest {
  
  private static final ManagerMsgAssembler[] ASSEMBLERS = {
    new SetKeystoreMsg.Assembler()
  };
  
  private final CertificateMap certificates;
  private final PublicKeyMap publicKeys;
  private final KeyPairMap keyPairs;
  private final PgpKeystore pgpKeys;
  
  /**
   * Each part is stored as passed. An empty map passes the null check and is sent as it is.
   */
  public SetKeystoreRequest(EventContext context, CertificateMap certificates, PublicKeyMap publicKeys, KeyPairMap keyPairs, PgpKeystore pgpKeys) {
    super(context);
    Assert.notNull(certificates);
    this.certificates = certificates;
    Assert.notNull(publicKeys);
    this.publicKeys = publicKeys;
    Assert.notNull(keyPairs);
    this.keyPairs = keyPairs;
    Assert.notNull(pgpKeys);
    this.pgpKeys = pgpKeys;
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
  
  protected void execute()
  throws Exception {    
    Session session = getSession();
    bindMessageAssemblers(session, ASSEMBLERS);
    // The objects sent here are the same ones the getters return.
    sendRequest(SetKeystoreMsg.createOutgoing(session, certificates, publicKeys, keyPairs, pgpKeys));
  }
  
}
