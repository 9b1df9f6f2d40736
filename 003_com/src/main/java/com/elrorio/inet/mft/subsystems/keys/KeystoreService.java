package com.elrorio.inet.mft.subsystems.keys;

import com.elrorio.inet.ServiceAware;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyPairEntry;
import com.elrorio.inet.mft.common.KeystoreAware;
import com.elrorio.inet.mft.common.KeystoreProvider;
import com.elrorio.inet.mft.common.PgpKeystoreRequest;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.GetKeystoreMsg;
import com.elrorio.inet.mft.management.messages.KeystoreMsg;
import com.elrorio.inet.mft.management.messages.SetKeystoreMsg;
import com.elrorio.inet.mft.management.server.HttpsRestartEvent;
import com.elrorio.inet.mft.management.server.KeystoreEventSource;
import com.elrorio.inet.mft.management.server.ServerEvent;
import com.elrorio.inet.mft.management.server.KeystoreLoader;
import com.elrorio.inet.mft.management.server.KeystoreServiceContract;
import com.elrorio.inet.mft.management.server.MessageUtils;
import com.elrorio.inet.mft.management.server.KeystoreEvent;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.CertificateLoader;
import com.elrorio.inet.SessionEvent;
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

/**
 * Responsible for server keystore.
 */
public class KeystoreService extends AbstractService<EventContext> implements KeystoreServiceContract, ServiceAware, KeystoreAware, KeystoreProvider,
				KeystoreEventSource, MessageHandler, GetKeystoreMsg.Handler, SetKeystoreMsg.Handler {
    private static final ManagerMsgAssembler[] ASSEMBLERS = {
					new GetKeystoreMsg.Assembler(),
					new KeystoreMsg.Assembler(),
					new SetKeystoreMsg.Assembler()
	};

	//-------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------

	private final DataFile<CertificateMap> certificatesFile;
	private final DataFile<PublicKeyMap> publicKeysFile;
	private final DataFile<KeyPairMap> keyPairsFile;
	private final DataFile<PgpKeystore> pgpKeysFile;
	private final Logger logger;
	private CertificateMap certificateMap;
	private PublicKeyMap publicKeyMap;
	private KeyPairMap keyPairMap;
	private PgpKeystore pgpKeystore;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	public KeystoreService(DataFile<CertificateMap> certificatesFile, DataFile<PublicKeyMap> publicKeysFile, DataFile<KeyPairMap> keyPairsFile, DataFile<PgpKeystore> pgpKeysFile) {
		super();
		int count = eventCounter;
		Assert.notNull(certificatesFile);
		this.certificatesFile = certificatesFile;
		Assert.notNull(publicKeysFile);
		this.publicKeysFile = publicKeysFile;
		Assert.notNull(keyPairsFile);
		this.keyPairsFile = keyPairsFile;
		Assert.notNull(pgpKeysFile);
		this.pgpKeysFile = pgpKeysFile;
		this.logger = Logger.getLogger(strings[16]);
		logger.log(Level.INFO, strings[15]);
		logger.log(Level.CONFIG, strings[1] + this);
		if (AbstractEvent.trackingEnabled) {
			count++;
			eventCounter = count;
		}
	}

    //-------------------------------------------------------------------------
    // Domain events
    //-------------------------------------------------------------------------

    public void handle(ServerEvent serverEvent) {
        Domain domain = serverEvent.getServer();
        domain.bind(CertificateLoader.class, this);
        domain.bind(KeyPairEntry.class, this);
        domain.bind(PgpKeystoreRequest.class, this);
    }

    public synchronized void handle(CertificateLoader certificateLoader) {
        try {
            KeystoreLoader loader = new KeystoreLoader(context);
            loader.load();
            certificateLoader.setKeys(certificateMap, publicKeyMap);
        } catch (Throwable ignore) {
        }
    }

    public synchronized void handle(KeyPairEntry keyPairEntry) {
        String alias = keyPairEntry.getAlias();
        if (!keyPairMap.contains(alias)) {
            return;
        }
        keyPairEntry.setKeyPair(keyPairMap.get(alias));
    }

    //-------------------------------------------------------------------------
    // Keystore aware
    //-------------------------------------------------------------------------

    /**
	 * Handles keystore event from service context.
	 *
	 * @param e a keystore event
	 */
	public synchronized void handle(KeystoreEvent e) {
		e.setKeystores(certificateMap, publicKeyMap, keyPairMap, pgpKeystore);
	}

    public synchronized void handle(PgpKeystoreRequest request) {
        request.setKeystore(pgpKeystore);
    }

    //-------------------------------------------------------------------------
	// Session event handling
	//-------------------------------------------------------------------------

	public void handle(SessionEvent event) {
		Connection2 connection = event.getConnection();
		connection.bind(GetKeystoreMsg.class, this);
		connection.bind(SetKeystoreMsg.class, this);
		MessageUtils.addAssemblers(connection, ASSEMBLERS);
	}

	//-------------------------------------------------------------------------
	// GetKeystoreMsg handling
	//-------------------------------------------------------------------------

	public synchronized void handle(GetKeystoreMsg m) {
		new KeystoreMsg(m.getConnection(), m.getId(), certificateMap, publicKeyMap, keyPairMap, pgpKeystore).send();
		m.setHandled();
	}

	//-------------------------------------------------------------------------
	// SetKeystoreMsg handling
	//-------------------------------------------------------------------------

	public synchronized void handle(SetKeystoreMsg m) {
		Connection2 connection = m.getConnection();
		try {
            CertificateMap certificates = m.getCertificates();
			PublicKeyMap publicKeys = m.getPublicKeys();
			KeyPairMap keyPairs = m.getKeyPairs();
			PgpKeystore pgpKeys = m.getPgpKeys();

			storeCertificates(certificates);
			storePublicKeys(publicKeys);
			storeKeyPairs(keyPairs);
			storePgpKeys(pgpKeys);

            certificateMap = certificates;
            publicKeyMap = publicKeys;
			keyPairMap = keyPairs;
			pgpKeystore = pgpKeys;

			new HttpsRestartEvent(context, certificateMap, publicKeyMap, keyPairMap, pgpKeystore).publish();

            MessageUtils.sendAck(connection, m.getId());
		} catch (Throwable e) {
			logger.log(Level.WARNING, strings[5], e);
			MessageUtils.sendError(connection, m.getId(), strings[6], e.getMessage());
		} finally {
			m.setHandled();
		}
	}

    //-------------------------------------------------------------------------
    // Common
    //-------------------------------------------------------------------------

	@Override
    public String toString() {
        int count = eventCounter;
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[14]).append(certificatesFile).append(strings[12]).append(publicKeysFile).append(strings[9])
                .append(keyPairsFile).append(strings[13]).append(pgpKeysFile).append(strings[7]).append(certificateMap)
                .append(strings[11]).append(publicKeyMap).append(strings[10]).append(keyPairMap).append(strings[8])
                .append(pgpKeystore).append('}');
        if (count != 0) {
            AbstractEvent.trackingEnabled = !AbstractEvent.trackingEnabled;
        }
        return sb.toString();
    }

	//-------------------------------------------------------------------------
	// Lifecycle management
	//-------------------------------------------------------------------------

	@Override
	protected void actualStart() throws Exception {
		certificateMap = restoreCertificates();
		publicKeyMap = restorePublicKeys();
		keyPairMap = restoreKeyPairs();
		pgpKeystore = restorePgpKeys();
		logger.log(Level.INFO, strings[0]);
		logger.log(Level.CONFIG, strings[1] + this);
		attach();
	}

	@Override
	protected void actualStop() {
		detach();
		logger.log(Level.INFO, strings[17]);
	}

	@Override
	protected void actualDispose() {
		logger.log(Level.INFO, strings[2]);
	}

	private void attach() {
		context.bind(ServerEvent.class, this);
		context.bind(KeystoreEvent.class, this);
		context.bind(SessionEvent.class, this);
		context.bind(KeyPairEntry.class, this);
        context.bind(CertificateLoader.class, this);
	}

	private void detach() {
		context.unbind(ServerEvent.class, this);
		context.unbind(KeystoreEvent.class, this);
		context.unbind(SessionEvent.class, this);
        context.unbind(KeyPairEntry.class, this);
        context.unbind(CertificateLoader.class, this);
	}

	//-------------------------------------------------------------------------
	// Helpers
	//-------------------------------------------------------------------------

	private void storeCertificates(CertificateMap certificates) throws IOException {
        try {
            certificatesFile.write(certificates);
        } catch (IOException e) {
            certificatesFile.write(certificateMap); // rollback
            throw e;
        }
	}

	private CertificateMap restoreCertificates() throws Exception {
		if (certificatesFile.readAllowed()) {
            return certificatesFile.read();
        }
		logger.log(Level.INFO, strings[3]);
		return new CertificateMap();
	}

	private void storePublicKeys(PublicKeyMap publicKeys) throws IOException {
        try {
            publicKeysFile.write(publicKeys);
        } catch (IOException e) {
            publicKeysFile.write(publicKeyMap); // rollback
            throw e;
        }
	}

	private PublicKeyMap restorePublicKeys() throws Exception {
		if (publicKeysFile.readAllowed()) {
            return publicKeysFile.read();
        } else {
            logger.log(Level.INFO, strings[4]);
            return new PublicKeyMap();
        }
	}

	private void storeKeyPairs(KeyPairMap keyPairs) throws IOException {
        try {
            keyPairsFile.write(keyPairs);
        } catch (IOException e) {
            keyPairsFile.write(keyPairMap); // rollback
            throw e;
        }
	}

	private KeyPairMap restoreKeyPairs() throws Exception {
		if (keyPairsFile.readAllowed()) {
            return keyPairsFile.read();
        } else {
            logger.log(Level.INFO, strings[18]);
            return new KeyPairMap();
        }
	}

    private void storePgpKeys(PgpKeystore keystore) throws IOException {
        try {
            pgpKeysFile.write(keystore);
        } catch (IOException e) {
            pgpKeysFile.write(pgpKeystore); // rollback
            throw e;
        }
    }

    private PgpKeystore restorePgpKeys() throws Exception {
        if (pgpKeysFile.readAllowed()) {
            return pgpKeysFile.read();
        } else {
            logger.log(Level.INFO, strings[19]);
            return new PgpKeystore();
        }
    }

    public static int eventCounter;
    private static final String[] strings = new String[] {decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a repeating 5-value key
    private static String decodeString(char[] chars) {
        int key;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0: key = 125; break;
            case 1: key = 'p'; break;
            case 2: key = 'W'; break;
            case 3: key = 15; break;
            default:
                key = 6;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
