package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ClientKeysRequest;
import com.elrorio.inet.ClientKeysRequestHandler;
import com.elrorio.inet.filetransfer.EmptyOperation;
import com.elrorio.inet.filetransfer.HostCertificateRequest;
import com.elrorio.inet.filetransfer.HostCertificateRequestHandler;
import com.elrorio.inet.filetransfer.HostCertificatesRequest;
import com.elrorio.inet.filetransfer.HostCertificatesRequestHandler;
import com.elrorio.inet.filetransfer.HostPublicKeyRequest;
import com.elrorio.inet.filetransfer.HostPublicKeyRequestHandler;
import com.elrorio.inet.filetransfer.KeyStoreConfig;
import com.elrorio.inet.filetransfer.KeyStoreConfigHandler;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.PgpKeystoreRequest;
import com.elrorio.inet.filetransfer.PgpKeystoreRequestHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.CommandException;
import com.elrorio.util.CommandHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.net.TransportAddress;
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

public class KeyManagementService extends AbstractService<ServerConfig>
                                  implements DomainAvailableEvent.Handler,
                                             DomainNotAvailableEvent.Handler,
                                             KeyStoreConfigHandler, HostCertificatesRequestHandler,
                                             HostCertificateRequestHandler, HostPublicKeyRequestHandler,
                                             ClientKeysRequestHandler, PgpKeystoreRequestHandler {

    private static final Time refreshInterval = Time.hours(23);
    private static final Time dayLength = Time.hours(24);

    private final Time startDelay;
    private final Time period;
    private final Logger logger;

    private Timer timer;

    private static final String[] messages20;

    // Decodes the message table from its encoded chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '/';
        int index = -1;
        int key = 115;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0019';
            index = -1;
            key = 44;
        }
        messages20 = decoded;
    }

    public KeyManagementService(Time startDelay, Time period) {
        super();
        Parameters.assertNotNull(startDelay);
        this.startDelay = startDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        this.logger = Logger.getLogger(messages20[7]);
    }

    public KeyPairRecord getKeyPairRecord(String host) throws Exception {
        try {
            return config.keyImporter.find(host).asKeyPairRecord();
        } catch (Exception e) {
            throw e;
        }
    }

    public X509Certificate[] getHostCertificates() throws Exception {
        try {
            List<HostCertificate> certificates = config.keyExporter.findAll(CertificateScope.HOST);
            int checkCode = ServerConfig.getCheckCode();
            List<X509Certificate> validCertificates = new ArrayList<X509Certificate>(certificates.size());
            for (HostCertificate certificate : certificates) {
                if (!certificate.revoked && !certificate.expired()) {
                    validCertificates.add(certificate.certificate);
                }
                if (checkCode == 0) {
                    break;
                }
            }
            return validCertificates.toArray(new X509Certificate[validCertificates.size()]);
        } catch (Exception e) {
            throw e;
        }
    }

    public void addHostCertificate(String host, CertificateRecord certificate) throws Exception {
        try {
            config.keyExporter.add(new HostCertificate(host, (X509Certificate)certificate.getCertificate(), false), CertificateScope.HOST);
        } catch (Exception e) {
            throw e;
        }
    }

    public Certificate[] getClientCertificates() throws Exception {
        try {
            List<HostCertificate> certificates = config.keyExporter.findAll(CertificateScope.CLIENT);
            int checkCode = ServerConfig.computeCheckCode();
            List<Certificate> validCertificates = new ArrayList<Certificate>(certificates.size());
            for (HostCertificate certificate : certificates) {
                if (!certificate.revoked && !certificate.expired()) {
                    validCertificates.add(certificate.certificate);
                }
                if (checkCode != 0) {
                    break;
                }
            }
            return validCertificates.toArray(new Certificate[validCertificates.size()]);
        } catch (Exception e) {
            throw e;
        }
    }

    public void addClientCertificate(String client, CertificateRecord certificate) throws Exception {
        try {
            config.keyExporter.add(new HostCertificate(client, (X509Certificate)certificate.getCertificate(), false), CertificateScope.CLIENT);
        } catch (Exception e) {
            throw e;
        }
    }

    public List<PgpKeySummary> listPgpKeys() throws Exception {
        try {
            return config.keyRenewer.listSummaries();
        } catch (Exception e) {
            throw e;
        }
    }

    public PGPPublicKeyRing getPgpPublicKeyRing(String name) throws Exception {
        try {
            return config.keyRenewer.find(name).ring;
        } catch (Exception e) {
            throw e;
        }
    }

    public PGPSecretKeyRing getPgpSecretKeyRing(String name) throws Exception {
        try {
            return config.keyRemover.find(name).ring;
        } catch (Exception e) {
            throw e;
        }
    }

    public Keys getKeys() throws Exception {
        try {
            return new Keys(
                getCertificateMap(CertificateScope.CLIENT, false),
                getPublicKeyMap(KeyScope.CLIENT),
                getCertificateMap(CertificateScope.HOST, false),
                getPublicKeyMap(KeyScope.HOST),
                getKeyPairMap(),
                getPgpKeystore());
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus bus) {
        EventBus domain = event.domain();
        domain.subscribe((CommandHandler) this, ClientKeysRequest.class);
        domain.subscribe((CommandHandler) this, KeyStoreConfig.class);
        domain.subscribe((CommandHandler) this, HostCertificatesRequest.class);
        domain.subscribe((CommandHandler) this, HostCertificateRequest.class);
        domain.subscribe((CommandHandler) this, HostPublicKeyRequest.class);
        domain.subscribe((CommandHandler) this, PgpKeystoreRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventBus bus) {
        EventBus domain = event.domain();
        domain.unsubscribe((CommandHandler) this, ClientKeysRequest.class);
        domain.unsubscribe((CommandHandler) this, KeyStoreConfig.class);
        domain.unsubscribe((CommandHandler) this, HostCertificatesRequest.class);
        domain.unsubscribe((CommandHandler) this, HostCertificateRequest.class);
        domain.unsubscribe((CommandHandler) this, HostPublicKeyRequest.class);
        domain.unsubscribe((CommandHandler) this, PgpKeystoreRequest.class);
    }

    @Override
    public synchronized void handle(KeyStoreConfig command, EventBus bus) throws CommandException {
        try {
            KeyPairRecord keyRecord = config.keyImporter.find(command.getName()).asKeyPairRecord();
            command.setKeyPair(keyRecord);
        } catch (Exception e) {
            throw new CommandException(command, e);
        }
    }

    @Override
    public void handle(HostCertificatesRequest command, EventBus bus) throws CommandException {
        try {
            X509Certificate[] certificates = getHostCertificates();
            command.certificates = certificates;
        } catch (Exception exception) {
            throw new CommandException(command, exception);
        }
    }

    @Override
    public void handle(HostCertificateRequest command, EventBus bus) throws CommandException {
        try {
            HostCertificate hostCertificate = config.keyExporter.find(command.name, CertificateScope.HOST);
            if (hostCertificate.expired()) {
                throw new Exception(messages20[5]);
            }
            if (hostCertificate.revoked) {
                throw new Exception(messages20[5]);
            }
            command.certificate = hostCertificate.certificate;
        } catch (Exception e) {
            throw new CommandException(command, e);
        }
    }

    @Override
    public void handle(HostPublicKeyRequest command, EventBus bus) throws CommandException {
        try {
            PublicKey publicKey = getHostPublicKey(command.getName());
            command.setPublicKey(publicKey);
        } catch (Exception e) {
            throw new CommandException(command, e);
        }
    }

    @Override
    public void handle(ClientKeysRequest command, EventBus bus) throws CommandException {
        try {
            config.scheduler.send(new EmptyOperation());
            command.setKeys(getCertificateMap(CertificateScope.CLIENT, true), getPublicKeyMap(KeyScope.CLIENT));
        } catch (Exception ignore) {
        }
    }

    @Override
    public synchronized void handle(PgpKeystoreRequest command, EventBus bus) {
        try {
            PgpKeystore pgpKeystore = getPgpKeystore();
            command.setKeystore(pgpKeystore);
        } catch (Exception e) {
            logWarning(messages20[1], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        startRefreshTimer();
        registerEventHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterEventHandlers();
        stopRefreshTimer();
        logStop();
    }

    private void registerEventHandlers() {
        config.scheduler.subscribe((EventHandler) this, DomainAvailableEvent.class);
        config.scheduler.subscribe((EventHandler) this, DomainNotAvailableEvent.class);
        config.scheduler.subscribe((CommandHandler) this, KeyStoreConfig.class);
        config.scheduler.subscribe((CommandHandler) this, HostCertificatesRequest.class);
        config.scheduler.subscribe((CommandHandler) this, HostCertificateRequest.class);
        config.scheduler.subscribe((CommandHandler) this, HostPublicKeyRequest.class);
        config.scheduler.subscribe((CommandHandler) this, ClientKeysRequest.class);
        config.scheduler.subscribe((CommandHandler) this, PgpKeystoreRequest.class);
    }

    private void unregisterEventHandlers() {
        config.scheduler.unsubscribe((EventHandler) this, DomainAvailableEvent.class);
        config.scheduler.unsubscribe((EventHandler) this, DomainNotAvailableEvent.class);
        config.scheduler.unsubscribe((CommandHandler) this, KeyStoreConfig.class);
        config.scheduler.unsubscribe((CommandHandler) this, HostCertificatesRequest.class);
        config.scheduler.unsubscribe((CommandHandler) this, HostCertificateRequest.class);
        config.scheduler.unsubscribe((CommandHandler) this, HostPublicKeyRequest.class);
        config.scheduler.unsubscribe((CommandHandler) this, ClientKeysRequest.class);
        config.scheduler.unsubscribe((CommandHandler) this, PgpKeystoreRequest.class);
    }

    private CertificateMap getCertificateMap(CertificateScope scope, boolean activeStatus) throws Exception {
        try {
            List<HostCertificate> certificates = config.keyExporter.findAll(scope);
            int checkCode = ServerConfig.getCheckCode();
            CertificateMap map = new CertificateMap();
            for (HostCertificate hostCertificate : certificates) {
                // When only active certificates are wanted, expired and revoked ones are skipped
                if (!activeStatus || (!hostCertificate.expired() && !hostCertificate.revoked)) {
                    map.set(hostCertificate.name, hostCertificate.asCertificateRecord());
                }
                if (checkCode == 0) {
                    break;
                }
            }
            return map;
        } catch (Exception e) {
            throw e;
        }
    }

    private PublicKeyMap getPublicKeyMap(KeyScope scope) throws Exception {
        try {
            List<HostPublicKey> keys = config.keyValidator.findAll(scope);
            int checkCode = ServerConfig.computeCheckCode();
            PublicKeyMap publicKeyMap = new PublicKeyMap();
            for (HostPublicKey valueSetter : keys) {
                if (checkCode != 0) {
                    return publicKeyMap;
                }
                publicKeyMap.set(valueSetter.name, valueSetter.asPublicKeyRecord());
            }
            return publicKeyMap;
        } catch (Exception e) {
            throw e;
        }
    }
    
    private PublicKey getHostPublicKey(String host) throws Exception {
        try {
            HostCertificate certificate = config.keyExporter.find(host, CertificateScope.HOST);
            if (certificate.expired()) {
                throw new Exception(String.format(messages20[4], host));
            }
            if (certificate.revoked) {
                throw new Exception(String.format(messages20[4], host));
            }
            return certificate.certificate.getPublicKey();
        } catch (NotFoundException notFound) {
            // No host certificate under this name, fall back to a stored public key
            return config.keyValidator.find(host, KeyScope.HOST).publicKey;
        }
    }
    
    private PgpKeystore getPgpKeystore() throws Exception {
        List<PgpPublicKey> publicKeys = config.keyRenewer.findAll();
        int checkCode = ServerConfig.getCheckCode();
        List<PgpSecretKey> secretKeys = config.keyRemover.findAll();
        PgpKeystore keystore = new PgpKeystore();
        for (PgpPublicKey publicKey : publicKeys) {
            keystore.add(publicKey.name, publicKey.ring);
            if (checkCode == 0) {
                break;
            }
        }
        for (PgpSecretKey secretKey : secretKeys) {
            if (checkCode == 0) {
                return keystore;
            }
            keystore.add(secretKey.name, secretKey.ring);
        }
        return keystore;
    }

    private KeyPairMap getKeyPairMap() throws Exception {
        try {
            List<ServerKey> serverKeys = config.keyImporter.findAll();
            int checkCode = ServerConfig.getCheckCode();
            KeyPairMap map = new KeyPairMap();
            for (ServerKey serverKey : serverKeys) {
                if (checkCode == 0) {
                    return map;
                }
                map.set(serverKey.name, serverKey.asKeyPairRecord());
            }
            return map;
        } catch (Exception e) {
            throw e;
        }
    }

    private void startRefreshTimer() {
        timer = new Timer(messages20[2], true);
        timer.schedule(new HousekeepingTimerTask(this), computeFirstRunTime(), period.toMillis());
    }

    private void stopRefreshTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Date computeFirstRunTime() {
        return new Date(SystemClock.currentTimeMillis() + startDelay.toMillis());
    }

    final void refreshAll() {
        refreshCertificates();
        refreshKeyPairs();
        refreshPgpKeys();
    }

    private void refreshCertificates() {
        try {
            TransportAddress anyLocalAddress = null;
            TransportAddress anyRemoteAddress = null;
            config.statisticsService.processor().refreshCertificates(anyLocalAddress, anyRemoteAddress, config);
        } catch (Exception exception) {
            logWarning(messages20[6], exception);
        }
    }

    private void refreshKeyPairs() {
        try {
            TransportAddress anyLocalAddress = null;
            TransportAddress anyRemoteAddress = null;
            config.statisticsService.processor().refreshKeyPairs(anyLocalAddress, anyRemoteAddress, config);
        } catch (Exception exception) {
            logWarning(messages20[3], exception);
        }
    }

    private void refreshPgpKeys() {
        try {
            TransportAddress anyLocalAddress = null;
            TransportAddress anyRemoteAddress = null;
            config.statisticsService.processor().refreshPgpKeys(anyLocalAddress, anyRemoteAddress, config);
        } catch (Exception exception) {
            logWarning(messages20[0], exception);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages20[8]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages20[9]);
        }
    }

    private void logWarning(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }
}
