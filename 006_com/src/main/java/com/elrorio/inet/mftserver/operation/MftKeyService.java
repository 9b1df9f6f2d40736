package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.CertificateStore;

import com.elrorio.inet.KeyStoreUpdateEvent;
import com.elrorio.inet.KeyStoreUpdateListener;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeyLookupEvent;
import com.elrorio.inet.mft.KeyStoreProvider;
import com.elrorio.inet.mft.KeyStoreRefreshEvent;
import com.elrorio.inet.mft.HostCertificateRequestEvent;
import com.elrorio.inet.mft.HostCertificateProvider;
import com.elrorio.inet.mft.CertificatesRequestEvent;
import com.elrorio.inet.mft.CertificatesProvider;
import com.elrorio.inet.mft.PublicKeyRequestEvent;
import com.elrorio.inet.mft.PublicKeyProvider;
import com.elrorio.inet.mft.KeyStoreRequest;
import com.elrorio.inet.mft.KeystoreProvider;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.ObjectNotFoundException;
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

/**
 * The {@code MftKeyService} is the main class to answer Domain Key Interface events queries. Data is retrieved from
 * {@link PublicKeyStore}, {@link CertificateStore}, {@link SecretKeyStore}, {@link PgpKeyRepository}, {@link ServerKeyService},
 * and passed to corresponding Event properties.
 * <br/><br/>
 * This service deals with following events:
 * <ul>
 *     <li>{@link DomainAvailableEvent}</li>
 *     <li>{@link DomainNotAvailableEvent}</li>
 *     <li>{@link KeyLookupEvent}</li>
 *     <li>{@link CertificatesRequestEvent}</li>
 *     <li>{@link HostCertificateRequestEvent}</li>
 *     <li>{@link PublicKeyRequestEvent}</li>
 *     <li>{@link KeyStoreUpdateEvent}</li>
 *     <li>{@link KeyStoreRequest}</li>
 * </ul>
 *
 *  @see KeyStoreProvider
 *  @see CertificatesProvider
 *  @see HostCertificateProvider
 *  @see PublicKeyProvider
 *  @see KeystoreProvider
 */
