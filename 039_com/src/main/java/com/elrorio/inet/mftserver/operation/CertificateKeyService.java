package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventHandler;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.CertificateRequestHandler;
import com.elrorio.inet.mft.HostCertificatesRequest;
import com.elrorio.inet.mft.HostCertificatesRequestHandler;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.KeyPairRequestHandler;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.NoArgEvent;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.PublicKeyRequestHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.key.CertificateContext;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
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

public class CertificateKeyService extends AbstractService<ServerRegistry> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, KeyPairRequestHandler, HostCertificatesRequestHandler, CertificateRequestHandler, PublicKeyRequestHandler, FileEventHandler, PgpKeystoreRequestHandler {

    private final Time initialDelay;
    private final Time period;
    private final Logger logger;

    private Timer timer;

    private static final String[] strings;

    public CertificateKeyService(Time initialDelay, Time period) {
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        this.logger = Logger.getLogger(strings[6]);
    }

    public KeyPairRecord getKeyPairRecord(String keyName) throws Exception {
        return owner.serverKeys.getAdministrator(keyName).asKeyPairRecord();
    }

    public X509Certificate[] getHostCertificates() throws Exception {
        List<HostCertificate> hostCertificates = owner.hostCertificates.listCertificates(CertificateContext.HOST);
        String flag = ServerRegistry.controlFlag();
        List<X509Certificate> certificates = new ArrayList<X509Certificate>(hostCertificates.size());
        for (HostCertificate cert : hostCertificates) {
            if (!cert.revoked && !cert.expired()) {
                certificates.add(cert.certificate);
            }
            // a non-null control flag ends the loop early
            if (flag != null) {
                break;
            }
        }
        return certificates.toArray(new X509Certificate[certificates.size()]);
    }

    public void addHostCertificate(String alias, CertificateRecord record) throws Exception {
        owner.hostCertificates.addCertificate(
                new HostCertificate(alias, (X509Certificate) record.getCertificate(), false),
                CertificateContext.HOST
        );
    }

    public Certificate[] getClientCertificates() throws Exception {
        List<HostCertificate> clientCertfiates = owner.hostCertificates.listCertificates(CertificateContext.CLIENT);
        String flag = ServerRegistry.controlFlag();
        List<Certificate> certificates = new ArrayList<Certificate>(clientCertfiates.size());
        for (HostCertificate cert : clientCertfiates) {
            if (!cert.revoked && !cert.expired()) {
                certificates.add(cert.certificate);
            }
            if (flag != null) {
                break;
            }
        }
        return certificates.toArray(new Certificate[certificates.size()]);
    }

    public void addClientCertificate(String alias, CertificateRecord record) throws Exception {
        owner.hostCertificates.addCertificate(
                new HostCertificate(alias, (X509Certificate) record.getCertificate(), false),
                CertificateContext.CLIENT
        );
    }

    public List<PgpKeySummary> getPgpKeySummaries() throws Exception {
        return owner.pgpPublicKeys.listSummaries();
    }

    public PGPPublicKeyRing getPgpPublicKeyRing(String name) throws Exception {
        return owner.pgpPublicKeys.getPgpPublicKey(name).ring;
    }

    public PGPSecretKeyRing getPgpSecretKeyRing(String name) throws Exception {
        return owner.pgpSecretKeys.getPgpSecretKey(name).ring;
    }

