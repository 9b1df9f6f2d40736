package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.KeyStoreEventHandler;
import com.elrorio.inet.managedtransfer.CertificateRequest;
import com.elrorio.inet.managedtransfer.CertificateRequestHandler;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainRequestEvent;
import com.elrorio.inet.filetransfer.DomainRequestHandler;
import com.elrorio.inet.managedtransfer.KeyEntryRequest;
import com.elrorio.inet.managedtransfer.KeyRequestHandler;
import com.elrorio.inet.managedtransfer.KeystoreAccessEvent;
import com.elrorio.inet.managedtransfer.KeystoreRequest;
import com.elrorio.inet.managedtransfer.KeystoreRequestHandler;
import com.elrorio.inet.managedtransfer.PgpKeystoreQuery;
import com.elrorio.inet.managedtransfer.PgpKeystoreQueryHandler;
import com.elrorio.inet.managedtransfer.PgpKeystoreRequest;
import com.elrorio.inet.managedtransfer.PgpKeystoreRequestHandler;
import com.elrorio.inet.managedtransfer.PublicKeyRequest;
import com.elrorio.inet.managedtransfer.PublicKeyRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeystoreService extends AbstractService<EventContext>
        implements DomainRequestHandler, KeystoreRequestHandler, DomainCreatedEvent.Handler,
        KeyRequestHandler, CertificateRequestHandler, PublicKeyRequestHandler, KeyStoreEventHandler,
        PgpKeystoreQueryHandler, PgpKeystoreRequestHandler {

    private final DataFile<CertificateMap> certificateFile;
    private final DataFile<PublicKeyMap> publicKeyFile;
    private final DataFile<KeyPairMap> keyPairFile;
    private final DataFile<PgpKeystore> pgpKeystoreFile;
    private final DataFile<CertificateMap> trustedCertificateFile;
    private final DataFile<PublicKeyMap> trustedPublicKeyFile;
    private final Logger logger;
    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private CertificateMap trustedCertificates;
    private PublicKeyMap trustedPublicKeys;
    private KeyPairMap keyPairs;
    private PgpKeystore pgpKeystore;
    public static int syncCounter;

    private static final String[] strings = {
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
            decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

    //~--- constructors -------------------------------------------------------

    public KeystoreService(DataFile<CertificateMap> certificateFile, DataFile<PublicKeyMap> publicKeyFile,
            DataFile<CertificateMap> trustedCertificateFile, DataFile<PublicKeyMap> trustedPublicKeyFile,
            DataFile<KeyPairMap> keyPairFile, DataFile<PgpKeystore> pgpKeystoreFile) {
        Assert.notNull(certificateFile);

        this.certificateFile = certificateFile;

        Assert.notNull(publicKeyFile);

        this.publicKeyFile = publicKeyFile;

        Assert.notNull(trustedCertificateFile);

        this.trustedCertificateFile = trustedCertificateFile;

        Assert.notNull(trustedPublicKeyFile);

        this.trustedPublicKeyFile = trustedPublicKeyFile;

        Assert.notNull(keyPairFile);

        this.keyPairFile = keyPairFile;

        Assert.notNull(pgpKeystoreFile);

        this.pgpKeystoreFile = pgpKeystoreFile;
        this.logger = Logger.getLogger(strings[28]);

        logInitialized();
    }

    //~--- methods ------------------------------------------------------------

    public synchronized void handleDomainRequestEvent(DomainRequestEvent event, EventContext context) {
        event.certificates = certificates;
        event.publicKeys = publicKeys;
        event.trustedCertificates = trustedCertificates;
        event.trustedPublicKeys = trustedPublicKeys;
        event.keyPairs = keyPairs;
        event.pgpKeystore = pgpKeystore;
    }

    public synchronized void handleKeystoreUpdate(KeystoreRequest keystoreRequest, EventContext context)
            throws Request.RequestException {
        int st = syncCounter;
        try {
            saveCertificates(keystoreRequest.clientCertificates);
            savePublicKeys(keystoreRequest.clientPublicKeys);
            saveTrustedCertificates(keystoreRequest.hostCertificates);
            saveTrustedPublicKeys(keystoreRequest.hostPublicKeys);
            saveKeyPairs(keystoreRequest.serverKeyPairs);
            savePgpKeystore(keystoreRequest.pgpKeys);

            certificates = keystoreRequest.clientCertificates;
            publicKeys = keystoreRequest.clientPublicKeys;
            trustedCertificates = keystoreRequest.hostCertificates;
            trustedPublicKeys = keystoreRequest.hostPublicKeys;
            keyPairs = keystoreRequest.serverKeyPairs;
            pgpKeystore = keystoreRequest.pgpKeys;

            postKeystoreChanged();
        } catch (Exception e) {
            throw new Request.RequestException(keystoreRequest, e);
        }
        if (AbstractEvent.flag) {
            st++;
            syncCounter = st;
        }
    }

    public void handle(DomainCreatedEvent domainCreatedEvent, EventContext context) {
        Domain domain = domainCreatedEvent.getDomain();
        domain.bind(KeyStoreEvent.class, this);
        domain.attach(this, KeyEntryRequest.class);
        domain.attach(this, CertificateRequest.class);
        domain.attach(this, PublicKeyRequest.class);
        domain.attach(this, PgpKeystoreQuery.class);
        domain.attach(this, PgpKeystoreRequest.class);
    }

    public synchronized void handleKeyPairLookup(KeyEntryRequest keyEntryRequest, EventContext context)
            throws Request.RequestException {
        String name = keyEntryRequest.getName();
        if (! keyPairs.contains(name)) {
            throw new Request.RequestException(keyEntryRequest, String.format(strings[27], name));
        } else {
            keyEntryRequest.setKeyPair(keyPairs.get(name));
        }
    }

    public void handleCertificateLookup(CertificateRequest certificateRequest, EventContext context)
            throws Request.RequestException {
        String name = certificateRequest.getName();
        if (! trustedCertificates.contains(name)) {
            throw new Request.RequestException(certificateRequest, String.format(strings[4], name));
        } else {
            certificateRequest.setCertificate(trustedCertificates.get(name).getCertificate());
        }
    }

    public void handlePublicKeyLookup(PublicKeyRequest publicKeyRequest, EventContext context)
            throws Request.RequestException {
        int st = syncCounter;
        String name = publicKeyRequest.getName();
        
        if (trustedCertificates.contains(name)) {
            publicKeyRequest.setPublicKey(trustedCertificates.get(name).getCertificate().getPublicKey());
            if (st == 0)
                return;
        } 
        if (trustedPublicKeys.contains(name)) {
            publicKeyRequest.setPublicKey(trustedPublicKeys.get(name).getKey());
            if (st == 0)
                return;
        }
        throw new Request.RequestException(publicKeyRequest, String.format(strings[26], name));
    }

    public synchronized void onSessionEvent(KeyStoreEvent event) {
        try {
            context.post(new KeystoreAccessEvent());
            event.setMaps(certificates, publicKeys);
        } catch (Exception e) {
        }
    }

    public synchronized void visit(PgpKeystoreQuery request, EventContext context) {
        request.setKeystore(pgpKeystore);
    }

    public void handlePgpKeystoreRequest(PgpKeystoreRequest request, EventContext context)
            throws Request.RequestException {
        try {
            PgpKeystore keystore = request.getKeystore();
            savePgpKeystore(keystore);

            pgpKeystore = keystore;

            postPgpKeystoreChanged();
        } catch (IOException e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public String toString() {
        int st = syncCounter;
        StringBuilder sb = new StringBuilder();

        sb.append(strings[16]);
        sb.append(certificateFile);
        sb.append(strings[17]);
        sb.append(publicKeyFile);
        sb.append(strings[9]);
        sb.append(keyPairFile);
        sb.append(strings[15]);
        sb.append(pgpKeystoreFile);
        sb.append(strings[7]);
        sb.append(trustedCertificateFile);
        sb.append(strings[6]);
        sb.append(trustedPublicKeyFile);
        sb.append(strings[11]);
        sb.append(certificates);
        sb.append(strings[12]);
        sb.append(publicKeys);
        sb.append(strings[10]);
        sb.append(trustedCertificates);
        sb.append(strings[8]);
        sb.append(trustedPublicKeys);
        sb.append(strings[13]);
        sb.append(keyPairs);
        sb.append(strings[14]);
        sb.append(pgpKeystore);
        sb.append('}');
        if (st != 0) AbstractEvent.flag = !AbstractEvent.flag;
        return sb.toString();
    }

    //~--- methods ------------------------------------------------------------

    @Override
    protected void actualStart() throws Exception {
        loadCertificates();
        loadPublicKeys();
        loadTrustedCertificates();
        loadTrustedPublicKeys();
        loadKeyPairs();
        loadPgpKeystore();
        logStarted();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void attachHandlers() {
        context.attach(this, DomainRequestEvent.class);
        context.attach(this, KeystoreRequest.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, KeyEntryRequest.class);
        context.attach(this, CertificateRequest.class);
        context.attach(this, PublicKeyRequest.class);
        context.bind(KeyStoreEvent.class, this);
    }

    private void detachHandlers() {
        context.detach(this, DomainRequestEvent.class);
        context.detach(this, KeystoreRequest.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, KeyEntryRequest.class);
        context.detach(this, CertificateRequest.class);
        context.detach(this, PublicKeyRequest.class);
        context.unbind(KeyStoreEvent.class, this);
    }

    private void saveCertificates(CertificateMap certificates) throws IOException {
        certificateFile.write(certificates);
    }

    private void loadCertificates() throws Exception {
        if (! certificateFile.readAllowed()) {
            logConfig(strings[2]);

            certificates = new CertificateMap();
        } else {
            try {
                certificates = certificateFile.read();
            } catch (IOException e) {
                logWarning(strings[3], e);

                certificates = new CertificateMap();
            }
        }
    }

    private void savePublicKeys(PublicKeyMap publicKeys) throws IOException {
        publicKeyFile.write(publicKeys);
    }

    private void loadPublicKeys() throws Exception {
        if (! publicKeyFile.readAllowed()) {
            logConfig(strings[31]);

            publicKeys = new PublicKeyMap();
        } else {
            try {
                publicKeys = publicKeyFile.read();
            } catch (Exception e) {
                logWarning(strings[30], e);

                publicKeys = new PublicKeyMap();
            }
        }
    }

    private void saveTrustedCertificates(CertificateMap trustedCertificates) throws IOException {
        trustedCertificateFile.write(trustedCertificates);
    }

    private void loadTrustedCertificates() throws Exception {
        if (! trustedCertificateFile.readAllowed()) {
            logConfig(strings[25]);

            trustedCertificates = new CertificateMap();
        } else {
            try {
                trustedCertificates = trustedCertificateFile.read();
            } catch (IOException e) {
                logWarning(strings[24], e);

                trustedCertificates = new CertificateMap();
            }
        }
    }

    private void saveTrustedPublicKeys(PublicKeyMap trustedPublicKeys) throws IOException {
        trustedPublicKeyFile.write(trustedPublicKeys);
    }

    private void loadTrustedPublicKeys() throws Exception {
        if (! trustedPublicKeyFile.readAllowed()) {
            logConfig(strings[18]);

            trustedPublicKeys = new PublicKeyMap();
        } else {
            try {
                trustedPublicKeys = trustedPublicKeyFile.read();
            } catch (Exception e) {
                logWarning(strings[19], e);

                trustedPublicKeys = new PublicKeyMap();
            }
        }
    }

    private void saveKeyPairs(KeyPairMap keyPairs) throws IOException {
        keyPairFile.write(keyPairs);
    }

    private void loadKeyPairs() throws Exception {
        if (! keyPairFile.readAllowed()) {
            logConfig(strings[0]);

            keyPairs = new KeyPairMap();
        } else {
            try {
                keyPairs = keyPairFile.read();
            } catch (Exception e) {
                logWarning(strings[1], e);

                keyPairs = new KeyPairMap();
            }
        }
    }

    private void savePgpKeystore(PgpKeystore keystore) throws IOException {
        pgpKeystoreFile.write(keystore);
    }

    private void loadPgpKeystore() throws Exception {
        if (!pgpKeystoreFile.readAllowed()) {
            logConfig(strings[20]);
            pgpKeystore = new PgpKeystore();
        } else {
            try {
                pgpKeystore = pgpKeystoreFile.read();
            } catch (Exception e) {
                logWarning(strings[21], e);
                pgpKeystore = new PgpKeystore();
            }
        }
    }

    private void postPgpKeystoreChanged() {
        context.post(new PgpKeystoreChangedEvent(pgpKeystore));
    }

    private void postKeystoreChanged() {
        context.post(new KeystoreChangedEvent(certificates, publicKeys, trustedCertificates, trustedPublicKeys, keyPairs, pgpKeystore));
    }

    //~--- methods ------------------------------------------------------------

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[29]);
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[22]);
        }

        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[23]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logConfig(String message) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, message);
        }
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static char[] xorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) buffer[0] ^= 0x14;
        return buffer;
    }

    private static String decode(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; i < length; i++) {
            buffer[i] ^= (i % 5 == 0 ? 85 : i % 5 == 1 ? 18 : i % 5 == 2 ? 62 : i % 5 == 3 ? 73 : 20);
        }
        return new String(buffer).intern();
    }
}
