package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.KeyStoreHandler;
import com.elrorio.inet.KeyStoreHolder;
import com.elrorio.inet.mft.HostCertificateRequest;
import com.elrorio.inet.mft.HostCertificateRequestHandler;
import com.elrorio.inet.mft.HostCertificatesRequest;
import com.elrorio.inet.mft.HostCertificatesRequestHandler;
import com.elrorio.inet.mft.HostPublicKeyRequest;
import com.elrorio.inet.mft.HostPublicKeyRequestHandler;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeyPairRequestHandler;
import com.elrorio.inet.mft.KeyStoreRequest;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.key.CertificateType;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.NotFoundException;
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
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyManagerService extends AbstractService<IpAccessController> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
    KeyPairRequestHandler, HostCertificatesRequestHandler, HostCertificateRequestHandler, HostPublicKeyRequestHandler, KeyStoreHandler, PgpKeystoreRequestHandler {

    private final Time initialDelay;
    private final Time period;
    private final Logger logger;
    private Timer timer;
    private static final String[] strings;

    public KeyManagerService(Time initialDelay, Time period) {
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        logger = Logger.getLogger(strings[1]);
    }

    public KeyPairRecord getKeyPair(String name) throws Exception {
        return owner.serverKeys.get(name).asKeyPairRecord();
    }

    public X509Certificate[] getHostCertificates() throws Exception {
        final List<HostCertificate> certificates = owner.certificates.list(CertificateType.HOST);
        final List<X509Certificate> x509Certificates = new ArrayList<X509Certificate>(certificates.size());

        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired())
                x509Certificates.add(certificate.certificate);
        }
        return x509Certificates.toArray(new X509Certificate[0]);
    }

    public void addHostCertificate(String name, CertificateRecord certificate) throws Exception {
        owner.certificates.add(new HostCertificate(name, (X509Certificate) certificate.getCertificate(), false, null), CertificateType.HOST);
    }

    public Certificate[] getClientCertificates() throws Exception {
        final List<HostCertificate> certificates = owner.certificates.list(CertificateType.CLIENT);
        final List<Certificate> x509Certificates = new ArrayList<Certificate>(certificates.size());

        for (HostCertificate certificate : certificates) {
            if (!certificate.revoked && !certificate.expired())
                x509Certificates.add(certificate.certificate);
        }
        return x509Certificates.toArray(new Certificate[0]);
    }

    public void addClientCertificate(String name, CertificateRecord certificate) throws Exception {
        owner.certificates.add(new HostCertificate(name, (X509Certificate) certificate.getCertificate(), false, null), CertificateType.CLIENT);
    }

    public List<PgpKeySummary> getPgpKeySummaries() throws Exception {
        return owner.pgpPublicKeys.summaries();
    }

    public PGPPublicKeyRing getPgpPublicKeyRing(String name) throws Exception {
        return owner.pgpPublicKeys.get(name).ring;
    }

    public PGPSecretKeyRing getPgpSecretKeyRing(String name) throws Exception {
        return owner.pgpSecretKeys.secretKey(name).ring;
    }

    public Keys getKeys() throws Exception {
        return new Keys(
                loadCertificates(CertificateType.CLIENT, false),
                loadPublicKeys(KeyScope.CLIENT),
                loadCertificates(CertificateType.HOST, false),
                loadPublicKeys(KeyScope.HOST),
                loadKeyPairs(),
                buildPgpKeystore()
        );
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();

        domain.attach(this, KeyStoreHolder.class);
        domain.attach(this, KeyPairRequest.class);
        domain.attach(this, HostCertificatesRequest.class);
        domain.attach(this, HostCertificateRequest.class);
        domain.attach(this, HostPublicKeyRequest.class);
        domain.attach(this, PgpKeystoreRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domain = event.domain();

        domain.detach(this, KeyStoreHolder.class);
        domain.detach(this, KeyPairRequest.class);
        domain.detach(this, HostCertificatesRequest.class);
        domain.detach(this, HostCertificateRequest.class);
        domain.detach(this, HostPublicKeyRequest.class);
        domain.detach(this, PgpKeystoreRequest.class);
    }

    @Override
    public synchronized void handleKeyPairRequest(KeyPairRequest request, EventContext context) throws EventException {
        try {
            request.setKeyPair(owner.serverKeys.get(request.getName()).asKeyPairRecord());
        }
        catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleHostCertificatesRequest(HostCertificatesRequest request, EventContext context) throws EventException {
        try {
            request.certificates = getHostCertificates();
        }
        catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleHostCertificateRequest(HostCertificateRequest request, EventContext context) throws EventException {
        try {
            final HostCertificate certificate = owner.certificates.get(request.name, CertificateType.HOST);
            if (!certificate.expired() && !certificate.revoked)
                request.certificate = certificate.certificate;
            else
                throw new Exception(strings[6]);
        }
        catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleHostPublicKeyRequest(HostPublicKeyRequest request, EventContext context) throws EventException {
        try {
            request.setPublicKey(getHostPublicKey(request.getName()));
        }
        catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handleKeyStore(KeyStoreHolder keyStoreHolder, EventContext context) throws EventException {
        try {
            context.raise(new KeyStoreRequest());
            keyStoreHolder.setKeys(loadCertificates(CertificateType.CLIENT, true), loadPublicKeys(KeyScope.CLIENT));
        }
        catch (Exception ignore) {
            // failures leave the holder without keys
        }
    }

    @Override
    public synchronized void handlePgpKeystoreRequest(PgpKeystoreRequest request, EventContext context) {
        try {
            request.setKeystore(buildPgpKeystore());
        }
        catch (Exception e) {
            logWarning(strings[4], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        startTimer();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        stopTimer();
        logStop();
    }

    private void registerListeners() {
        context.eventContext().attach(this, DomainAvailableEvent.class);
        context.eventContext().attach(this, DomainNotAvailableEvent.class);
        context.eventContext().attach(this, KeyPairRequest.class);
        context.eventContext().attach(this, HostCertificatesRequest.class);
        context.eventContext().attach(this, HostCertificateRequest.class);
        context.eventContext().attach(this, HostPublicKeyRequest.class);
        context.eventContext().attach(this, KeyStoreHolder.class);
        context.eventContext().attach(this, PgpKeystoreRequest.class);
    }

    private void unregisterListeners() {
        context.eventContext().detach(this, DomainAvailableEvent.class);
        context.eventContext().detach(this, DomainNotAvailableEvent.class);
        context.eventContext().detach(this, KeyPairRequest.class);
        context.eventContext().detach(this, HostCertificatesRequest.class);
        context.eventContext().detach(this, HostCertificateRequest.class);
        context.eventContext().detach(this, HostPublicKeyRequest.class);
        context.eventContext().detach(this, KeyStoreHolder.class);
        context.eventContext().detach(this, PgpKeystoreRequest.class);
    }

    private CertificateMap loadCertificates(CertificateType type, boolean useCheck) throws Exception {
        List<HostCertificate> hostCertificates = owner.certificates.list(type);

        CertificateMap map = new CertificateMap();

        for (HostCertificate certificate : hostCertificates) {
            if (!useCheck || (!certificate.expired() && !certificate.revoked))
                map.set(certificate.name, certificate.asCertificateRecord());
        }

        return map;
    }

    private PublicKeyMap loadPublicKeys(KeyScope scope) throws Exception {
        List<HostPublicKey> publicKeys = owner.publicKeys.list(scope);
        PublicKeyMap map = new PublicKeyMap();
        for (HostPublicKey key : publicKeys) {
            map.set(key.name, key.asPublicKeyRecord());
        }
        return map;
    }

    private PublicKey getHostPublicKey(String name) throws Exception {
        try {
            final HostCertificate certificate = owner.certificates.get(name, CertificateType.HOST);
            if (certificate.expired() || certificate.revoked) {
                throw new Exception(String.format(strings[0], name));
            }
            return certificate.certificate.getPublicKey();
        }
        catch (NotFoundException ignore) {
            // no such certificate, fall back to a plain host public key
            return owner.publicKeys.get(name, KeyScope.HOST).publicKey;
        }
    }

    private PgpKeystore buildPgpKeystore() throws Exception {
        List<PgpPublicKey> pgpPublicKeys = owner.pgpPublicKeys.publicKeys();
        List<PgpSecretKey> pgpSecretKeys = owner.pgpSecretKeys.secretKeys();
        PgpKeystore keystore = new PgpKeystore();

        for (PgpPublicKey key : pgpPublicKeys) {
            keystore.add(key.name, key.ring);
        }

        for (PgpSecretKey key : pgpSecretKeys) {
            keystore.add(key.name, key.ring);
        }
        return keystore;
    }

    private KeyPairMap loadKeyPairs() throws Exception {
        List<ServerKey> serverKeys = owner.serverKeys.list();
        KeyPairMap keys = new KeyPairMap();
        for (ServerKey key : serverKeys) {
            keys.set(key.name, key.asKeyPairRecord());
        }
        return keys;
    }

    private void startTimer() {
        timer = new Timer(strings[2], true);
        timer.schedule(new PollingTask(this), nextRunTime(), period.toMillis());
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Date nextRunTime() {
        return new Date(SystemClock.now() + initialDelay.toMillis());
    }

    final void reload() {
        refreshHostCertificates();
        refreshClientCertificates();
        refreshPgpKeys();
    }

    private void refreshHostCertificates() {
    }

    private void refreshClientCertificates() {
    }

    private void refreshPgpKeys() {
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    // decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '1';
        int position = -1;
        int key = 102;
        boolean lastPart = false;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 88;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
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
            chunkLength = '\u0019';
            position = -1;
            key = 85;
            lastPart = true;
        }
        strings = decoded;
    }
}
