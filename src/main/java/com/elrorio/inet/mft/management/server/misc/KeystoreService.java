/*
 * Keeps the server's key material in four persisted stores (certificates, public keys, key pairs
 * and PGP keys) and answers in-process requests and management-session messages that read or
 * replace them. The constructor loads the stores, builds a JKS trust store file from the
 * certificates, points the JVM trust-store system property at that file, and then registers
 * handlers on the context. Each new domain and session gets further bindings to this service. A
 * set message replaces the four stores in turn, rebuilds the trust store file and fires a change
 * event. The store-reading handlers are synchronized on the service, so they do not run while a
 * replacement is in progress.
 */
package com.elrorio.inet.mft.management.server.misc;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.GetPgpKeysRequest;
import com.elrorio.inet.mft.common.GetServerKeyRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetKeystoreMsg;
import com.elrorio.inet.mft.management.messages.KeystoreMsg;
import com.elrorio.inet.mft.management.messages.SetKeystoreMsg;
import com.elrorio.inet.mft.management.server.common.AbstractSupportService;
import com.elrorio.inet.mft.management.server.common.ClientKeysAllowedRequest;
import com.elrorio.inet.mft.management.server.common.DomainCreatedEvent;
import com.elrorio.inet.mft.management.server.common.GetKeystoreRequest;
import com.elrorio.inet.mft.management.server.common.KeystoreChangedEvent;
import com.elrorio.inet.protocol.GetTrustedCredentialsRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.pgp.PgpKeystoreFile;
import com.elrorio.util.Assert;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateMapFile;
import com.elrorio.util.keystore.KeyPairMapFile;
import com.elrorio.util.keystore.PublicKeyMapFile;
import com.elrorio.util.serialization.DataSource;

import java.io.File;
import java.security.KeyStore;
import java.util.logging.Level;

