package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.CertificateKeyStore;
import com.elrorio.inet.CertificateKeyStoreListener;
import com.elrorio.inet.mft.CertificateRequest;
import com.elrorio.inet.mft.CertificateRequestListener;
import com.elrorio.inet.mft.HostCertificateRequest;
import com.elrorio.inet.mft.HostCertificateRequestListener;
import com.elrorio.inet.mft.HostCertificatesRequest;
import com.elrorio.inet.mft.HostCertificatesRequestListener;
import com.elrorio.inet.mft.HostPublicKeyRequest;
import com.elrorio.inet.mft.HostPublicKeyRequestListener;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeysEvent;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestListener;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.key.CertificateType;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeyOwner;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.Time;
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

public class KeystoreService extends AbstractService<MftServer> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, 
CertificateRequestListener, HostCertificatesRequestListener, HostCertificateRequestListener, HostPublicKeyRequestListener, CertificateKeyStoreListener, PgpKeystoreRequestListener {

	public KeystoreService(final Time initialDelay, final Time period) {
		super();
		Parameters.assertNotNull(initialDelay);
		this.initialDelay = initialDelay;
		Parameters.assertNotNull(period);
		this.period = period;
		this.logger = Logger.getLogger(messages[3]);
	}
	
	public KeyPairRecord getKeyPairRecord(final String name) throws Exception {
		return context.serverKeyStore.getKey(name).asKeyPairRecord();
	}
	
	public X509Certificate[] getHostCertificates() throws Exception {
		final List<HostCertificate> certs = context.certificateStore.getCertificates(CertificateType.HOST);
		
		final List<X509Certificate> filtered = new ArrayList<X509Certificate>(certs.size());
		for (final HostCertificate hostCert : certs) {
			if (hostCert.revoked) continue;
			if (hostCert.expired()) continue;
			
			filtered.add(hostCert.certificate);
		}
		return filtered.toArray(new X509Certificate[0]);
	}
	
	public void addHostCertificate(final String alias, final CertificateRecord record) throws Exception {
		context.certificateStore.addCertificate(new HostCertificate(alias, (X509Certificate) record.getCertificate(), false, null), CertificateType.HOST);
	}

	public Certificate[] getClientCertificates() throws Exception {
		final List<HostCertificate> certs = context.certificateStore.getCertificates(CertificateType.CLIENT);
		
		final List<Certificate> filtered = new ArrayList<Certificate>(certs.size());
		for (final HostCertificate hostCert : certs) {
			if (hostCert.revoked) continue;
			if (hostCert.expired()) continue;
			
			filtered.add(hostCert.certificate);
		}
		return filtered.toArray(new Certificate[0]);
	}
	
	public void addClientCertificate(final String alias, final CertificateRecord record) throws Exception {
		context.certificateStore.addCertificate(new HostCertificate(alias, (X509Certificate) record.getCertificate(), false, null), CertificateType.CLIENT);
	}
	
	public List<PgpKeySummary> getPgpKeySummaries() throws Exception {
		return context.pgpPublicKeyStore.getSummaries();
	}
	
	public PGPPublicKeyRing getPgpPublicKeyRing(final String alias) throws Exception {
		return context.pgpPublicKeyStore.getKey(alias).ring;
	}
	
	public PGPSecretKeyRing getPgpSecretKeyRing(final String alias) throws Exception {
		return context.pgpSecretKeyStore.getKey(alias).ring;
	}
	
	public Keys getKeys() throws Exception {		
		return new Keys(
				buildCertificateMap(CertificateType.CLIENT, false), 
				buildPublicKeyMap(PublicKeyOwner.CLIENT), 
				buildCertificateMap(CertificateType.HOST, false),
				buildPublicKeyMap(PublicKeyOwner.HOST),
				buildKeyPairMap(),
				buildPgpKeystore());
	}
	
	@Override
	public void handle(final DomainAvailableEvent evt, final EventContext ctx) {
		final EventContext domainContext = evt.domain();
		domainContext.attach((RequestHandler) this, CertificateKeyStore.class);
		domainContext.attach((RequestHandler) this, CertificateRequest.class);
		domainContext.attach((RequestHandler) this, HostCertificatesRequest.class);
		domainContext.attach((RequestHandler) this, HostCertificateRequest.class);
		domainContext.attach((RequestHandler) this, HostPublicKeyRequest.class);
		domainContext.attach((RequestHandler) this, PgpKeystoreRequest.class);
	}
	
	@Override
	public void handle(DomainNotAvailableEvent evt, EventContext ctx) {
		final EventContext domainContext = evt.domain();
		domainContext.detach((RequestHandler) this, CertificateKeyStore.class);
		domainContext.detach((RequestHandler) this, CertificateRequest.class);
		domainContext.detach((RequestHandler) this, HostCertificatesRequest.class);
		domainContext.detach((RequestHandler) this, HostCertificateRequest.class);
		domainContext.detach((RequestHandler) this, HostPublicKeyRequest.class);
		domainContext.detach((RequestHandler) this, PgpKeystoreRequest.class);
	}
	
	@Override
	public synchronized void handle(CertificateRequest evt, EventContext ctx) throws RequestException {
		try {
			evt.setKeyPair(context.serverKeyStore.getKey(evt.name()).asKeyPairRecord());
		} catch (Exception ex) {
			throw new RequestException(evt, ex);
		}
	}
	
	@Override
	public void handle(HostCertificatesRequest evt, EventContext ctx) throws RequestException {
		try {
			evt.certificates = getHostCertificates();
		} catch (Exception ex) {
			throw new RequestException(evt, ex);
		}
	}

	@Override
	public void handle(HostCertificateRequest evt, EventContext ctx) throws RequestException {
		try {
			final HostCertificate cert = context.certificateStore.getCertificate(evt.name, CertificateType.HOST);
			if (cert.expired()) throw new Exception(messages[2]);
			if (cert.revoked) throw new Exception(messages[2]);
			evt.certificate = cert.certificate;
		} catch (Exception ex) {
			throw new RequestException(evt, ex);
		}
	}

	@Override
	public void handle(HostPublicKeyRequest evt, EventContext ctx) throws RequestException {
		try {
			evt.setPublicKey(getHostPublicKey(evt.name()));
		} catch (Exception ex) {
			throw new RequestException(evt, ex);
		}
	}
	
	@Override
	public void handle(CertificateKeyStore evt, EventContext ctx) throws RequestException {
		try {
			context.publish(new KeysEvent());
			evt.setKeys(
					buildCertificateMap(CertificateType.CLIENT, true), 
					buildPublicKeyMap(PublicKeyOwner.CLIENT));
		} catch (Exception ignore) {}
	}

	@Override
	public synchronized void handle(PgpKeystoreRequest evt, EventContext ctx) {
		try {
			evt.setKeystore(buildPgpKeystore());
		} catch (Exception ex) {
			logWarning(messages[1], ex);
		}
	}
	
	@Override
	protected void actualStart() throws Exception {
		logStart();
		startTimer();
		registerEventHandlers();
	}

	@Override
	protected void actualStop() {
		unregisterEventHandlers();
		stopTimer();
		logStop();
	}
	
	private void registerEventHandlers() {
		context.events().attach((EventHandler) this, DomainAvailableEvent.class);
		context.events().attach((EventHandler) this, DomainNotAvailableEvent.class);
		context.events().attach((RequestHandler) this, CertificateRequest.class);
		context.events().attach((RequestHandler) this, HostCertificatesRequest.class);
		context.events().attach((RequestHandler) this, HostCertificateRequest.class);
		context.events().attach((RequestHandler) this, HostPublicKeyRequest.class);
		context.events().attach((RequestHandler) this, CertificateKeyStore.class);
		context.events().attach((RequestHandler) this, PgpKeystoreRequest.class);
	}

	private void unregisterEventHandlers() {
		context.events().detach((EventHandler) this, DomainAvailableEvent.class);
		context.events().detach((EventHandler) this, DomainNotAvailableEvent.class);
		context.events().detach((RequestHandler) this, CertificateRequest.class);
		context.events().detach((RequestHandler) this, HostCertificatesRequest.class);
		context.events().detach((RequestHandler) this, HostCertificateRequest.class);
		context.events().detach((RequestHandler) this, HostPublicKeyRequest.class);
		context.events().detach((RequestHandler) this, CertificateKeyStore.class);
		context.events().detach((RequestHandler) this, PgpKeystoreRequest.class);
	}
	
	private CertificateMap buildCertificateMap(final CertificateType type, final boolean mustBeValid) throws Exception {
		final List<HostCertificate> certs = context.certificateStore.getCertificates(type);
				
		final CertificateMap certMap = new CertificateMap();
		for (final HostCertificate hostCert : certs) {
			if (mustBeValid) {
				if (hostCert.expired()) continue;
				if (hostCert.revoked) continue;
			}
			certMap.set(hostCert.name, hostCert.asCertificateRecord());
		}
		return certMap;
	}

	private PublicKeyMap buildPublicKeyMap(final PublicKeyOwner owner) throws Exception {
		final List<HostPublicKey> pkeys = context.publicKeyStore.getKeys(owner);
		
		final PublicKeyMap pkeyMap = new PublicKeyMap();		
		for (final HostPublicKey hostPKey : pkeys) {
			pkeyMap.set(hostPKey.name, hostPKey.asPublicKeyRecord());
		}
		return pkeyMap;
	}

	private PublicKey getHostPublicKey(final String alias) throws Exception {
		// falls back to the plain public keys when no certificate is found
		try {
			final HostCertificate cert = context.certificateStore.getCertificate(alias, CertificateType.HOST);
			if (cert.expired()) throw new Exception(String.format(messages[5], alias));
			if (cert.revoked) throw new Exception(String.format(messages[5], alias));
			return cert.certificate.getPublicKey();
		} catch (NotFoundException ex) {
			return context.publicKeyStore.getKey(alias, PublicKeyOwner.HOST).publicKey;
		}		
	}

	private PgpKeystore buildPgpKeystore() throws Exception {
		final List<PgpPublicKey> pubKeys = context.pgpPublicKeyStore.getKeys();
		final List<PgpSecretKey> secKeys = context.pgpSecretKeyStore.getKeys();
		
		final PgpKeystore keystore = new PgpKeystore();
		for (final PgpPublicKey k : pubKeys) {
			keystore.add(k.name, k.ring);
		}
		for (final PgpSecretKey k : secKeys) {
			keystore.add(k.name, k.ring);
		}
		return keystore;
	}
	
	private KeyPairMap buildKeyPairMap() throws Exception {
		final List<ServerKey> serverKeys = context.serverKeyStore.getKeys();
		
		final KeyPairMap keyMap = new KeyPairMap();
		for (final ServerKey key : serverKeys) {
			keyMap.set(key.name, key.asKeyPairRecord());
		}
		return keyMap;
	}
	
	private void startTimer() {
		timer = new Timer(messages[6], true);
		timer.schedule(new SessionReapTask(this), firstRunDate(), period.toMillis());
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private Date firstRunDate() {
		return new Date(Clock.now() + initialDelay.toMillis());
	}
	
	final void runPeriodicTasks() {
		clearSessionCache();
		reloadKeystore();
		pruneExpiredKeys();
	}

	private void clearSessionCache() {
		
	}
	
	private void reloadKeystore() {
		
	}
	
	private void pruneExpiredKeys() {
		
	}
	
	private void logStart() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[0]);
		}
	}
	
	private void logStop() {
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, messages[4]);
		}
	}
	
	private void logWarning(final String message, final Throwable thr) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, thr);
		}
	}
	
	private final Time initialDelay;
	private final Time period;
	private final Logger logger;
	private Timer timer;
	
	private static final String[] messages;
	
	static {
		// decodes the message table from its two encoded parts
		final String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = '\u0019';
		int index = -1;
		int key = 71;
		boolean lastPart = false;
		while (true) {
			index++;
			final char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 89;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '1';
			index = -1;
			key = 50;
		}
		messages = decoded;
	}
}