    public Keys getKeys() throws Exception {
        return new Keys(
                getCertificateMap(CertificateContext.CLIENT, false),
                getPublicKeyMap(KeyScope.CLIENT),
                getCertificateMap(CertificateContext.HOST, false),
                getPublicKeyMap(KeyScope.HOST),
                getKeyPairMap(),
                getPgpKeystore()
        );
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext eventContext) {
        EventContext domainEventRegistry = event.domain();
        domainEventRegistry.attach((RequestHandler) this, FileEvent.class);
        domainEventRegistry.attach((RequestHandler) this, KeyPairRequest.class);
        domainEventRegistry.attach((RequestHandler) this, HostCertificatesRequest.class);
        domainEventRegistry.attach((RequestHandler) this, CertificateRequest.class);
        domainEventRegistry.attach((RequestHandler) this, PublicKeyRequest.class);
        domainEventRegistry.attach((RequestHandler) this, PgpKeystoreRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext eventContext) {
        EventContext domainEventRegistry = event.domain();
        domainEventRegistry.detach((RequestHandler) this, FileEvent.class);
        domainEventRegistry.detach((RequestHandler) this, KeyPairRequest.class);
        domainEventRegistry.detach((RequestHandler) this, HostCertificatesRequest.class);
        domainEventRegistry.detach((RequestHandler) this, CertificateRequest.class);
        domainEventRegistry.detach((RequestHandler) this, PublicKeyRequest.class);
        domainEventRegistry.detach((RequestHandler) this, PgpKeystoreRequest.class);
    }

    @Override
    public synchronized void resolveKeyPair(KeyPairRequest request, EventContext context) throws EventException {
        try {
            request.setKeyPair(owner.serverKeys.getAdministrator(request.getKeyName()).asKeyPairRecord());
        } catch(Exception exception) {
            throw new EventException(request, exception);
        }
    }

    @Override
    public void resolveHostCertificates(HostCertificatesRequest request, EventContext context) throws EventException {
        try {
            request.certificates = getHostCertificates();
        } catch(Exception exception) {
            throw new EventException(request, exception);
        }
    }

    @Override
    public void resolveCertificate(CertificateRequest request, EventContext context) throws EventException {
        try {
            HostCertificate certificate = owner.hostCertificates.getCertificate(request.alias, CertificateContext.HOST);
            if (certificate.expired()) {
                throw new Exception(strings[0]);
            }
            if (certificate.revoked) {
                throw new Exception(strings[0]);
            }
            request.certificate = certificate.certificate;
        } catch(Exception exception) {
            throw new EventException(request, exception);
        }
    }

    @Override
    public void resolvePublicKey(PublicKeyRequest request, EventContext context) throws EventException {
        try {
            request.setPublicKey(getPublicKey(request.getKeyAlias()));
        } catch (Exception exception) {
            throw new EventException(request, exception);
        }
    }

    @Override
    public void resolveClientKeys(FileEvent event, EventContext context) throws EventException {
        try {
            context.eventBus().post(new NoArgEvent());

            CertificateMap certificates = getCertificateMap(CertificateContext.CLIENT, true);
            PublicKeyMap publicKeys = getPublicKeyMap(KeyScope.CLIENT);
            event.setClientKeys(certificates, publicKeys);
        } catch (Exception exception) {
            // failures are ignored; the event is left without keys
        }
    }

    @Override
    public synchronized void provideKeystore(PgpKeystoreRequest keystoreRequest, EventContext eventContext) {
        try {
            keystoreRequest.setKeystore(getPgpKeystore());
        } catch (Exception exception) {
            logWarning(strings[9], exception);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        startTimer();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopTimer();
        logStop();
    }

    private void attachListeners() {
        context.eventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        context.eventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        context.eventBus().attach((RequestHandler) this, KeyPairRequest.class);
        context.eventBus().attach((RequestHandler) this, HostCertificatesRequest.class);
        context.eventBus().attach((RequestHandler) this, CertificateRequest.class);
        context.eventBus().attach((RequestHandler) this, PublicKeyRequest.class);
        context.eventBus().attach((RequestHandler) this, FileEvent.class);
        context.eventBus().attach((RequestHandler) this, PgpKeystoreRequest.class);
    }

    private void detachListeners() {
        context.eventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        context.eventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        context.eventBus().detach((RequestHandler) this, KeyPairRequest.class);
        context.eventBus().detach((RequestHandler) this, HostCertificatesRequest.class);
        context.eventBus().detach((RequestHandler) this, CertificateRequest.class);
        context.eventBus().detach((RequestHandler) this, PublicKeyRequest.class);
        context.eventBus().detach((RequestHandler) this, FileEvent.class);
        context.eventBus().detach((RequestHandler) this, PgpKeystoreRequest.class);
    }

    private CertificateMap getCertificateMap(CertificateContext context, boolean checkExpiry) throws Exception {
        List<HostCertificate> certs = owner.hostCertificates.listCertificates(context);
        String flag = ServerRegistry.controlFlag();
        CertificateMap certificateMap = new CertificateMap();
        for (HostCertificate certificate : certs) {
            if (!checkExpiry || (!certificate.expired() && !certificate.revoked)) {
                certificateMap.set(certificate.name, certificate.asCertificateRecord());
            }
            if (flag != null) {
                break;
            }
        }
        return certificateMap;
    }

    private PublicKeyMap getPublicKeyMap(KeyScope keyFormat) throws Exception {
        List<HostPublicKey> keys = owner.hostPublicKeys.listPublicKeys(keyFormat);
        String flag = ServerRegistry.controlFlag();
        PublicKeyMap keyMap = new PublicKeyMap();
        for (HostPublicKey key : keys) {
            if (flag != null) {
                break;
            }
            keyMap.set(key.name, key.asPublicKeyRecord());
        }
        return keyMap;
    }

    private PublicKey getPublicKey(String name) throws Exception {
        try {
            HostCertificate certificate = owner.hostCertificates.getCertificate(name, CertificateContext.HOST);
            if (certificate.expired()) {
                throw new Exception(String.format(strings[3], name));
            }
            if (certificate.revoked) {
                throw new Exception(String.format(strings[3], name));
            }
            return certificate.certificate.getPublicKey();
        } catch (NotFoundException exception) {
            // no such certificate: fall back to the host public keys
            return owner.hostPublicKeys.getHostPublicKey(name, KeyScope.HOST).publicKey;
        }
    }

    private PgpKeystore getPgpKeystore() throws Exception {
        List<PgpPublicKey> publicKeys = owner.pgpPublicKeys.listPgpPublicKeys();
        List<PgpSecretKey> secretKeys = owner.pgpSecretKeys.listPgpSecretKeys();
        String flag = ServerRegistry.controlFlag();
        PgpKeystore store = new PgpKeystore();
        for (PgpPublicKey key : publicKeys) {
            store.add(key.name, key.ring);
            if (flag != null) {
                break;
            }
        }
        for (PgpSecretKey key : secretKeys) {
            if (flag != null) {
                break;
            }
            store.add(key.name, key.ring);
        }
        return store;
    }

    private KeyPairMap getKeyPairMap() throws Exception {
        List<ServerKey> keys = owner.serverKeys.listServerKeys();
        KeyPairMap keyPairMap = new KeyPairMap();
        String flag = ServerRegistry.controlFlag();
        for (ServerKey key : keys) {
            if (flag != null) {
                break;
            }
            keyPairMap.set(key.name, key.asKeyPairRecord());
        }
        return keyPairMap;
    }

    private void startTimer() {
        timer = new Timer(strings[2], true);
        timer.schedule(new CleanupTask(this), getFirstRunTime(), period.toMillis());
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Date getFirstRunTime() {
        return new Date(
                Clock.startOfDay() + initialDelay.toMillis()
        );
    }

    final void refreshAll() {
        loadKeys();
        loadCertificates();
        loadPublicKeys();
    }

    private void loadKeys() {
        try {
            context.importKeys((InputStream) null, (SessionContext) null);
        } catch (Exception exception) {
            logWarning(strings[7], exception);
        }
    }

    private void loadCertificates() {
        try {
            context.importCertificates((InputStream) null, (SessionContext) null);
        } catch (Exception exception) {
            logWarning(strings[8], exception);
        }
    }

    private void loadPublicKeys() {
        try {
            context.importPublicKeys((InputStream) null, (SessionContext) null);
        } catch (Exception exception) {
            logWarning(strings[1], exception);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    // decodes the message strings: two blocks of length-prefixed chunks, each chunk xor-masked
    static {
        String[] decoded = new String[10];
        int count = 0;
        String obf = "";
        int length = "".length();
        char lengthBlock = '\u0014';
        int index = -1;
        int base = 52;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = obf.substring(index, index + lengthBlock).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (base ^ (i % 7 == 0 ? 15 : i % 7 == 1 ? 46 : i % 7 == 2 ? 16 : i % 7 == 3 ? 88 : i % 7 == 4 ? 117 : i % 7 == 5 ? 110 : 30)));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += lengthBlock;
            if (index < length) {
                lengthBlock = obf.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            obf = "";
            length = "".length();
            lengthBlock = '-';
            index = -1;
            base = 104;
        }
        strings = decoded;
    }
}
