package com.elrorio.inet.mft.management.client.api;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.DropZoneServiceDescriptor;
import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AccountAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAuthorizationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxConcurrentConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxFileUploadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxIPConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxSessionUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUserConnectionsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.ZoneUris;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.ManagerConfigurationStore;
import com.elrorio.inet.mftserver.adapter.management.ErrorMessageException;
import com.elrorio.inet.mftserver.adapter.management.ServerErrorException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.NamedEventContext;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.KeyStoreUtils;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

@SourceMarker
public final class ManagerSubsystem implements AutoCloseable {

    public static final String DEFAULT_SSL_PARAMETERS_FILENAME;
    public static final File SSL_PARAMETERS_FILE;
    public static final String DEFAULT_CLIENT_MANAGEMENT_KEYSTORE_FILENAME;
    public static final File CLIENT_MANAGEMENT_KEYSTORE_FILE;

    private static final String CLIENT_KEYSTORE_PASSWORD;
    private static final long CLIENT_HEART_BEAT_PERIOD = 10000;

    private static final String[] messages;

    // Decodes the string table: blocks of the first encoded string use key 12, blocks of the second use key 82.
    static {
        String[] decoded = new String[9];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int blockSize = 24;
        int position = -1;
        int initialKey = 12;
        int phase = -1;
        while (true) {
            String block = encoded.substring(position += 1, position + blockSize);
            char[] chars = block.toCharArray();
            int key = initialKey;
            int charIndex = 0;
            do {
                int salt;
                switch (charIndex % 7) {
                    case 0:
                        salt = 26;
                        break;
                    case 1:
                        salt = 111;
                        break;
                    case 2:
                        salt = 58;
                        break;
                    case 3:
                        salt = 21;
                        break;
                    case 4:
                        salt = 61;
                        break;
                    case 5:
                        salt = 102;
                        break;
                    default:
                        salt = 109;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ salt));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[decodedCount++] = new String(chars).intern();
            position += blockSize;
            if (position < encodedLength) {
                blockSize = encoded.charAt(position);
                continue;
            }
            if (phase == 0) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            blockSize = 10;
            position = -1;
            initialKey = 82;
            phase = 0;
        }
        messages = decoded;
        DEFAULT_CLIENT_MANAGEMENT_KEYSTORE_FILENAME = messages[5];
        CLIENT_KEYSTORE_PASSWORD = messages[2];
        DEFAULT_SSL_PARAMETERS_FILENAME = messages[8];
        SSL_PARAMETERS_FILE = new File(messages[3]);
        CLIENT_MANAGEMENT_KEYSTORE_FILE = new File(messages[7]);
    }