public class KeystoreService extends AbstractSupportService implements DomainCreatedEvent.Handler,
  GetTrustedCredentialsRequest.Handler, GetServerKeyRequest.Handler, GetPgpKeysRequest.Handler,
  GetKeystoreRequest.Handler, SessionCreatedEvent.Handler,
  GetKeystoreMsg.Handler, SetKeystoreMsg.Handler
{
  /**
   * JVM system property naming the default SSL trust store; the constructor sets it to the file
   * written by updateSysTrustedStoreFile.
   */
  private static final String SYS_TRUSTED_STORE_PROPERTY = "javax.net.ssl.trustStore";

  /**
   * Shared assemblers for the three keystore message types, installed on every new session by
   * handle(SessionCreatedEvent).
   */
  private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
    new GetKeystoreMsg.Assembler(), 
    new KeystoreMsg.Assembler(), 
    new SetKeystoreMsg.Assembler()
  };

  private final CertificateMapFile certificatesFile;
  private final PublicKeyMapFile publicKeysFile;
  private final KeyPairMapFile keyPairsFile;
  private final PgpKeystoreFile pgpKeysFile;

  /**
   * Location of the generated trust store, rewritten from the certificate map at startup and after
   * each keystore replacement.
   */
  private final File sysTrustedStoreFile;

  public KeystoreService(
    EventContext context, 
    DataSource certificatesDataSource, 
    DataSource publicKeysDataSource, 
    DataSource keyPairsDataSource, 
    DataSource pgpKeysDataSource, 
    String sysTrustedStore) throws Exception
  {
    super(context);
    certificatesFile = new CertificateMapFile(certificatesDataSource);
    Assert.notNull(sysTrustedStore);
    // Order matters here: certificatesFile is created first because updateSysTrustedStoreFile
    // reads its map, and the file is written before the system property names it.
    sysTrustedStoreFile = new File(sysTrustedStore);
    updateSysTrustedStoreFile();
    // The property is published only after the file exists, so SSL code that reads it finds a
    // store that has already been written.
    System.setProperty(SYS_TRUSTED_STORE_PROPERTY, sysTrustedStore);
    publicKeysFile = new PublicKeyMapFile(publicKeysDataSource);
    keyPairsFile = new KeyPairMapFile(keyPairsDataSource);
    pgpKeysFile = new PgpKeystoreFile(pgpKeysDataSource);
    logger.log(Level.INFO, "Keystore Service started.");
    
    /**
     * register handlers to the context
     */
    this.context.bind(DomainCreatedEvent.class, this);
    // Requests of these types fired on the context come here; PGP key requests are bound only on
    // domains, in handle(DomainCreatedEvent).
    this.context.bind(GetKeystoreRequest.class, this);
    this.context.bind(SessionCreatedEvent.class, this);
    this.context.bind(GetServerKeyRequest.class, this);
    this.context.bind(GetTrustedCredentialsRequest.class, this);
  }
  
  public void handle(DomainCreatedEvent e)
  {
    Domain domain = e.getDomain();
    // Domain-level bindings let requests fired within a domain reach this service, including PGP
    // key requests, which the context does not route here.
    domain.bind(GetTrustedCredentialsRequest.class, this);
    domain.bind(GetServerKeyRequest.class, this);
    domain.bind(GetPgpKeysRequest.class, this);
  }

  public synchronized void handle(GetTrustedCredentialsRequest request)
  {
    try
    {
      // The ClientKeysAllowedRequest is fired before answering; any Throwable from it or from
      // reading the maps is swallowed, and the request is then left without values.
      new ClientKeysAllowedRequest(context).fire();
      request.setValues(certificatesFile.getMap(), publicKeysFile.getMap());
     }
     catch (Throwable e) {} // ignore
  }

  public synchronized void handle(GetServerKeyRequest request)
  {
    String alias = request.getAlias();
    // An unknown alias returns without setting a record, so the caller sees no record rather than
    // an error.
    if (!keyPairsFile.getMap().contains(alias)) return;
    request.setRecord(keyPairsFile.getMap().get(alias));
  }
  
  public synchronized void handle(GetKeystoreRequest request)
  {
    // Supplies the four stores in the same order used by KeystoreMsg and KeystoreChangedEvent.
    request.setValues(certificatesFile.getMap(), publicKeysFile.getMap(), keyPairsFile.getMap(), pgpKeysFile.getKeystore());
  }
  
  public synchronized void handle(GetPgpKeysRequest request)
  {
    request.setKeys(pgpKeysFile.getKeystore());
  }

  public void handle(SessionCreatedEvent e)
  {
    Session session = e.getSession();
    session.bind(GetKeystoreMsg.class, this);
    session.bind(SetKeystoreMsg.class, this);
    bindMessageAssemblers(session, ASSEMBLERS);
  }
  
  public synchronized void handle(GetKeystoreMsg msg)
  {
    // The reply goes back on the requesting session and reuses the request id, so the client can
    // pair it with its request.
    new KeystoreMsg(
      msg.getSession(),
      msg.getId(),
      certificatesFile.getMap(), 
      publicKeysFile.getMap(), 
      keyPairsFile.getMap(), 
      pgpKeysFile.getKeystore()
    ).send();
    msg.setHandled();
  }  
  public synchronized void handle(SetKeystoreMsg msg)
  {
    Session session = msg.getSession();
    try
    {
      // The stores are replaced one at a time, so if a later step throws, the earlier stores keep
      // their new contents while the client gets an error reply.
      certificatesFile.setMap(msg.getCertificates());
      publicKeysFile.setMap(msg.getPublicKeys());
      keyPairsFile.setMap(msg.getKeyPairs());
      pgpKeysFile.setKeystore(msg.getPgpKeys());
      // Rebuilds the trust store file from the new certificates, so the file on disk follows the
      // certificate map.
      updateSysTrustedStoreFile();
      // Listeners get the contents read back through getMap and getKeystore after the update, not
      // the raw message values.
      new KeystoreChangedEvent(context, 
      	certificatesFile.getMap(), 
      	publicKeysFile.getMap(), 
      	keyPairsFile.getMap(), 
      	pgpKeysFile.getKeystore()
      ).fire();
      sendOkMsg(session, msg.getId());  
    }
    catch (Throwable e)
    {
      logger.log(Level.WARNING, "Error storing keystore.", e);      
      // The client gets the key error.set_keystore and the exception text, which may be null.
      sendErrorMsg(session, msg.getId(), "error.set_keystore", e.getMessage());
    }
    finally
    {
      // Runs on both success and failure, so the message is always marked handled.
      msg.setHandled();      
    }
  }
  
  /**
   * Creates a JKS KeyStore through KeyStoreTools and adds one trusted-certificate entry for each
   * alias in the certificate map; an empty map gives a store with no entries. The result then
   * overwrites the trust store file, and any exception reaches the constructor or the
   * SetKeystoreMsg handler.
   */
  private void updateSysTrustedStoreFile() throws Exception
  {
    KeyStore trustedStore = KeyStoreTools.createNew("JKS", null);
    CertificateMap certsMap = certificatesFile.getMap();
    String[] aliases = certsMap.getAliases();
    for (int i = 0; i < aliases.length; i++) {
      String alias = aliases[i];
      trustedStore.setCertificateEntry(alias, certsMap.get(alias).getCertificate());  
    }
    // the trusted store is written with an empty password
    KeyStoreTools.store(trustedStore, sysTrustedStoreFile.getAbsolutePath(), new char[0]);
  }
}
