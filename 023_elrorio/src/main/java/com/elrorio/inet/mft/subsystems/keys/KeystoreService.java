package com.elrorio.inet.mft.subsystems.keys;

import com.elrorio.inet.KeystoreEventHandler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.PgpKeystoreEvent;
import com.elrorio.inet.mft.common.KeyMaterialSource;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeystoreProvider;
import com.elrorio.inet.mft.common.ServiceRegistrar;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetKeystoreMsg;
import com.elrorio.inet.mft.management.messages.KeystoreMsg;
import com.elrorio.inet.mft.management.messages.SetKeystoreMsg;
import com.elrorio.inet.mft.management.server.KeystoreSnapshotEvent;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.KeystoreEvent;
import com.elrorio.inet.mft.management.server.KeystoreListener;
import com.elrorio.inet.mft.management.server.ServiceActionEvent;
import com.elrorio.inet.mft.management.server.KeystoreLoader;
import com.elrorio.inet.mft.management.server.EventBindingRequestHandler;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeystoreService extends AbstractService<EventContext> implements EventBindingRequestHandler, KeystoreEventHandler, ServiceRegistrar, KeystoreProvider, KeystoreListener, EventHandler2, GetKeystoreMsg.Handler, SetKeystoreMsg.Handler {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new GetKeystoreMsg.Assembler(),
            new KeystoreMsg.Assembler(),
            new SetKeystoreMsg.Assembler()};

    private final DataFile<CertificateMap> certificatesFile;
    private final DataFile<PublicKeyMap> publicKeysFile;
    private final DataFile<KeyPairMap> keyPairsFile;
    private final DataFile<PgpKeystore> pgpKeysFile;

    private final Logger logger;

    private CertificateMap certificateMap;
    private PublicKeyMap publicKeyMap;
    private KeyPairMap keyPairMap;
    private PgpKeystore pgpKeystore;

    public KeystoreService(DataFile<CertificateMap> certificatesFile, DataFile<PublicKeyMap> publicKeysFile, DataFile<KeyPairMap> keyPairsFile, DataFile<PgpKeystore> pgpKeysFile) {
        boolean flag = toggle;
        Assert.notNull(certificatesFile);
        this.certificatesFile = certificatesFile;
        Assert.notNull(publicKeysFile);
        this.publicKeysFile = publicKeysFile;
        Assert.notNull(keyPairsFile);
        this.keyPairsFile = keyPairsFile;
        Assert.notNull(pgpKeysFile);
        this.pgpKeysFile = pgpKeysFile;
        logger = Logger.getLogger(messages[9]);
        logger.log(Level.INFO, messages[10]);
        logger.log(Level.CONFIG, messages[7] + this);
        if (AbstractEvent.counter != 0) {
            toggle = !flag;
        }
    }

    public void handle(ServiceActionEvent event) {
        Domain domain = event.getService();
        domain.bind(KeyStoreEvent.class, this);
        domain.bind(KeyMaterialSource.class, this);
        domain.bind(PgpKeystoreEvent.class, this);
    }

    public synchronized void handle(KeyStoreEvent event) {
        try {
            KeystoreLoader keystoreLoader = new KeystoreLoader(context);
            keystoreLoader.load();
            event.setKeys(certificateMap, publicKeyMap);
        } catch (Throwable e) {
            // no-op
        }
    }

    public synchronized void handle(KeyMaterialSource keyMaterialSource) {
        String keyPairName = keyMaterialSource.getKeyPairName();
        if (!keyPairMap.contains(keyPairName)) {
            return;
        }

        keyMaterialSource.setKeyPair(keyPairMap.get(keyPairName));
    }

    public synchronized void handle(KeystoreSnapshotEvent event) {
        event.setKeys(certificateMap, publicKeyMap, keyPairMap, pgpKeystore);

    }

    public synchronized void handle(PgpKeystoreEvent event) {
        event.setPgpKeystore(pgpKeystore);
    }

    public void handle(ItemEvent2 itemEvent) {
        Session connection = itemEvent.getItem();

        connection.bind(GetKeystoreMsg.class, this);
        connection.bind(SetKeystoreMsg.class, this);

        BaseManagementServer.registerAssemblers(connection, ASSEMBLERS);
    }

    public synchronized void handle(GetKeystoreMsg msg) {
        Session connection = msg.getConnection();

        new KeystoreMsg(connection, msg.getId(), certificateMap, publicKeyMap, keyPairMap, pgpKeystore).send();

        msg.setHandled();
    }

    public synchronized void handle(SetKeystoreMsg msg) {
        Session connection = msg.getConnection();

        try {
            CertificateMap newCertificateMap = msg.getCertificates();
            PublicKeyMap newPublicKeyMap = msg.getPublicKeys();
            KeyPairMap newKeyPairMap = msg.getKeyPairs();
            PgpKeystore pgpKeystore = msg.getPgpKeys();

            storeCertificates(newCertificateMap);
            storePublicKeys(newPublicKeyMap);
            storeKeyPairs(newKeyPairMap);
            storePgpKeys(pgpKeystore);

            this.certificateMap = newCertificateMap;
            this.publicKeyMap = newPublicKeyMap;
            this.keyPairMap = newKeyPairMap;
            this.pgpKeystore = pgpKeystore;

            new KeystoreEvent(context, certificateMap, publicKeyMap, keyPairMap, pgpKeystore).fire();

            BaseManagementServer.sendSuccess(connection, msg.getId());
        } catch (Throwable t) {
            logger.log(Level.WARNING, messages[4], t);

            BaseManagementServer.sendError(connection, msg.getId(), messages[3], t.getMessage());
        } finally {
            msg.setHandled();
        }
    }

    public String toString() {
        boolean flag = toggle;
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[18]).append(certificatesFile);
        sb.append(messages[13]).append(publicKeysFile);
        sb.append(messages[15]).append(keyPairsFile);
        sb.append(messages[14]).append(pgpKeysFile);
        sb.append(messages[16]).append(certificateMap);
        sb.append(messages[17]).append(publicKeyMap);
        sb.append(messages[12]).append(keyPairMap);
        sb.append(messages[11]).append(pgpKeystore);
        sb.append('}');
        if (flag) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
        return sb.toString();
    }

    protected void actualStart() throws Exception {
        this.certificateMap = restoreCertificates();
        this.publicKeyMap = restorePublicKeys();
        this.keyPairMap = restoreKeyPairs();
        this.pgpKeystore = restorePgpKeys();
        logger.log(Level.INFO, messages[6]);
        logger.log(Level.CONFIG, messages[7] + this);
        attach();
    }

    protected void actualStop() {
        detach();
        logger.log(Level.INFO, messages[19]);
    }

    protected void actualDispose() {
        logger.log(Level.INFO, messages[5]);
    }

    private void attach() {
        context.bind(ServiceActionEvent.class, this);
        context.bind(KeystoreSnapshotEvent.class, this);
        context.bind(ItemEvent2.class, this);
        context.bind(KeyMaterialSource.class, this);
        context.bind(KeyStoreEvent.class, this);
    }

    private void detach() {
        context.unbind(ServiceActionEvent.class, this);
        context.unbind(KeystoreSnapshotEvent.class, this);
        context.unbind(ItemEvent2.class, this);
        context.unbind(KeyMaterialSource.class, this);
        context.unbind(KeyStoreEvent.class, this);
    }

    private void storeCertificates(CertificateMap map) throws IOException {
        try {
            certificatesFile.write(map);
        } catch (IOException e) {
            // write back the current content before rethrowing
            certificatesFile.write(certificateMap);
            throw e;
        }
    }

    private CertificateMap restoreCertificates() throws Exception {
        if (!certificatesFile.readAllowed()) {
            logger.log(Level.INFO, messages[0]);
            return new CertificateMap();
        }
        return certificatesFile.read();
    }

    private void storePublicKeys(PublicKeyMap map) throws IOException {
        try {
            publicKeysFile.write(map);
        } catch (IOException e) {
            // write back the current content before rethrowing
            publicKeysFile.write(publicKeyMap);
            throw e;
        }
    }

    private PublicKeyMap restorePublicKeys() throws Exception {
        if (!publicKeysFile.readAllowed()) {
            logger.log(Level.INFO, messages[8]);
            return new PublicKeyMap();
        }
        return publicKeysFile.read();
    }

    private void storeKeyPairs(KeyPairMap map) throws IOException {
        try {
            keyPairsFile.write(map);
        } catch (IOException e) {
            // write back the current content before rethrowing
            keyPairsFile.write(keyPairMap);
            throw e;
        }
    }

    private KeyPairMap restoreKeyPairs() throws Exception {
        if (!keyPairsFile.readAllowed()) {
            logger.log(Level.INFO, messages[2]);
            return new KeyPairMap();
        }
        return keyPairsFile.read();
    }

    private void storePgpKeys(PgpKeystore map) throws IOException {
        try {
            pgpKeysFile.write(map);
        } catch (IOException e) {
            // write back the current content before rethrowing
            pgpKeysFile.write(pgpKeystore);
            throw e;
        }
    }

    private PgpKeystore restorePgpKeys() throws Exception {
        if (!pgpKeysFile.readAllowed()) {
            logger.log(Level.INFO, messages[1]);
            return new PgpKeystore();
        }
        return pgpKeysFile.read();
    }

    private static final String[] messages = new String[]{xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))
            , xorDecode((prepareChars("")))};
    public static boolean toggle;

    private static char[] prepareChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) {
            b[0] ^= 36;
        }
        return b;
    }

    private static String xorDecode(char[] b) {
        for (int i = 0, il = b.length; i < il; i++) {
            b[i] = (char) (b[i] ^ (i % 5 == 0 ? 117 : i % 5 == 1 ? 121 : i % 5 == 2 ? 90 : i % 5 == 3 ? 5 : 36));
        }
        return new String(b).intern();
    }

}
