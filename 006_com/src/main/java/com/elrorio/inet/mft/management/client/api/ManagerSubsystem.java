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
import com.elrorio.inet.mft.subsystems.DropZoneUris;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.adapter.ConfigurationFile;
import com.elrorio.inet.mftserver.adapter.management.DuplicateEntityException;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementServiceException;
import com.elrorio.inet.mftserver.adapter.management.protocol.messages.ErrorCode;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.ServerLicense;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.mftserver.operation.web.WebLogoConfiguration;
import com.elrorio.inet.mftserver.operation.web.WebResourcesConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Closeables;
import com.elrorio.util.EventContext;
import com.elrorio.util.Lists;
import com.elrorio.util.Parameters;
import com.elrorio.util.PublicApi;
import com.elrorio.util.SimpleEventContext;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * The {@code ManagerSubsystem} class enables remote management of a MFT server subsystem. Both token based
 * and username/password authentication is available in {@link ManagerConfiguration}. Other server management is handled
 * through the other methods in the class such as{@link #serverStatistics()}, {@link #serverLicense()} and
 * {@link #serverParameters()}.
 */
@PublicApi
public final class ManagerSubsystem
  implements AutoCloseable {

  private static final long CLIENT_HEART_BEAT_PERIOD = 10000L;

  private ManagerConfiguration configuration;
  private ManagementClient client;
  private final HeartBeat heartBeat;

  private final EventContext context;
  volatile private boolean connected;

  /**
   * Initializes a new instance of the {@code ManagerSubsystem} class with the specified configuration. The certificate
   * file and key file are ignored.
   *
   * @param configuration the configuration.
   * @param certificateChainFile ignored.
   * @param keyFile ignored.
   */
  public ManagerSubsystem(ManagerConfiguration configuration, File certificateChainFile, File keyFile) {
    this(configuration);
  }

  private static ManagerConfiguration loadConfiguration(final File configurationFile) throws ManagerException {
    try {
      return ConfigurationFile.open(configurationFile.toPath(), messages[0]).load();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Initializes a new instance of the {@code ManagerSubsystem} class with the configuration loaded from the specified
   * file. The certificate file and key file are ignored.
   *
   * @param configurationFile a file with saved configuration.
   * @param certificateChainFile ignored.
   * @param keyFile ignored.
   *
   * @throws ManagerException if an error occurs.
   */
  public ManagerSubsystem(File configurationFile, File certificateChainFile, File keyFile)
    throws ManagerException {
    this(loadConfiguration(configurationFile));
  }

  /**
   * Initializes a new instance of the {@code ManagerSubsystem} class with the supplied configuration.
   *
   * @param configuration the configuration.
   */
  public ManagerSubsystem(ManagerConfiguration configuration) {
    this.configuration = configuration;
    heartBeat = new HeartBeat(CLIENT_HEART_BEAT_PERIOD, HeartBeat.Listener.NULL);
    context = new SimpleEventContext();
  }

  /**
   * Initializes a new instance of the {@code ManagerSubsystem} class with the supplied configuration file.
   *
   * @param configurationFile the configuration file.
   *
   * @throws ManagerException if an error occurs loading the configuration.
   */
  public ManagerSubsystem(File configurationFile)
    throws ManagerException {
    this(loadConfiguration(configurationFile));
  }

  /**
   * Initializes a new instance of the {@code ManagerSubsystem} class with the path of the configuration file.
   *
   * @param configurationFile the configuration file.
   *
   * @throws ManagerException if an error occurs loading the configuration.
   */
  public ManagerSubsystem(String configurationFile)
    throws ManagerException {
    this(new File(configurationFile));
  }

  /**
   * Returns the current configuration for the manager subsystem.
   *
   * @return the configuration.
   */
  public ManagerConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * Sets the configuration for the manager subsystem. Note, if the subsystem is connected and other configuration
   * properties are changed they will be ignored until the next time the subsystem connects.
   *
   * @param configuration the configuration.
   */
  public void setConfiguration(ManagerConfiguration configuration) {
    Parameters.assertNotNull(configuration);
    this.configuration = configuration;
  }

  /**
   * Connects the client to the server with the current username and password or authentication token.
   *
   * @return this subsystem.
   *
   * @throws ManagerException if an authentication error occurs.
   */
  public ManagerSubsystem connect()
    throws ManagerException {
    if (isConnected()) {
      return this;
    }
    try {
      initClient();
      client.connect();
      if (!configuration.getUsername().isEmpty()) {
        client.authenticate(configuration.getUsername(), configuration.getPassword());
      } else {
        client.authenticateWithToken(configuration.getAuthenticationToken());
      }
      connected = true;
      heartBeat.start(client);
      context.post(new ManagerConnectedEvent(this));
      return this;
    } catch (Throwable t) {
      Closeables.closeQuietly(client);
      throw new ManagerException(messages[4], t);
    }
  }

  /**
   * Disconnects the client from the server.
   */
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

  /**
   * Returns whether or not the client is connected.
   *
   * @return whether or not the client is connected.
   */
  public boolean isConnected() {
    return connected;
  }

  public ServerManagementServiceConfiguration serverManagementConfiguration()
    throws ManagerException {
    try {
      return client.serverManagementConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update server management service configuration
   *
   * @param configuration configuration
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateServerManagementConfiguration(ServerManagementServiceConfiguration configuration) throws ManagerException {
    try {
      client.updateServerManagementConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the current server parameters.
   *
   * @return the server parameters.
   *
   * @throws ManagerException if an error occurs.
   */
  public ServerParameters serverParameters()
    throws ManagerException {
    try {
      return client.serverParameters();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the current server statistics.
   *
   * @return the server statistics.
   *
   * @throws ManagerException if an error occurs.
   */
  public ServerStatistics serverStatistics()
    throws ManagerException {
    try {
      return client.serverStatistics();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the server license information.
   *
   * @return always {@code null}.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public ServerLicense serverLicense()
    throws ManagerException {
    return null;
  }

  /**
   * Return all OP subsystem administrators.
   *
   * @return administrators presented as list.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public List<Administrator> administrators()
    throws ManagerException {
    try {
      return Lists.asList(client.administrators());
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return admin by username
   *
   * @param username username
   *
   * @return Administrator
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Administrator administratorFor(String username)
    throws ManagerException {
    try {
      return client.administratorFor(username);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores the given administrators.
   *
   * @param administrators Administrators to set
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void setAdministrators(Set<Administrator> administrators)
    throws ManagerException {
    for (Administrator administrator : administrators) {
      storeAdministrator(administrator);
    }
  }

  /**
   * Add admin
   *
   * @param administrator Administrator
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createAdministrator(Administrator administrator)
    throws ManagerException {
    try {
      client.addAdministrator(administrator, true);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update admin
   *
   * @param administrator Administrator to update
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAdministrator(Administrator administrator)
    throws ManagerException {
    try {
      client.updateAdministrator(administrator, false);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update administrator password
   *
   * @param username admin name
   * @param password admin password
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAdministratorPassword(String username, String password)
    throws ManagerException {
    try {
      client.updateAdministratorPassword(username, password);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Store admin
   *
   * @param administrator Administrator
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeAdministrator(Administrator administrator)
    throws ManagerException {
    try {
      try {
        client.addAdministrator(administrator, false);
      } catch (DuplicateEntityException e) {
        // administrator exists, so update it instead
        administrator.setVersion(client.administratorFor(administrator.getUsername()).getVersion());
        client.updateAdministrator(administrator, false);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Delete admin by username
   *
   * @param username username
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteAdministrator(String username)
    throws ManagerException {
    try {
      client.deleteAdministrator(username);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return role
   *
   * @param id role name
   *
   * @return ManagementRole
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public ManagementRole roleFor(String id)
    throws ManagerException {
    try {
      return client.roleFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Add role
   *
   * @param role ManagementRole
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createRole(ManagementRole role)
    throws ManagerException {
    try {
      client.createRole(role);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update role
   *
   * @param role ManagementRole
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateRole(ManagementRole role)
    throws ManagerException {
    try {
      client.updateRole(role);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Delete role by id
   *
   * @param id id
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteRole(String id)
    throws ManagerException {
    try {
      client.deleteRole(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Create Tag
   *
   * @param tag tag
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createTag(String tag)
    throws ManagerException {
    try {
      client.createTag(tag);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes Tag
   *
   * @param tag tag
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteTag(String tag)
    throws ManagerException {
    try {
      client.deleteTag(tag);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the administrator authentication service configuration.
   *
   * @return the administrator authentication service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public AdministratorAuthenticationServiceConfiguration administratorAuthenticationServiceConfiguration()
    throws ManagerException {
    try {
      return client.administratorAuthenticationServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates the administrator authentication service configuration.
   *
   * @param configuration the administrator authentication service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateAdministratorAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateAdministratorAuthenticationServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests an administrator authentication service configuration. Only checks that the credentials are password
   * credentials.
   *
   * @param configuration the administrator authentication service configuration.
   * @param credentials authentication credentials.
   *
   * @throws ManagerException if an error occurs.
   */
  public void testAuthenticationService(AdministratorAuthenticationServiceConfiguration configuration,
                                        AuthenticationCredentials credentials)
    throws ManagerException {
    try {
      PasswordCredentials passwordCredentials = (PasswordCredentials) credentials;

    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the Management Log Service Configuration from Manager Subsystem.
   *
   * @return the Management Log Service Configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public ManagementLogServiceConfiguration managementLogServiceConfiguration()
    throws ManagerException {
    try {
      return client.managementLogServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets the Management Log Service Configuration in Manager Subsystem
   *
   * @param configuration the Management Log Service Configuration
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateManagementLogServiceConfiguration(ManagementLogServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateManagementLogServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Not supported.
   *
   * @return never returns.
   *
   * @throws ManagerException always.
   */
  @Deprecated
  public String[] dbDrivers()
    throws ManagerException {
    throw new ManagerException(messages[1]);
  }

  /**
   * Not supported.
   *
   * @param driverClassNames driver class names.
   *
   * @throws ManagerException always.
   */
  @Deprecated
  public void setDBDrivers(String[] driverClassNames)
    throws ManagerException {
    throw new ManagerException(messages[3]);
  }

  /**
   * Returns empty keys.
   *
   * @return the keys.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public Keys keys()
    throws ManagerException {
    try {
      return new Keys(new CertificateMap(), new PublicKeyMap(), new CertificateMap(), new PublicKeyMap(), new KeyPairMap(), new PgpKeystore());
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Does nothing.
   *
   * @param keys up-to-date keys.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void updateKeys(Keys keys)
    throws ManagerException {
  }

  /**
   * Returns component server keys.
   *
   * @return server keys.
   *
   * @throws ManagerException if an error occurs.
   */
  public ServerKeySummary[] serverKeySummaries()
    throws ManagerException {
    try {
      return client.serverKeySummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates server key.
   *
   * @param keyPairRecord the record.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createServerKey(KeyPairRecord keyPairRecord)
    throws ManagerException {
    try {
      List certificates = Lists.toList(keyPairRecord.getCertificates());
      client.addServerKey(new ServerKey(UUID.randomUUID().toString().replace("", ""), keyPairRecord.getKeyPair(), false, null, (X509Certificate []) certificates.toArray(new X509Certificate [] {})));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns server key by id.
   *
   * @param id key id.
   *
   * @return server key.
   *
   * @throws ManagerException if an error occurs.
   */
  public ServerKey serverKeyFor(String id)
    throws ManagerException {
    try {
      return client.serverKeyFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds server key.
   *
   * @param serverKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addServerKey(ServerKey serverKey)
    throws ManagerException {
    try {
      client.addServerKey(serverKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates server key.
   *
   * @param serverKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateServerKey(ServerKey serverKey)
    throws ManagerException {
    try {
      client.updateServerKey(serverKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes server key.
   *
   * @param id server key id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteServerKey(String id)
    throws ManagerException {
    try {
      client.deleteServerKey(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns component host certificates.
   *
   * @return host certificates.
   *
   * @throws ManagerException if an error occurs.
   */
  public CertificateSummary[] hostCertificateSummaries()
    throws ManagerException {
    try {
      return client.hostCertificateSummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates host certificate.
   *
   * @param certificateRecord the record.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createHostCertificate(CertificateRecord certificateRecord)
    throws ManagerException {
    try {
      client.addHostCertificate(new HostCertificate(UUID.randomUUID().toString().replace("", ""), (X509Certificate) certificateRecord.getCertificate(), false, null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns host certificate by id.
   *
   * @param id key id.
   *
   * @return certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public HostCertificate hostCertificateFor(String id)
    throws ManagerException {
    try {
      return client.hostCertificateFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds host certificate.
   *
   * @param hostCertificate the certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addHostCertificate(HostCertificate hostCertificate)
    throws ManagerException {
    try {
      client.addHostCertificate(hostCertificate);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates host certificate.
   *
   * @param hostCertificate the certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateHostCertificate(HostCertificate hostCertificate)
    throws ManagerException {
    try {
      client.updateHostCertificate(hostCertificate);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes host certificate.
   *
   * @param id certificate id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteHostCertificate(String id)
    throws ManagerException {
    try {
      client.deleteHostCertificate(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns component host public keys.
   *
   * @return host public keys.
   *
   * @throws ManagerException if an error occurs.
   */
  public PublicKeySummary[] hostPublicKeySummaries()
    throws ManagerException {
    try {
      return client.hostPublicKeySummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates host public key.
   *
   * @param record public key record.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createHostPublicKey(PublicKeyRecord record)
    throws ManagerException {
    try {
      client.addHostPublicKey(new HostPublicKey(UUID.randomUUID().toString().replace("", ""), record.getKey(), null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns host public key by id.
   *
   * @param id key id.
   *
   * @return public key.
   *
   * @throws ManagerException if an error occurs.
   */
  public HostPublicKey hostPublicKeyFor(String id)
    throws ManagerException {
    try {
      return client.hostPublicKeyFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds host public key.
   *
   * @param hostPublicKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addHostPublicKey(HostPublicKey hostPublicKey)
    throws ManagerException {
    try {
      client.addHostPublicKey(hostPublicKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes host public key.
   *
   * @param id key id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteHostPublicKey(String id)
    throws ManagerException {
    try {
      client.deleteHostPublicKey(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns component client certificates.
   *
   * @return client certificates.
   *
   * @throws ManagerException if an error occurs.
   */
  public CertificateSummary[] clientCertificateSummaries()
    throws ManagerException {
    try {
      return client.clientCertificateSummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates client certificate.
   *
   * @param record certificate record.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createClientCertificate(CertificateRecord record)
    throws ManagerException {
    try {
      client.addClientCertificate(new HostCertificate(UUID.randomUUID().toString().replace("", ""), (X509Certificate) record.getCertificate(), false, null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns client certificate by id.
   *
   * @param id certificate id.
   *
   * @return client certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public HostCertificate clientCertificateFor(String id)
    throws ManagerException {
    try {
      return client.clientCertificateFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds client certificate.
   *
   * @param certificate the certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addClientCertificate(HostCertificate certificate)
    throws ManagerException {
    try {
      client.addClientCertificate(certificate);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates client certificate.
   *
   * @param certificate the certificate.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateClientCertificate(HostCertificate certificate)
    throws ManagerException {
    try {
      client.updateClientCertificate(certificate);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes client certificate.
   *
   * @param id certificate id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteClientCertificate(String id)
    throws ManagerException {
    try {
      client.deleteClientCertificate(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns client public keys.
   *
   * @return public keys.
   *
   * @throws ManagerException if an error occurs.
   */
  public PublicKeySummary[] clientPublicKeySummaries()
    throws ManagerException {
    try {
      return client.clientPublicKeySummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates client public key.
   *
   * @param record public key record.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createClientPublicKey(PublicKeyRecord record)
    throws ManagerException {
    try {
      client.addClientPublicKey(new HostPublicKey(UUID.randomUUID().toString().replace("", ""), record.getKey(), null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns client public key by id.
   *
   * @param id public key id.
   *
   * @return client public key.
   *
   * @throws ManagerException if an error occurs.
   */
  public HostPublicKey clientPublicKeyFor(String id)
    throws ManagerException {
    try {
      return client.clientPublicKeyFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds client public key.
   *
   * @param hostPublicKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addClientPublicKey(HostPublicKey hostPublicKey)
    throws ManagerException {
    try {
      client.addClientPublicKey(hostPublicKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes client public key.
   *
   * @param id key id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteClientPublicKey(String id)
    throws ManagerException {
    try {
      client.deleteClientPublicKey(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns component pgp secret keys.
   *
   * @return pgp secret keys.
   *
   * @throws ManagerException if an error occurs.
   */
  public PgpKeySummary[] pgpSecretKeySummaries()
    throws ManagerException {
    try {
      return client.pgpSecretKeySummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates pgp secret key.
   *
   * @param ring the key ring.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createPgpSecretKey(PGPSecretKeyRing ring)
    throws ManagerException {
    try {
      client.addPgpSecretKey(new PgpSecretKey(UUID.randomUUID().toString().replace("", ""), ring, null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns pgp secret key by id.
   *
   * @param id key id.
   *
   * @return pgp secret key.
   *
   * @throws ManagerException if an error occurs.
   */
  public PgpSecretKey pgpSecretKeyFor(String id)
    throws ManagerException {
    try {
      return client.pgpSecretKeyFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds pgp secret key.
   *
   * @param secretKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addPgpSecretKey(PgpSecretKey secretKey)
    throws ManagerException {
    try {
      client.addPgpSecretKey(secretKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes pgp secret key.
   *
   * @param id key id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deletePgpSecretKey(String id)
    throws ManagerException {
    try {
      client.deletePgpSecretKey(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns component pgp public keys.
   *
   * @return pgp public keys.
   *
   * @throws ManagerException if an error occurs.
   */
  public PgpKeySummary[] pgpPublicKeySummaries()
    throws ManagerException {
    try {
      return client.pgpPublicKeySummaries();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates pgp public key.
   *
   * @param keyRing the key ring.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void createPgpPublicKey(PGPPublicKeyRing keyRing)
    throws ManagerException {
    try {
      client.addPgpPublicKey(new PgpPublicKey(UUID.randomUUID().toString().replace("", ""), keyRing, null));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns pgp public key by id.
   *
   * @param id key id.
   *
   * @return pgp public key.
   *
   * @throws ManagerException if an error occurs.
   */
  public PgpPublicKey pgpPublicKeyFor(String id)
    throws ManagerException {
    try {
      return client.pgpPublicKeyFor(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds pgp public key.
   *
   * @param publicKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void addPgpPublicKey(PgpPublicKey publicKey)
    throws ManagerException {
    try {
      client.addPgpPublicKey(publicKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates pgp public key.
   *
   * @param publicKey the key.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updatePgpPublicKey(PgpPublicKey publicKey)
    throws ManagerException {
    try {
      client.updatePgpPublicKey(publicKey);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes pgp public key.
   *
   * @param id key id.
   *
   * @throws ManagerException if an error occurs.
   */
  public void deletePgpPublicKey(String id)
    throws ManagerException {
    try {
      client.deletePgpPublicKey(id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the user certificates.
   *
   * @return the user certificates.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public CertificateMap certificates()
    throws ManagerException {
    try {
      return keys().getClientCertificates();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the user public keys.
   *
   * @return the user public keys.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public PublicKeyMap publicKeys()
    throws ManagerException {
    try {
      return keys().getClientPublicKeys();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the private keys.
   *
   * @return the private keys.
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public KeyPairMap privateKeys()
    throws ManagerException {
    try {
      return keys().getServerKeyPairs();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates the certificates, public keys and private keys.
   *
   * @param clientCertificates the client certificates.
   * @param clientPublicKeys the client public keys.
   * @param hostCertificates host certificates
   * @param hostPublicKeys host public keys
   * @param serverKeyPairs the server key pairs.
   * @param pgpKeysStore pgp keys store
   *
   * @throws ManagerException if an error occurs.
   */
  @Deprecated
  public void updateKeys(CertificateMap clientCertificates, PublicKeyMap clientPublicKeys,
                         CertificateMap hostCertificates, PublicKeyMap hostPublicKeys,
                         KeyPairMap serverKeyPairs, PgpKeystore pgpKeysStore)
    throws ManagerException {
    try {
      updateKeys(new Keys(clientCertificates, clientPublicKeys, hostCertificates, hostPublicKeys, serverKeyPairs, pgpKeysStore));
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Searching service configuration.
   *
   * @return searching service configuration.
   */
  public SearchingServiceConfiguration searchingServiceConfiguration()
    throws ManagerException {
    try {
      return client.searchingServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates searching service configuration.
   *
   * @param configuration searching service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateSearchingServiceConfiguration(SearchingServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateSearchingServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns document viewer configuration.
   *
   * @return document viewer configuration.
   */
  public DocumentViewerConfiguration documentViewerConfiguration()
    throws ManagerException {
    try {
      return client.documentViewerConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates document viewer configuration.
   *
   * @param configuration document viewer configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateDocumentViewerConfiguration(DocumentViewerConfiguration configuration)
    throws ManagerException {
    try {
      client.updateDocumentViewerConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns management access service configuration.
   *
   * @return management access service configuration.
   */
  public ManagementAccessServiceConfiguration managementAccessServiceConfiguration()
    throws ManagerException {
    try {
      return client.managementAccessServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates management access service configuration.
   *
   * @param configuration management access service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateManagementAccessServiceConfiguration(ManagementAccessServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateManagementAccessServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns e-mail service configuration.
   *
   * @return e-mail service configuration.
   */
  public EmailServiceConfiguration emailServiceConfiguration()
    throws ManagerException {
    try {
      return client.emailServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests e-mail service configuration.
   *
   * @param tested tested e-mail service configuration.
   * @param recipient recipient e-mail address.
   *
   * @throws ManagerException if an error occurs.
   */
  public void testEmailServiceConfiguration(EmailServiceConfiguration tested, String recipient)
    throws ManagerException {
    try {
      client.testEmailServiceConfiguration(tested, recipient);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates e-mail service configuration.
   *
   * @param configuration e-mail service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateEmailServiceConfiguration(EmailServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateEmailServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Web service configuration.
   *
   * @return Web service configuration.
   */
  public WebServiceDescriptor webServiceConfiguration()
    throws ManagerException {
    try {
      WebConfiguration managerWebConfiguration = client.userWebServiceConfiguration();
      AS2ServiceConfiguration as2Configuration = client.as2Configuration();

      return new WebServiceDescriptor(managerWebConfiguration, new TaggedProperties[0], new byte[0], as2Configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Web service configuration.
   *
   * @param webServiceDescriptor Web service configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateWebServiceConfiguration(WebServiceDescriptor webServiceDescriptor)
    throws ManagerException {
    try {
      WebServiceDescriptor currentWebServiceDescriptor = webServiceDescriptor;

      WebConfiguration currentManagerConfiguration = client.userWebServiceConfiguration();

      WebConfiguration webConfiguration = webServiceDescriptor.getConfiguration();
      webConfiguration.setVersion(currentManagerConfiguration.getVersion());
      client.updateUserWebServiceConfiguration(webConfiguration);

      AS2ServiceConfiguration currentAS2ServiceConfiguration = client.as2Configuration();

      AS2ServiceConfiguration as2ServiceConfiguration = currentWebServiceDescriptor.getAs2ServiceConfiguration();
      as2ServiceConfiguration.setVersion(currentAS2ServiceConfiguration.getVersion());
      client.updateAs2Configuration(as2ServiceConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Jmx service configuration.
   *
   * @return Jmx service configuration.
   */
  public JmxServiceConfiguration jmxServiceConfiguration()
    throws ManagerException {
    try {
      return client.jmxServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Jmx service configuration.
   *
   * @param configuration Jmx service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateJmxServiceConfiguration(JmxServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateJmxServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Failover service configuration.
   *
   * @return Failover service configuration.
   */
  public FailoverServiceConfiguration failoverServiceConfiguration()
    throws ManagerException {
    try {
      return client.failoverServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Failover service configuration.
   *
   * @param configuration Failover service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateFailoverServiceConfiguration(FailoverServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateFailoverServiceConfiguration(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Synchronizes server state with another server.
   *
   * @param managerConfiguration manager host
   * @param managerPort manager port
   * @param connectionTimeout connection timeout
   * @param managerUsername manager username
   * @param managerPassword manager password
   * @param ipSubstitutor IP substitutor
   * @param swapOnOfflineMode swap server mode after synchronization
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void syncServerState(String managerConfiguration,
                              int managerPort,
                              long connectionTimeout,
                              String managerUsername,
                              String managerPassword,
                              IPSubstitutor ipSubstitutor,
                              boolean swapOnOfflineMode)
    throws ManagerException {
    try {
      FailoverServiceConfiguration failoverServiceConfiguration = new FailoverServiceConfiguration(
        new ManagerConfiguration(managerConfiguration, managerPort, connectionTimeout, managerUsername, managerPassword),
        ipSubstitutor,
        true,
        swapOnOfflineMode);
      client.syncServerState(failoverServiceConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Checks either we can switch server or not
   *
   * @throws com.elrorio.inet.mft.management.client.api.ManagerException
   *          if an I/O error occurs
   */
  public boolean isFailoverSyncCompleted()
    throws ManagerException {
    try {
      return client.isFailoverSyncCompleted();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns all registered domain names.
   *
   * @return names of domains.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public String[] domainNames()
    throws ManagerException {
    try {
      return client.domainNames();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns all registered domains.
   *
   * @return domains.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public DomainDescriptor[] allDomains()
    throws ManagerException {
    try {
      String[] domainNames = client.domainNames();
      DomainDescriptor[] domainDescriptors = new DomainDescriptor[domainNames.length];
      for (int i = 0; i < domainNames.length; i++) {
        domainDescriptors[i] = client.domainFor(domainNames[i]);
      }
      return domainDescriptors;
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns associated domain.
   *
   * @param domainName name of domain.
   *
   * @return domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public DomainDescriptor domainFor(String domainName)
    throws ManagerException {
    try {
      return client.domainFor(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds domain.
   *
   * @param domain name of new domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void addDomain(DomainDescriptor domain)
    throws ManagerException {
    try {
      client.addDomain(domain);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes designated domain.
   *
   * @param domainName name of domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteDomain(String domainName)
    throws ManagerException {
    try {
      client.deleteDomain(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets domain's description.
   *
   * @param domainName  name of domain.
   * @param description domain's description.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setDomainDescription(String domainName, String description)
    throws ManagerException {
    try {
      client.setDomainDescription(domainName, description);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Starts all registered domains.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void startAllDomains()
    throws ManagerException {
    try {
      for (String domainName : domainNames()) {
        client.startDomain(domainName);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Starts designated domain.
   *
   * @param domainName name of domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void startDomain(String domainName)
    throws ManagerException {
    try {
      client.startDomain(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stops all registered domains.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void stopAllDomains()
    throws ManagerException {
    try {
      for (String domainName : domainNames()) {
        client.stopDomain(domainName);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stops designated domain.
   *
   * @param domainName name of domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void stopDomain(String domainName)
    throws ManagerException {
    try {
      client.stopDomain(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Pauses designated domain.
   *
   * @param domainName name of domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void pauseDomain(String domainName)
    throws ManagerException {
    try {
      client.pauseDomain(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Resumes designated domain.
   *
   * @param domainName name of domain.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void resumeDomain(String domainName)
    throws ManagerException {
    try {
      client.resumeDomain(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the statistics.
   *
   * @param domainName name of domain.
   *
   * @return the statistics.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public DomainStatistics domainStatisticsFor(String domainName)
    throws ManagerException {
    try {
      return client.domainStatisticsFor(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the domain statistics.
   *
   * @param domainName name of domain.
   *
   * @return the domain statistics.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  @Deprecated
  public DomainStatistics statisticsOf(String domainName)
    throws ManagerException {
    try {
      return client.domainStatisticsFor(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds service and starts it unless it is a transport service.
   *
   * @param domainName   name of domain.
   * @param service      address of service.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void addService(String domainName, ServiceDescriptor service)
    throws ManagerException {
    try {
      client.addService(domainName, service);
      if (!(service instanceof TransportServiceDescriptor)) {
        startService(domainName, service);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Removes service.
   *
   * @param domainName   name of domain.
   * @param service      address of service.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteService(String domainName, ServiceDescriptor service)
    throws ManagerException {
    try {
      client.deleteService(domainName, service);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates configuration of designated service.
   *
   * @param domainName  name of domain.
   * @param descriptor  service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateServiceConfiguration(String domainName, Configuration descriptor)
    throws ManagerException {
    try {
      client.updateServiceConfiguration(domainName, descriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Starts designated facility.
   *
   * @param domainName   name of domain.
   * @param service      facility address.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void startService(String domainName, ServiceDescriptor service)
    throws ManagerException {
    try {
      client.startService(domainName, service);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stops designated facility.
   *
   * @param domainName name of domain.
   * @param service    facility address.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void stopService(String domainName, ServiceDescriptor service)
    throws ManagerException {
    try {
      client.stopService(domainName, service);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets authentication service.
   *
   * @param domainName               name of domain.
   * @param authenticationDescriptor authentication service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  @Deprecated
  public void setAuthenticationService(String domainName, AuthenticationServiceDescriptor authenticationDescriptor)
    throws ManagerException {
    try {
      ServiceDescriptor original = client.domainFor(domainName).findServiceDescriptor(AuthenticationServiceDescriptor.class);
      if (original != null) {
        deleteService(domainName, original);
      }
      addService(domainName, authenticationDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Authentication service configuration.
   *
   * @param domainName name of domain.
   *
   * @return Authentication service configuration.
   */
  public AuthenticationServiceDescriptor userAuthenticationServiceConfiguration(String domainName)
    throws ManagerException {
    try {
      return client.userAuthenticationServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update Authentication service configuration.
   *
   * @param domainName                     name of domain.
   * @param authenticationServiceDescriptor descriptor
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateUserAuthenticationServiceConfiguration(String domainName, AuthenticationServiceDescriptor authenticationServiceDescriptor)
    throws ManagerException {
    try {
      client.updateUserAuthenticationServiceConfiguration(domainName, authenticationServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests Authentication service configuration.
   *
   * @param domainName                     name of domain.
   * @param authenticationServiceDescriptor descriptor
   * @param login                          login
   * @param password                       password
   * @param confirmation                   confirmation
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void testAuthenticationService(String domainName, ServiceDescriptor authenticationServiceDescriptor,
                                        String login, String password, String confirmation)
    throws ManagerException {
    try {
      client.testAuthenticationService(domainName, authenticationServiceDescriptor, login, password, confirmation);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns SSO Authentication service configuration.
   *
   * @param domainName name of domain.
   *
   * @return SSO Authentication service configuration.
   */
  public UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration(String domainName)
    throws ManagerException {
    try {
      return client.userSsoAuthenticationServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update SSO Authentication service configuration.
   *
   * @param domainName                        name of domain.
   * @param userSsoAuthenticationConfiguration configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateUserSsoAuthenticationServiceConfiguration(String domainName,
                                                              UserSsoAuthenticationServiceConfiguration userSsoAuthenticationConfiguration)
    throws ManagerException {
    try {
      client.updateUserSsoAuthenticationServiceConfiguration(domainName, userSsoAuthenticationConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores report.
   *
   * @param domainName domain name
   * @param report     report
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeReport(String domainName, Report report)
    throws ManagerException {
    try {
      client.storeReport(domainName, report);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets datastore service
   *
   * @param domainName               name of domain.
   * @param datastoreServiceDescriptor datastore service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setDatastoreService(String domainName, DatastoreServiceDescriptor datastoreServiceDescriptor)
    throws ManagerException {
    try {
      ServiceDescriptor datastoreServiceDescriptor2 =
        client.domainFor(domainName).findServiceDescriptor(DatastoreServiceDescriptor.class);
      if (datastoreServiceDescriptor2 != null) {
        deleteService(domainName, datastoreServiceDescriptor2);
      }
      addService(domainName, datastoreServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests Datastore service
   *
   * @param datastoreServiceDescriptor Datastore service configuration descriptor.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void testDatastoreService(ServiceDescriptor datastoreServiceDescriptor)
    throws ManagerException {
    try {
      client.testDatastoreService(datastoreServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets domain Log service.
   *
   * @param domainName              name of domain.
   * @param logServiceDescriptor    domain log service configuration.
   * @param domainLogConfiguration  log configuration descriptor.
   */
  public void setLogService(String domainName, LogServiceDescriptor logServiceDescriptor, LogConfiguration domainLogConfiguration)
    throws ManagerException {
    try {
      ServiceDescriptor existingLogServiceDescriptor = client.domainFor(domainName).findServiceDescriptor(LogServiceDescriptor.class);
      if (existingLogServiceDescriptor != null) {
        deleteService(domainName, existingLogServiceDescriptor);
      }
      updateServiceConfiguration(domainName, domainLogConfiguration);
      addService(domainName, logServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Log Service configuration
   *
   * @param domainName domain name
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public LogServiceDescriptor domainLogServiceConfiguration(String domainName)
    throws ManagerException {
    try {
      return client.domainLogServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Log Service configuration
   *
   * @param domainName domain name
   * @param descriptor descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updateDomainLogServiceConfiguration(String domainName, LogServiceDescriptor descriptor)
    throws ManagerException {
    try {
      client.updateDomainLogServiceConfiguration(domainName, descriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests Log service
   *
   * @param domain                    domain name
   * @param logServiceDescriptor descriptor
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void testLogService(String domain, ServiceDescriptor logServiceDescriptor)
    throws ManagerException {
    try {
      client.testLogService(domain, logServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets Password service for designated domain.
   *
   * @param domainName                 name of domain.
   * @param passwordComplianceDescriptor password service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setPasswordService(String domainName, PasswordServiceDescriptor passwordComplianceDescriptor)
    throws ManagerException {
    try {
      ServiceDescriptor existingPasswordServiceDescriptor = client.domainFor(domainName).findServiceDescriptor(PasswordServiceDescriptor.class);
      if (existingPasswordServiceDescriptor != null) {
        deleteService(domainName, existingPasswordServiceDescriptor);
      }
      addService(domainName, passwordComplianceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update set of different transport services
   *
   * @param domainName                         name of domain.
   * @param transportServices                  set of transport services (servers)
   * @param transportServicesConfigurations    configurations for set of transport services
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setTransportServices(String domainName, TransportServiceDescriptor[] transportServices,
                                   Configuration[] transportServicesConfigurations) throws ManagerException {
    try {
      for (ServiceDescriptor sd : client.domainFor(domainName).findServiceDescriptors(FtpServiceDescriptor.class,
                                                                                      SftpServiceDescriptor.class,
                                                                                      HttpServiceDescriptor.class,
                                                                                      WebDavServiceDescriptor.class,
                                                                                      AS2ServiceDescriptor.class)) {
        client.deleteService(domainName, sd);
      }
      for (Configuration configuration : transportServicesConfigurations) {
        client.updateServiceConfiguration(domainName, configuration);
      }
      for (TransportServiceDescriptor transportService : transportServices) {
        client.addService(domainName, transportService);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update sets of restriction services
   *
   * @param domainName                 name of domain.
   * @param restrictionServices        set of restriction services
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setRestrictionServices(String domainName, ServiceDescriptor[] restrictionServices) throws ManagerException {
    try {
      ServiceDescriptor[] existingRestrictionServiceDescriptor = client.domainFor(domainName).
        findServiceDescriptors(IPAuthorizationServiceDescriptor.class,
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
                               MaxTransfersServiceDescriptor.class);
      for (ServiceDescriptor serviceDescriptor : existingRestrictionServiceDescriptor) {
        deleteService(domainName, serviceDescriptor);
      }
      for (ServiceDescriptor serviceDescriptor : restrictionServices) {
        addService(domainName, serviceDescriptor);
      }
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets domain Event service for designated domain.
   *
   * @param domainName              name of domain.
   * @param eventServiceDescriptor  event service configuration.
   */
  public void setEventService(String domainName, ServiceDescriptor eventServiceDescriptor)
    throws ManagerException {
    try {
      ServiceDescriptor existingEventServiceDescriptor = client.domainFor(domainName).
        findServiceDescriptor(EventServiceDescriptor.class);
      if (existingEventServiceDescriptor != null) {
        deleteService(domainName, existingEventServiceDescriptor);
      }
      addService(domainName, eventServiceDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns reports of domain.
   *
   * @param domainName name of domain.
   *
   * @return reports.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Report[] reportsOf(String domainName)
    throws ManagerException {
    try {
      return client.reportsOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds report according to specified name.
   *
   * @param domainName name of domain.
   * @param report     name of report.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void addReport(String domainName, Report report)
    throws ManagerException {
    try {
      client.storeReport(domainName, report);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes report according to specified name.
   *
   * @param domainName name of domain.
   * @param reportName name of report.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteReport(String domainName, String reportName)
    throws ManagerException {
    try {
      client.deleteReport(domainName, reportName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns resources according to specified domain name.
   *
   * @param domainName domain name.
   *
   * @return resources.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public RemoteResourceDescriptor[] reverseProxiesOf(String domainName)
    throws ManagerException {
    try {
      return client.reverseProxiesOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the resource.
   *
   * @param domainName name of domain.
   * @param url        URL resource.
   *
   * @return resource.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public RemoteResourceDescriptor reverseProxyFor(String domainName, String url)
    throws ManagerException {
    try {
      return client.reverseProxyFor(domainName, url);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds resource.<br>
   *
   * @param domainName name of domain.
   * @param resource   address of resource.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeReverseProxy(String domainName, ResourceDescriptor resource)
    throws ManagerException {
    try {
      client.storeReverseProxy(domainName, resource);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates reverse proxy.
   *
   * @param domainName name of domain.
   * @param resource   reverse proxy.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createReverseProxy(String domainName, RemoteResourceDescriptor resource)
    throws ManagerException {
    try {
      client.createReverseProxy(domainName, resource);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates reverse proxy.
   *
   * @param domainName name of domain.
   * @param resource   reverse proxy.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateReverseProxy(String domainName, RemoteResourceDescriptor resource)
    throws ManagerException {
    try {
      client.updateReverseProxy(domainName, resource);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  @Deprecated
  public void addResource(String domainName, ResourceDescriptor resource)
    throws ManagerException {
    storeReverseProxy(domainName, resource);
  }

  /**
   * Deletes resource.
   *
   * @param domainName name of domain.
   * @param resourceId identifier of resource.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteReverseProxy(String domainName, String resourceId)
    throws ManagerException {
    try {
      client.deleteReverseProxy(domainName, resourceId);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  @Deprecated
  public void deleteResource(String domainName, String resourceId)
    throws ManagerException {
    deleteReverseProxy(domainName, resourceId);
  }

  /**
   * Tests availability of resource.
   *
   * @param resource resource.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void testReverseProxy(ResourceDescriptor resource)
    throws ManagerException {
    try {
      client.testReverseProxy(resource);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets access rules for designated domain.
   *
   * @param domainName name of domain.
   * @param accessRules access rules.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAccessRules(String domainName, IPAccessRule[] accessRules) throws ManagerException {
    try {
      client.updateAccessRules(domainName, accessRules);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the account info
   *
   * @param domain name of domain.
   *
   * @return the account info
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public List<AccountInfo> accountInfosOf(String domain) throws ManagerException {
    try {
      return client.accountInfosOf(domain);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the account.
   *
   * @param domain name of domain.
   * @param login  the account's login.
   *
   * @return account
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Account accountFor(String domain, String login) throws ManagerException {
    try {
      return client.accountFor(domain, login);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the account quota.
   *
   * @param domain name of domain.
   * @param login  the account's login.
   *
   * @return account quota.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public AccountTransferQuota accountQuotaFor(String domain, String login) throws ManagerException {
    try {
      return client.accountQuotaFor(domain, login);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores the account.
   *
   * @param domain name of domain.
   * @param account account
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeAccount(String domain, Account account) throws ManagerException {
    try {
      client.storeAccount(domain, account);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates the account.
   *
   * @param domain name of domain.
   * @param account account
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createAccount(String domain, Account account) throws ManagerException {
    try {
      client.createAccount(domain, account);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update the account.
   *
   * @param domain name of domain.
   * @param account account
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAccount(String domain, Account account) throws ManagerException {
    try {
      client.updateAccount(domain, account);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update the account password.
   *
   * @param domain name of domain.
   * @param login the account login
   * @param password the new password
   * @param useReversibleEncryption - use symmetric encryption
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAccountPassword(String domain, String login, String password, boolean useReversibleEncryption) throws ManagerException {
    try {
      client.updateAccountPassword(domain, login, password, useReversibleEncryption);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests availability of resource.
   *
   * @param resource resource.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  @Deprecated
  public void testResource(ResourceDescriptor resource) throws ManagerException {
    testReverseProxy(resource);
  }

  /**
   * Returns access rules for designated domain.
   *
   * @param domainName name of domain.
   *
   * @return access rules.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public IPAccessRule[] accessRulesOf(String domainName)
    throws ManagerException {
    try {
      return client.accessRulesOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets access rules for designated domain.
   *
   * @param domainName  name of domain.
   * @param accessRules access rules.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setAccessRules(String domainName, IPAccessRule[] accessRules)
    throws ManagerException {
    try {
      client.updateAccessRules(domainName, accessRules);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns accounts of domain.
   *
   * @param domainName name of domain.
   *
   * @return accounts.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Account[] accountsOf(String domainName)
    throws ManagerException {
    try {
      return client.accountsOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns quotas of domain.
   *
   * @param domainName name of domain.
   *
   * @return quotas.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Map accountQuotasOf(String domainName)
    throws ManagerException {
    try {
      return client.accountQuotasOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns account.
   *
   * @param domainName name of domain.
   * @param username   name of user account.
   *
   * @return user account, or {@code null} if it doesn't exist.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Account findAccount(String domainName, String username)
    throws ManagerException {
    try {
      return client.accountFor(domainName, username);
    } catch (ManagementServiceException e) {
      // returns null if doesn't exist
      if (e.errorCode == ErrorCode.ENTITY_NOT_FOUND) {
        return null;
      }
      throw ManagerException.wrap(e);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds new user account to domain.
   *
   * @param domainName  name of domain.
   * @param userAccount user account.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void addAccount(String domainName, Account userAccount)
    throws ManagerException {
    if (findAccount(domainName, userAccount.getLogin()) != null) {
      throw new ManagerException(String.format(messages[2], userAccount.getLogin()));
    }
    try {
      client.storeAccount(domainName, userAccount);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets account and creates new account if necessary.
   *
   * @param domainName  name of domain.
   * @param userAccount user account.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setAccount(String domainName, Account userAccount)
    throws ManagerException {
    try {
      client.storeAccount(domainName, userAccount);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes designated user account.
   *
   * @param domainName name of domain.
   * @param username   name of user account.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteAccount(String domainName, String username)
    throws ManagerException {
    try {
      client.deleteAccount(domainName, username);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Validates user account password.
   *
   * @param domainName name of domain.
   * @param username   name of user account.
   * @param password   password.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void validateAccountPassword(String domainName, String username, String password)
    throws ManagerException {
    try {
      client.validateAccountPassword(domainName, username, password);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns mapping between group name and group.
   *
   * @param domainName domain name.
   * @param name       group name.
   *
   * @return group entry.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Group groupFor(String domainName, String name)
    throws ManagerException {
    try {
      return client.groupFor(domainName, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores group.
   *
   * @param domainName domain name.
   * @param groupEntry group entry.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeGroup(String domainName, Group groupEntry)
    throws ManagerException {
    try {
      client.storeGroup(domainName, groupEntry);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates group.
   *
   * @param domainName domain name.
   * @param groupEntry group entry.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createGroup(String domainName, Group groupEntry)
    throws ManagerException {
    try {
      client.createGroup(domainName, groupEntry);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update group.
   *
   * @param domainName domain name.
   * @param groupEntry group entry.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateGroup(String domainName, Group groupEntry)
    throws ManagerException {
    try {
      client.updateGroup(domainName, groupEntry);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns groups of domain.
   *
   * @param domainName name of domain.
   *
   * @return groups.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Group[] groupsOf(String domainName)
    throws ManagerException {
    try {
      return client.groupsOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds group.
   *
   * @param domainName  name of domain.
   * @param group       group.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void addGroup(String domainName, Group group)
    throws ManagerException {
    try {
      client.storeGroup(domainName, group);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes designated group.
   *
   * @param domainName name of domain.
   * @param id         identifier of group.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteGroup(String domainName, String id)
    throws ManagerException {
    try {
      client.deleteGroup(domainName, id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns account template.
   *
   * @param domainName domain name.
   * @param groupName group name.
   *
   * @return account template.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public AccountTemplate accountTemplateFor(String domainName, String groupName)
    throws ManagerException {
    try {
      return client.accountTemplateFor(domainName, groupName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns accounts assigned to group.
   *
   * @param domainName domain name.
   * @param id         group name.
   *
   * @return array of accounts.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public String[] groupAccountsFor(String domainName, String id)
    throws ManagerException {
    try {
      return client.groupAccountsFor(domainName, id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sets accounts for designated group.
   *
   * @param domainName name of domain.
   * @param id         identifier of group.
   * @param accounts   array of accounts.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void setGroupAccounts(String domainName, String id, String[] accounts)
    throws ManagerException {
    try {
      client.setGroupAccounts(domainName, id, accounts);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns account templates.
   *
   * @param domainName domain name.
   *
   * @return templates.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public AccountTemplate[] accountTemplatesOf(String domainName)
    throws ManagerException {
    try {
      return client.accountTemplatesOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores account template.
   *
   * @param domainName domain name.
   * @param template   account template.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeAccountTemplate(String domainName, AccountTemplate template)
    throws ManagerException {
    try {
      client.storeAccountTemplate(domainName, template);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates account template.
   *
   * @param domainName domain name.
   * @param template   account template.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createAccountTemplate(String domainName, AccountTemplate template)
    throws ManagerException {
    try {
      client.createAccountTemplate(domainName, template);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates account template.
   *
   * @param domainName domain name.
   * @param template   account template.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAccountTemplate(String domainName, AccountTemplate template)
    throws ManagerException {
    try {
      client.updateAccountTemplate(domainName, template);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Removes designated account template.
   *
   * @param domainName domain name.
   * @param group      group name.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteAccountTemplate(String domainName, String group)
    throws ManagerException {
    try {
      client.deleteAccountTemplate(domainName, group);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns mapping between name and directory monitor.
   *
   * @param domainName  domain name.
   * @param accountName account name.
   *
   * @return directory monitor.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public DirectoryMonitor directoryMonitorFor(String domainName, String accountName)
    throws ManagerException {
    try {
      return client.directoryMonitorFor(domainName, accountName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores DirectoryMonitor.
   *
   * @param domainName       domain name.
   * @param directoryMonitor DirectoryMonitor
   *
   * @throws ManagerException if an error occurs.
   */
  public void storeDirectoryMonitor(String domainName, DirectoryMonitor directoryMonitor)
    throws ManagerException {
    try {
      client.storeDirectoryMonitor(domainName, directoryMonitor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates DirectoryMonitor.
   *
   * @param domainName       domain name.
   * @param directoryMonitor DirectoryMonitor
   *
   * @throws ManagerException if an error occurs.
   */
  public void createDirectoryMonitor(String domainName, DirectoryMonitor directoryMonitor)
    throws ManagerException {
    try {
      client.createDirectoryMonitor(domainName, directoryMonitor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates DirectoryMonitor.
   *
   * @param domainName       domain name.
   * @param directoryMonitor DirectoryMonitor
   *
   * @throws ManagerException if an error occurs.
   */
  public void updateDirectoryMonitor(String domainName, DirectoryMonitor directoryMonitor)
    throws ManagerException {
    try {
      client.updateDirectoryMonitor(domainName, directoryMonitor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns directory monitors.
   *
   * @param domainName domain name.
   *
   * @return directory monitors.
   *
   * @throws ManagerException if an error occurs.
   */
  public DirectoryMonitor[] directoryMonitorsOf(String domainName)
    throws ManagerException {
    try {
      return client.directoryMonitorsOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds DirectoryMonitor according to specified name.
   *
   * @param domainName       domain name.
   * @param directoryMonitor DirectoryMonitor
   *
   * @throws ManagerException if an error occurs.
   */
  public void addDirectoryMonitor(String domainName, DirectoryMonitor directoryMonitor)
    throws ManagerException {
    try {
      client.storeDirectoryMonitor(domainName, directoryMonitor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes DirectoryMonitor according to specified name.
   *
   * @param domainName domain name.
   * @param name       monitor name
   *
   * @throws ManagerException if an error occurs.
   */
  public void deleteDirectoryMonitor(String domainName, String name)
    throws ManagerException {
    try {
      client.deleteDirectoryMonitor(domainName, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public DropZoneDescriptor dropZoneFor(String domain, String zoneName)
    throws ManagerException {
    try {
      return client.dropZoneFor(domain, zoneName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public Contact[] contactsOf(String domain)
    throws ManagerException {
    try {
      return client.contactsOf(domain);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public void addContact(String domain, Contact contact)
    throws ManagerException {
    try {
      client.storeContact(domain, contact);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public void deleteContact(String domainName, Contact contact) throws ManagerException {
    try {
      client.deleteContact(domainName, contact.getId());
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public DropZoneDescriptor[] dropZonesOf(String domainName)
    throws ManagerException {
    try {
      DropZoneServiceDescriptor descriptor =
        (DropZoneServiceDescriptor) client.domainFor(domainName).findServiceDescriptor(DropZoneServiceDescriptor.class);
      return descriptor != null ? descriptor.getDescriptors() : new DropZoneDescriptor[]{};
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  public DropZoneDescriptor findDropZoneDescriptor(String domainName, String zoneName)
    throws ManagerException {
    try {
      for (DropZoneDescriptor zoneDescriptor : dropZonesOf(domainName)) {
        if (zoneDescriptor.getZoneName().equals(zoneName)) {
          return zoneDescriptor;
        }
      }
      return null;
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores DropZone descriptor
   *
   * @param domainName domain name
   * @param dropZoneDescriptor DropZone descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public void storeDropZone(String domainName, DropZoneDescriptor dropZoneDescriptor) throws ManagerException {
    try {
      client.storeDropZone(domainName, dropZoneDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds drop zone according to specified name.
   *
   * @param domainName domain name.
   * @param zoneDescriptor dropzone descriptor
   *
   * @throws {@link ManagerException} if an I/O error occurs
   */
  public void createDropZone(String domainName, DropZoneDescriptor zoneDescriptor)
    throws ManagerException {
    try {
      client.createDropZone(domainName, zoneDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates drop zone according to specified name.
   *
   * @param domainName domain name.
   * @param zoneDescriptor dropzone descriptor
   *
   * @throws {@link ManagerException} if an I/O error occurs
   */
  public void updateDropZone(String domainName, DropZoneDescriptor zoneDescriptor)
    throws ManagerException {
    try {
      client.updateDropZone(domainName, zoneDescriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes drop zone according to specified name.
   *
   * @param domainName domain name.
   * @param dropZoneName drop zone name
   *
   * @throws {@link ManagerException} if an I/O error occurs
   */
  public void deleteDropZone(String domainName, String dropZoneName)
    throws ManagerException {
    try {
      client.deleteDropZone(domainName, dropZoneName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Purges drop zone according to specified name.
   *
   * @param domainName domain name.
   * @param dropZoneName drop zone name
   *
   * @throws {@link ManagerException} if an I/O error occurs
   */
  public void purgeDropZone(String domainName, String dropZoneName)
    throws ManagerException {
    try {
      client.purgeDropZone(domainName, dropZoneName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns web theme.
   *
   * @param domainName domain name.
   * @param themeName  name of theme.
   *
   * @return web theme.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public WebTheme webThemeFor(String domainName, String themeName)
    throws ManagerException {
    try {
      return client.webThemeFor(domainName, themeName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns URI of the dropzone.
   *
   * @param domainName domain name
   * @param zoneName zone name
   *
   * @return dropzone uri.
   */
  public String dropZoneUrlFor(String domainName, String zoneName) {
    return DropZoneUris.zoneUri(domainName, zoneName).toASCIIString();
  }

  /**
   * Stores WebTheme
   *
   * @param domainName domain name
   * @param webTheme WebTheme
   *
   * @throws ManagerException an I/O error occurs
   */
  public void storeWebTheme(String domainName, WebTheme webTheme)
    throws ManagerException {
    try {
      client.storeWebTheme(domainName, webTheme);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates WebTheme
   *
   * @param domainName domain name
   * @param webTheme WebTheme
   *
   * @throws ManagerException an I/O error occurs
   */
  public void createWebTheme(String domainName, WebTheme webTheme)
    throws ManagerException {
    try {
      client.createWebTheme(domainName, webTheme);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates WebTheme
   *
   * @param domainName domain name
   * @param webTheme WebTheme
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updateWebTheme(String domainName, WebTheme webTheme)
    throws ManagerException {
    try {
      client.updateWebTheme(domainName, webTheme);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes WebTheme
   *
   * @param domainName domain name
   * @param webTheme WebTheme
   *
   * @throws ManagerException an I/O error occurs
   */
  public void deleteWebTheme(String domainName, String webTheme)
    throws ManagerException {
    try {
      client.deleteWebTheme(domainName, webTheme);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns trading partners of domain.
   *
   * @param domainName the domain.
   *
   * @return trading partners.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public TradingPartner[] tradingPartnersOf(String domainName)
    throws ManagerException {
    try {
      return client.tradingPartnersOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the trading partner.
   *
   * @param domainName the domain.
   * @param name the trading partner name.
   *
   * @return trading partner.
   */
  public TradingPartner tradingPartnerFor(String domainName, String name) throws ManagerException {
    try {
      return client.tradingPartnerFor(domainName, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores trading partner.
   *
   * @param domainName the domain.
   * @param tradingPartner the trading partner.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeTradingPartner(String domainName, TradingPartner tradingPartner)
    throws ManagerException {
    try {
      client.storeTradingPartner(domainName, tradingPartner);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates trading partner.
   *
   * @param domainName the domain.
   * @param tradingPartner the trading partner.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createTradingPartner(String domainName, TradingPartner tradingPartner)
    throws ManagerException {
    try {
      client.createTradingPartner(domainName, tradingPartner);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates trading partner.
   *
   * @param domainName the domain.
   * @param tradingPartner the trading partner.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateTradingPartner(String domainName, TradingPartner tradingPartner)
    throws ManagerException {
    try {
      client.updateTradingPartner(domainName, tradingPartner);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Removes trading partner.
   *
   * @param domainName the domain.
   * @param tradingPartnerName the trading partner.
   */
  public void deleteTradingPartner(String domainName, String tradingPartnerName) throws ManagerException {
    try {
      client.deleteTradingPartner(domainName, tradingPartnerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Test availability of designated trading partner.
   *
   * @param tradingPartner trading partner.
   */
  public void testTradingPartner(TradingPartner tradingPartner) throws ManagerException {
    try {
      client.testTradingPartner(tradingPartner);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Sends specified file to specified trading partner.
   *
   * @param domainName        domain.
   * @param tradingPartnerId  trading partner id.
   * @param file              file name.
   */
  public void sendTradingPartnerFile(String domainName, String tradingPartnerId, String file) throws ManagerException {
    try {
      client.sendTradingPartnerFile(domainName, tradingPartnerId, file);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the contact.
   *
   * @param domain the domain.
   * @param name the contact name.
   *
   * @return contact.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public Contact contactFor(String domain, String name) throws ManagerException {
    try {
      return client.contactFor(domain, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores the contact.
   *
   * @param domain the domain.
   * @param contact the contact.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeContact(String domain, Contact contact) throws ManagerException {
    try {
      client.storeContact(domain, contact);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates the contact.
   *
   * @param domain the domain.
   * @param contact the contact.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createContact(String domain, Contact contact) throws ManagerException {
    try {
      client.createContact(domain, contact);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates the contact.
   *
   * @param domain the domain.
   * @param contact the contact.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateContact(String domain, Contact contact) throws ManagerException {
    try {
      client.updateContact(domain, contact);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Removes the contact.
   *
   * @param domain the domain.
   * @param id the contact id.
   */
  public void deleteContact(String domain, String id) throws ManagerException {
    try {
      client.deleteContact(domain, id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Starts indexing of available files.
   */
  public void startFileIndexing()
    throws ManagerException {
    try {
      client.startFileIndexing();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Kicks specified user.
   *
   * @param domainName  name of domain.
   * @param username    user name.
   * @param shutdown    shutdown.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void kickUser(String domainName, String username, boolean shutdown)
    throws ManagerException {
    try {
      client.kickUser(domainName, username, shutdown);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Runs the trigger.
   *
   * @param domainName  name of domain.
   * @param triggerName trigger name.
   *
   * @throws ManagerException if I/O error occurs
   */
  public void runTrigger(String domainName, String triggerName)
    throws ManagerException {
    try {
      client.runTrigger(domainName, triggerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }


  /**
   * Returns the trigger.
   *
   * @param domainName  name of domain.
   * @param triggerName trigger name.
   *
   * @return Trigger
   *
   * @throws ManagerException if I/O error occurs
   */
  public Trigger triggerFor(String domainName, String triggerName)
    throws ManagerException {
    try {
      return client.triggerFor(domainName, triggerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns all triggers.
   *
   * @param domainName  name of domain.
   *
   * @return array of triggers
   *
   * @throws ManagerException if I/O error occurs
   */
  public Trigger[] triggersOf(String domainName)
    throws ManagerException {
    try {
      return client.triggersOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Recreates set of triggers.
   *
   * @param domainName  name of domain.
   * @param triggers    list of triggers
   *
   * @throws ManagerException if I/O error occurs
   */
  public void triggers(String domainName, List<Trigger> triggers)
    throws ManagerException {
    try {
      client.updateTriggers(domainName, triggers);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates trigger.
   *
   * @param domainName  name of domain.
   * @param trigger     new trigger
   *
   * @throws ManagerException if I/O error occurs
   */
  public void createTrigger(String domainName, Trigger trigger)
    throws ManagerException {
    try {
      client.createTrigger(domainName, trigger);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates trigger.
   *
   * @param domainName  name of domain.
   * @param trigger     trigger
   *
   * @throws ManagerException if I/O error occurs
   */
  public void updateTrigger(String domainName, Trigger trigger)
    throws ManagerException {
    try {
      client.updateTrigger(domainName, trigger);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes trigger.
   *
   * @param domainName  name of domain.
   * @param triggerName trigger name
   *
   * @throws ManagerException if I/O error occurs
   */
  public void deleteTrigger(String domainName, String triggerName)
    throws ManagerException {
    try {
      client.deleteTrigger(domainName, triggerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }


  /**
   * Returns trigger order of monitor.
   *
   * @param domainName  name of domain.
   * @param monitorUri  monitor uri
   *
   * @return trigger ordering
   *
   * @throws ManagerException if I/O error occurs
   */
  public TriggerOrder triggerOrderFor(String domainName, String monitorUri)
    throws ManagerException {
    try {
      return client.triggerOrderFor(domainName, monitorUri);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates trigger order of monitor.
   *
   * @param domainName  name of domain.
   * @param triggerOrder  trigger order
   *
   * @throws ManagerException if I/O error occurs
   */
  public void updateTriggerOrder(String domainName, TriggerOrder triggerOrder)
    throws ManagerException {
    try {
      client.updateTriggerOrder(domainName, triggerOrder);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Pause trigger.
   *
   * @param domainName  domain name
   * @param triggerName trigger name
   */
  public void pauseTrigger(String domainName, String triggerName) throws ManagerException {
    try {
      client.pauseTrigger(domainName, triggerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Resume trigger.
   *
   * @param domainName  domain name
   * @param triggerName trigger name
   */
  public void resumeTrigger(String domainName, String triggerName) throws ManagerException {
    try {
      client.resumeTrigger(domainName, triggerName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the trigger service configuration
   *
   * @param domainName domain name
   *
   * @return trigger service configuration
   */
  public TriggerServiceConfiguration triggerServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.triggerServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates the trigger service configuration
   *
   * @param domainName domain name
   * @param configuration trigger service. configuration
   */
  public void updateTriggerServiceConfiguration(String domainName, TriggerServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateTriggerServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the remote trigger service configuration
   *
   * @param domainName domain name
   *
   * @return remote trigger service configuration
   */
  public RemoteTriggerServiceConfiguration remoteTriggerServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.remoteTriggerServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Tests the configuration of remote trigger service
   *
   * @param configuration remote trigger service configuration
   */
  public void testRemoteTriggerService(RemoteTriggerServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.testRemoteTriggerService(configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates remote trigger service configuration
   *
   * @param domainName domain name
   * @param configuration remote trigger service configuration
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updateRemoteTriggerServiceConfiguration(String domainName, RemoteTriggerServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateRemoteTriggerServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Purge trigger states older than time
   *
   * @param domainName domain name
   * @param cleanupTime cleanup time
   */
  public void purgeTriggerStates(String domainName, Time cleanupTime) throws ManagerException {
    try {
      client.purgeTriggerStates(domainName, cleanupTime);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Syslog configuration
   *
   * @param domainName domain name
   *
   * @return syslog descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public SyslogServiceDescriptor syslogServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.syslogServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Syslog configuration
   *
   * @param domainName domain name
   * @param configuration Syslog descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updateSyslogServiceConfiguration(String domainName, SyslogServiceDescriptor configuration)
    throws ManagerException {
    try {
      client.updateSyslogServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns PasswordCompliance service configuration
   *
   * @param domainName  domain name
   *
   * @return password compliance service configuration
   *
   * @throws ManagerException if an I/O error occurs
   */
  public PasswordServiceDescriptor passwordComplianceServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.passwordComplianceServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates PasswordCompliance service configuration
   *
   * @param domainName  domain name
   * @param configuration password compliance service configuration descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updatePasswordComplianceServiceConfiguration(String domainName, PasswordServiceDescriptor configuration)
    throws ManagerException {
    try {
      client.updatePasswordComplianceServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the AS2 service configuration.
   *
   * @return the AS2 service configuration.
   *
   * @throws ManagerException if an error occurs.
   */
  public AS2ServiceConfiguration as2Configuration()
    throws ManagerException {
    try {
      return client.as2Configuration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns server user confirmation service configuration
   *
   * @return server user confirmation service configuration
   */
  public UserConfirmationServiceConfiguration userConfirmationServiceConfiguration(String domainName)
    throws ManagerException {
    try {
      return client.userConfirmationServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update server user confirmation service configuration
   *
   * @param domainName domain name
   * @param configuration user confirmation configuration
   */
  public void updateUserConfirmationServiceConfiguration(String domainName, UserConfirmationServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateUserConfirmationServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Banned files service configuration
   *
   * @param domainName domain name
   *
   * @return Banned files service configuration
   *
   * @throws ManagerException if an I/O error occurs
   */
  public UploadLimitServiceDescriptor bannedFilesServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.bannedFilesServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Banned files service configuration
   *
   * @param domainName  domain name
   * @param descriptor banned files service configuration descriptor
   *
   * @throws ManagerException an I/O error occurs
   */
  public void updateBannedFilesServiceConfiguration(String domainName, UploadLimitServiceDescriptor descriptor)
    throws ManagerException {
    try {
      client.updateBannedFilesServiceConfiguration(domainName, descriptor);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Purge as2 data older than time
   *
   * @param domainName domain name
   * @param cleanupTime cleanup time
   */
  public void purgeAs2Messages(String domainName, Time cleanupTime) throws ManagerException {
    try {
      client.purgeAs2Messages(domainName, cleanupTime);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates domain's auto start status according to specified domain and status.
   *
   * @param domainName domain name
   * @param status     new auto start status
   *
   * @throws ManagerException ann I/O error occurs
   */
  public void updateDomainAutoStartStatus(String domainName, boolean status)
    throws ManagerException {
    try {
      client.updateDomainAutoStartStatus(domainName, status);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates domain's Log according to specified domain and status.
   *
   * @param domainName        domain name
   * @param domainLogConfiguration domain log configuration
   *
   * @throws ManagerException ann I/O error occurs
   */
  public void updateDomainLogConfiguration(String domainName, LogConfiguration domainLogConfiguration)
    throws ManagerException {
    try {
      client.updateDomainLogConfiguration(domainName, domainLogConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates domain's Fips Mode status according to specified domain and status.
   *
   * @param domainName domain name
   * @param status     new Fips Mode status
   *
   * @throws ManagerException ann I/O error occurs
   */
  public void updateDomainFipsModeStatus(String domainName, boolean status)
    throws ManagerException {
    try {
      client.updateDomainFipsModeStatus(domainName, status);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns user Web service configuration.
   *
   * @return Web service configuration.
   *
   * @throws ManagerException ann I/O error occurs
   */
  public WebConfiguration userWebServiceConfiguration()
    throws ManagerException {
    try {
      return client.userWebServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Directory Monitor Service configuration.
   *
   * @param domainName name of domain.
   *
   * @return directory monitor service configuration.
   *
   * @throws ManagerException if I/O error occurs
   */
  public DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration(String domainName)
    throws ManagerException {
    try {
      return client.directoryMonitorServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Directory Monitor Service Configuration.<br>
   *
   * @param domainName                           name of domain.
   * @param directoryMonitorServiceConfiguration directory monitor service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateDirectoryMonitorServiceConfiguration(String domainName,
                                                         DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration)
    throws ManagerException {
    try {
      client.updateDirectoryMonitorServiceConfiguration(domainName, directoryMonitorServiceConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns tags.
   *
   * @return tags.
   *
   * @throws ManagerException ann I/O error occurs
   */
  public String[] tags()
    throws ManagerException {
    try {
      return client.tags();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns management Web service configuration.
   *
   * @return Web service configuration.
   *
   * @throws ManagerException ann I/O error occurs
   */
  public ManagementWebServerConfiguration managementWebServiceConfiguration()
    throws ManagerException {
    try {
      return client.managementWebServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns domain log configuration
   *
   * @param domainName domain name
   *
   * @return Domain log configuration
   *
   * @throws ManagerException an I/O error occurs
   */
  public LogConfiguration domainLogConfiguration(String domainName) throws ManagerException {
    try {
      return client.domainLogConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates Web Service Configuration.<br>
   *
   * @param managementWebServerConfiguration - web configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateManagementWebServiceConfiguration(ManagementWebServerConfiguration managementWebServerConfiguration)
    throws ManagerException {
    try {
      client.updateManagementWebServiceConfiguration(managementWebServerConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates user Web Service Resources Configuration.<br>
   *
   * @param resourcesDescriptors  - descriptors
   * @param logoImage - logo image
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateUserWebServiceResourcesConfiguration(TaggedProperties[] resourcesDescriptors, byte[] logoImage)
    throws ManagerException {
    updateUserWebServiceResourcesConfiguration(new WebResourcesConfiguration(resourcesDescriptors, 0), new WebLogoConfiguration(logoImage, 0));
  }

  /**
   * Updates user Web Service Resources Configuration.<br>
   *
   * @param resources - resources configuration
   * @param logo - logo configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateUserWebServiceResourcesConfiguration(WebResourcesConfiguration resources, WebLogoConfiguration logo)
    throws ManagerException {
    try {
      client.updateUserWebServiceResourcesConfiguration(resources, logo);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates connection service configuration to sutdown service.<br>
   *
   * @param domainName - domain name
   * @param configuration - shutdown configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateConnectionServiceConfiguration(String domainName, ConnectionServiceConfiguration configuration)
    throws ManagerException {
    try {
      client.updateConnectionServiceConfiguration(domainName, configuration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates AS2 service configuration.
   *
   * @param as2ServiceConfiguration AS2 service configuration.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateAs2Configuration(AS2ServiceConfiguration as2ServiceConfiguration) throws ManagerException {
    try {
      client.updateAs2Configuration(as2ServiceConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Purge OFTP data older than time
   *
   * @param domainName domain name
   * @param cleanupTime cleanup time
   */
  public void purgeOftpMessages(String domainName, Time cleanupTime) throws ManagerException {
    try {
      client.purgeOftpMessages(domainName, cleanupTime);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns Shutdown service configuration
   *
   * @param domainName  domain name
   *
   * @return shutdown service configuration
   *
   * @throws ManagerException if an I/O error occurs
   */
  public ConnectionServiceConfiguration connectionServiceConfiguration(String domainName) throws ManagerException {
    try {
      return client.connectionServiceConfiguration(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return all OP subsystem roles.
   *
   * @return roles presented as array.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public ManagementRole[] roles()
    throws ManagerException {
    try {
      return client.roles();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns the associated log.
   *
   * @param domainName name of domain.
   * @param index      index of log.
   *
   * @return the log.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public String logOf(String domainName, int index)
    throws ManagerException {
    try {
      return client.logOf(domainName, index);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns trigger states of monitor.
   *
   * @param domainName name of domain.
   *
   * @return array of trigger states
   *
   * @throws ManagerException if I/O error occurs
   */
  public TriggerState[] triggerStatesOf(String domainName)
    throws ManagerException {
    try {
      return client.triggerStatesOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Kill activated trigger
   *
   * @param domainName  domain name
   * @param triggerId   trigger identifier (unique name)
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void killTrigger(String domainName, String triggerId)
    throws ManagerException {
    try {
      client.killTrigger(domainName, triggerId);
    } catch (Exception exception) {
      throw ManagerException.wrap(exception);
    }
  }

  /**
   * Runs the monitor.
   *
   * @param domainName name of domain.
   * @param monitorUri name of monitor.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void runMonitor(String domainName, String monitorUri)
    throws ManagerException {
    try {
      client.runMonitor(domainName, monitorUri);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Close connection
   *
   * @param domainName domain name
   *
   * @param host       ip to search
   *
   * @param port       port to search
   *
   * @param username   username to search
   *
   * @param waitPeriod max time to wait for graceful shutdown
   *
   * @throws ManagerException if a manager error occurs
   */
  public void closeDomainConnection(String domainName, String host, int port, String username, int waitPeriod,
                                    String termination, CloseSessionSelector sessionSelector)
    throws ManagerException {
    try {
      client.closeDomainConnection(domainName, host, port, username, waitPeriod, termination, sessionSelector);
    } catch (Exception exception) {
      throw ManagerException.wrap(exception);
    }
  }

  public void closeDomainConnection(String domainName, String host, int port, String username, int waitPeriod)
    throws ManagerException {
    closeDomainConnection(domainName, host, port, username, waitPeriod, null, CloseSessionSelector.CURRENT_SESSION);
  }

  /**
   * Performs new search request.
   *
   * @param domainName name of domain
   *
   * @param logSearch  request to perform
   *
   * @throws ManagerException if I/O error occurs
   */
  public void newLogSearch(String domainName, LogSearch logSearch)
    throws ManagerException {
    try {
      client.newLogSearch(domainName, logSearch);
    } catch (Exception exception) {
      throw ManagerException.wrap(exception);
    }
  }

  /**
   * Returns saved search requests.
   *
   * @param domainName name of domain.
   *
   * @return list of log searches
   *
   * @throws ManagerException if I/O error occurs
   */
  public List<LogSearch> logSearchesOf(String domainName)
    throws ManagerException {
    try {
      return client.logSearchesOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns results of search request.
   *
   * @param domainName name of domain.
   *
   * @param id         unique identifier of LogSearch request.
   *
   * @param index      request index
   *
   * @return result of search request.
   *
   * @throws ManagerException if I/O error occurs
   */
  public String logSearchResultFor(String domainName, String id, int index)
    throws ManagerException {
    try {
      return client.logSearchResultFor(domainName, id, index);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Starts specified search request.
   *
   * @param domainName name of domain.
   *
   * @param id         unique identifier of LogSearch request.
   *
   * @throws ManagerException if I/O error occurs
   */
  public void startLogSearch(String domainName, String id)
    throws ManagerException {
    try {
      client.startLogSearch(domainName, id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes specified search request.
   *
   * @param domainName name of domain.
   *
   * @param id         unique identifier of LogSearch request.
   *
   * @throws ManagerException if I/O error occurs
   */
  public void deleteLogSearch(String domainName, String id)
    throws ManagerException {
    try {
      client.deleteLogSearch(domainName, id);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return Dlp rule by name.
   *
   * @param domain name of domain.
   * @param name rule name
   *
   * @return DlpRule
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public DlpRule dlpRuleFor(String domain, String name) throws ManagerException {
    try {
      return client.dlpRuleFor(domain, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return DLP rules.
   *
   * @param domain name of domain.
   * @return rules presented as list.
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public List<DlpRule> dlpRulesOf(String domain)
    throws ManagerException {
    try {
      return client.dlpRulesOf(domain);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Stores a Rule
   *
   * @param domain name of domain.
   * @param rule DLP rule
   *
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void storeDlpRule(String domain, DlpRule rule)
    throws ManagerException {
    try {
      client.storeDlpRule(domain, rule);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Create a DLP rule
   *
   * @param domain name of domain.
   * @param dlpRule DLP rule
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void createDlpRule(String domain, DlpRule dlpRule)
    throws ManagerException {
    try {
      client.createDlpRule(domain, dlpRule);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Updates an existing DLP rule
   *
   * @param domain name of domain.
   * @param dlpRule DLP rule
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateDlpRule(String domain, DlpRule dlpRule)
    throws ManagerException {
    try {
      client.updateDlpRule(domain, dlpRule);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Deletes an existing DLP rule
   *
   * @param domain name of domain.
   * @param name rule name
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void deleteDlpRule(String domain, String name) throws ManagerException {
    try {
      client.deleteDlpRule(domain, name);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return self registration full service configuration
   *
   * @return self registration full service configuration
   *
   * @throws ManagerException if an I/O error occurs
   */
  public SelfRegistrationServiceDescriptor selfRegistrationServiceConfiguration() throws ManagerException {
    try {
      return client.selfRegistrationServiceConfiguration();
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update self registration full service configuration
   *
   * @param selfRegistrationServiceConfiguration self registration full service configuration
   *
   * @throws ManagerException if an I/O error occurs.
   */
  public void updateSelfRegistrationServiceConfiguration(SelfRegistrationServiceDescriptor selfRegistrationServiceConfiguration) throws ManagerException {
    try {
      client.updateSelfRegistrationServiceConfiguration(selfRegistrationServiceConfiguration);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns all message infos
   *
   * @param domainName domain name
   *
   * @return list of message info
   *
   * @throws ManagerException if an I/O error occurs
   */
  public List<AS2MessageInfo> as2MessageInfosOf(String domainName) throws ManagerException {
    try {
      return client.as2MessageInfosOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return paginated message infos
   *
   * @param domainName domain name
   * @param pageRequest page request
   *
   * @return page of message info
   *
   * @throws ManagerException if an I/O error occurs
   */
  public Page<AS2MessageInfo> as2MessageInfosOf(String domainName, PageRequest pageRequest) throws ManagerException {
    try {
      return client.as2MessagePageOf(domainName, pageRequest);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return specified message
   *
   * @param domainName    domain name
   * @param messageId     message identifier
   *
   * @return specified message payload
   *
   * @throws ManagerException if an I/O error occurs
   */
  public AS2MessageRecord as2MessageFor(String domainName, String messageId) throws ManagerException {
    try {
      return client.as2MessageFor(domainName, messageId);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Delete specified messages
   *
   * @param domainName domain name
   * @param messageIds message identifiers
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void deleteAs2Messages(String domainName, String... messageIds) throws ManagerException {
    try {
      client.deleteAs2Messages(domainName, messageIds);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Resend specified message
   *
   * @param domainName domain name
   * @param messageId  message identifier
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void resendAs2Message(String domainName, String messageId) throws ManagerException {
    try {
      client.resendAs2Message(domainName, messageId);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Create as2 message repository DB
   *
   * @param messageRepository message repository
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void createAs2MessageRepositoryDb(AS2MessageRepositoryConfiguration messageRepository) throws ManagerException {
    try {
      client.createAs2MessageRepositoryDb(messageRepository);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Test availability of as2 message repository
   *
   * @param messageRepository message repository
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void testAs2MessageRepository(AS2MessageRepositoryConfiguration messageRepository) throws ManagerException {
    try {
      client.testAs2MessageRepository(messageRepository);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Returns all message infos
   *
   * @param domainName domain name
   *
   * @return list of message info
   *
   * @throws ManagerException if an I/O error occurs
   */
  public List<OftpMessageInfo> oftpMessageInfosOf(String domainName) throws ManagerException {
    try {
      return client.oftpMessageInfosOf(domainName);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return paginated message infos
   *
   * @param domainName domain name
   * @param pageRequest page request
   *
   * @return page of message info
   *
   * @throws ManagerException if an I/O error occurs
   */
  public Page<OftpMessageInfo> oftpMessageInfosOf(String domainName, PageRequest pageRequest) throws ManagerException {
    try {
      return client.oftpMessagePageOf(domainName, pageRequest);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Return specified message
   *
   * @param domainName    domain name
   * @param messageId     message identifier
   *
   * @return specified message payload
   *
   * @throws ManagerException if an I/O error occurs
   */
  public OftpMessageRecord oftpMessageFor(String domainName, String messageId) throws ManagerException {
    try {
      return client.oftpMessageFor(domainName, messageId);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Delete specified messages
   *
   * @param domainName    domain name
   * @param messageIds    message identifiers
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void deleteOftpMessages(String domainName, String... messageIds) throws ManagerException {
    try {
      client.deleteOftpMessages(domainName, messageIds);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Resend specified message
   *
   * @param domainName    domain name
   * @param messageId     message identifier
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void resendOftpMessage(String domainName, String messageId) throws ManagerException {
    try {
      client.resendOftpMessage(domainName, messageId);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Create OFTP message repository DB
   *
   * @param domainName domain name
   * @param messageRepository message repository
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void createOftpMessageRepositoryDb(String domainName, OftpMessageRepositoryConfiguration messageRepository) throws ManagerException {
    try {
      client.createOftpMessageRepositoryDb(domainName, messageRepository);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Test availability of OFTP message repository
   *
   * @param domainName domain name
   * @param messageRepository message repository
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void testOftpMessageRepository(String domainName, OftpMessageRepositoryConfiguration messageRepository) throws ManagerException {
    try {
      client.testOftpMessageRepository(domainName, messageRepository);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Update ad hoc transfers
   *
   * @param domainName domain name
   * @param adHocTransfers ad hoc transfers
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void updateAdHocTransfers(String domainName, List<AdHocTransferAdvice> adHocTransfers) throws ManagerException {
    try {
      client.updateAdHocTransfers(domainName, adHocTransfers);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates folder on server
   *
   * @param path path to folder
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void mkdir(String path) throws ManagerException {
    try {
      client.createDirectory(path);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Delete folder from server
   *
   * @param path      path to folder
   * @param recursive delete subdirectories
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void deleteDir(String path, boolean recursive) throws ManagerException {
    try {
      client.deleteDirectory(path, recursive);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Creates folder on server
   *
   * @param path path to folder
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void createDirectory(String path) throws ManagerException {
    try {
      client.createDirectory(path);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }


  /**
   * Delete folder from server
   *
   * @param path      path to folder
   * @param recursive delete subdirectories
   *
   * @throws ManagerException if an I/O error occurs
   */
  public void deleteDirectory(String path, boolean recursive) throws ManagerException {
    try {
      client.deleteDirectory(path, recursive);
    } catch (Exception e) {
      throw ManagerException.wrap(e);
    }
  }

  /**
   * Adds connected event listener.
   */
  public void addConnectedEventListener(ManagerConnectedEvent.Handler connectedHandler) {
    context.attach(connectedHandler, ManagerConnectedEvent.class);
  }

  /**
   * Removes connected event listener.
   */
  public void removeConnectedEventListener(ManagerConnectedEvent.Handler connectedHandler) {
    context.detach(connectedHandler, ManagerConnectedEvent.class);
  }

  /**
   * Adds disconnected event listener.
   */
  public void addDisconnectedEventListener(ManagerDisconnectedEvent.Handler disconnectedHandler) {
    context.attach(disconnectedHandler, ManagerDisconnectedEvent.class);
  }

  /**
   * Removes disconnected event listener.
   */
  public void removeDisconnectedEventListener(ManagerDisconnectedEvent.Handler disconnectedHandler) {
    context.detach(disconnectedHandler, ManagerDisconnectedEvent.class);
  }

  private void initClient()
    throws Exception {

    SocketConnector socketConnector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

    SSLContext sslContext = SslContextFactory.defaultContext();

    SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(sslContext.getSocketFactory(),
                                                                                       null,
                                                                                       null,
                                                                                       ClientAuthenticationNecessity.NOT_REQUIRED,
                                                                                       true,
                                                                                       true, null);
    client = new ManagementClient(socketConnector, connectionProtector);
  }

  private void startServices(String domainName, ServiceDescriptor[] services)
    throws Exception {
    for (ServiceDescriptor service : services) {
      if (!(service instanceof TransportServiceDescriptor)) {
        startService(domainName, service);
      }
    }
  }

  private static final String[] messages;

  // Decodes the packed message table.
  static {
    String[] decoded = new String[5];
    int count = unpackMessages("", 16, 125, decoded, 0);
    unpackMessages("", 22, 105, decoded, count);
    messages = decoded;
  }

  private static int unpackMessages(String packed, int firstLength, int key, String[] target, int count) {
    int position = 0;
    int length = firstLength;
    while (true) {
      char[] chars = packed.substring(position, position + length).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
      }
      target[count++] = new String(chars).intern();
      position += length;
      if (position >= packed.length()) {
        return count;
      }
      length = packed.charAt(position);
      position++;
    }
  }

  private static int maskAt(int index) {
    switch (index % 7) {
      case 0:
        return 26;
      case 1:
        return 114;
      case 2:
        return 55;
      case 3:
        return 124;
      case 4:
        return 118;
      case 5:
        return 118;
      default:
        return 46;
    }
  }
}
