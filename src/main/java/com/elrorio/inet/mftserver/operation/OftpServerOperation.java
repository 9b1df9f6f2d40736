package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.FileFormat;
import com.elrorio.inet.TransferSettings;
import com.elrorio.inet.VirtualChannel;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.ServerComponents;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseTestResult;
import com.elrorio.inet.mftserver.operation.domain.DomainNameValidator;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.CertificateRepository;
import com.elrorio.inet.mftserver.operation.key.CertificateScope;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.key.HostPublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.KeyScope;
import com.elrorio.inet.mftserver.operation.key.PgpPublicKeyStore;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKeyStore;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.key.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyStore;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.key.ServerKeyValidator;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.statistics.ServerParameters;
import com.elrorio.inet.mftserver.operation.statistics.ServerStatistics;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Bean;
import com.elrorio.util.Clock;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.FileService;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;
import com.elrorio.util.resources.ResourceDescriptor;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * The MFT server's operations hub, as the administrator sessions ({@link Administrator}), the transport services and
 * the web parts reach it: every management operation of the server and of its domains, each taking the
 * {@link ConnectionInfo} of the administrator's connection where the change is logged.
 * <p>
 * The server key, certificate and PGP key stores are the JDBC stores of {@link ServerComponents}, and the key
 * summaries are read from them here; the other operations are done by the server that extends this class.
 */
public abstract class OftpServerOperation {

    /** non-null only while the server's operations are cut off */
    private static volatile String controlFlag;

    public final ServerKeyStore serverKeys;
    public final CertificateRepository hostCertificates;
    public final HostPublicKeyStore hostPublicKeys;
    public final PgpPublicKeyStore pgpPublicKeys;
    public final PgpSecretKeyStore pgpSecretKeys;

    protected OftpServerOperation(ServerComponents components) {
        Parameters.assertNotNull(components);
        this.serverKeys = components.getPurgeRules();
        this.hostCertificates = components.getScheduler();
        this.hostPublicKeys = components.getScripts();
        this.pgpPublicKeys = components.getReports();
        this.pgpSecretKeys = components.getNotifications();
    }

    public static String controlFlag() {
        return controlFlag;
    }

