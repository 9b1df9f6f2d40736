package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;

import com.elrorio.inet.ClientKeysRequest;
import com.elrorio.inet.ClientKeysRequestHandler;
import com.elrorio.inet.mft.HostCertificateRequest;
import com.elrorio.inet.mft.HostCertificateRequestHandler;
import com.elrorio.inet.mft.HostCertificatesRequest;
import com.elrorio.inet.mft.HostCertificatesRequestHandler;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.KeyMaterialRequest;
import com.elrorio.inet.mft.KeyMaterialRequestHandler;
import com.elrorio.inet.mft.NoOpEvent;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.PublicKeyRequest;
import com.elrorio.inet.mft.PublicKeyRequestHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import com.elrorio.util.keystore.SigningIdentity;

public class KeyManagementService extends AbstractService<EventContext> implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
        KeyMaterialRequestHandler, HostCertificatesRequestHandler, HostCertificateRequestHandler, PublicKeyRequestHandler,
        ClientKeysRequestHandler, PgpKeystoreRequestHandler {


    public final ServerKeyRepository serverKeys;
    public final CertificateService hostCertificates;
    public final HostPublicKeyStore hostPublicKeys;
    public final PgpSecretKeyStore pgpSecretKeys;
    public final PgpPublicKeyStore pgpPublicKeys;

    private final Schedule schedule;
    private final RevocationVerifier revocationVerifier;
    private final Logger logger;

    public KeyManagementService(ServerKeyRepository serverKeys, CertificateService hostCertificates, HostPublicKeyStore hostPublicKeys, PgpSecretKeyStore pgpSecretKeys, PgpPublicKeyStore pgpPublicKeys, Schedule schedule, RevocationVerifier revocationVerifier) {
        Parameters.assertNotNull(serverKeys);
        this.serverKeys = serverKeys;
        Parameters.assertNotNull(hostCertificates);
        this.hostCertificates = hostCertificates;
        Parameters.assertNotNull(hostPublicKeys);
        this.hostPublicKeys = hostPublicKeys;
        Parameters.assertNotNull(pgpSecretKeys);
        this.pgpSecretKeys = pgpSecretKeys;
        Parameters.assertNotNull(pgpPublicKeys);
        this.pgpPublicKeys = pgpPublicKeys;
        Parameters.assertNotNull(schedule);
        this.schedule = schedule;
        Parameters.assertNotNull(revocationVerifier);
        this.revocationVerifier = revocationVerifier;
        this.logger = Logger.getLogger(strings[0]);
    }

    public KeyPairRecord getServerKeyPair(String name) throws Exception {
        return serverKeys.getKey(name).asKeyPairRecord();
    }

    public X509Certificate[] getHostCertificates() throws Exception {
        List<HostCertificate> hostCertificates = this.hostCertificates.listHostCertificates(CertificateScope.HOST);
        List<X509Certificate> certificates = new ArrayList<X509Certificate>( hostCertificates.size() );
        for (HostCertificate hostCertificate : hostCertificates) {
            if (hostCertificate.revoked) continue;
            if (hostCertificate.expired()) continue;
            certificates.add(hostCertificate.certificate);
        }
        return certificates.toArray(new X509Certificate[0]);
    }

    public void addHostCertificate(String name, CertificateRecord certificateRecord) throws Exception {
        hostCertificates.addHostCertificate(new HostCertificate(name, (X509Certificate) certificateRecord.getCertificate(), false, null),
                CertificateScope.HOST);
    }

    public Certificate[] getClientCertificates() throws Exception {
        List<HostCertificate> clientCertificates = this.hostCertificates.listHostCertificates(CertificateScope.CLIENT);
        ArrayList<Certificate> certificates = new ArrayList<Certificate>( clientCertificates.size() );
        Iterator<HostCertificate> iterator = clientCertificates.iterator();
        while ( iterator.hasNext() ) {
            HostCertificate hostCertificate = iterator.next();
            if (hostCertificate.revoked) continue;
            if (hostCertificate.expired()) continue;
            certificates.add(hostCertificate.certificate);
        }
        return certificates.toArray(new Certificate[0]);
    }

    public void addClientCertificate(String name, CertificateRecord certificateRecord) throws Exception {
        hostCertificates.addHostCertificate(new HostCertificate(name, (X509Certificate) certificateRecord.getCertificate(), false, null),
                CertificateScope.CLIENT);
    }

    public List<PgpKeySummary> listPgpPublicKeys() throws Exception {
        return pgpPublicKeys.listPgpKeySummaries();
    }

    public PGPPublicKeyRing getPgpPublicKeyRing(String name) throws Exception {
        return pgpPublicKeys.getPgpPublicKey(name).ring;
    }

    public PGPSecretKeyRing getPgpSecretKeyRing(String name) throws Exception {
        return pgpSecretKeys.getPgpSecretKey(name).ring;
    }

    public Keys getKeys() throws Exception {
        return new Keys(getCertificateMap(CertificateScope.CLIENT, false), getPublicKeyMap(SigningIdentity.CLIENT),
                getCertificateMap(CertificateScope.HOST, false), getPublicKeyMap(SigningIdentity.HOST),
                getKeyPairMap(), getPgpKeystore());
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.attach((EventSubscriber) this, ClientKeysRequest.class);
        domainContext.attach((EventSubscriber) this, KeyMaterialRequest.class);
        domainContext.attach((EventSubscriber) this, HostCertificatesRequest.class);
        domainContext.attach((EventSubscriber) this, HostCertificateRequest.class);
        domainContext.attach((EventSubscriber) this, PublicKeyRequest.class);
        domainContext.attach((EventSubscriber) this, PgpKeystoreRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        EventContext domainContext = event.domain();
        domainContext.detach((EventSubscriber) this, ClientKeysRequest.class);
        domainContext.detach((EventSubscriber) this, KeyMaterialRequest.class);
        domainContext.detach((EventSubscriber) this, HostCertificatesRequest.class);
        domainContext.detach((EventSubscriber) this, HostCertificateRequest.class);
        domainContext.detach((EventSubscriber) this, PublicKeyRequest.class);
        domainContext.detach((EventSubscriber) this, PgpKeystoreRequest.class);
    }

    @Override
    public synchronized void handle(KeyMaterialRequest keyMaterialRequest, EventContext eventContext) throws EventException {
        try {
            keyMaterialRequest.setKeyPair( serverKeys.getKey(keyMaterialRequest.getName()).asKeyPairRecord() );
        } catch (Exception exception) {
            throw new EventException(keyMaterialRequest, exception);
        }
    }

    @Override
    public void handle(HostCertificatesRequest certificatesRequest, EventContext eventContext) throws EventException {
        try {
            certificatesRequest.certificates = getHostCertificates();
        } catch (Exception exception) {
            throw new EventException(certificatesRequest, exception);
        }
    }

    @Override
    public void handle(HostCertificateRequest certificateRequest, EventContext eventContext) throws EventException {
        try {
            HostCertificate hostCertificate = this.hostCertificates.getHostCertificate( certificateRequest.name, CertificateScope.HOST );
            if ( !hostCertificate.expired() && !hostCertificate.revoked )
                certificateRequest.certificate = hostCertificate.certificate;
            else throw new Exception(strings[4]);
        } catch (Exception exception) {
            throw new EventException(certificateRequest, exception);
        }
    }

    @Override
    public void handle(PublicKeyRequest publicKeyRequest, EventContext eventContext) throws EventException {
        try {
            publicKeyRequest.setPublicKey( getPublicKey( publicKeyRequest.getName() ) );
        } catch (Exception exception) {
            throw new EventException(publicKeyRequest, exception);
        }
    }

    @Override
    public void handle(ClientKeysRequest keysRequest, EventContext eventContext) throws EventException {
        try {
            context.post( new NoOpEvent() );
            keysRequest.setKeys(getCertificateMap(CertificateScope.CLIENT, true), getPublicKeyMap(SigningIdentity.CLIENT));
        } catch (Exception ignored) {}
    }

    @Override
    public synchronized void handle(PgpKeystoreRequest pgpKeystoreRequest, EventContext eventContext) {
        try {
            pgpKeystoreRequest.setKeystore( getPgpKeystore() );
        } catch (Exception exception) {
            logWarning(strings[5], exception);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        revocationVerifier.addKeyRevocationVerification( schedule, this::onKeyRevoked );
        attachEvents();
    }

    @Override
    protected void actualStop() {
        detachEvents();
        revocationVerifier.removeKeyRevocationVerification();
        logStop();
    }

    private void attachEvents() {
        context.attach( (EventHandler)this, DomainAvailableEvent.class );
        context.attach( (EventHandler)this, DomainNotAvailableEvent.class );
        context.attach( (EventSubscriber)this, KeyMaterialRequest.class );
        context.attach( (EventSubscriber)this, HostCertificatesRequest.class );
        context.attach( (EventSubscriber)this, HostCertificateRequest.class );
        context.attach( (EventSubscriber)this, PublicKeyRequest.class );
        context.attach( (EventSubscriber)this, ClientKeysRequest.class );
        context.attach( (EventSubscriber)this, PgpKeystoreRequest.class );
    }

    private void detachEvents() {
        context.detach( (EventHandler)this, DomainAvailableEvent.class );
        context.detach( (EventHandler)this, DomainNotAvailableEvent.class );
        context.detach( (EventSubscriber)this, KeyMaterialRequest.class );
        context.detach( (EventSubscriber)this, HostCertificatesRequest.class );
        context.detach( (EventSubscriber)this, HostCertificateRequest.class );
        context.detach( (EventSubscriber)this, PublicKeyRequest.class );
        context.detach( (EventSubscriber)this, ClientKeysRequest.class );
        context.detach( (EventSubscriber)this, PgpKeystoreRequest.class );
    }

    private CertificateMap getCertificateMap(CertificateScope operator, boolean checkValidity) throws Exception {
        List<HostCertificate> hostCertificates = this.hostCertificates.listHostCertificates(operator);
        CertificateMap result = new CertificateMap();
        Iterator<HostCertificate> iterator = hostCertificates.iterator();
        while ( iterator.hasNext() ) {
            HostCertificate certificate = iterator.next();
            if (checkValidity && certificate.expired()) continue;
            if (checkValidity && certificate.revoked) continue;
            result.set(certificate.name, certificate.asCertificateRecord());
        }

        return result;
    }

    private PublicKeyMap getPublicKeyMap(SigningIdentity identity) throws Exception {
        List<HostPublicKey> hostPublicKeys = this.hostPublicKeys.listHostPublicKeys(identity);
        Iterator<HostPublicKey> iterator = hostPublicKeys.iterator();
        PublicKeyMap result = new PublicKeyMap();
        while ( iterator.hasNext() ) {
            HostPublicKey publicKey = iterator.next();
            result.set( publicKey.name, publicKey.asPublicKeyRecord() );
        }
        return result;
    }

    private PublicKey getPublicKey(String signatureName) throws Exception {
        try {
            HostCertificate hostCertificate = hostCertificates.getHostCertificate( signatureName, CertificateScope.HOST );
            if ( !hostCertificate.expired() && !hostCertificate.revoked )
                return hostCertificate.certificate.getPublicKey();
            throw new Exception( String.format(strings[3], signatureName) );
        } catch (NotFoundException e) {
            return hostPublicKeys.getHostPublicKey(signatureName, SigningIdentity.HOST).publicKey;
        }
    }

    private PgpKeystore getPgpKeystore() throws Exception {
        List<PgpPublicKey> publicKeys = pgpPublicKeys.listPgpPublicKeys();
        List<PgpSecretKey> secretKeys = pgpSecretKeys.listPgpSecretKeys();
        PgpKeystore result = new PgpKeystore();
        Iterator<PgpPublicKey> iterator1 = publicKeys.iterator();
        Iterator<PgpSecretKey> iterator2 = null;
        while ( iterator1.hasNext() ) {
            PgpPublicKey publicKey = iterator1.next();
            result.add( publicKey.name, publicKey.ring );
        }

        iterator2 = secretKeys.iterator();
        while ( iterator2.hasNext() ) {
            PgpSecretKey secretKey = iterator2.next();
            result.add( secretKey.name, secretKey.ring );
        }

        return result;
    }

    private KeyPairMap getKeyPairMap() throws Exception {
        List<ServerKey> keys = serverKeys.listKeys();
        Iterator<ServerKey> iterator = keys.iterator();
        KeyPairMap result = new KeyPairMap();
        while ( iterator.hasNext() ) {
            ServerKey keyPairRecord = iterator.next();
            result.set(keyPairRecord.name, keyPairRecord.asKeyPairRecord());
        }

        return result;
    }

    private void onKeyRevoked() {
        onRevocationStarted();
        onRevocationChecked();
        onRevocationFinished();
    }

    private void onRevocationStarted() {
    }

    private void onRevocationChecked() {
    }

    private void onRevocationFinished() {
    }

    private void logStart() {
        if ( logger.isLoggable( Level.INFO) )
            logger.log(Level.INFO, strings[1]);
    }

    private void logStop() {
        if ( logger.isLoggable(Level.INFO) )
            logger.log( Level.INFO, strings[2] );
    }

    private void logWarning(String message, Throwable throwable) {
        if ( logger.isLoggable(Level.WARNING) )
            logger.log( Level.WARNING, message, throwable );
    }

    private static final String[] strings;

    // Decodes the packed string table: each segment is prefixed by its length and XOR-masked.
    static {
        String[] decoded = new String[6];
        int[] masks = {64, 113, 20, 126, 98, 113, 96};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 39;
        int offset = -1;
        int key = 104;
        boolean secondPack = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondPack) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 20;
            offset = -1;
            key = 76;
            secondPack = true;
        }
        strings = decoded;
    }
}