    private static ManagerConfiguration loadConfiguration(File file) throws ManagerException {
        try {
            ManagerConfigurationStore configurationStore = ManagerConfigurationStore.open(file.toPath(), messages[6]);
            return configurationStore.getConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    private ManagerConfiguration configuration;
    private File clientKeysFile;
    private File sslConfigurationFile;
    private final HeartBeat heartBeat;
    private final EventContext context;
    private ManagementClient client;
    private volatile boolean connected;

    public ManagerSubsystem(ManagerConfiguration configuration, File clientKeysFile, File sslConfigurationFile) {
        this.configuration = configuration;
        this.clientKeysFile = clientKeysFile;
        this.sslConfigurationFile = sslConfigurationFile;

        heartBeat = new HeartBeat(CLIENT_HEART_BEAT_PERIOD, HeartBeat.Listener.NULL);
        context = new NamedEventContext();
    }

    public ManagerSubsystem(File configurationFile, File clientKeysFile, File sslConfigurationFile) throws ManagerException {
        this(loadConfiguration(configurationFile), clientKeysFile, sslConfigurationFile);
    }

    public ManagerSubsystem(File file) throws ManagerException {
        this(loadConfiguration(file), new File(file.getParentFile(), messages[5]), new File(file.getParentFile(), messages[8]));
    }

    public ManagerSubsystem(String path) throws ManagerException {
        this(new File(path));
    }

    public ManagerSubsystem(ManagerConfiguration configuration) throws ManagerException {
        this(configuration, CLIENT_MANAGEMENT_KEYSTORE_FILE, SSL_PARAMETERS_FILE);
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public ManagerSubsystem connect() throws ManagerException {
        if (isConnected()) {
            return this;
        }
        try {
            initClient();

            client.open();

            if ((!configuration.getUsername().isEmpty())) {
                client.login(configuration.getUsername(), configuration.getPassword());
            } else {
                client.tokenLogin(configuration.getAuthenticationToken());
            }

            connected = true;
            heartBeat.start(client);
            context.post(new ManagerConnectedEvent(this));
        } catch (Exception e) {
            if (client != null) {
                client.close();
            }
            throw new ManagerException(messages[0]);
        }
        return this;
    }

    public void disconnect() {
        if (!isConnected()) {
            return;
        }
        heartBeat.stop();
        if (client != null) {
            client.close();
        }
        connected = false;
        context.post(new ManagerDisconnectedEvent(this));
    }

    @Override
    public void close() {
        disconnect();
    }

    public boolean isConnected() {
        return connected;
    }

    public ServerManagementServiceConfiguration serverManagementConfiguration() throws ManagerException {
        try {
            return client.getServerManagementServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateServerManagementConfiguration(final ServerManagementServiceConfiguration configuration) throws ManagerException {
        try {
            client.updateServerManagementServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ServerParameters serverParameters() throws ManagerException {
        try {
            return client.getServerParameters();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ServerStatistics serverStatistics() throws ManagerException {
        try {
            return client.getServerStatistics();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public LicenseInformation serverLicense() throws ManagerException {
        return null;
    }

    public List<Administrator> administrators() throws ManagerException {
        try {
            return CollectionUtil.listOf(client.getAdministrators2());
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Administrator administratorFor(String username) throws ManagerException {
        try {
            return client.getAdministrator2(username);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setAdministrators(Set<Administrator> administratorSet) throws ManagerException {
        for (Administrator administrator : administratorSet) {
            storeAdministrator(administrator);
        }
    }

    public void createAdministrator(Administrator administrator) throws ManagerException {
        try {
            client.addAdministrator(administrator);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAdministrator(Administrator administrator) throws ManagerException {
        try {
            client.updateAdministrator(administrator);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAdministratorPassword(String login, String password) throws ManagerException {
        try {
            client.updateAdministratorPassword(login, password);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeAdministrator(Administrator administrator) throws ManagerException {
        try {
            try {
                client.addAdministrator(administrator);
            } catch (ServerErrorException exception) {
                Administrator remote = client.getAdministrator2(administrator.getUsername());
                administrator.setVersion(remote.getVersion());
                client.updateAdministrator(administrator);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteAdministrator(String username) throws ManagerException {
        try {
            client.removeAdministrator(username);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ManagementRole roleFor(String name) throws ManagerException {
        try {
            return client.getRole2(name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createRole(ManagementRole role) throws ManagerException {
        try {
            client.addRole(role);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateRole(ManagementRole role) throws ManagerException {
        try {
            client.updateRole(role);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteRole(String name) throws ManagerException {
        try {
            client.removeRole(name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createTag(String tag) throws ManagerException {
        try {
            client.addTag(tag);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteTag(String tag) throws ManagerException {
        try {
            client.removeTag(tag);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AdministratorAuthenticationServiceConfiguration administratorAuthenticationServiceConfiguration() throws ManagerException {
        try {
            return client.getAdministratorAuthenticationServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateAdministratorAuthenticationServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration, AuthenticationCredentials credentials)
        throws ManagerException {
        try {
            PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ManagementLogServiceConfiguration managementLogServiceConfiguration() throws ManagerException {
        try {
            return client.getManagementLogServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateManagementLogServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String[] dbDrivers() throws ManagerException {
        try {
            return client.getDatabaseDrivers();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setDBDrivers(String[] drivers) throws ManagerException {
        try {
            client.updateDatabaseDrivers(drivers);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Keys keys() throws ManagerException {
        try {
            return new Keys(
                new CertificateMap(),
                new PublicKeyMap(),
                new CertificateMap(),
                new PublicKeyMap(),
                new KeyPairMap(),
                new PgpKeystore()
            );
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateKeys(Keys keys) throws ManagerException {
    }

    public ServerKeySummary[] serverKeySummaries() throws ManagerException {
        try {
            return client.getServerKeySummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createServerKey(KeyPairRecord record) throws ManagerException {
        try {
            List certificates = CollectionUtil.linkedListOf(record.getCertificates());
            client.addServerKey(new ServerKey(UUID.randomUUID().toString().replace("", ""), record.getKeyPair(), false, (X509Certificate[]) certificates.toArray(new X509Certificate[certificates.size()])));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ServerKey serverKeyFor(String id) throws ManagerException {
        try {
            return client.getServerKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addServerKey(ServerKey key) throws ManagerException {
        try {
            client.addServerKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateServerKey(ServerKey key) throws ManagerException {
        try {
            client.updateServerKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteServerKey(String id) throws ManagerException {
        try {
            client.removeServerKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public CertificateSummary[] hostCertificateSummaries() throws ManagerException {
        try {
            return client.getHostCertificateSummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createHostCertificate(CertificateRecord record) throws ManagerException {
        try {
            client.addHostCertificate(new HostCertificate(UUID.randomUUID().toString().replace("", ""), (X509Certificate) record.getCertificate(), false));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public HostCertificate hostCertificateFor(String id) throws ManagerException {
        try {
            return client.getHostCertificate(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addHostCertificate(HostCertificate certificate) throws ManagerException {
        try {
            client.addHostCertificate(certificate);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateHostCertificate(HostCertificate certificate) throws ManagerException {
        try {
            client.updateHostCertificate(certificate);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteHostCertificate(String id) throws ManagerException {
        try {
            client.removeHostCertificate(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PublicKeySummary[] hostPublicKeySummaries() throws ManagerException {
        try {
            return client.getHostPublicKeySummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createHostPublicKey(PublicKeyRecord record) throws ManagerException {
        try {
            client.addHostPublicKey(new HostPublicKey(UUID.randomUUID().toString().replace("", ""), record.getKey()));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public HostPublicKey hostPublicKeyFor(String id) throws ManagerException {
        try {
            return client.getHostPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addHostPublicKey(HostPublicKey key) throws ManagerException {
        try {
            client.addHostPublicKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteHostPublicKey(String id) throws ManagerException {
        try {
            client.removeHostPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public CertificateSummary[] clientCertificateSummaries() throws ManagerException {
        try {
            return client.getClientCertificateSummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createClientCertificate(CertificateRecord record) throws ManagerException {
        try {
            client.addClientCertificate(new HostCertificate(UUID.randomUUID().toString().replace("", ""), (X509Certificate) record.getCertificate(), false));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public HostCertificate clientCertificateFor(String id) throws ManagerException {
        try {
            return client.getClientCertificate(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addClientCertificate(HostCertificate certificate) throws ManagerException {
        try {
            client.addClientCertificate(certificate);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateClientCertificate(HostCertificate certificate) throws ManagerException {
        try {
            client.updateClientCertificate(certificate);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteClientCertificate(String id) throws ManagerException {
        try {
            client.removeClientCertificate(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PublicKeySummary[] clientPublicKeySummaries() throws ManagerException {
        try {
            return client.getClientPublicKeySummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createClientPublicKey(PublicKeyRecord record) throws ManagerException {
        try {
            client.addClientPublicKey(new HostPublicKey(UUID.randomUUID().toString().replace("", ""), record.getKey()));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public HostPublicKey clientPublicKeyFor(String id) throws ManagerException {
        try {
            return client.getClientPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addClientPublicKey(HostPublicKey key) throws ManagerException {
        try {
            client.addClientPublicKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteClientPublicKey(String id) throws ManagerException {
        try {
            client.removeClientPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PgpKeySummary[] pgpSecretKeySummaries() throws ManagerException {
        try {
            return client.getPgpSecretKeySummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createPgpSecretKey(PGPSecretKeyRing keyRing) throws ManagerException {
        try {
            client.addPgpSecretKey(new PgpSecretKey(UUID.randomUUID().toString().replace("", ""), keyRing));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PgpSecretKey pgpSecretKeyFor(String id) throws ManagerException {
        try {
            return client.getPgpSecretKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addPgpSecretKey(PgpSecretKey key) throws ManagerException {
        try {
            client.addPgpSecretKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deletePgpSecretKey(String id) throws ManagerException {
        try {
            client.removePgpSecretKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PgpKeySummary[] pgpPublicKeySummaries() throws ManagerException {
        try {
            return client.getPgpPublicKeySummaries();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createPgpPublicKey(PGPPublicKeyRing keyRing) throws ManagerException {
        try {
            client.addPgpPublicKey(new PgpPublicKey(UUID.randomUUID().toString().replace("", ""), keyRing));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PgpPublicKey pgpPublicKeyFor(String id) throws ManagerException {
        try {
            return client.getPgpPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addPgpPublicKey(PgpPublicKey key) throws ManagerException {
        try {
            client.addPgpPublicKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updatePgpPublicKey(PgpPublicKey key) throws ManagerException {
        try {
            client.updatePgpPublicKey(key);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deletePgpPublicKey(String id) throws ManagerException {
        try {
            client.removePgpPublicKey(id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public CertificateMap certificates() throws ManagerException {
        try {
            return keys().getClientCertificates();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PublicKeyMap publicKeys() throws ManagerException {
        try {
            return keys().getClientPublicKeys();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public KeyPairMap privateKeys() throws ManagerException {
        try {
            return keys().getServerKeyPairs();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateKeys(CertificateMap clientCertificates,
                           PublicKeyMap clientPublicKeys,
                           CertificateMap hostCertificates,
                           PublicKeyMap hostPublicKeys,
                           KeyPairMap serverKeys,
                           PgpKeystore pgpKeys) throws ManagerException {
        try {
            updateKeys(new Keys(clientCertificates, clientPublicKeys, hostCertificates, hostPublicKeys, serverKeys, pgpKeys));
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public SearchingServiceConfiguration searchingServiceConfiguration() throws ManagerException {
        try {
            return client.getSearchingServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateSearchingServiceConfiguration(SearchingServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateSearchingServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DocumentViewerConfiguration documentViewerConfiguration() throws ManagerException {
        try {
            return client.getDocumentViewerConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ManagerException {
        try {
            client.updateDocumentViewerConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ManagementAccessServiceConfiguration managementAccessServiceConfiguration() throws ManagerException {
        try {
            return client.getManagementAccessServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateManagementAccessServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public EmailServiceConfiguration emailServiceConfiguration() throws ManagerException {
        try {
            return client.getEmailServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testEmailServiceConfiguration(EmailServiceConfiguration configuration, String recipient) throws ManagerException {
        try {
            client.testEmailServiceConfiguration(configuration, recipient);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateEmailServiceConfiguration(EmailServiceConfiguration configuration) throws ManagerException {
        try {
            client.updateEmailServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public WebServiceDescriptor webServiceConfiguration() throws ManagerException {
        try {
            WebConfiguration userWebServiceConfiguration = client.getUserWebServiceConfiguration();
            AS2ServiceConfiguration as2Configuration = client.getAs2Configuration();
            return new WebServiceDescriptor(userWebServiceConfiguration, new TaggedProperties[0], new byte[0], as2Configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateWebServiceConfiguration(WebServiceDescriptor descriptor) throws ManagerException {
        try {
            WebConfiguration userWebConfiguration = client.getUserWebServiceConfiguration();
            WebConfiguration configuration = descriptor.getConfiguration();
            configuration.setVersion(userWebConfiguration.getVersion());
            client.updateUserWebServiceConfiguration(configuration);

            AS2ServiceConfiguration tempAs2Configuration = client.getAs2Configuration();
            AS2ServiceConfiguration as2Configuration = descriptor.getAs2ServiceConfiguration();
            as2Configuration.setVersion(tempAs2Configuration.getVersion());
            client.updateAs2Configuration(as2Configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public JmxServiceConfiguration jmxServiceConfiguration() throws ManagerException {
        try {
            return client.getJmxServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateJmxServiceConfiguration(JmxServiceConfiguration configuration) throws ManagerException {
        try {
            client.updateJmxServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public FailoverServiceConfiguration failoverServiceConfiguration() throws ManagerException {
        try {
            return client.getFailoverServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateFailoverServiceConfiguration(FailoverServiceConfiguration configuration) throws ManagerException {
        try {
            client.updateFailoverServiceConfiguration(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void syncServerState(String host, int port, long timeout, String login, String password,
                                IPSubstitutor ipSubstitutor, boolean swapAutoStartOn) throws ManagerException {
        try {
            FailoverServiceConfiguration configuration = new FailoverServiceConfiguration(
                    new ManagerConfiguration(host, port, timeout, login, password),
                    ipSubstitutor,
                    true,
                    swapAutoStartOn
            );
            client.synchronizeServerState(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public boolean isFailoverSyncCompleted() throws ManagerException {
        try {
            return client.isFailoverSynchronizationCompleted();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String[] domainNames() throws ManagerException {
        try {
            return client.getDomainNames();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DomainDescriptor[] allDomains() throws ManagerException {
        try {
            String[] names = client.getDomainNames();
            DomainDescriptor[] descriptors = new DomainDescriptor[names.length];
            for (int i = 0; i < names.length; i++) {
                descriptors[i] = client.getDomain(names[i]);
            }
            return descriptors;
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DomainDescriptor domainFor(String domain) throws ManagerException {
        try {
            return client.getDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addDomain(DomainDescriptor descriptor) throws ManagerException {
        try {
            client.addDomain(descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDomain(String domain) throws ManagerException {
        try {
            client.removeDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setDomainDescription(String domain, String description) throws ManagerException {
        try {
            client.updateDomainDescription(domain, description);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void startAllDomains() throws ManagerException {
        try {
            String[] domains = domainNames();
            for (String domain : domains) {
                client.startDomain(domain);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void startDomain(String domain) throws ManagerException {
        try {
            client.startDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void stopAllDomains() throws ManagerException {
        try {
            String[] domains = domainNames();
            for (String domain : domains) {
                client.stopDomain(domain);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void stopDomain(String domain) throws ManagerException {
        try {
            client.stopDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void pauseDomain(String domain) throws ManagerException {
        try {
            client.pauseDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void resumeDomain(String domain) throws ManagerException {
        try {
            client.resumeDomain(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DomainStatistics domainStatisticsFor(String domain) throws ManagerException {
        try {
            return client.getDomainStatistics(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DomainStatistics statisticsOf(String domain) throws ManagerException {
        try {
            return client.getDomainStatistics(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addService(String domain, ServiceDescriptor descriptor) throws ManagerException {
        try {
            client.addService(domain, descriptor);
            if (!(descriptor instanceof TransportServiceDescriptor)) {
                startService(domain, descriptor);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteService(String domain, ServiceDescriptor descriptor) throws ManagerException {
        try {
            client.removeService(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateServiceConfiguration(String domain, Configuration configuration) throws ManagerException {
        try {
            client.updateServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void startService(String domain, ServiceDescriptor descriptor) throws ManagerException {
        try {
            client.startService(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void stopService(String domain, ServiceDescriptor descriptor) throws ManagerException {
        try {
            client.stopService(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setAuthenticationService(String domain, AuthenticationServiceDescriptor service)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor oldService = domainDescriptor.findServiceDescriptor(AuthenticationServiceDescriptor.class);
            if (oldService != null) {
                deleteService(domain, oldService);
            }
            addService(domain, service);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AuthenticationServiceDescriptor userAuthenticationServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getUserAuthenticationServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateUserAuthenticationServiceConfiguration(String domain, AuthenticationServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updateUserAuthenticationServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testAuthenticationService(ServiceDescriptor descriptor, String domain, String login, String password)
        throws ManagerException {
        try {
            client.testAuthenticationService(descriptor, domain, login, password);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration(String domain)
        throws ManagerException {
        try {
            return client.getUserSsoAuthenticationServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateUserSsoAuthenticationServiceConfiguration(String domain, UserSsoAuthenticationServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateUserSsoAuthenticationServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeReport(String domain, Report report) throws ManagerException {
        try {
            client.storeReport(domain, report);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setDatastoreService(String domain, DatastoreServiceDescriptor descriptor)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor oldService = domainDescriptor.findServiceDescriptor(DatastoreServiceDescriptor.class);
            if (oldService != null) {
                deleteService(domain, oldService);
            }
            addService(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testDatastoreService(ServiceDescriptor service) throws ManagerException {
        try {
            client.testDatastoreService(service);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setLogService(String domain, LogServiceDescriptor descriptor, LogConfiguration logConfiguration)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor service = domainDescriptor.findServiceDescriptor(LogServiceDescriptor.class);
            if (service != null) {
                deleteService(domain, service);
            }
            updateServiceConfiguration(domain, logConfiguration);
            addService(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public LogServiceDescriptor domainLogServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getDomainLogServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDomainLogServiceConfiguration(String domain, LogServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updateDomainLogServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testLogService(ServiceDescriptor service) throws ManagerException {
        try {
            client.testLogService(service);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setPasswordService(String domain, PasswordServiceDescriptor service)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor oldService = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
            if (oldService != null) {
                deleteService(domain, oldService);
            }
            addService(domain, service);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setTransportServices(String domain, TransportServiceDescriptor[] services, Configuration[] configurations)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor[] oldServices = domainDescriptor.findServiceDescriptors(FtpServiceDescriptor.class, SftpServiceDescriptor.class, HttpServiceDescriptor.class, WebDavServiceDescriptor.class, AS2ServiceDescriptor.class);
            for (ServiceDescriptor oldService : oldServices) {
                client.removeService(domain, oldService);
            }
            for (Configuration configuration : configurations) {
                client.updateServiceConfiguration(domain, configuration);
            }
            for (TransportServiceDescriptor service : services) {
                client.addService(domain, service);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setRestrictionServices(String domain, ServiceDescriptor[] services)
        throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor[] oldServices = domainDescriptor.findServiceDescriptors(
                    IPAuthorizationServiceDescriptor.class,
                    AccountAuthorizationServiceDescriptor.class,
                    MaxConcurrentConnectionsServiceDescriptor.class,
                    MaxFileDownloadSizeServiceDescriptor.class,
                    MaxFileUploadSizeServiceDescriptor.class,
                    MaxIPConnectionsServiceDescriptor.class,
                    MaxUserConnectionsServiceDescriptor.class,
                    MaxSessionDownloadsServiceDescriptor.class,
                    MaxSessionUploadsServiceDescriptor.class,
                    MaxUploadsServiceDescriptor.class,
                    MaxDownloadsServiceDescriptor.class,
                    MaxTransfersServiceDescriptor.class
            );
            for (ServiceDescriptor oldService : oldServices) {
                deleteService(domain, oldService);
            }
            for (ServiceDescriptor service : services) {
                addService(domain, service);
            }
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setEventService(String domain, ServiceDescriptor service) throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            ServiceDescriptor oldService = domainDescriptor.findServiceDescriptor(EventServiceDescriptor.class);
            if (oldService != null) {
                deleteService(domain, oldService);
            }
            addService(domain, service);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Report[] reportsOf(String domain) throws ManagerException {
        try {
            return client.getReports2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addReport(String domain, Report report) throws ManagerException {
        try {
            client.storeReport(domain, report);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteReport(String domain, String name) throws ManagerException {
        try {
            client.removeReport(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public RemoteResourceDescriptor reverseProxyFor(String domain, String name) throws ManagerException {
        try {
            return client.getReverseProxy(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeReverseProxy(String domain, ResourceDescriptor descriptor) throws ManagerException {
        try {
            client.storeReverseProxy(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createReverseProxy(String domain, RemoteResourceDescriptor descriptor) throws ManagerException {
        try {
            client.createReverseProxy(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateReverseProxy(String domain, RemoteResourceDescriptor descriptor) throws ManagerException {
        try {
            client.updateReverseProxy(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addResource(String domain, ResourceDescriptor descriptor) throws ManagerException {
        storeReverseProxy(domain, descriptor);
    }

    public void deleteReverseProxy(String domain, String name) throws ManagerException {
        try {
            client.removeReverseProxy(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteResource(String domain, String name) throws ManagerException {
        deleteReverseProxy(domain, name);
    }

    public void testReverseProxy(ResourceDescriptor resource) throws ManagerException {
        try {
            client.testReverseProxy(resource);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAccessRules(String domain, IPAccessRule[] accessRules) throws ManagerException {
        try {
            client.setAccessRules(domain, accessRules);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public List<AccountInfo> accountInfosOf(String domain) throws ManagerException {
        try {
            return client.getAccountInfos(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Account accountFor(String domain, String login) throws ManagerException {
        try {
            return client.getAccount2(domain, login);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AccountTransferQuota accountQuotaFor(String domain, String login) throws ManagerException {
        try {
            return client.getAccountQuota(domain, login);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeAccount(String domain, Account account) throws ManagerException {
        try {
            client.storeAccount(domain, account);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createAccount(String domain, Account account) throws ManagerException {
        try {
            client.createAccount(domain, account);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAccount(String domain, Account account) throws ManagerException {
        try {
            client.updateAccount(domain, account);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testResource(ResourceDescriptor resource) throws ManagerException {
        testReverseProxy(resource);
    }

    public IPAccessRule[] accessRulesOf(String domain) throws ManagerException {
        try {
            return client.getAccessRules(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setAccessRules(String domain, IPAccessRule[] accessRules) throws ManagerException {
        try {
            client.setAccessRules(domain, accessRules);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Account[] accountsOf(String domain) throws ManagerException {
        try {
            return client.getAccounts2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Map accountQuotasOf(String domain) throws ManagerException {
        try {
            return client.getAccountTransferQuotas(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Account findAccount(String domain, String login) throws ManagerException {
        try {
            return client.getAccount2(domain, login);
        } catch (ErrorMessageException exception) {
            if (exception.code == ErrorCode.ENTITY_NOT_FOUND) {
                return null;
            }
            throw ManagerException.wrap(exception);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addAccount(String domain, Account account) throws ManagerException {
        if (findAccount(domain, account.getLogin()) != null) {
            throw new ManagerException(String.format(messages[1], account.getLogin()));
        }
        try {
            client.storeAccount(domain, account);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setAccount(String domain, Account account) throws ManagerException {
        try {
            client.storeAccount(domain, account);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteAccount(String domain, String login) throws ManagerException {
        try {
            client.removeAccount(domain, login);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void validateAccountPassword(String domain, String login, String password) throws ManagerException {
        try {
            client.validateAccountPassword(domain, login, password);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Group groupFor(String domain, String name) throws ManagerException {
        try {
            return client.getGroup2(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeGroup(String domain, Group group) throws ManagerException {
        try {
            client.storeGroup(domain, group);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createGroup(String domain, Group group) throws ManagerException {
        try {
            client.createGroup(domain, group);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateGroup(String domain, Group group) throws ManagerException {
        try {
            client.updateGroup(domain, group);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Group[] groupsOf(String domain) throws ManagerException {
        try {
            return client.getGroups2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addGroup(String domain, Group group) throws ManagerException {
        try {
            client.storeGroup(domain, group);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteGroup(String domain, String name) throws ManagerException {
        try {
            client.removeGroup(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AccountTemplate accountTemplateFor(String domain, String name) throws ManagerException {
        try {
            return client.getAccountTemplate(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String[] groupAccountsFor(String domain, String group) throws ManagerException {
        try {
            return client.getGroupAccounts(domain, group);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void setGroupAccounts(String domain, String group, String[] accounts) throws ManagerException {
        try {
            client.setGroupAccounts(domain, group, accounts);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AccountTemplate[] accountTemplatesOf(String domain) throws ManagerException {
        try {
            return client.getAccountTemplates(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeAccountTemplate(String domain, AccountTemplate template) throws ManagerException {
        try {
            client.storeAccountTemplate(domain, template);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createAccountTemplate(String domain, AccountTemplate template) throws ManagerException {
        try {
            client.createAccountTemplate(domain, template);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAccountTemplate(String domain, AccountTemplate template) throws ManagerException {
        try {
            client.updateAccountTemplate(domain, template);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteAccountTemplate(String domain, String name) throws ManagerException {
        try {
            client.removeAccountTemplate(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DirectoryMonitor directoryMonitorFor(String domain, String name) throws ManagerException {
        try {
            return client.getDirectoryMonitor(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeDirectoryMonitor(String domain, DirectoryMonitor monitor) throws ManagerException {
        try {
            client.storeDirectoryMonitor(domain, monitor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createDirectoryMonitor(String domain, DirectoryMonitor monitor) throws ManagerException {
        try {
            client.createDirectoryMonitor(domain, monitor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDirectoryMonitor(String domain, DirectoryMonitor monitor) throws ManagerException {
        try {
            client.updateDirectoryMonitor(domain, monitor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DirectoryMonitor[] directoryMonitorsOf(String domain) throws ManagerException {
        try {
            return client.getMonitors2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addDirectoryMonitor(String domain, DirectoryMonitor monitor) throws ManagerException {
        try {
            client.storeDirectoryMonitor(domain, monitor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDirectoryMonitor(String domain, String name) throws ManagerException {
        try {
            client.removeMonitor(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DropZoneDescriptor dropZoneFor(String domain, String name) throws ManagerException {
        try {
            return client.getDropZone(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Contact[] contactsOf(String domain) throws ManagerException {
        try {
            return client.getContacts2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addContact(String domain, Contact contact) throws ManagerException {
        try {
            client.storeContact(domain, contact);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteContact(String domain, Contact contact) throws ManagerException {
        try {
            client.removeContact(domain, contact.getId());
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DropZoneDescriptor[] dropZonesOf(String domain) throws ManagerException {
        try {
            DomainDescriptor domainDescriptor = client.getDomain(domain);
            DropZoneServiceDescriptor service = (DropZoneServiceDescriptor) domainDescriptor.findServiceDescriptor(DropZoneServiceDescriptor.class);
            if (service != null) {
                return service.getDescriptors();
            }
            return new DropZoneDescriptor[0];
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DropZoneDescriptor findDropZoneDescriptor(String domain, String zoneName) throws ManagerException {
        try {
            DropZoneDescriptor[] descriptors = dropZonesOf(domain);
            for (DropZoneDescriptor descriptor : descriptors) {
                if (descriptor.getZoneName().equals(zoneName)) {
                    return descriptor;
                }
            }
            return null;
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException {
        try {
            client.storeDropZone(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException {
        try {
            client.createDropZone(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDropZone(String domain, DropZoneDescriptor descriptor) throws ManagerException {
        try {
            client.updateDropZone(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDropZone(String domain, String name) throws ManagerException {
        try {
            client.removeDropZone(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void purgeDropZone(String domain, String name) throws ManagerException {
        try {
            client.purgeDropZone(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public WebTheme webThemeFor(String domain, String name) throws ManagerException {
        try {
            return client.getWebTheme(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String dropZoneUrlFor(String domain, String zoneName) {
        return ZoneUris.uriFor(domain, zoneName).toASCIIString();
    }

    public void storeWebTheme(String domain, WebTheme theme) throws ManagerException {
        try {
            client.storeWebTheme(domain, theme);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createWebTheme(String domain, WebTheme theme) throws ManagerException {
        try {
            client.createWebTheme(domain, theme);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateWebTheme(String domain, WebTheme theme) throws ManagerException {
        try {
            client.updateWebTheme(domain, theme);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteWebTheme(String domain, String name) throws ManagerException {
        try {
            client.removeWebTheme(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public TradingPartner tradingPartnerFor(String domain, String name) throws ManagerException {
        try {
            return client.getTradingPartner(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeTradingPartner(String domain, TradingPartner tp) throws ManagerException {
        try {
            client.storeTradingPartner(domain, tp);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createTradingPartner(String domain, TradingPartner tp) throws ManagerException {
        try {
            client.createTradingPartner(domain, tp);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateTradingPartner(String domain, TradingPartner tp) throws ManagerException {
        try {
            client.updateTradingPartner(domain, tp);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteTradingPartner(String domain, String name) throws ManagerException {
        try {
            client.removeTradingPartner(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testTradingPartner(TradingPartner tp) throws ManagerException {
        try {
            client.testTradingPartner(tp);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void sendTradingPartnerFile(String domain, String tp, String path) throws ManagerException {
        try {
            client.sendTradingPartnerFile(domain, tp, path);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Contact contactFor(String domain, String id) throws ManagerException {
        try {
            return client.getContact2(domain, id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeContact(String domain, Contact contact) throws ManagerException {
        try {
            client.storeContact(domain, contact);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createContact(String domain, Contact contact) throws ManagerException {
        try {
            client.createContact(domain, contact);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateContact(String domain, Contact contact) throws ManagerException {
        try {
            client.updateContact(domain, contact);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteContact(String domain, String id) throws ManagerException {
        try {
            client.removeContact(domain, id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void startFileIndexing() throws ManagerException {
        try {
            client.startFileIndexing();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void kickUser(String domain, String address, boolean notify) throws ManagerException {
        try {
            client.kickUser(domain, address, notify);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void runTrigger(String domain, String name) throws ManagerException {
        try {
            client.runTrigger(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Trigger triggerFor(String domain, String name) throws ManagerException {
        try {
            return client.getTrigger2(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Trigger[] triggersOf(String domain) throws ManagerException {
        try {
            return client.getTriggers2(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void triggers(String domain, List<Trigger> triggers) throws ManagerException {
        try {
            client.setTriggers(domain, triggers);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createTrigger(String domain, Trigger trigger) throws ManagerException {
        try {
            client.createTrigger(domain, trigger);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateTrigger(String domain, Trigger trigger) throws ManagerException {
        try {
            client.updateTrigger(domain, trigger);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteTrigger(String domain, String name) throws ManagerException {
        try {
            client.removeTrigger(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public TriggerOrder triggerOrderFor(String domain, Class type) throws ManagerException {
        try {
            return client.getTriggerOrder(domain, type);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateTriggerOrder(String domain, TriggerOrder order) throws ManagerException {
        try {
            client.updateTriggerOrder(domain, order);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void pauseTrigger(String domain, String name) throws ManagerException {
        try {
            client.pauseTrigger(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void resumeTrigger(String domain, String name) throws ManagerException {
        try {
            client.resumeTrigger(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public TriggerServiceConfiguration triggerServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getTriggerServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateTriggerServiceConfiguration(String domain, TriggerServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateTriggerServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public RemoteTriggerServiceConfiguration remoteTriggerServiceConfiguration(String domain)
        throws ManagerException {
        try {
            return client.getRemoteTriggerServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testRemoteTriggerService(RemoteTriggerServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.testRemoteTriggerService(configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateRemoteTriggerServiceConfiguration(String domain, RemoteTriggerServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateRemoteTriggerServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void purgeTriggerStates(String domain, Time time) throws ManagerException {
        try {
            client.acceptTime(domain, time);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public SyslogServiceDescriptor syslogServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getSyslogServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateSyslogServiceConfiguration(String domain, SyslogServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updateSyslogServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public PasswordServiceDescriptor passwordComplianceServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getPasswordComplianceServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updatePasswordComplianceServiceConfiguration(String domain, PasswordServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updatePasswordComplianceServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AS2ServiceConfiguration as2Configuration() throws ManagerException {
        try {
            return client.getAs2Configuration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public UserConfirmationServiceConfiguration userConfirmationServiceConfiguration(String domain)
        throws ManagerException {
        try {
            return client.getUserConfirmationServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateUserConfirmationServiceConfiguration(String domain, UserConfirmationServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateUserConfirmationServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public UploadLimitServiceDescriptor bannedFilesServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getBannedFilesServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateBannedFilesServiceConfiguration(String domain, UploadLimitServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updateBannedFilesServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void purgeAs2Messages(String domain, Time time) throws ManagerException {
        try {
            client.purgeAs2Messages(domain, time);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDomainAutoStartStatus(String domain, boolean autoStartStatus) throws ManagerException {
        try {
            client.updateDomainAutoStartStatus(domain, autoStartStatus);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDomainLogConfiguration(String domain, LogConfiguration configuration) throws ManagerException {
        try {
            client.updateDomainLogConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDomainFipsModeStatus(String domain, boolean fipsModeStatus) throws ManagerException {
        try {
            client.updateDomainFipsModeStatus(domain, fipsModeStatus);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public WebConfiguration userWebServiceConfiguration() throws ManagerException {
        try {
            return client.getUserWebServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration(String domain)
        throws ManagerException {
        try {
            return client.getDirectoryMonitorServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDirectoryMonitorServiceConfiguration(String domain, DirectoryMonitorServiceConfiguration configuration)
        throws ManagerException {
        try {
            client.updateDirectoryMonitorServiceConfiguration(domain, configuration);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String[] tags() throws ManagerException {
        try {
            return client.getTags2();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ManagementWebServerConfiguration managementWebServiceConfiguration()
        throws ManagerException {
        try {
            return client.getManagementWebServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public LogConfiguration domainLogConfiguration(String domain) throws ManagerException {
        try {
            return client.getDomainLogConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateManagementWebServiceConfiguration(ManagementWebServerConfiguration update)
        throws ManagerException {
        try {
            client.updateManagementWebServerConfiguration(update);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateUserWebServiceResourcesConfiguration(TaggedProperties[] resources,
                                                           byte[] bytes) throws ManagerException {
        try {
            client.updateUserWebServiceResources(resources, bytes);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateConnectionServiceConfiguration(String domain, ConnectionServiceConfiguration descriptor)
        throws ManagerException {
        try {
            client.updateConnectionServiceConfiguration(domain, descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAs2Configuration(AS2ServiceConfiguration config) throws ManagerException {
        try {
            client.updateAs2Configuration(config);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void purgeOftpMessages(String domain, Time time) throws ManagerException {
        try {
            client.purgeOftpMessages(domain, time);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ConnectionServiceConfiguration connectionServiceConfiguration(String domain) throws ManagerException {
        try {
            return client.getConnectionServiceConfiguration(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public ManagementRole[] roles() throws ManagerException {
        try {
            return client.getRoles2();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String logOf(String domain, int type) throws ManagerException {
        try {
            return client.getLog(domain, type);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public TriggerState[] triggerStatesOf(String domain) throws ManagerException {
        try {
            return client.getTriggerStates(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void killTrigger(String domain, String name) throws ManagerException {
        try {
            client.killTrigger(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void runMonitor(String domain, String name) throws ManagerException {
        try {
            client.runDirectoryMonitor(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void closeDomainConnection(String domain, String name, int protocol, String sessionId, int sessionType,
                                      String forUser, CloseSessionSelector selector) throws ManagerException {
        try {
            client.closeDomainConnection(domain, name, protocol, sessionId, sessionType, forUser, selector);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void closeDomainConnection(String domain, String name, int protocol, String sessionId, int sessionType) throws ManagerException {
        try {
            client.closeDomainConnection(domain, name, protocol, sessionId, sessionType, null, CloseSessionSelector.CURRENT_SESSION);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void newLogSearch(String domain, LogSearch search) throws ManagerException {
        try {
            client.newLogSearch(domain, search);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public List<LogSearch> logSearchesOf(String domain) throws ManagerException {
        try {
            return client.getLogSearches(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public String logSearchResultFor(String domain, String searchId, int messagesLeft) throws ManagerException {
        try {
            return client.getLogSearchResult(domain, searchId, messagesLeft);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void startLogSearch(String domain, String id) throws ManagerException {
        try {
            client.startLogSearch(domain, id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteLogSearch(String domain, String id) throws ManagerException {
        try {
            client.removeLogSearch(domain,id);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public DlpRule dlpRuleFor(String domain, String name) throws ManagerException {
        try {
            return client.getDlpRule(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public List<DlpRule> dlpRulesOf(String domain) throws ManagerException {
        try {
            return client.getDlpRules(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void storeDlpRule(String domain, DlpRule rule) throws ManagerException {
        try {
            client.storeDlpRule(domain, rule);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createDlpRule(String domain, DlpRule rule) throws ManagerException {
        try {
            client.createDlpRule(domain, rule);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateDlpRule(String domain, DlpRule rule) throws ManagerException {
        try {
            client.updateDlpRule(domain, rule);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDlpRule(String domain, String name) throws ManagerException {
        try {
            client.removeDlpRule(domain, name);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public SelfRegistrationServiceDescriptor selfRegistrationServiceConfiguration() throws ManagerException {
        try {
            return client.getSelfRegistrationServiceConfiguration();
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateSelfRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor descriptor)
        throws ManagerException {
        try {
            client.updateSelfRegistrationServiceConfiguration(descriptor);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public List<AS2MessageInfo> as2MessageInfosOf(String domain) throws ManagerException {
        try {
            return client.getAs2MessageInfos(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Page<AS2MessageInfo> as2MessageInfosOf(String domain, PageRequest request) throws ManagerException {
        try {
            return client.getAs2MessageInfoPage(domain, request);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public AS2MessageRecord as2MessageFor(String domain, String messageId) throws ManagerException {
        try {
            return client.getAs2MessageRecord(domain, messageId);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteAs2Messages(String domain, String... messageIds) throws ManagerException {
        try {
            client.removeAs2MessageRecords(domain, messageIds);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void resendAs2Message(String domain, String messageId) throws ManagerException {
        try {
            client.resendAs2Data(domain, messageId);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createAs2MessageRepositoryDb(AS2MessageRepositoryConfiguration messageRepositoryConfig)
        throws ManagerException {
        try {
            client.createAs2RepositoryDb(messageRepositoryConfig);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testAs2MessageRepository(AS2MessageRepositoryConfiguration messageRepositoryConfig)
        throws ManagerException {
        try {
            client.testAs2Repository(messageRepositoryConfig);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public List<OftpMessageInfo> oftpMessageInfosOf(String domain) throws ManagerException {
        try {
            return client.getOftpMessageInfos(domain);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public Page<OftpMessageInfo> oftpMessageInfosOf(String domain, PageRequest request) throws ManagerException {
        try {
            return client.getOftpMessageInfoPage(domain, request);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public OftpMessageRecord oftpMessageFor(String domain, String messageId) throws ManagerException {
        try {
            return client.getOftpMessageRecord(domain, messageId);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteOftpMessages(String domain, String... messageIds) throws ManagerException {
        try {
            client.removeOftpMessageRecords(domain, messageIds);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void resendOftpMessage(String domain, String messageId) throws ManagerException {
        try {
            client.resendOftpData(domain, messageId);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createOftpMessageRepositoryDb(String domain, OftpMessageRepositoryConfiguration messageRepositoryConfig)
        throws ManagerException {
        try {
            client.createOftpRepositoryDb(domain, messageRepositoryConfig);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void testOftpMessageRepository(String domain, OftpMessageRepositoryConfiguration messageRepositoryConfig)
        throws ManagerException {
        try {
            client.testOftpRepository(domain, messageRepositoryConfig);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void updateAdHocTransfers(String domain, List<AdHocTransferAdvice> advices) throws ManagerException {
        try {
            client.setAdHocTransfers(domain, advices);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void mkdir(String path) throws ManagerException {
        try {
            client.createDirectory(path);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDir(String path, boolean recursive) throws ManagerException {
        try {
            client.deleteDirectory(path, recursive);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void createDirectory(String path) throws ManagerException {
        try {
            client.createDirectory(path);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void deleteDirectory(String path, boolean recursive) throws ManagerException {
        try {
            client.deleteDirectory(path, recursive);
        } catch (Exception e) {
            throw ManagerException.wrap(e);
        }
    }

    public void addConnectedEventListener(ManagerConnectedEvent.Handler handler) {
        context.attach(handler, ManagerConnectedEvent.class);
    }

    public void removeConnectedEventListener(ManagerConnectedEvent.Handler handler) {
        context.detach(handler, ManagerConnectedEvent.class);
    }

    public void addDisconnectedEventListener(ManagerDisconnectedEvent.Handler handler) {
        context.attach(handler, ManagerDisconnectedEvent.class);
    }

    public void removeDisconnectedEventListener(ManagerDisconnectedEvent.Handler handler) {
        context.detach(handler, ManagerDisconnectedEvent.class);
    }

    private void initClient() throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore clientKeyStore = KeyStoreUtils.loadDefaultKeyStoreFile(clientKeysFile, messages[4]);
        SSLContext sslContext = SslContextFactory.systemContextFor(clientKeyStore, CLIENT_KEYSTORE_PASSWORD, clientKeyStore);
        SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(
                sslContext.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.REQUIRED,
                true,
                true,
                null
        );
        client = new ManagementClient(socketConnector, connectionProtector);
    }

    private void startServices(String domain, ServiceDescriptor[] descriptors) throws Exception {
        for (ServiceDescriptor descriptor : descriptors) {
            if (!(descriptor instanceof TransportServiceDescriptor)) {
                startService(domain, descriptor);
            }
        }
    }

}