public class MftKeyService extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, KeyStoreProvider,
                   CertificatesProvider, HostCertificateProvider, PublicKeyProvider, KeyStoreUpdateListener, KeystoreProvider {

    public final ServerKeyService serverKeys;
    public final CertificateStore certificates;
    public final PublicKeyStore publicKeys;
    public final SecretKeyStore secretKeys;
    public final PgpKeyRepository pgpPublicKeys;

    private final Schedule schedule;
    private final KeyRevocationChecker revocationChecker;
    private final Logger logger;

    public MftKeyService(ServerKeyService serverKeys, CertificateStore certificates, PublicKeyStore publicKeys,
                         SecretKeyStore secretKeys, PgpKeyRepository pgpPublicKeys, Schedule schedule,
                         KeyRevocationChecker revocationChecker) {
        Parameters.assertNotNull(serverKeys);
        this.serverKeys = serverKeys;
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
        Parameters.assertNotNull(publicKeys);
        this.publicKeys = publicKeys;
        Parameters.assertNotNull(secretKeys);
        this.secretKeys = secretKeys;
        Parameters.assertNotNull(pgpPublicKeys);
        this.pgpPublicKeys = pgpPublicKeys;
        Parameters.assertNotNull(schedule);
        this.schedule = schedule;
        Parameters.assertNotNull(revocationChecker);
        this.revocationChecker = revocationChecker;
        logger = Logger.getLogger(messages[4]);
    }

    public KeyPairRecord getKeyPairRecord(String name) throws Exception {
        return serverKeys.find(name).asKeyPairRecord();
    }

    public X509Certificate[] getHostCertificates() throws Exception {
        List<HostCertificate> records = certificates.findAll(CertificateKeyType.HOST);
        ArrayList certs = new ArrayList(records.size());
        for (HostCertificate c : records) {
            if (!c.revoked && !c.expired())
                certs.add(c.certificate);
        }
        return (X509Certificate[]) certs.toArray(new X509Certificate[0]);
    }

    public void addHostCertificate(String name, CertificateRecord certificate) throws Exception {
        certificates.add(
                new HostCertificate(name,
                                    (X509Certificate) certificate.getCertificate(),
                                    false, null),
                CertificateKeyType.HOST
        );
    }

    public Certificate[] getClientCertificates() throws Exception {
        List<HostCertificate> records = certificates.findAll(CertificateKeyType.CLIENT);
        ArrayList certs = new ArrayList(records.size());
        for (HostCertificate c : records) {
            if (!c.revoked && !c.expired())
                certs.add(c.certificate);
        }
        return (Certificate[]) certs.toArray(new Certificate[0]);
    }

    public void addClientCertificate(String name, CertificateRecord record) throws Exception {
        certificates.add(
                new HostCertificate(name,
                                    (X509Certificate) record.getCertificate(),
                                    false, null),
                CertificateKeyType.CLIENT
        );
    }

    public List<PgpKeySummary> getPgpKeySummaries() throws Exception {
        return pgpPublicKeys.summaries();
    }

    public PGPPublicKeyRing getPgpPublicKeyRing(String name) throws Exception {
        return pgpPublicKeys.find(name).ring;
    }

    public PGPSecretKeyRing getPgpSecretKeyRing(String name) throws Exception {
        return secretKeys.find(name).ring;
    }

    public Keys getKeys() throws Exception {
        return new Keys(
                buildCertificateMap(CertificateKeyType.CLIENT, false),
                buildPublicKeyMap(KeyOwner.CLIENT),
                buildCertificateMap(CertificateKeyType.HOST, false),
                buildPublicKeyMap(KeyOwner.HOST),
                buildKeyPairMap(),
                buildPgpKeystore()
        );
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.attach((RequestHandler) this, KeyStoreUpdateEvent.class);
        domain.attach((RequestHandler) this, KeyLookupEvent.class);
        domain.attach((RequestHandler) this, CertificatesRequestEvent.class);
        domain.attach((RequestHandler) this, HostCertificateRequestEvent.class);
        domain.attach((RequestHandler) this, PublicKeyRequestEvent.class);
        domain.attach((RequestHandler) this, KeyStoreRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.detach((RequestHandler) this, KeyStoreUpdateEvent.class);
        domain.detach((RequestHandler) this, KeyLookupEvent.class);
        domain.detach((RequestHandler) this, CertificatesRequestEvent.class);
        domain.detach((RequestHandler) this, HostCertificateRequestEvent.class);
        domain.detach((RequestHandler) this, PublicKeyRequestEvent.class);
        domain.detach((RequestHandler) this, KeyStoreRequest.class);
    }

    @Override
    public synchronized void onKeyPairRequest(KeyLookupEvent e, EventContext context) throws EventException {
        try {
            e.setKeyPair(
                    serverKeys.find(e.name()).asKeyPairRecord()
            );
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    public void onCertificatesRequest(CertificatesRequestEvent e, EventContext context) throws EventException {
        try {
            e.certificates = getHostCertificates();
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    public void onHostCertificateRequest(HostCertificateRequestEvent e, EventContext context) throws EventException {
        try {
            HostCertificate certificate = certificates.find(e.alias, CertificateKeyType.HOST);
            if (certificate.expired() || certificate.revoked)
                throw new Exception(messages[1]);
            e.certificate = certificate.certificate;
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    public void onPublicKeyRequest(PublicKeyRequestEvent e, EventContext context) throws EventException {
        try {
            e.setPublicKey(getPublicKey(e.alias()));
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    public void onKeyStoreUpdate(KeyStoreUpdateEvent e, EventContext context) throws EventException {
        try {
            this.context.post(new KeyStoreRefreshEvent());
            e.setKeys(
                buildCertificateMap(CertificateKeyType.CLIENT, true),
                buildPublicKeyMap(KeyOwner.CLIENT)
            );
        } catch (Exception ignored) {}
    }

    @Override
    public synchronized void onKeystoreRequest(KeyStoreRequest e, EventContext context) {
        try {
            e.setKeystore(buildPgpKeystore());
        } catch (Exception ex) {
            logWarning(messages[2], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        revocationChecker.addKeyRevocationVerification(schedule, this::onKeyRevocationCheck);
        attachEvents();
    }

    @Override
    protected void actualStop() {
        detachEvents();
        revocationChecker.removeKeyRevocationVerification();
        logStop();
    }

    private void attachEvents() {
        this.context.attach((EventHandler) this, DomainAvailableEvent.class);
        this.context.attach((EventHandler) this, DomainNotAvailableEvent.class);
        this.context.attach((RequestHandler) this, KeyLookupEvent.class);
        this.context.attach((RequestHandler) this, CertificatesRequestEvent.class);
        this.context.attach((RequestHandler) this, HostCertificateRequestEvent.class);
        this.context.attach((RequestHandler) this, PublicKeyRequestEvent.class);
        this.context.attach((RequestHandler) this, KeyStoreUpdateEvent.class);
        this.context.attach((RequestHandler) this, KeyStoreRequest.class);
    }

    private void detachEvents() {
        this.context.detach((EventHandler) this, DomainAvailableEvent.class);
        this.context.detach((EventHandler) this, DomainNotAvailableEvent.class);
        this.context.detach((RequestHandler) this, KeyLookupEvent.class);
        this.context.detach((RequestHandler) this, CertificatesRequestEvent.class);
        this.context.detach((RequestHandler) this, HostCertificateRequestEvent.class);
        this.context.detach((RequestHandler) this, PublicKeyRequestEvent.class);
        this.context.detach((RequestHandler) this, KeyStoreUpdateEvent.class);
        this.context.detach((RequestHandler) this, KeyStoreRequest.class);
    }

    private CertificateMap buildCertificateMap(CertificateKeyType type, boolean filterRevoked) throws Exception {
        List<HostCertificate> records = certificates.findAll(type);
        CertificateMap map = new CertificateMap();
        for (HostCertificate c : records) {
            if (!filterRevoked || (!c.expired() && !c.revoked))
                map.set(c.name, c.asCertificateRecord());
        }
        return map;
    }

    private PublicKeyMap buildPublicKeyMap(KeyOwner owner) throws Exception {
        List<HostPublicKey> records = publicKeys.findAll(owner);
        PublicKeyMap map = new PublicKeyMap();
        for (HostPublicKey k : records)
            map.set(k.name, k.asPublicKeyRecord());
        return map;
    }

    private PublicKey getPublicKey(String alias) throws Exception {
        HostCertificate c;
        try {
            // falls back to the host public key store when the certificate lookup fails
            c = certificates.find(alias, CertificateKeyType.HOST);
            if (c.expired() || c.revoked)
                throw new Exception(String.format(messages[5], alias));
            return c.certificate.getPublicKey();
        }
        catch(ObjectNotFoundException e) {
            HostPublicKey k = publicKeys.find(alias, KeyOwner.HOST);
            return k.publicKey;
        }
    }

    private PgpKeystore buildPgpKeystore() throws Exception {
        List<PgpPublicKey> rings = pgpPublicKeys.findAll();
        List<PgpSecretKey> secretKeys = this.secretKeys.findAll();
        PgpKeystore ks = new PgpKeystore();
        for (PgpPublicKey k : rings) {
            ks.add(k.name, k.ring);
        }
        for (PgpSecretKey k : secretKeys) {
            ks.add(k.name, k.ring);
        }
        return ks;
    }

    private KeyPairMap buildKeyPairMap() throws Exception {
        List<ServerKey> keyRecords = serverKeys.findAll();
        KeyPairMap map = new KeyPairMap();
        for (ServerKey k : keyRecords) {
            map.set(k.name, k.asKeyPairRecord());
        }
        return map;
    }

    private void onKeyRevocationCheck() {
        checkCertificateRevocation();
        checkKeyRevocation();
        checkPgpRevocation();
    }

    private void checkCertificateRevocation() {
    }

    private void checkKeyRevocation() {
    }

    private void checkPgpRevocation() {
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[0]);
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[3]);
    }

    private void logWarning(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, message, ex);
    }

    private static final String[] messages = {
        "\"`\u0002x\u001f\u007f?]\u0004\u0014\u0003k4l\u0011[D",
        "U`\u0018e\b|5J\u001bZ\u0012y=2\u001axU\u0006\u0010h$7\u0016}XZ\u0012a9`\u0019UY\u0016*e\f%9j\u0014C]\u0012*v2#YQ\u0001\u007f!a\u0001z_",
        "\u0015,]}\u007fM?4t%4*\u0018bNC}6u8mDXs$u)J}_\u0013},\\6\u001a`\u0014\u001fS%e\u0010*<oYp;",
        "\u0000g\u0017\u0011{\r\"H_r\u0018?R\u001a",
        "eRd<}iPp\r!mR\u0013>g\u0000`",
        "eRd<}iPp\rbgf:>g\u0000`Y\u0018jk~5$g~\r=dl!7gQ{\u00042iv?eU`6\u001chB`\"'I#Y\u001ak&`\u0016\u001a"
    };
}
