package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.KeyStoreConfig;
import com.elrorio.inet.KeyStoreProvider;
import com.elrorio.inet.mft.TrustedCertificatesRequest;
import com.elrorio.inet.mft.TrustedCertificatesRequestHandler;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.KeyAliasQueryHandler;
import com.elrorio.inet.mft.KeystoreExportEvent;
import com.elrorio.inet.mft.KeystoreSnapshot;
import com.elrorio.inet.mft.KeystoreSnapshotHandler;
import com.elrorio.inet.mft.KeystoreUpdate;
import com.elrorio.inet.mft.KeystoreUpdateHandler;
import com.elrorio.inet.mft.PgpKeystoreImportRequest;
import com.elrorio.inet.mft.PgpKeystoreImportRequestHandler;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.PublicKeyRequestHandler;
import com.elrorio.inet.mft.ServerKeyRequest;
import com.elrorio.inet.mft.ServerKeyRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.PgpKeystoreChangedEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.AltCallback;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.UtilFlags;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads, stores and serves the certificate, public key, key pair and PGP keystores.
 */
public class KeystoreManager extends AbstractService<EventBus> implements KeystoreSnapshotHandler, KeystoreUpdateHandler, DomainCreatedEvent.Handler, KeyAliasQueryHandler, TrustedCertificatesRequestHandler, ServerKeyRequestHandler, PublicKeyRequestHandler, KeyStoreProvider, PgpKeystoreRequestHandler, PgpKeystoreImportRequestHandler {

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

    private static final String[] messages;

