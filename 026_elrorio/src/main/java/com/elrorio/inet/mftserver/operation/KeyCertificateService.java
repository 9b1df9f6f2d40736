package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.CertificateMapsRequest;
import com.elrorio.inet.KeyStoreSource;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.CertificateLookupRequest;
import com.elrorio.inet.filetransfer.CertificateMapsRequestedEvent;
import com.elrorio.inet.filetransfer.HostCertificateListener;
import com.elrorio.inet.filetransfer.HostCertificatesRequest;
import com.elrorio.inet.filetransfer.KeyPairListener;
import com.elrorio.inet.filetransfer.PublicKeyLookupRequest;
import com.elrorio.inet.filetransfer.ClientCertificateListener;
import com.elrorio.inet.filetransfer.PgpKeystoreRequest;
import com.elrorio.inet.filetransfer.PgpKeyListener;
import com.elrorio.inet.filetransfer.KeyPairRecordRequest;
import com.elrorio.inet.filetransfer.KeyStoreProvider;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.Schedule;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.service.AbstractService;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import com.elrorio.inet.mftserver.operation.key.CertificateType;

public class KeyCertificateService extends AbstractService<EventContext>
    implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, KeyStoreProvider,
               KeyPairListener, HostCertificateListener, ClientCertificateListener, KeyStoreSource,
               PgpKeyListener {

  public final ServerKeyStore serverKeys;
  public final HostCertificateStore hostCertificates;
  public final HostPublicKeyStore hostPublicKeys;
  public final SecretKeyStore secretKeyStore;
  public final PgpKeyStore publicKeyStore;
  private final Schedule schedule;
  private final KeyRevocationVerifier keyRevocationVerifier;
  private final Logger logger;

  public KeyCertificateService(ServerKeyStore serverKeys, HostCertificateStore hostCertificates, HostPublicKeyStore hostPublicKeys,
                        SecretKeyStore secretKeyStore, PgpKeyStore publicKeyStore, Schedule schedule,
                        KeyRevocationVerifier keyRevocationVerifier) {

    Parameters.assertNotNull(serverKeys);
    this.serverKeys = serverKeys;

    Parameters.assertNotNull(hostCertificates);
    this.hostCertificates = hostCertificates;

    Parameters.assertNotNull(hostPublicKeys);
    this.hostPublicKeys = hostPublicKeys;

    Parameters.assertNotNull(secretKeyStore);
    this.secretKeyStore = secretKeyStore;

    Parameters.assertNotNull(publicKeyStore);
    this.publicKeyStore = publicKeyStore;

    Parameters.assertNotNull(schedule);
    this.schedule = schedule;

    Parameters.assertNotNull(keyRevocationVerifier);
    this.keyRevocationVerifier = keyRevocationVerifier;

    logger = Logger.getLogger(Messages.KeysService0.message());
  }

  public KeyPairRecord getKeyPairRecord(String alias) throws Exception {
    return serverKeys.getServerKey(alias).asKeyPairRecord();
  }

  public X509Certificate[] getValidHostCertificates() throws Exception {
    List<HostCertificate> all = hostCertificates.getCertificates(CertificateType.HOST);
    List<X509Certificate> valid = new ArrayList<>(all.size());
    for (HostCertificate c : all) {
      if (!c.revoked && !c.expired()) {
        valid.add(c.certificate);
      }
    }
    return valid.toArray(new X509Certificate[0]);
  }

  public void putHostCertificate(String name, CertificateRecord crt) throws Exception {
    HostCertificate c = new HostCertificate(name, (X509Certificate) crt.getCertificate(), false, null);
    hostCertificates.addCertificate(c, CertificateType.HOST);
  }

  public Certificate[] getValidClientCertificates() throws Exception {
    List<HostCertificate> all = hostCertificates.getCertificates(CertificateType.CLIENT);
    List<Certificate> valid = new ArrayList<>(all.size());
    for (HostCertificate c : all) {
      if (!c.revoked && !c.expired()) {
        valid.add(c.certificate);
      }
    }
    return valid.toArray(new Certificate[0]);
  }

  public void putClientCertificate(String name, CertificateRecord crt) throws Exception {
    HostCertificate c = new HostCertificate(name, (X509Certificate) crt.getCertificate(), false, null);
    hostCertificates.addCertificate(c, CertificateType.CLIENT);
  }

  public List<PgpKeySummary> getPgpKeySummaries() throws Exception {
    return publicKeyStore.getKeySummaries();
  }

  public PGPPublicKeyRing getPgpPublicKeyRing(String keyid) throws Exception {
    return publicKeyStore.getPublicKey(keyid).ring;
  }

  public PGPSecretKeyRing getPgpSecretKeyRing(String keyid) throws Exception {
    return secretKeyStore.getSecretKey(keyid).ring;
  }

  public Keys getKeys() throws Exception {
    return new Keys(
        getCertificateMap(CertificateType.CLIENT, false), getPublicKeyMap(KeyType.CLIENT),
        getCertificateMap(CertificateType.HOST, false), getPublicKeyMap(KeyType.HOST),
        getKeyPairMap(), getPgpKeystore());
  }

  @Override
  public void handle(DomainAvailableEvent domainAvailable, EventContext domain) {
    EventContext ec = domainAvailable.domain();
    ec.attach((RequestHandler) this, CertificateMapsRequest.class);
    ec.attach((RequestHandler) this, KeyPairRecordRequest.class);
    ec.attach((RequestHandler) this, HostCertificatesRequest.class);
    ec.attach((RequestHandler) this, CertificateLookupRequest.class);
    ec.attach((RequestHandler) this, PublicKeyLookupRequest.class);
    ec.attach((RequestHandler) this, PgpKeystoreRequest.class);
  }

  @Override
  public void handle(DomainNotAvailableEvent domainNA, EventContext domain) {
    EventContext ec = domainNA.domain();
    ec.detach((RequestHandler) this, CertificateMapsRequest.class);
    ec.detach((RequestHandler) this, KeyPairRecordRequest.class);
    ec.detach((RequestHandler) this, HostCertificatesRequest.class);
    ec.detach((RequestHandler) this, CertificateLookupRequest.class);
    ec.detach((RequestHandler) this, PublicKeyLookupRequest.class);
    ec.detach((RequestHandler) this, PgpKeystoreRequest.class);
  }

  @Override
  public synchronized void process(KeyPairRecordRequest request, EventContext source) throws RequestException {
    try {
      request.setKeyPair(serverKeys.getServerKey(request.getAlias()).asKeyPairRecord());
    } catch (Exception e) {
      throw new RequestException(request, e);
    }
  }

  @Override
  public void process(HostCertificatesRequest request, EventContext ec) throws RequestException {
    try {
      request.certificates = getValidHostCertificates();
    } catch (Exception e) {
      throw new RequestException(request, e);
    }
  }

  @Override
  public void process(CertificateLookupRequest request, EventContext ec) throws RequestException {
    try {
      HostCertificate c = hostCertificates.getCertificate(request.alias, CertificateType.HOST);
      if (c.expired() || c.revoked) {
        throw new Exception(Messages.KeysService1.message());
      }
      request.certificate = c.certificate;
    } catch (Exception e) {
      throw new RequestException(request, e);
    }
  }

  @Override
  public void process(PublicKeyLookupRequest request, EventContext ec) throws RequestException {
    try {
      request.setPublicKey(getPublicKey(request.getAlias()));
    } catch (Exception e) {
      throw new RequestException(request, e);
    }
  }

  @Override
  public void process(CertificateMapsRequest request, EventContext ec) throws RequestException {
    try {
      context.post(new CertificateMapsRequestedEvent());
      request.setMaps(getCertificateMap(CertificateType.CLIENT, true), getPublicKeyMap(KeyType.CLIENT));
    } catch (Exception ignore) {
    }
  }

  @Override
  public synchronized void process(PgpKeystoreRequest request, EventContext ec) {
    try {
      request.setKeystore(getPgpKeystore());
    } catch (Exception e) {
      logWarning(Messages.KeysService3.message(), e);
    }
  }

  @Override
  protected void actualStart() throws Exception {
    logStart();
    keyRevocationVerifier.addKeyRevocationVerification(schedule, this::checkKeyRevocation);
    attachListeners();
  }

  @Override
  protected void actualStop() {
    detachListeners();
    keyRevocationVerifier.removeKeyRevocationVerification();
    logStop();
  }

  private void attachListeners() {
    context.attach((EventHandler) this, DomainAvailableEvent.class);
    context.attach((EventHandler) this, DomainNotAvailableEvent.class);
    context.attach((RequestHandler) this, KeyPairRecordRequest.class);
    context.attach((RequestHandler) this, HostCertificatesRequest.class);
    context.attach((RequestHandler) this, CertificateLookupRequest.class);
    context.attach((RequestHandler) this, PublicKeyLookupRequest.class);
    context.attach((RequestHandler) this, CertificateMapsRequest.class);
    context.attach((RequestHandler) this, PgpKeystoreRequest.class);
  }

  private void detachListeners() {
    context.detach((EventHandler) this, DomainAvailableEvent.class);
    context.detach((EventHandler) this, DomainNotAvailableEvent.class);
    context.detach((RequestHandler) this, KeyPairRecordRequest.class);
    context.detach((RequestHandler) this, HostCertificatesRequest.class);
    context.detach((RequestHandler) this, CertificateLookupRequest.class);
    context.detach((RequestHandler) this, PublicKeyLookupRequest.class);
    context.detach((RequestHandler) this, CertificateMapsRequest.class);
    context.detach((RequestHandler) this, PgpKeystoreRequest.class);
  }

  private CertificateMap getCertificateMap(CertificateType type, boolean filterInaccessible)
      throws Exception {
    List<HostCertificate> hostCertificateList = hostCertificates.getCertificates(type);
    CertificateMap map = new CertificateMap();
    for (HostCertificate hostCertificate : hostCertificateList) {
      if (filterInaccessible && (hostCertificate.expired() || hostCertificate.revoked)) {
        continue;
      }
      map.set(hostCertificate.name, hostCertificate.asCertificateRecord());
    }
    return map;
  }

  private PublicKeyMap getPublicKeyMap(KeyType keyType) throws Exception {
    List<HostPublicKey> publicKeyList = hostPublicKeys.getKeys(keyType);
    final PublicKeyMap keyMap = new PublicKeyMap();
    for (HostPublicKey hostPublicKey : publicKeyList) {
      keyMap.set(hostPublicKey.name, hostPublicKey.asPublicKeyRecord());
    }
    return keyMap;
  }

  // Falls back to the host public keys when no host certificate has this alias
  private PublicKey getPublicKey(String alias) throws Exception {
    try {
      HostCertificate hostCertificate = hostCertificates.getCertificate(alias, CertificateType.HOST);
      if (hostCertificate.expired() || hostCertificate.revoked) {
        throw new Exception(String.format(Messages.KeysService4.message(), alias));
      }
      return hostCertificate.certificate.getPublicKey();
    } catch (NotFoundException e) {
      return hostPublicKeys.getKey(alias, KeyType.HOST).publicKey;
    }
  }

  private PgpKeystore getPgpKeystore() throws Exception {
    List<PgpPublicKey> publicKeys = publicKeyStore.getPublicKeys();
    List<PgpSecretKey> secretKeys = secretKeyStore.getSecretKeys();
    PgpKeystore pgpKeystore = new PgpKeystore();
    for (PgpPublicKey key : publicKeys) {
      pgpKeystore.add(key.name, key.ring);
    }
    for (PgpSecretKey key : secretKeys) {
      pgpKeystore.add(key.name, key.ring);
    }
    return pgpKeystore;
  }

  private KeyPairMap getKeyPairMap() throws Exception {
    List<ServerKey> serverKeyList = serverKeys.listServerKeys();
    KeyPairMap map = new KeyPairMap();
    for (ServerKey sk : serverKeyList) {
      map.set(sk.name, sk.asKeyPairRecord());
    }
    return map;
  }

  private void checkKeyRevocation() {
    checkHostCertificates();
    checkClientCertificates();
    checkKeyPairs();
  }

  private void checkHostCertificates() {
  }

  private void checkClientCertificates() {
  }

  private void checkKeyPairs() {
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, Messages.KeysService5.message());
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, Messages.KeysService2.message());
    }
  }

  private void logWarning(String message, Throwable error) {
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, message, error);
    }
  }
}
