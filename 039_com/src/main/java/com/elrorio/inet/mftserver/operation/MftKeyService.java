package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ClientKeysEvent;
import com.elrorio.inet.ClientKeysEventHandler;
import com.elrorio.inet.mft.CertificateLookupEvent;
import com.elrorio.inet.mft.CertificateLookupEventHandler;
import com.elrorio.inet.mft.EmptyEvent;
import com.elrorio.inet.mft.HostCertificateEvent;
import com.elrorio.inet.mft.HostCertificateEventHandler;
import com.elrorio.inet.mft.KeyPairEvent;
import com.elrorio.inet.mft.KeyPairEventHandler;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.PgpKeystoreEvent;
import com.elrorio.inet.mft.PgpKeystoreEventHandler;
import com.elrorio.inet.mft.PublicKeyEvent;
import com.elrorio.inet.mft.PublicKeyEventHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.key.CertificateKind;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeyKind;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class MftKeyService
        extends AbstractService<AdministratorService>
        implements DomainAvailableEvent.Handler,
        DomainNotAvailableEvent.Handler, KeyPairEventHandler,
        HostCertificateEventHandler, CertificateLookupEventHandler,
        PublicKeyEventHandler, ClientKeysEventHandler, PgpKeystoreEventHandler
{
    private final Time initialDelay;
    private final Time period;
    private final Logger logger;

    private Timer timer;

    private static final String[] strings;

    // Decodes the string table used for the logger, timer and messages.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '1';
        int position = -1;
        int key = 12;
        boolean lastPart = false;
        int[] mask = {73, 58, 118, 6, 110, 112, 56};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '/';
            position = -1;
            key = 59;
            lastPart = true;
        }
        strings = decoded;
    }

    public MftKeyService(Time initialDelay, Time period) {
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        logger = Logger.getLogger(strings[6]);
    }

    public KeyPairRecord keyPairRecord(String name) throws Exception {
        ServerKey record = service.serverKeyStore.find(name);
        return record.asKeyPairRecord();
    }

    public X509Certificate[] loadHostCertificates() throws Exception {
        List<HostCertificate> certificates = service.certificateStore.findAll(CertificateKind.HOST);
        List<X509Certificate> x509Certificates = new ArrayList<X509Certificate>(certificates.size());
        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired()) {
                x509Certificates.add(certificate.certificate);
            }
        }
        return x509Certificates.toArray(new X509Certificate[x509Certificates.size()]);
    }

    public void storeHostCertificate(String label, CertificateRecord record) throws Exception {
        HostCertificate certificate = new HostCertificate(label, (X509Certificate) record.getCertificate(), false);
        service.certificateStore.save(certificate, CertificateKind.HOST);
    }

    public Certificate[] loadClientCertificates() throws Exception {
        List<HostCertificate> certificates = service.certificateStore.findAll(CertificateKind.CLIENT);
        List<Certificate> filtered = new ArrayList<Certificate>(certificates.size());
        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired()) {
                filtered.add(certificate.certificate);
            }
        }
        return filtered.toArray(new Certificate[filtered.size()]);
    }

    public void storeClientCertificate(String label, CertificateRecord record) throws Exception {
        HostCertificate certificate = new HostCertificate(label, (X509Certificate) record.getCertificate(), false);
        service.certificateStore.save(certificate, CertificateKind.CLIENT);
    }

    public List<PgpKeySummary> listPgpKeySummaries() throws Exception {
        return service.pgpPublicKeyStore.summaries();
    }

    public PGPPublicKeyRing loadPgpPublicKeyRing(String label) throws Exception {
        PgpPublicKey publicKey = service.pgpPublicKeyStore.find(label);
        return publicKey.ring;
    }

    public PGPSecretKeyRing loadPgpSecretKeyRing(String label) throws Exception {
        PgpSecretKey secretKey = service.pgpSecretKeyStore.find(label);
        return secretKey.ring;
    }

    public Keys buildKeys() throws Exception {
        return new Keys(
                buildCertificateMap(CertificateKind.CLIENT, false),
                buildPublicKeyMap(PublicKeyKind.CLIENT),
                buildCertificateMap(CertificateKind.HOST, false),
                buildPublicKeyMap(PublicKeyKind.HOST),
                buildKeyPairMap(),
                buildPgpKeystore()
        );
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.attach((EventSubscriber) this, ClientKeysEvent.class);
        domain.attach((EventSubscriber) this, KeyPairEvent.class);
        domain.attach((EventSubscriber) this, HostCertificateEvent.class);
        domain.attach((EventSubscriber) this, CertificateLookupEvent.class);
        domain.attach((EventSubscriber) this, PublicKeyEvent.class);
        domain.attach((EventSubscriber) this, PgpKeystoreEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();
        domain.detach((EventSubscriber) this, ClientKeysEvent.class);
        domain.detach((EventSubscriber) this, KeyPairEvent.class);
        domain.detach((EventSubscriber) this, HostCertificateEvent.class);
        domain.detach((EventSubscriber) this, CertificateLookupEvent.class);
        domain.detach((EventSubscriber) this, PublicKeyEvent.class);
        domain.detach((EventSubscriber) this, PgpKeystoreEvent.class);
    }

    @Override
    public synchronized void provideKeyPair(KeyPairEvent event, EventContext context) throws EventException {
        try {
            ServerKey record = service.serverKeyStore.find(event.name());
            event.setKeyPair(record.asKeyPairRecord());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void provideHostCertificates(HostCertificateEvent event, EventContext context) throws EventException {
        try {
            event.certificates = loadHostCertificates();
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void provideHostCertificate(CertificateLookupEvent event, EventContext context) throws EventException {
        try {
            HostCertificate certificate = service.certificateStore.find(event.name, CertificateKind.HOST);
            if (certificate.expired()) throw new Exception(strings[1]);
            if (certificate.revoked) throw new Exception(strings[1]);
            event.certificate = certificate.certificate;
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void providePublicKey(PublicKeyEvent event, EventContext context) throws EventException {
        try {
            event.setPublicKey(resolveHostPublicKey(event.name()));
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void provideClientKeys(ClientKeysEvent event, EventContext context) throws EventException {
        try {
            service.events().post(new EmptyEvent());
            CertificateMap certificateMap = buildCertificateMap(CertificateKind.CLIENT, true);
            PublicKeyMap publicKeyMap = buildPublicKeyMap(PublicKeyKind.CLIENT);
            event.setKeys(certificateMap, publicKeyMap);
        } catch (Exception ignore) {
            // ignore
        }
    }

    @Override
    public synchronized void providePgpKeystore(PgpKeystoreEvent event, EventContext context) {
        try {
            event.setKeystore(buildPgpKeystore());
        } catch (Exception e) {
            logWarning(strings[7], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        scheduleTimer();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        cancelTimer();
        logStop();
    }

    private void attachListeners() {
        service.events().attach((EventHandler) this, DomainAvailableEvent.class);
        service.events().attach((EventHandler) this, DomainNotAvailableEvent.class);
        service.events().attach((EventSubscriber) this, KeyPairEvent.class);
        service.events().attach((EventSubscriber) this, HostCertificateEvent.class);
        service.events().attach((EventSubscriber) this, CertificateLookupEvent.class);
        service.events().attach((EventSubscriber) this, PublicKeyEvent.class);
        service.events().attach((EventSubscriber) this, ClientKeysEvent.class);
        service.events().attach((EventSubscriber) this, PgpKeystoreEvent.class);
    }

    private void detachListeners() {
        service.events().detach((EventHandler) this, DomainAvailableEvent.class);
        service.events().detach((EventHandler) this, DomainNotAvailableEvent.class);
        service.events().detach((EventSubscriber) this, KeyPairEvent.class);
        service.events().detach((EventSubscriber) this, HostCertificateEvent.class);
        service.events().detach((EventSubscriber) this, CertificateLookupEvent.class);
        service.events().detach((EventSubscriber) this, PublicKeyEvent.class);
        service.events().detach((EventSubscriber) this, ClientKeysEvent.class);
        service.events().detach((EventSubscriber) this, PgpKeystoreEvent.class);
    }

    private CertificateMap buildCertificateMap(CertificateKind kind, boolean verifyNotExpiredOrRevoked) throws Exception {
        List<HostCertificate> availableCertificates = service.certificateStore.findAll(kind);
        CertificateMap certificateMap = new CertificateMap();
        for (HostCertificate certificate : availableCertificates) {
            if (!verifyNotExpiredOrRevoked || (!certificate.expired() && !certificate.revoked))
                certificateMap.set(certificate.name, certificate.asCertificateRecord());
        }
        return certificateMap;
    }

    private PublicKeyMap buildPublicKeyMap(PublicKeyKind kind) throws Exception {
        List<HostPublicKey> availablePublicKeys = service.publicKeyStore.findAll(kind);
        PublicKeyMap publicKeyMap = new PublicKeyMap();
        for (HostPublicKey publicKey : availablePublicKeys) {
            publicKeyMap.set(publicKey.name, publicKey.asPublicKeyRecord());
        }
        return publicKeyMap;
    }

    private PublicKey resolveHostPublicKey(String label) throws Exception {
        PublicKey publicKey;
        try {
            HostCertificate certificate = service.certificateStore.find(label, CertificateKind.HOST);
            if (certificate.expired()) throw new Exception(String.format(strings[0], label));
            if (certificate.revoked) throw new Exception(String.format(strings[0], label));
            publicKey = certificate.certificate.getPublicKey();
        } catch (NotFoundException e) {
            publicKey = service.publicKeyStore.find(label, PublicKeyKind.HOST).publicKey;
        }
        return publicKey;
    }

    private PgpKeystore buildPgpKeystore() throws Exception {
        List<PgpPublicKey> publicKeys = service.pgpPublicKeyStore.findAll();
        List<PgpSecretKey> secretKeys = service.pgpSecretKeyStore.findAll();
        PgpKeystore keystore = new PgpKeystore();
        for (PgpPublicKey key : publicKeys)
            keystore.add(key.name, key.ring);
        for (PgpSecretKey key : secretKeys)
            keystore.add(key.name, key.ring);
        return keystore;
    }

    private KeyPairMap buildKeyPairMap() throws Exception {
        List<ServerKey> serverKeys = service.serverKeyStore.findAll();
        KeyPairMap keyPairMap = new KeyPairMap();
        for (ServerKey serverKey : serverKeys) {
            keyPairMap.set(serverKey.name, serverKey.asKeyPairRecord());
        }
        return keyPairMap;
    }

    private void scheduleTimer() {
        timer = new Timer(strings[4], true);
        timer.schedule(new ScheduledTask(this), firstRunTime(), period.toMillis());
    }

    private void cancelTimer() {
        if (timer == null) return;
        timer.cancel();
        timer = null;
    }

    private Date firstRunTime() {
        return new Date(Clock.currentTimeMillis() + initialDelay.toMillis());
    }

    final void refreshAll() {
        reloadServerKeys();
        reloadClientKeys();
        reloadPgpKeys();
    }

    private void reloadServerKeys() {
        try {
            service.importServerKeys((InputStream) null, (TransferRecord) null);
        } catch (Exception e) {
            logWarning(strings[3], e);
        }
    }

    private void reloadClientKeys() {
        try {
            service.importClientKeys((InputStream) null, (TransferRecord) null);
        } catch (Exception e) {
            logWarning(strings[5], e);
        }
    }

    private void reloadPgpKeys() {
        try {
            service.importPgpKeys((InputStream) null, (TransferRecord) null);
        } catch (Exception e) {
            logWarning(strings[8], e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[9]);
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[2]);
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, e);
    }
}