    static {
        // message texts are stored encoded and decoded once when the class loads
        String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }
    }

    public KeystoreManager(DataFile<CertificateMap> certificateFile, DataFile<PublicKeyMap> publicKeyFile,
                           DataFile<CertificateMap> trustedCertificateFile,
                           DataFile<PublicKeyMap> trustedPublicKeyFile, DataFile<KeyPairMap> keyPairFile, DataFile<PgpKeystore> pgpKeystoreFile) {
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
        logger = Logger.getLogger(messages[2]);
        logCreated();
    }

    @Override
    public synchronized void applyState(KeystoreSnapshot state, EventBus eventBus) {
        state.certificates = certificates;
        state.publicKeys = publicKeys;
        state.trustedCertificates = trustedCertificates;
        state.trustedPublicKeys = trustedPublicKeys;
        state.keyPairs = keyPairs;
        state.pgpKeystore = pgpKeystore;
    }

    @Override
    public synchronized void restoreState(KeystoreUpdate state, EventBus eventBus) throws EventException {
        int flag = SubsystemFlags.flag;
        try {
            saveCertificates(state.certificates);
            savePublicKeys(state.publicKeys);
            saveTrustedCertificates(state.trustedCertificates);
            saveTrustedPublicKeys(state.trustedPublicKeys);
            saveKeyPairs(state.keyPairs);
            savePgpKeystore(state.pgpKeystore);
            certificates = state.certificates;
            publicKeys = state.publicKeys;
            trustedCertificates = state.trustedCertificates;
            trustedPublicKeys = state.trustedPublicKeys;
            keyPairs = state.keyPairs;
            pgpKeystore = state.pgpKeystore;

            fireKeystoreChanged();
        } catch (Exception e) {
            throw new EventException(state, e);
        }
        if (UtilFlags.flag != 0) {
            flag++;
            SubsystemFlags.flag = flag;
        }
    }

    @Override
    public void handle(DomainCreatedEvent event, EventBus eventBus) {
        Domain domain = event.getDomain();
        domain.addService(KeyStoreConfig.class, this);
        domain.addRequestHandler((AltCallback) this, KeyAliasQuery.class);
        domain.addRequestHandler((AltCallback) this, TrustedCertificatesRequest.class);
        domain.addRequestHandler((AltCallback) this, ServerKeyRequest.class);
        domain.addRequestHandler((AltCallback) this, PublicKeyRequest.class);
        domain.addRequestHandler((AltCallback) this, PgpKeystoreRequest.class);
        domain.addRequestHandler((AltCallback) this, PgpKeystoreImportRequest.class);
    }

    @Override
    public synchronized void resolveKeyPair(KeyAliasQuery keyAliasQuery, com.elrorio.util.EventBus eventBus) throws EventException {
        String alias = keyAliasQuery.getAlias();
        if (!keyPairs.contains(alias)) throw new EventException(keyAliasQuery, String.format(messages[15], alias));
        keyAliasQuery.setKeyPair(keyPairs.get(alias));
    }

    @Override
    public void provideCertificates(TrustedCertificatesRequest certificateRequest, EventBus eventBus) throws EventException {
        certificateRequest.certificates = trustedCertificates.getCertificates();
    }

    @Override
    public void resolveCertificateEntry(ServerKeyRequest serverKeyRequest, EventBus eventBus) throws EventException {
        String alias = serverKeyRequest.getAlias();
        if (!trustedCertificates.contains(alias)) throw new EventException(serverKeyRequest, String.format(messages[31], alias));
        serverKeyRequest.setCertificate(trustedCertificates.get(alias).getCertificate());
    }

    @Override
    public void resolvePublicKey(PublicKeyRequest request, EventBus eventBus) throws EventException {
        int flag = SubsystemFlags.flag;
        String alias = request.getAlias();
        if (trustedCertificates.contains(alias)) {
            request.setPublicKey(trustedCertificates.get(alias).getCertificate().getPublicKey());
            if (flag == 0) {
                return;
            }
        }
        if (trustedPublicKeys.contains(alias)) {
            request.setPublicKey(trustedPublicKeys.get(alias).getKey());
            if (flag == 0) {
                return;
            }
        }
        throw new EventException(request, String.format(messages[5], alias));
    }

    @Override
    public synchronized void publishKeystores(KeyStoreConfig config) {
        try {
            config.publish(new KeystoreExportEvent());
            config.setKeystores(certificates, publicKeys);
        } catch (Exception e) {
            // failures while handing out the keystores are ignored
        }
    }

    @Override
    public synchronized void provideKeystore(PgpKeystoreRequest pgpKeystoreRequest, EventBus eventBus) {
        pgpKeystoreRequest.setKeystore(pgpKeystore);
    }

    @Override
    public void importPgpKeystore(PgpKeystoreImportRequest request, EventBus eventBus) throws EventException {
        try {
            PgpKeystore keystore = request.getKeystore();
            savePgpKeystore(keystore);
            pgpKeystore = keystore;
            firePgpKeystoreChanged();
        } catch (IOException e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public String toString() {
        int flag = SubsystemFlags.flag;
        String text = messages[24] + certificateFile + messages[26] + publicKeyFile + messages[23] + keyPairFile + messages[18] + pgpKeystoreFile + messages[25] + trustedCertificateFile + messages[20] + trustedPublicKeyFile + messages[29] + certificates + messages[27] + publicKeys + messages[19] + trustedCertificates + messages[28] + trustedPublicKeys + messages[21] + keyPairs + messages[22] + pgpKeystore + '}';
        if (flag != 0) {
            UtilFlags.flag++;
        }
        return text;
    }

    @Override
    protected void actualStart() throws Exception {
        loadCertificates();
        loadPublicKeys();
        loadTrustedCertificates();
        loadTrustedPublicKeys();
        loadKeyPairs();
        loadPgpKeystore();
        logStarted();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void registerListeners() {
        config.addRequestHandler((AltCallback) this, KeystoreSnapshot.class);
        config.addRequestHandler((AltCallback) this, KeystoreUpdate.class);
        config.addEventHandler((EventHandler) this, DomainCreatedEvent.class);
        config.addRequestHandler((AltCallback) this, KeyAliasQuery.class);
        config.addRequestHandler((AltCallback) this, TrustedCertificatesRequest.class);
        config.addRequestHandler((AltCallback) this, ServerKeyRequest.class);
        config.addRequestHandler((AltCallback) this, PublicKeyRequest.class);
        config.addRequestHandler((AltCallback) this, PgpKeystoreRequest.class);
        config.addRequestHandler((AltCallback) this, PgpKeystoreImportRequest.class);
        config.addService(KeyStoreConfig.class, this);
    }

    private void unregisterListeners() {
        config.removeRequestHandler((AltCallback) this, KeystoreSnapshot.class);
        config.removeRequestHandler((AltCallback) this, KeystoreUpdate.class);
        config.removeEventHandler((EventHandler) this, DomainCreatedEvent.class);
        config.removeRequestHandler((AltCallback) this, KeyAliasQuery.class);
        config.removeRequestHandler((AltCallback) this, TrustedCertificatesRequest.class);
        config.removeRequestHandler((AltCallback) this, ServerKeyRequest.class);
        config.removeRequestHandler((AltCallback) this, PublicKeyRequest.class);
        config.removeRequestHandler((AltCallback) this, PgpKeystoreRequest.class);
        config.removeRequestHandler((AltCallback) this, PgpKeystoreImportRequest.class);
        config.removeService(KeyStoreConfig.class, this);
    }

    private void saveCertificates(CertificateMap value) throws IOException {
        certificateFile.write(value);
    }

    private void loadCertificates() throws Exception {
        if (!certificateFile.readAllowed()) {
            logConfig(messages[1]);
            certificates = new CertificateMap();
            return;
        }
        try {
            certificates = certificateFile.read();
        } catch (IOException e) {
            logWarning(messages[0], e);
            certificates = new CertificateMap();
        }
    }

    private void savePublicKeys(PublicKeyMap value) throws IOException {
        publicKeyFile.write(value);
    }

    private void loadPublicKeys() throws Exception {
        if (!publicKeyFile.readAllowed()) {
            logConfig(messages[14]);
            publicKeys = new PublicKeyMap();
            return;
        }
        try {
            publicKeys = publicKeyFile.read();
        } catch (Exception e) {
            logWarning(messages[13], e);
            publicKeys = new PublicKeyMap();
        }
    }

    private void saveTrustedCertificates(CertificateMap value) throws IOException {
        this.trustedCertificateFile.write(value);
    }

    private void loadTrustedCertificates() throws Exception {
        if (!trustedCertificateFile.readAllowed()) {
            logConfig(messages[4]);
            trustedCertificates = new CertificateMap();
            return;
        }
        try {
            trustedCertificates = trustedCertificateFile.read();
        } catch (IOException e) {
            logWarning(messages[3], e);
            trustedCertificates = new CertificateMap();
        }
    }

    private void saveTrustedPublicKeys(PublicKeyMap value) throws IOException {
        trustedPublicKeyFile.write(value);
    }

    private void loadTrustedPublicKeys() throws Exception {
        if (!trustedPublicKeyFile.readAllowed()) {
            logConfig(messages[16]);
            trustedPublicKeys = new PublicKeyMap();
            return;
        }
        try {
            trustedPublicKeys = trustedPublicKeyFile.read();
        } catch (Exception e) {
            logWarning(messages[17], e);
            trustedPublicKeys = new PublicKeyMap();
        }
    }

    private void saveKeyPairs(KeyPairMap value) throws IOException {
        keyPairFile.write(value);
    }

    private void loadKeyPairs() throws Exception {
        if (!keyPairFile.readAllowed()) {
            logConfig(messages[8]);
            keyPairs = new KeyPairMap();
            return;
        }
        try {
            keyPairs = keyPairFile.read();
        } catch (Exception e) {
            logWarning(messages[9], e);
            keyPairs = new KeyPairMap();
        }
    }

    private void savePgpKeystore(PgpKeystore value) throws IOException {
        pgpKeystoreFile.write(value);
    }

    private void loadPgpKeystore() throws Exception {
        if (!pgpKeystoreFile.readAllowed()) {
            logConfig(messages[11]);
            pgpKeystore = new PgpKeystore();
            return;
        }
        try {
            pgpKeystore = pgpKeystoreFile.read();
        } catch (Exception e) {
            logWarning(messages[12], e);
            pgpKeystore = new PgpKeystore();
        }
    }

    private void firePgpKeystoreChanged() {
        config.publish(new PgpKeystoreChangedEvent(pgpKeystore));
    }

    private void fireKeystoreChanged() {
        config.publish(new KeystoreChangedEvent(certificates, publicKeys, trustedCertificates, trustedPublicKeys, keyPairs, pgpKeystore));
    }

    private void logCreated() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, messages[6]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[30]);
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[10]);
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[7]);
    }

    private void logConfig(String msg) {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, msg);
    }

    private void logWarning(String msg, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, msg, e);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