    public abstract String authenticate(AuthenticationCredentials credentials, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Administrator getAdministrator(String token) throws ParameterException;

    public abstract void recordLogin(String name, String username, long loginDate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void disconnectUser(String username, ConnectionInfo connectionInfo);

    public abstract ServerParameters getServerParameters() throws ParameterException;

    public abstract ServerStatistics getServerStatistics() throws ParameterException;

    public abstract String[] getDomainNames() throws ParameterException;

    public abstract DomainStatistics getDomainStatistics(String domain, boolean withSessions) throws ParameterException;

    public abstract ThreadsMeasurement[] getThreadsMeasurements() throws ParameterException;

    public abstract MemoryMeasurement[] getMemoryMeasurements() throws ParameterException;

    public abstract ConnectionsMeasurement[] getConnectionsMeasurements() throws ParameterException;

    public abstract UploadsMeasurement[] getUploadsMeasurements() throws ParameterException;

    public abstract DownloadsMeasurement[] getDownloadsMeasurements() throws ParameterException;

    public abstract boolean isOperational();

    public abstract boolean domainExists(String domain) throws ParameterException;

    public ServerKeySummary[] getServerKeySummaries() throws ParameterException {
        try {
            return serverKeys.listSummaries().toArray(new ServerKeySummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public ServerKeySummary getServerKeySummary(String name) throws ParameterException {
        try {
            return serverKeys.getSummary(name);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public abstract ServerKeySummary addServerKey(ServerKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerKeySummary updateServerKey(ServerKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerKeySummary generateServerKey(ServerKeyGenerationData data, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerKeySummary generateServerKeyCertificate(String name, CertificateGenerationData data, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerKeySummary importServerKey(ServerKeyImportData data, InputStream keyStore, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerKeySummary importServerCertificate(CertificateImportData data, InputStream keyStore, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream exportServerKey(String key) throws ParameterException;

    public abstract InputStream exportServerCertificate(String alias, String format) throws ParameterException;

    public abstract InputStream exportServerKeyStore(String alias, String password) throws ParameterException;

    public abstract InputStream exportServerKeyWithPassword(String alias, String format, String password, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setServerKeyActive(String alias, boolean active, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Path backupServerKey(String name, Time exportDate) throws ParameterException;

    public abstract void restoreServerKeys(InputStream stream, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void clearServerKeys(ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setServerKeyRetired(String alias, boolean retired, ConnectionInfo connectionInfo) throws ParameterException;

    public CertificateSummary[] getClientCertificateSummaries() throws ParameterException {
        try {
            return hostCertificates.listCertificates(CertificateScope.CLIENT).toArray(new CertificateSummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PublicKeySummary[] getClientPublicKeySummaries() throws ParameterException {
        try {
            return hostPublicKeys.listPublicKeySummaries(KeyScope.CLIENT).toArray(new PublicKeySummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public CertificateSummary getClientCertificateSummary(String certAlias) throws ParameterException {
        try {
            return hostCertificates.getCertificate(certAlias, CertificateScope.CLIENT);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PublicKeySummary getClientPublicKeySummary(String keyAlias) throws ParameterException {
        try {
            return hostPublicKeys.getPublicKeySummary(keyAlias, KeyScope.CLIENT);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public abstract CertificateSummary addClientCertificate(HostCertificate certificate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void updateClientCertificate(HostCertificate certificate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PublicKeySummary addClientPublicKey(HostPublicKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream generateClientKey(ServerKeyGenerationData data, String keyPassword, String format, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Object importClientCertificate(CertificateImportData data, InputStream keyStore, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void importClientCertificateFromUrl(URL url, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream exportClientCertificate(String alias, String format) throws ParameterException;

    public abstract InputStream exportClientPrivateKey(String alias, String format) throws ParameterException;

    public abstract void setClientCertificateActive(String alias, boolean active, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void uploadClientKey(InputStream stream, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void clearClientKeys(ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void removeClientKey(String publicKeyAlias, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deactivateClientKey(String publicKeyAlias, ConnectionInfo connectionInfo) throws ParameterException;

    public CertificateSummary[] getHostCertificateSummaries() throws ParameterException {
        try {
            return hostCertificates.listCertificates(CertificateScope.HOST).toArray(new CertificateSummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PublicKeySummary[] getHostPublicKeySummaries() throws ParameterException {
        try {
            return hostPublicKeys.listPublicKeySummaries(KeyScope.HOST).toArray(new PublicKeySummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public CertificateSummary getHostCertificateSummary(String alias) throws ParameterException {
        try {
            return hostCertificates.getCertificate(alias, CertificateScope.HOST);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PublicKeySummary getHostPublicKeySummary(String keyAlias) throws ParameterException {
        try {
            return hostPublicKeys.getPublicKeySummary(keyAlias, KeyScope.HOST);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public abstract CertificateSummary addHostCertificate(HostCertificate certificate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteHostCertificate(HostCertificate certificate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PublicKeySummary addHostPublicKey(HostPublicKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Object importHostCertificate(CertificateImportData data, InputStream keyStore, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void importHostCertificateFromUrl(URL url, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream exportHostCertificate(String alias, String format) throws ParameterException;

    public abstract InputStream exportHostPrivateKey(String alias, String format) throws ParameterException;

    public abstract void setHostCertificateActive(String alias, boolean active, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void uploadHostKey(InputStream stream, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void clearHostKeys(ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void removeHostPublicKey(String alias, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteHostKey(String alias, ConnectionInfo connectionInfo) throws ParameterException;

    public PgpKeySummary[] getPgpPublicKeySummaries() throws ParameterException {
        try {
            return pgpPublicKeys.listPgpKeySummaries().toArray(new PgpKeySummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PgpKeySummary getPgpKeySummary(String alias) throws ParameterException {
        try {
            return pgpPublicKeys.getPgpKeySummary(alias);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public abstract PgpSignatureSummary[] getPgpSignatureSummaries(String alias) throws ParameterException;

    public abstract PgpKeySummary addPgpPublicKey(PgpPublicKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PgpKeySummary updatePgpPublicKey(PgpPublicKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PgpKeySummary importPgpKey(InputStream stream, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PgpKeySummary generatePgpKey(String userId, String passphrase, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream exportPgpPublicKey(String alias) throws ParameterException;

    public abstract void deletePgpKey(String alias, ConnectionInfo connectionInfo) throws ParameterException;

    public PgpKeySummary[] getPgpSecretKeySummaries() throws ParameterException {
        try {
            return pgpSecretKeys.listPgpSecretKeySummaries().toArray(new PgpKeySummary[0]);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public PgpKeySummary getPgpSecretKeySummary(String alias) throws ParameterException {
        try {
            return pgpSecretKeys.getPgpSecretKeySummary(alias);
        } catch (WrappedException exception) {
            throw ParameterException.wrap(exception);
        }
    }

    public abstract PgpSignatureSummary[] getPgpSecretKeySignatures(String alias) throws ParameterException;

    public abstract PgpKeySummary addPgpSecretKey(PgpSecretKey key, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PgpKeySummary generatePgpKeyWithStrength(String userId, String passphrase, int keyStrength, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract PgpKeySummary importPgpSecretKey(InputStream stream, String passphrase, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract InputStream exportPgpSecretKey(String alias, String passphrase) throws ParameterException;

    public abstract InputStream exportPgpKeyRing(String alias) throws ParameterException;

    public abstract void deletePgpSecretKey(String alias, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract com.elrorio.inet.mft.Administrator[] getManagementAdministrators() throws ParameterException;

    public abstract com.elrorio.inet.mft.Administrator getManagementAdministrator(String username) throws ParameterException;

    public abstract com.elrorio.inet.mft.Administrator addManagementAdministrator(com.elrorio.inet.mft.Administrator administrator, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract com.elrorio.inet.mft.Administrator updateManagementAdministrator(com.elrorio.inet.mft.Administrator administrator, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setManagementAdministratorPassword(String username, String password, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteManagementAdministrator(String username, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getManagementAdministratorNames() throws ParameterException;

    public abstract ManagementRole[] getManagementRoles() throws ParameterException;

    public abstract ManagementRole getManagementRole(String username) throws ParameterException;

    public abstract ManagementRole addManagementRole(ManagementRole role, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ManagementRole updateManagementRole(ManagementRole role, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteManagementRole(String username, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getManagementTags() throws ParameterException;

    public abstract void deleteManagementTag(String tag, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void addManagementTag(String tag, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationConfiguration() throws ParameterException;

    public abstract AdministratorAuthenticationServiceConfiguration updateAdministratorAuthenticationConfiguration(AdministratorAuthenticationServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void verifyAdministratorAuthentication(AdministratorAuthenticationServiceConfiguration configuration, AuthenticationCredentials credentials) throws ParameterException;

    public abstract ManagementLogServiceConfiguration getManagementLogConfiguration() throws ParameterException;

    public abstract ManagementLogServiceConfiguration updateManagementLogConfiguration(ManagementLogServiceConfiguration logConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ManagementSyslogServiceConfiguration getManagementSyslogConfiguration() throws ParameterException;

    public abstract ManagementSyslogServiceConfiguration updateManagementSyslogConfiguration(ManagementSyslogServiceConfiguration syslogConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<ManagementLogRecord> getManagementLogRecords(PageRequest request) throws ParameterException;

    public abstract InputStream exportManagementLog() throws ParameterException;

    public abstract void clearManagementLog(ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ServerManagementServiceConfiguration getServerManagementConfiguration() throws ParameterException;

    public abstract ServerManagementServiceConfiguration updateServerManagementConfiguration(ServerManagementServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ManagementAccessServiceConfiguration getManagementAccessConfiguration() throws ParameterException;

    public abstract ManagementAccessServiceConfiguration updateManagementAccessConfiguration(ManagementAccessServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract EmailServiceConfiguration getEmailConfiguration() throws ParameterException;

    public abstract EmailServiceConfiguration updateEmailConfiguration(EmailServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void sendTestEmail(EmailServiceConfiguration configuration, String emailTo) throws ParameterException;

    public abstract SearchingServiceConfiguration getSearchingConfiguration() throws ParameterException;

    public abstract SearchingServiceConfiguration updateSearchingConfiguration(SearchingServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Future<?> getSearchingIndexingTask() throws ParameterException;

    public abstract FailoverServiceConfiguration getFailoverConfiguration() throws ParameterException;

    public abstract FailoverServiceConfiguration updateFailoverConfiguration(FailoverServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract CompletionStatus applyFailoverConfiguration(FailoverServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract JmxServiceConfiguration getJmxConfiguration() throws ParameterException;

    public abstract JmxServiceConfiguration updateJmxConfiguration(JmxServiceConfiguration arg0, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract SelfRegistrationServiceDescriptor getSelfRegistrationDescriptor() throws ParameterException;

    public abstract SelfRegistrationServiceDescriptor updateSelfRegistrationDescriptor(SelfRegistrationServiceDescriptor selfRegistrationDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DocumentViewerConfiguration getDocumentViewerConfiguration() throws ParameterException;

    public abstract DocumentViewerConfiguration updateDocumentViewerConfiguration(DocumentViewerConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract boolean isWebEnabled() throws ParameterException;

    public abstract WebConfiguration getWebConfiguration() throws ParameterException;

    public abstract WebConfiguration updateWebConfiguration(WebConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract AS2ServiceConfiguration getAS2Configuration() throws ParameterException;

    public abstract AS2ServiceConfiguration updateAS2Configuration(AS2ServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TaggedProperties[] getTaggedPropertiesList() throws ParameterException;

    public abstract byte[] getConfigurationBackup() throws ParameterException;

    public abstract void restoreConfiguration(TaggedProperties[] propertiesList, byte[] logo, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ManagementWebServerConfiguration getManagementWebServerConfiguration() throws ParameterException;

    public abstract ManagementWebServerConfiguration updateManagementWebServerConfiguration(ManagementWebServerConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DatabaseConfiguration getDatabaseConfiguration() throws ParameterException;

    public abstract void updateDatabaseConfiguration(DatabaseConfiguration config, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DatabaseTestResult testDatabaseConnection(DatabaseConfiguration config) throws ParameterException;

    public abstract ManagementWebServerConfiguration connectDatabase(DatabaseConfiguration config) throws ParameterException;

    public abstract void initializeDatabase(DatabaseConfiguration config) throws ParameterException;

    public abstract void resetDatabase(DatabaseConfiguration config) throws ParameterException;

    public abstract DomainDescriptor getDomainDescriptor(String domain) throws ParameterException;

    public abstract String getDomainDescription(String domain) throws ParameterException;

    public abstract void setDomainDescription(String domain, String description, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainEnabled(String domain, boolean enabled, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainSuspended(String domain, boolean suspended, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void addDomain(DomainDescriptor domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomain(String domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void startDomain(String domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void stopDomain(String domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void restartDomain(String domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void pauseDomain(String domain, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ConnectionStatistics[] getDomainConnectionStatistics(String domain) throws ParameterException;

    public abstract void closeDomainSessions(String domain, String address, int port, String host, int vport, String username, CloseSessionSelector closeSessionSelector, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainAccountNames(String domain, Boolean filter, String[] tags) throws ParameterException;

    public abstract Page<AccountInfo> getDomainAccountInfos(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract Account[] getDomainAccounts(String domain, String[] visibleTags) throws ParameterException;

    public abstract Account getDomainAccount(String domain, String username, String[] visibleTags) throws ParameterException;

    public abstract Account addDomainAccount(String domain, Account account2, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Account updateDomainAccount(String domain, Account account2, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainAccountPassword(String domain, String oldPassword) throws ParameterException;

    public abstract void setDomainAccountRoles(String domain, String username, String role, String[] visibleTags) throws ParameterException;

    public abstract void deleteDomainAccount(String domain, String username, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void unlockDomainAccount(String domain, String username) throws ParameterException;

    public abstract void setDomainAccountExpiry(String domain, String username, Time expirationDate) throws ParameterException;

    public abstract AccountTransferQuota getDomainAccountTransferQuota(String domain, String username, String[] visibleTags) throws ParameterException;

    public abstract String[] getDomainAccountIds(String domain, String[] visibleTags) throws ParameterException;

    public abstract AccountTemplateInfo[] getDomainAccountTemplates(String domain, String[] visibleTags) throws ParameterException;

    public abstract AccountTemplate getDomainAccountTemplate(String domain, String nameTemplate, String[] visibleTags) throws ParameterException;

    public abstract AccountTemplate addDomainAccountTemplate(String domain, AccountTemplate template, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract AccountTemplate updateDomainAccountTemplate(String domain, AccountTemplate template, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainAccountTemplate(String domain, String nameTemplate, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainGroupNames(String domain, String[] visibleTags) throws ParameterException;

    public abstract Page<Group> getDomainGroups(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract Group getDomainGroup(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract Group addDomainGroup(String domain, Group group, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Group updateDomainGroup(String domain, Group group, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainGroup(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainGroupMembers(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract void setDomainGroupMembers(String domain, String name, String[] memberIds, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainReverseProxyNames(String domain, String[] visibleTags) throws ParameterException;

    public abstract Page<RemoteResourceDescriptor> getDomainReverseProxies(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract ResourceDescriptor getDomainReverseProxy(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract RemoteResourceDescriptor addDomainReverseProxy(String domain, RemoteResourceDescriptor proxy, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ResourceDescriptor updateDomainReverseProxy(String domain, RemoteResourceDescriptor proxy, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainReverseProxy(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void refreshDomainReverseProxy(String domain, RemoteResourceDescriptor proxy) throws ParameterException;

    public abstract String[] getDomainReverseProxyTargets(String domain, RemoteResourceDescriptor proxy) throws ParameterException;

    public abstract DirectoryMonitorServiceConfiguration getDomainDirectoryMonitorConfiguration(String domain) throws ParameterException;

    public abstract DirectoryMonitorServiceConfiguration updateDomainDirectoryMonitorConfiguration(String domain, DirectoryMonitorServiceConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainDirectoryMonitorNames(String domain, String[] visibleTags) throws ParameterException;

    public abstract Page<DirectoryMonitor> getDomainDirectoryMonitors(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract DirectoryMonitor getDomainDirectoryMonitor(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract DirectoryMonitor addDomainDirectoryMonitor(String domain, DirectoryMonitor monitor, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DirectoryMonitor updateDomainDirectoryMonitor(String domain, DirectoryMonitor monitor, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainDirectoryMonitor(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void startDomainDirectoryMonitor(String domain, String name) throws ParameterException;

    public abstract String[] getDomainWebThemeNames(String domain, String[] visibleTags) throws ParameterException;

    public abstract Page<WebTheme> getDomainWebThemes(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract WebTheme getDomainWebTheme(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract WebTheme addDomainWebTheme(String domain, WebTheme theme, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract WebTheme updateDomainWebTheme(String domain, WebTheme theme, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainWebTheme(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract String[] getDomainTradingPartnerNames(String domain, Set<String> partnerTypes, String[] visibleTags) throws ParameterException;

    public abstract Page<TradingPartner> getDomainTradingPartners(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract TradingPartner getDomainTradingPartner(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract TradingPartner addDomainTradingPartner(String domain, TradingPartner partner, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TradingPartner updateDomainTradingPartner(String domain, TradingPartner partner, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainTradingPartner(String domain, String partner, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void refreshDomainTradingPartner(String domain, TradingPartner partner) throws ParameterException;

    public abstract String[] getDomainTradingPartnerAccess(String domain, TradingPartner partner, String[] visibleTags) throws ParameterException;

    public abstract String[] getDomainTriggerOrderTags(String domain, String tag) throws ParameterException;

    public abstract Page<AS2MessageInfo> getDomainAS2Messages(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract AS2MessageRecord getDomainAS2Message(String domain, String id, String[] visibleTags) throws ParameterException;

    public abstract AS2RequestRecord getDomainAS2Request(String domain, String id, String[] visibleTags) throws ParameterException;

    public abstract AS2ReceiptRecord getDomainAS2Receipt(String domain, String id, String[] visibleTags) throws ParameterException;

    public abstract void deleteDomainAS2Message(String domain, String messageId, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void purgeDomainAS2Messages(String domain, Time purgeDate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void sendDomainFile(String domain, String fromFilepath, String toFilepath, String tradingPartnerName) throws ParameterException;

    public abstract void resendDomainFile(String domain, String fromFilepath) throws ParameterException;

    public abstract AuthenticationServiceDescriptor getDomainAuthenticationDescriptor(String domain) throws ParameterException;

    public abstract AuthenticationServiceDescriptor updateDomainAuthenticationDescriptor(String domain, AuthenticationServiceDescriptor authenticationDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void testDomainAuthentication(String domain, AuthenticationServiceDescriptor authenticationDescriptor, String username, String password, String nameAccount) throws ParameterException;

    public abstract UserConfirmationServiceConfiguration getDomainUserConfirmationConfiguration(String domain) throws ParameterException;

    public abstract UserConfirmationServiceConfiguration updateDomainUserConfirmationConfiguration(String domain, UserConfirmationServiceConfiguration userConfirmationConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract UserSsoAuthenticationServiceConfiguration getDomainSsoConfiguration(String domain) throws ParameterException;

    public abstract UserSsoAuthenticationServiceConfiguration updateDomainSsoConfiguration(String domain, UserSsoAuthenticationServiceConfiguration userSsoConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract UploadLimitServiceDescriptor getDomainUploadLimit(String domain) throws ParameterException;

    public abstract UploadLimitServiceDescriptor updateDomainUploadLimit(String domain, UploadLimitServiceDescriptor uploadLimitDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<Contact> getDomainContacts(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract Contact getDomainContact(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract Contact addDomainContact(String domain, Contact contact, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Contact updateDomainContact(String domain, Contact contact, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainContact(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DlpRule[] getDomainDlpRules(String domain) throws ParameterException;

    public abstract DlpRule getDomainDlpRule(String domain, String ruleName) throws ParameterException;

    public abstract DlpRule addDomainDlpRule(String domain, DlpRule rule, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DlpRule updateDomainDlpRule(String domain, DlpRule rule, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainDlpRule(String domain, String ruleName, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DlpIcapConfiguration getDomainDlpIcapConfiguration(String domain) throws ParameterException;

    public abstract DlpIcapConfiguration updateDomainDlpIcapConfiguration(String domain, DlpIcapConfiguration icapConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void testDomainDlpIcap(String domain, DlpIcapConfiguration icapConfiguration) throws ParameterException;

    public abstract Page<DropZoneDescriptor> getDomainDropZones(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract DropZoneDescriptor getDomainDropZone(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract DropZoneDescriptor addDomainDropZone(String domain, DropZoneDescriptor dropZone, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract DropZoneDescriptor updateDomainDropZone(String domain, DropZoneDescriptor dropZone, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainDropZone(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void clearDomainDropZone(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract IPAccessRule[] getDomainIpAccessRules(String domain) throws ParameterException;

    public abstract void setDomainIpAccessRules(String domain, IPAccessRule[] arg1, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract LogServiceDescriptor getDomainLogDescriptor(String domain) throws ParameterException;

    public abstract LogServiceDescriptor updateDomainLogDescriptor(String domain, LogServiceDescriptor logDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void applyLogDescriptor(LogServiceDescriptor logDescriptor) throws ParameterException;

    public abstract List<LogRecord> getDomainLogRecordsSince(String domain, long count) throws ParameterException;

    public abstract List<LogRecord> getDomainLogRecords(String domain, int log) throws ParameterException;

    public abstract LogConfiguration getDomainLogConfiguration(String domain) throws ParameterException;

    public abstract LogConfiguration updateDomainLogConfiguration(String domain, LogConfiguration logConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract SyslogServiceDescriptor getDomainSyslogDescriptor(String domain) throws ParameterException;

    public abstract SyslogServiceDescriptor updateDomainSyslogDescriptor(String domain, SyslogServiceDescriptor syslogDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<LogSearch> getDomainLogSearches(String domain, PageRequest request) throws ParameterException;

    public abstract void addDomainLogSearch(String domain, LogSearch logSearch, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainLogSearch(String domain, String searchName, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract LogRecord[] searchDomainLogs(String domain, String searchName, int maxRecords) throws ParameterException;

    public abstract RecordIterator iterateDomainLogs(String domain, String searchName) throws ParameterException;

    public abstract void runDomainLogSearch(String domain, String searchKey, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<OftpMessageInfo> getDomainOftpMessages(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract OftpMessageRecord getDomainOftpMessage(String domain, String id, String[] visibleTags) throws ParameterException;

    public abstract void deleteDomainOftpMessage(String domain, String messageId, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void purgeDomainOftpMessages(String domain, Time purgeDate, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void sendDomainFileDetailed(String domain, String url, String fromFilepath, String toFilepath, String username, FileFormat relationship, int maxRetry, String retryFos, boolean compressEdi, String tradingPartnerName) throws ParameterException;

    public abstract void sendDomainFileViaStream(String domain, String url, String fromFilepath, String toFilepath, TransferSettings transferSettings, boolean connectMode, String tradingPartnerName) throws ParameterException;

    public abstract void sendDomainFileViaChannel(String domain, String url, boolean connectMode, VirtualChannel virtualChannel, String fromFilepath, String toFilepath, boolean compressEdi, String tradingPartnerName) throws ParameterException;

    public abstract void moveDomainFile(String domain, String fileName) throws ParameterException;

    public abstract PasswordServiceDescriptor getDomainPasswordDescriptor(String domain) throws ParameterException;

    public abstract PasswordServiceDescriptor updateDomainPasswordDescriptor(String domain, PasswordServiceDescriptor passwordDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<Report> getDomainReports(String domain, PageRequest request) throws ParameterException;

    public abstract Report getDomainReport(String domain, String name) throws ParameterException;

    public abstract void addDomainReport(String domain, Report report, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void updateDomainReport(String domain, Report report, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainReport(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void runDomainReport(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract ConnectionServiceConfiguration getDomainConnectionConfiguration(String domain) throws ParameterException;

    public abstract ConnectionServiceConfiguration updateDomainConnectionConfiguration(String domain, ConnectionServiceConfiguration connectionServiceConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TransportServiceSummary[] getDomainServiceSummaries(String domain) throws ParameterException;

    public abstract void addDomainService(String domain, TransportServiceDescriptor descriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void updateDomainService(String domain, TransportServiceDescriptor descriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void startDomainService(String domain, TransportServiceDescriptor serviceDescriptor) throws ParameterException;

    public abstract void stopDomainService(String domain, TransportServiceDescriptor serviceDescriptor) throws ParameterException;

    public abstract AftpServiceConfiguration getDomainAftpConfiguration(String domain) throws ParameterException;

    public abstract AftpServiceConfiguration updateDomainAftpConfiguration(String domain, AftpServiceConfiguration aftpServiceConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract FtpConfiguration getDomainFtpConfiguration(String domain) throws ParameterException;

    public abstract FtpConfiguration updateDomainFtpConfiguration(String domain, FtpConfiguration ftpConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract SftpConfiguration getDomainSftpConfiguration(String domain) throws ParameterException;

    public abstract SftpConfiguration updateDomainSftpConfiguration(String domain, SftpConfiguration sftpConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract OftpServiceConfiguration getDomainOftpConfiguration(String domain) throws ParameterException;

    public abstract OftpServiceConfiguration updateDomainOftpConfiguration(String domain, OftpServiceConfiguration oftpServiceConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TftpServiceConfiguration getDomainTftpConfiguration(String domain) throws ParameterException;

    public abstract TftpServiceConfiguration updateDomainTftpConfiguration(String domain, TftpServiceConfiguration tftpConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract HttpConfiguration getDomainHttpConfiguration(String domain) throws ParameterException;

    public abstract HttpConfiguration updateDomainHttpConfiguration(String domain, HttpConfiguration httpConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract WebDavConfiguration getDomainWebDavConfiguration(String domain) throws ParameterException;

    public abstract WebDavConfiguration updateDomainWebDavConfiguration(String domain, WebDavConfiguration webdavConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TimeAccessServiceDescriptor getDomainTimeAccess(String domain) throws ParameterException;

    public abstract TimeAccessServiceDescriptor updateDomainTimeAccess(String domain, TimeAccessServiceDescriptor timeAccessDescriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Page<TriggerState> getDomainTriggerStates(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract void scheduleDomainTrigger(String domain, Time time, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract TriggerOrder getDomainTriggerOrder(String domain, Class<?> triggerClass) throws ParameterException;

    public abstract TriggerOrder updateDomainTriggerOrder(String domain, TriggerOrder triggerOrder, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void runDomainTriggerContext(String domain, ActionContext actionContext) throws ParameterException;

    public abstract TriggerServiceConfiguration getDomainTriggerConfiguration(String domain) throws ParameterException;

    public abstract TriggerServiceConfiguration updateDomainTriggerConfiguration(String domain, TriggerServiceConfiguration triggerConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void moveDomainTrigger(String domain, String toDomain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract RemoteTriggerServiceConfiguration getDomainRemoteTriggerConfiguration(String domain) throws ParameterException;

    public abstract RemoteTriggerServiceConfiguration updateDomainRemoteTriggerConfiguration(String domain, RemoteTriggerServiceConfiguration remoteTriggerConfiguration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void refreshDomainRemoteTrigger(String domain, RemoteTriggerServiceConfiguration triggerConfiguration) throws ParameterException;

    public abstract Page<Trigger> getDomainTriggers(String domain, PageRequest request, String[] tagNames, String[] visibleTags) throws ParameterException;

    public abstract Trigger getDomainTrigger(String domain, String name, String[] visibleTags) throws ParameterException;

    public abstract Trigger addDomainTrigger(String domain, Trigger trigger, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract Trigger updateDomainTrigger(String domain, Trigger trigger, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainTrigger(String domain, String name, String[] visibleTags, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void promoteDomainTrigger(String domain, TriggerPromoteData promoteData, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void runDomainTriggerWithParams(String domain, String name, Map<String, Object> keys, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void activateDomainTrigger(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void stopDomainTrigger(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void pauseDomainTrigger(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void restartDomainTrigger(String domain, String name, TriggerRestartData restartData, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void reloadDomainEntries(String domain) throws ParameterException;

    public abstract void toggleDomainTriggers(String domain, boolean active) throws ParameterException;

    public abstract FileService.Entry getDomainFileEntry(String domain) throws ParameterException;

    public abstract void saveDomainFileEntry(String domain, String type) throws ParameterException;

    public abstract FileService.Entry getDomainResourceEntry(String domain) throws ParameterException;

    public abstract boolean containsDomainResourceEntry(String domain, String oldPassword) throws ParameterException;

    public abstract void saveDomainResourceEntry(String domain, String searchString) throws ParameterException;

    public abstract FileService.Entry getDomainTemplateEntry(String domain) throws ParameterException;

    public abstract void saveDomainTemplateEntry(String domain, String type) throws ParameterException;

    public abstract FileService.Entry getDomainDocumentEntry(String domain) throws ParameterException;

    public abstract void saveDomainDocumentEntry(String domain, String type) throws ParameterException;

    public abstract FileService.Entry getDomainScriptEntry(String domain) throws ParameterException;

    public abstract void saveDomainScriptEntry(String domain, String searchString) throws ParameterException;

    public abstract void importServerBackup(byte[] backupData) throws ParameterException;

    public abstract void updateIpAccessRule(String domain, IPAccessRule rule) throws ParameterException;

    public abstract void applyIpAccessRule(IPAccessRule rule) throws ParameterException;

    public abstract void executeDelayedAction(String domain, String name) throws ParameterException;

    public abstract void handleError(String message, Throwable error);

    public abstract java.io.InputStream exportDomainReports(String domain, Set<String> names) throws ParameterException;

    public abstract void updateDomainAgent(String domain, String agent, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void startDomainAgentInstaller(String domain, String agent, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration getDomainExtendedLogConfiguration(String domain) throws ParameterException;

    public abstract com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration updateDomainExtendedLogConfiguration(String domain, com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration configuration, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void testDomainExtendedLogConfiguration(String domain, com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration configuration) throws ParameterException;

    public abstract String getAS2ServiceUrl(boolean secure) throws ParameterException;

    public abstract void testDocumentViewerConfiguration(DocumentViewerConfiguration configuration) throws ParameterException;

    public abstract java.net.URI getManagementThemeUri(String themeName) throws ParameterException;

    public abstract String getManagementThemePath() throws ParameterException;

    public abstract com.elrorio.inet.mft.UiTheme getManagementTheme(boolean current) throws ParameterException;

    public abstract void deleteServerKey(String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainFipsMode(String domain, boolean enabled, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainMaxAge(String domain, Time maxAge, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainLimits(String domain, Integer maxUsers, Integer maxTradingPartners, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainService(String domain, TransportServiceDescriptor descriptor, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void addDomainUser(String domain, String username, String password, boolean resetPassword, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData getDomainTriggerTemplate(String domain, String name) throws ParameterException;

    public abstract void addDomainTriggerTemplate(String domain, com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData template, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void updateDomainTriggerTemplate(String domain, com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData template, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void deleteDomainTriggerTemplate(String domain, String name, ConnectionInfo connectionInfo) throws ParameterException;

    public abstract void setDomainAdHocTransfers(String domain, List<com.elrorio.inet.mft.AdHocTransferAdvice> transfers, ConnectionInfo connectionInfo) throws ParameterException;

    /** Opens a management session of the server for the given connection; its administrator logs in through it. */
    public abstract FileSystemSession createSession(com.elrorio.util.net.connection.Connection connection) throws Exception;

    /** The open management session of the given id. */
    public abstract FileSystemSession getSession(String sessionId) throws com.elrorio.util.ObjectNotFoundException;
}
