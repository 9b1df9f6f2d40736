package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.FtpTransportSettings;
import com.elrorio.inet.HttpTransportSettings;
import com.elrorio.inet.SftpTransportSettings;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.AccountInfo;
import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.LogSearch;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.RecordIterator;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerState;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
import com.elrorio.inet.filetransfer.WebTheme;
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
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.ServerPermissions;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.inet.mftserver.operation.database.DatabaseTestResult;
import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.key.CertificateImportData;
import com.elrorio.inet.mftserver.operation.key.CertificateSummary;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpKeySummary;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.PgpSignatureSummary;
import com.elrorio.inet.mftserver.operation.key.PublicKeySummary;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.inet.mftserver.operation.key.ServerKeyImportData;
import com.elrorio.inet.mftserver.operation.key.ServerKeySummary;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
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
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.FileService;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public interface ServerAdministrator {

	public Snapshot getSnapshot();
	public void setSnapshotRoles( Snapshot snapshot , List<ManagementRole> roles );

	public void startServer( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void stopServer( TransportAddress primary , TransportAddress secondary , RequestContext server );

	public String login( AuthenticationCredentials credentials , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public long getUptime( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetStatistics( TransportAddress primary , TransportAddress secondary , RequestContext server );

	public ServerParameters getServerParameters( RequestContext server ) throws Integrity;

	public ServerStatistics getServerStatistics( RequestContext server ) throws Integrity;

	public ThreadsMeasurement[] getThreadsMeasurements( RequestContext server ) throws Integrity;

	public MemoryMeasurement[] getMemoryMeasurements( RequestContext server ) throws Integrity;

	public ConnectionsMeasurement[] getConnectionsMeasurements( RequestContext server ) throws Integrity;

	public UploadsMeasurement[] getUploadsMeasurements( RequestContext server ) throws Integrity;

	public DownloadsMeasurement[] getDownloadsMeasurements( RequestContext server ) throws Integrity;

	public boolean hasServerPermissions( ServerPermissions[] permissions , RequestContext server );

	public boolean hasDomainPermissions( String domainName , DomainPermissions[] permissions , RequestContext server );

	public boolean isServerRunning( RequestContext server );

	public boolean isDomainEnabled( String domainName , RequestContext server ) throws Integrity;

	public ServerKeySummary[] getServerKeys( RequestContext server ) throws Integrity;

	public ServerKeySummary getServerKey( String keyName , RequestContext server ) throws Integrity;

	public ServerKeySummary importServerKey( ServerKey key , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerKeySummary updateServerKey( ServerKey serverKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerKeySummary generateServerKey( ServerKeyGenerationData keyGenerationData , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerKeySummary generateCertificate( String keyName , CertificateGenerationData generationData , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerKeySummary importServerKeyFromStream( ServerKeyImportData importData , InputStream keyStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerKeySummary importCertificate( CertificateImportData importData , InputStream certificateStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportServerKey( String keyName , RequestContext server ) throws Integrity;

	public InputStream exportKeyFile( String keyName , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream streamKeyFile( String keyName , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Exception;

	public InputStream exportCertificateFile(String alias, String password, String type, TransportAddress primary, TransportAddress secondary, RequestContext server) throws Integrity;

	public void setKeyEnabled( String alias , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Path exportKeysToPath( String keyName , Time timeOut , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void importKeyStore( InputStream keyStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void clearKeyStore( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setCertificateEnabled( String alias , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public CertificateSummary[] getCertificates( RequestContext server ) throws Integrity;

	public PublicKeySummary[] getPublicKeys( RequestContext server ) throws Integrity;

	public CertificateSummary getCertificate( String alias , RequestContext server ) throws Integrity;

	public PublicKeySummary getPublicKey( String alias , RequestContext server ) throws Integrity;

	public CertificateSummary addHostCertificate( HostCertificate certificate , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void updateHostCertificate( HostCertificate certificate , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	PublicKeySummary addHostPublicKey( HostPublicKey hostPublicKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream generateServerKeyExport( ServerKeyGenerationData keyGenerationData , String keyName , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Object importCertificateData( CertificateImportData importData , InputStream certificateStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void importCertificateFromUrl( URL url , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportCertificate( String alias , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportPrivateKey( String alias , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setPublicKeyEnabled( String alias , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void importHostKeys( InputStream keyStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetHostKeys( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteServerKey( String alias , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteCertificate( String alias , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public CertificateSummary[] getHostCertificates( RequestContext server ) throws Integrity;

	public PublicKeySummary[] getHostPublicKeys( RequestContext server ) throws Integrity;

	public CertificateSummary getCertificateByName( String name , RequestContext server ) throws Integrity;

	public PublicKeySummary getPublicKeyByName( String name , RequestContext server ) throws Integrity;

	public CertificateSummary addCertificate( HostCertificate certificate , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void removeHostCertificate( HostCertificate certificate , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PublicKeySummary updateHostPublicKey( HostPublicKey publicKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Object importCertificateFile( CertificateImportData importData , InputStream fileStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void importPublicKeyFromUrl( URL url , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportPublicKey( String alias , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportSecretKeyFile( String alias , String type , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setCertificateTrusted( String name , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void importPublicKeyStream( InputStream keyStream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void clearPublicKeys( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteHostCertificate( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deletePublicKey( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary[] getPgpKeys( RequestContext server ) throws Integrity;

	public PgpKeySummary getPgpKey( String name , RequestContext server ) throws Integrity;

	public PgpSignatureSummary[] getPgpSignatures( String keyId , RequestContext server ) throws Integrity;

	public PgpKeySummary addPgpPublicKey( PgpPublicKey publicKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary updatePgpPublicKey( PgpPublicKey pgpPublicKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary importPgpKeyStream( InputStream stream , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary generatePgpKey( String keyId , String password , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportPgpKeyFile( String keyId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deletePgpKey( String keyId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary[] getPgpSecretKeys( RequestContext server ) throws Integrity;

	public PgpKeySummary getPgpSecretKey( String name , RequestContext server ) throws Integrity;

	public PgpSignatureSummary[] getPgpSecretKeySignatures( String keyId , RequestContext server ) throws Integrity;
	 
	public PgpKeySummary addPgpSecretKey( PgpSecretKey pgpSecretKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary generatePgpSecretKey( String keyId , String userId , int keySize , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PgpKeySummary importPgpSecretKey( InputStream stream , String keyId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportPgpSecretKeyFile( String keyId , String password , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public InputStream exportPgpKeyRaw( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Exception;

	public void deletePgpSecretKey( String keyId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Administrator[] getAdministrators( RequestContext server ) throws Integrity;

	public Administrator getAdministrator( String name , RequestContext server ) throws Integrity;

	public Administrator addAdministrator( Administrator administrator , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Administrator updateAdministrator( Administrator administrator , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setAdministratorPassword( String administrator , String password , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteAdministrator( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getAdministratorNames( RequestContext server ) throws Integrity;

    public ManagementRole[] getManagementRoles( RequestContext server ) throws Integrity;

    public ManagementRole getManagementRole( String name , RequestContext server ) throws Integrity;

    public ManagementRole addManagementRole( ManagementRole role , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public ManagementRole updateManagementRole( ManagementRole role , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public void deleteManagementRole( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public String[] getRoleNames( RequestContext server ) throws Integrity;

	public void unlockAdministrator( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void disableAdministrator( String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public AdministratorAuthenticationServiceConfiguration getAdministratorAuthenticationConfig( RequestContext server ) throws Integrity;

	public void setAdministratorAuthenticationConfig( AdministratorAuthenticationServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public AdministratorAuthenticationServiceConfiguration applyAdministratorAuthenticationConfig( AdministratorAuthenticationServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetAdministratorAuthentication( RequestContext server ) throws Integrity;

	public void setAdministratorCredentials( AdministratorAuthenticationServiceConfiguration configuration , AuthenticationCredentials credentials , RequestContext server ) throws Integrity;

	public ManagementLogServiceConfiguration getManagementLogConfig( RequestContext server ) throws Integrity;

	public void setManagementLogConfig( ManagementLogServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public ManagementLogServiceConfiguration applyManagementLogConfig( ManagementLogServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void clearManagementLog( RequestContext server ) throws Integrity;

	public Page<ManagementLogRecord> getManagementLogPage( PageRequest paging , RequestContext server ) throws Integrity;

	public InputStream exportManagementLog( RequestContext server ) throws Integrity;

	public void flushManagementLog( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ServerManagementServiceConfiguration getServerManagementConfig( RequestContext server ) throws Integrity;

	public void setServerManagementConfig( ServerManagementServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public ServerManagementServiceConfiguration applyServerManagementConfig( ServerManagementServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetServerManagementConfig( RequestContext server ) throws Integrity;

	public ManagementAccessServiceConfiguration getManagementAccessConfig( RequestContext server ) throws Integrity;

	public void setManagementAccessConfig( ManagementAccessServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public ManagementAccessServiceConfiguration applyManagementAccessConfig( ManagementAccessServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetManagementAccessConfig( RequestContext server ) throws Integrity;

	public void setAccessSchedule( String configName , Time schedule , RequestContext server ) throws Integrity;

	public void addIpAccessRule( IPAccessRule rule , RequestContext server ) throws Integrity;

	public String[] getIpAccessRules( RequestContext server ) throws Integrity;

	public void setIpAccessRules( String[] ruleStrings , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public EmailServiceConfiguration getEmailConfig( RequestContext server ) throws Integrity;

	public void setEmailConfig( EmailServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public EmailServiceConfiguration applyEmailConfig( EmailServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetEmailConfig( RequestContext server ) throws Integrity;

	public void sendTestEmail( EmailServiceConfiguration configuration , String recipient , RequestContext server ) throws Integrity;

	public SearchingServiceConfiguration getSearchingConfig( RequestContext server ) throws Integrity;

	public void setSearchingConfig( SearchingServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public SearchingServiceConfiguration applySearchingConfig( SearchingServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetSearchingConfig( RequestContext server ) throws Integrity;

	public Future<?> rebuildSearchIndex( TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FailoverServiceConfiguration getFailoverConfig( RequestContext server ) throws Integrity;

	public void setFailoverConfig( FailoverServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public FailoverServiceConfiguration applyFailoverConfig( FailoverServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetFailoverConfig( RequestContext server ) throws Integrity;

	public FailoverProbeResult probeFailover( FailoverServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public JmxServiceConfiguration getJmxConfig( RequestContext server ) throws Integrity;

	public void setJmxConfig( JmxServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public JmxServiceConfiguration applyJmxConfig( JmxServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetJmxConfig( RequestContext server ) throws Integrity;

    public SelfRegistrationServiceDescriptor getSelfRegistrationConfig( RequestContext server ) throws Integrity;

    public void setSelfRegistrationConfig( SelfRegistrationServiceDescriptor configuration , RequestContext server ) throws Integrity;

    public SelfRegistrationServiceDescriptor applySelfRegistrationConfig( SelfRegistrationServiceDescriptor configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public void resetSelfRegistrationConfig( RequestContext server ) throws Integrity;

    public DocumentViewerConfiguration getDocumentViewerConfig( RequestContext server ) throws Integrity;

    public void setDocumentViewerConfig( DocumentViewerConfiguration configuration , RequestContext server ) throws Integrity;

    public DocumentViewerConfiguration applyDocumentViewerConfig( DocumentViewerConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public void resetDocumentViewerConfig( RequestContext server ) throws Integrity;

	public boolean isWebEnabled( RequestContext server ) throws Integrity;

	public WebConfiguration getWebConfig( RequestContext server ) throws Integrity;

	public void setWebConfig( WebConfiguration configuration , RequestContext server ) throws Integrity;

	public WebConfiguration applyWebConfig( WebConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetWebConfig( RequestContext server ) throws Integrity;

	public AS2ServiceConfiguration getAs2Config( RequestContext server ) throws Integrity;

	public void setAs2Config( AS2ServiceConfiguration configuration , RequestContext server ) throws Integrity;

	public AS2ServiceConfiguration applyAs2Config( AS2ServiceConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetAs2Config( RequestContext server ) throws Integrity;

	public TaggedProperties[] getTaggedProperties( RequestContext server ) throws Integrity;

	public byte[] getRawConfigData( RequestContext server ) throws Integrity;

	public void setTaggedProperties( TaggedProperties[] vendorProperties , byte[] rawData , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ManagementWebServerConfiguration getManagementWebConfig( RequestContext server ) throws Integrity;

	public void setManagementWebConfig( ManagementWebServerConfiguration config , RequestContext server ) throws Integrity;

	public ManagementWebServerConfiguration applyManagementWebConfig( ManagementWebServerConfiguration config , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetManagementWebConfig( RequestContext server ) throws Integrity;

	public DatabaseConfiguration getDatabaseConfig( RequestContext server ) throws Integrity;

	public void setDatabaseConfig( DatabaseConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DatabaseTestResult testDatabaseConfig( DatabaseConfiguration configuration , RequestContext server ) throws Integrity;

	public ManagementWebServerConfiguration deriveManagementWebConfig( DatabaseConfiguration configuration , RequestContext server ) throws Integrity;

	public void applyDatabaseConfig( DatabaseConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void initializeDatabase( DatabaseConfiguration configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetDatabaseConfig( RequestContext server );

	public void restartDatabase( RequestContext server );

	public void importLicense( byte[] licenseData , RequestContext server ) throws Integrity;

	public void reloadConfig( RequestContext server ) throws Integrity;

	public void clearCaches( RequestContext server );

	public void startBackup( RequestContext server ) throws Integrity;

	public void stopBackup( RequestContext server ) throws Integrity;

	public void resetLicense( RequestContext server );

	public void rebootServer( RequestContext server ) throws Integrity;

	public void shutdownServer( RequestContext server ) throws Integrity;

	public void restartServer( RequestContext server ) throws Integrity;

    public void flushLogs( RequestContext server );

    public void pauseServer( RequestContext server );

    public void resumeServer( RequestContext server ) throws Integrity;

	public String[] getServerWarnings( RequestContext server ) throws Integrity;

	public DomainState getDomainState( String name , long token , RequestContext server ) throws Integrity;

	public DomainState getDomainStatus( String domainName , RequestContext server ) throws Integrity;

	public DomainDescriptor getDomainDescriptor( String domainName , RequestContext server ) throws Integrity;

	public String getDomainAddress( String domainName , RequestContext server ) throws Integrity;

	public void startDomain( String domainName , String encryptionKey , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setDomainEnabled( String domainName , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setDomainLocked( String domainName , boolean locked , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getDomainUsers( String domainName , RequestContext server ) throws Integrity;

	public void updateDomain( DomainDescriptor configuration , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteDomain( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void restartDomain( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void stopDomain( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetDomain( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void purgeDomain( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ConnectionStatistics[] getDomainConnectionStatistics( String domainName , RequestContext server ) throws Integrity;

	public void closeSessions( String domainName , String provider , int connectionCode , String userName , int port , String service , CloseSessionSelector selector , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getAccountNames( Boolean enabled , String domainName , RequestContext server ) throws Integrity;

	public Page<AccountInfo> getAccountInfoPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public Account[] getAccounts( String domainName , RequestContext server ) throws Integrity;

	public Account getAccount( String name , String domainName , RequestContext server ) throws Integrity;

	public Account addAccount( Account account , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Account updateAccount( Account account , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setAccountPassword( String name , String password , String domainName , RequestContext server ) throws Integrity;

	public void deleteAccount( String name , String domainName , RequestContext server ) throws Integrity;

	public void unlockAccount( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setAccountExpiry( String name , Time expiry , String domainName , RequestContext server ) throws Integrity;

	public void disableAccount( String name , String domainName , RequestContext server ) throws Integrity;

	public AccountTransferQuota getAccountTransferQuota( String name , String domainName , RequestContext server ) throws Integrity;

	public String[] getAccountTemplateNames( String domainName , RequestContext server ) throws Integrity;

	public AccountTemplateInfo[] getAccountTemplateInfos( String domainName , RequestContext server ) throws Integrity;

	public AccountTemplate getAccountTemplate( String name , String domainName , RequestContext server ) throws Integrity;

	public AccountTemplate addAccountTemplate( AccountTemplate template , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public AccountTemplate updateAccountTemplate( AccountTemplate template , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteAccountTemplate( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getGroupNames( String userName , RequestContext server ) throws Integrity;

	public Page<Group> getGroupPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public Group getGroup( String name , String domainName , RequestContext server ) throws Integrity;

	public Group addGroup( Group group , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Group updateGroup( Group group , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteGroup( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getGroupMembers( String name , String domainName , RequestContext server ) throws Integrity;

	public void setGroupMembers( String name , String[] memberNames , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getResourceNames( String domainName , RequestContext server ) throws Integrity;

	public Page<RemoteResourceDescriptor> getRemoteResourcePage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public ResourceDescriptor getResource( String name , String domainName , RequestContext server ) throws Integrity;

	public RemoteResourceDescriptor addRemoteResource( RemoteResourceDescriptor resource , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ResourceDescriptor updateRemoteResource( RemoteResourceDescriptor resource , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteRemoteResource( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setRemoteResourceCredentials( RemoteResourceDescriptor resource , String domainName , RequestContext server ) throws Integrity;

	public DirectoryMonitorServiceConfiguration getDirectoryMonitorConfig( String domainName , RequestContext server ) throws Integrity;

	public DirectoryMonitorServiceConfiguration applyDirectoryMonitorConfig( DirectoryMonitorServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getDirectoryMonitorNames( String domainName , RequestContext server ) throws Integrity;

	public Page<DirectoryMonitor> getDirectoryMonitorPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public DirectoryMonitor getDirectoryMonitor( String name , String domainName , RequestContext server ) throws Integrity;

	public DirectoryMonitor addDirectoryMonitor( DirectoryMonitor configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DirectoryMonitor updateDirectoryMonitor( DirectoryMonitor configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteDirectoryMonitor( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void startDirectoryMonitor( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] getWebThemeNames( String domainName , RequestContext server ) throws Integrity;

	public Page<WebTheme> getWebThemePage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public WebTheme getWebTheme( String name , String domainName , RequestContext server ) throws Integrity;

	public WebTheme addWebTheme( WebTheme theme , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public WebTheme updateWebTheme( WebTheme theme , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteWebTheme( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public String[] filterTradingPartnerNames( String protocol , Set<String> transports , RequestContext server ) throws Integrity;

	public Page<TradingPartner> getTradingPartnerPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public TradingPartner getTradingPartner( String name , String domainName , RequestContext server ) throws Integrity;

	public TradingPartner addTradingPartner( TradingPartner configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public TradingPartner updateTradingPartner( TradingPartner configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteTradingPartner( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setTradingPartnerCredentials( TradingPartner partner , String domainName , RequestContext server ) throws Integrity;

	public Page<AS2MessageInfo> getAs2MessagePage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public AS2MessageRecord getAs2Message( String id , String domainName , RequestContext server ) throws Integrity;

	public void resendAs2Message( String id , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void purgeAs2Messages( Time time , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void sendAs2Message( String tradingPartner , String path , String sendingId , String receivingId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteAs2Message( String id , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public AuthenticationServiceDescriptor getAuthenticationService( String domainName , RequestContext server ) throws Integrity;

	public AuthenticationServiceDescriptor updateAuthenticationService( AuthenticationServiceDescriptor configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setAuthenticationServiceSettings( AuthenticationServiceDescriptor descriptor , String repository , String domainName , String authType , String hostName , RequestContext server ) throws Integrity;

	public UserConfirmationServiceConfiguration getUserConfirmationConfig( String domainName , RequestContext server ) throws Integrity;

	public UserConfirmationServiceConfiguration updateUserConfirmationConfig( UserConfirmationServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public UserSsoAuthenticationServiceConfiguration getSsoConfig( String domainName , RequestContext server ) throws Integrity;

    public UserSsoAuthenticationServiceConfiguration updateSsoConfig( UserSsoAuthenticationServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public UploadLimitServiceDescriptor getUploadLimitConfig( String domainName , RequestContext server ) throws Integrity;

	public UploadLimitServiceDescriptor updateUploadLimitConfig( UploadLimitServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Page<Contact> getContactPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public Contact getContact( String name , String domainName , RequestContext server ) throws Integrity;

	public Contact addContact( Contact contact , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Contact updateContact( Contact contact , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteContact( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DlpRule[] getDlpRules( String domainName , RequestContext server ) throws Integrity;

	public DlpRule getDlpRule( String name , String domainName , RequestContext server ) throws Integrity;

	public DlpRule addDlpRule( DlpRule rule , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DlpRule updateDlpRule( DlpRule rule , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteDlpRule( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DlpIcapConfiguration getDlpIcapConfig( String domainName , RequestContext server ) throws Integrity;

	public DlpIcapConfiguration updateDlpIcapConfig( DlpIcapConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setDlpIcapCredentials( DlpIcapConfiguration configuration , String domainName , RequestContext server ) throws Integrity;

	public Page<DropZoneDescriptor> getDropZonePage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public DropZoneDescriptor getDropZone( String name , String domainName , RequestContext server ) throws Integrity;

	public DropZoneDescriptor addDropZone( DropZoneDescriptor zone , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public DropZoneDescriptor updateDropZone( DropZoneDescriptor zone , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteDropZone( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetDropZone( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public IPAccessRule[] getDomainIpAccessRules( String domainName , RequestContext server ) throws Integrity;

	public void setDomainIpAccessRules( IPAccessRule[] rules , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setDomainSchedule( String configName , Time schedule , String domainName , RequestContext server ) throws Integrity;

	public void addDomainIpAccessRule( IPAccessRule rule , String domainName , RequestContext server ) throws Integrity;

    public LogServiceDescriptor getLogService( String domainName , RequestContext server ) throws Integrity;

    public LogServiceDescriptor updateLogService( LogServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public void setLogServiceSettings( LogServiceDescriptor descriptor , String domainName , RequestContext server ) throws Integrity;

    public List<LogRecord> getLogRecordsSince( long recordId , String domainName , RequestContext server ) throws Integrity;

    public List<LogRecord> getLogRecordsFrom( int recordCount , String domainName , RequestContext server ) throws Integrity;

    public LogConfiguration getLogConfig( String domainName , RequestContext server ) throws Integrity;

    public LogConfiguration updateLogConfig( LogConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public SyslogServiceDescriptor getSyslogService( String domainName , RequestContext server ) throws Integrity;

    public SyslogServiceDescriptor updateSyslogService( SyslogServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public Page<LogSearch> getLogSearchPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

    public void runLogSearch( LogSearch search , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public void deleteLogSearch( String searchExpression , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public LogRecord[] searchLogRecords( String expression , int recordCount , String domainName , RequestContext server ) throws Integrity;

    public RecordIterator iterateLogRecords( String expression , String domainName , RequestContext server ) throws Integrity;

    public void clearLogs( String expression , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Page<OftpMessageInfo> getOftpMessagePage( String domainName , PageRequest paging , RequestContext server ) throws Integrity;

	public OftpMessageRecord getOftpMessage( String domainName , String messageId , RequestContext server ) throws Integrity;

	public void resendOftpMessage( String domainName , String messageId , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void purgeOftpMessages( Time parameter , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void updateFtpSettings( String transportName , String tag , String host , String address , FtpTransportSettings addressResources , int timeUnits , String transportTag , boolean isDefault , String displayName , String iconPath , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void updateSftpSettings( String transportName , String tag , String host , SftpTransportSettings addressResources , boolean isDefault , String displayName , String iconPath , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void updateHttpSettings( String transportName , boolean isDefault , HttpTransportSettings addressResources , String tag , String host , boolean isHttpSupported , String displayName , String iconPath , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void removeTransportService( String transportName , String tag , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public PasswordServiceDescriptor getPasswordService( String domainName , RequestContext server ) throws Integrity;

	public PasswordServiceDescriptor updatePasswordService( PasswordServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;
		
	public Page<Report> getReportPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;
		
	public Report getReport( String reportName , String domainName , RequestContext server ) throws Integrity;
		
	public void updateReport( Report report , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;
		
	public void runReport( Report report , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;
		
	public void deleteReport( String reportName , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;
		
	public void exportReport( String reportName , String fileName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public ConnectionServiceConfiguration getConnectionConfig( String domainName , RequestContext server ) throws Integrity;

	public ConnectionServiceConfiguration updateConnectionConfig( ConnectionServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public TransportServiceSummary[] getTransportServices( String domainName , RequestContext server ) throws Integrity;

	public void startTransportService( TransportServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void stopTransportService( TransportServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void restartTransportService( TransportServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetTransportService( TransportServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public AftpServiceConfiguration getAftpConfig( String domainName , RequestContext server ) throws Integrity;

	public AftpServiceConfiguration updateAftpConfig( AftpServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FtpConfiguration getFtpConfig( String domainName , RequestContext server ) throws Integrity;

	public FtpConfiguration updateFtpConfig( FtpConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public SftpConfiguration getSftpConfig( String domainName , RequestContext server ) throws Integrity;

	public SftpConfiguration updateSftpConfig( SftpConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public OftpServiceConfiguration getOftpConfig( String domainName , RequestContext server ) throws Integrity;

	public OftpServiceConfiguration updateOftpConfig( OftpServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public TftpServiceConfiguration getTftpConfig( String domainName , RequestContext server ) throws Integrity;

	public TftpServiceConfiguration updateTftpConfig( TftpServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public HttpConfiguration getHttpConfig( String domainName , RequestContext server ) throws Integrity;

	public HttpConfiguration updateHttpConfig( HttpConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public WebDavConfiguration getWebDavConfig( String domainName , RequestContext server ) throws Integrity;

	public WebDavConfiguration updateWebDavConfig( WebDavConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

    public TimeAccessServiceDescriptor getTimeAccessConfig( String domainName , RequestContext server ) throws Integrity;

    public TimeAccessServiceDescriptor updateTimeAccessConfig( TimeAccessServiceDescriptor descriptor , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Page<TriggerState> getTriggerStatePage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public void purgeTriggerStates( Time time , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public TriggerOrder getTriggerOrder( Class<?> triggerClass , String domainName , RequestContext server ) throws Integrity;

	public TriggerOrder updateTriggerOrder( TriggerOrder order , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void executeAction( ActionContext context , String domainName , RequestContext server ) throws Integrity;

	public TriggerServiceConfiguration getTriggerConfig( String domainName , RequestContext server ) throws Integrity;

	public TriggerServiceConfiguration updateTriggerConfig( TriggerServiceConfiguration configuration , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public RemoteTriggerServiceConfiguration getRemoteTriggerConfig( String domainName , RequestContext server ) throws Integrity;

	public RemoteTriggerServiceConfiguration updateRemoteTriggerConfig( RemoteTriggerServiceConfiguration config , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setRemoteTriggerCredentials( RemoteTriggerServiceConfiguration config , String domainName , RequestContext server ) throws Integrity;

	public Page<Trigger> getTriggerPage( PageRequest paging , String domainName , RequestContext server ) throws Integrity;

	public Trigger getTrigger( String name , String domainName , RequestContext server ) throws Integrity;

	public Trigger addTrigger( Trigger trigger , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public Trigger updateTrigger( Trigger trigger , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void deleteTrigger( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void promoteTrigger( TriggerPromoteData data , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void runTriggerWithParameters( String name , String domainName , Map<String,Object> map , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void enableTrigger( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void disableTrigger( String domainName , String name , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void pauseTrigger( String name , String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void restartTrigger( String name , String domainName , TriggerRestartData data , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void resetTriggers( String domainName , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public void setTriggersEnabled( String domainName , boolean enabled , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileServiceEntry( String path , RequestContext server ) throws Integrity;

	public void moveFileEntry( String from , String to , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileEntryInfo( String path , RequestContext server ) throws Integrity;

	public boolean fileExists( String path , String name , RequestContext server ) throws Integrity;

	public void renameFileEntry( String from , String to , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileEntryAttributes( String path , RequestContext server ) throws Integrity;

	public void copyFileEntry( String from , String to , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileEntryMetadata( String path , RequestContext server ) throws Integrity;

	public void touchFileEntry( String path , String state , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileEntryStatus( String path , RequestContext server ) throws Integrity;

	public void lockFileEntry( String name , String key , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	public FileService.Entry getFileEntryChecksum( String path , RequestContext server ) throws Integrity;

	public void unlockFileEntry( String domainName , String user , TransportAddress primary , TransportAddress secondary , RequestContext server ) throws Integrity;

	@ApplicationMarker
	class Snapshot implements IntVersioned {

		private static final String[] strings;

		static {
			String[] result = new String[7];
			int resultIndex = 0;
			String encoded = "";
			int encodedLength = ""
					.length();
			char chunkLength = '\f';
			int start = -1;
			int key = 83;
			boolean lastPart = false;
			while (true) {
				start++;
				char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
				int charIndex = 0;
				// each character is XORed with the part key and a mask repeating every seven characters
				do {
					int mask;
					switch (charIndex % 7) {
						case 0:
							mask = 19;
							break;
						case 1:
							mask = 66;
							break;
						case 2:
							mask = 66;
							break;
						case 3:
							mask = 31;
							break;
						case 4:
							mask = 8;
							break;
						case 5:
							mask = 124;
							break;
						default:
							mask = 66;
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
				} while (charIndex < chars.length);
				result[resultIndex++] = new String(chars).intern();
				if ((start += chunkLength) < encodedLength) {
					chunkLength = encoded.charAt(start);
					continue;
				}
				if (lastPart) {
					break;
				}
				encoded = "";
				encodedLength = ""
						.length();
				chunkLength = '\u001e';
				start = -1;
				key = 60;
				lastPart = true;
			}
			strings = result;
		}

		private String name;
		private String username;
		private String passwordHash;
		private String[] roles;
		private boolean systemAdministrator;
		private boolean enabled;
		private Long lastLoginDate;
		private int version;

		public Snapshot( String name , String username , String passwordHash , String[] roles , boolean systemAdministrator , boolean enabled , Long lastLoginDate , int version ) {
			Parameters.assertNotNull( name );
			this.name = name;
			Parameters.assertNotNull( username );
			this.username = username;
			Parameters.assertNotNull( passwordHash );
			this.passwordHash = passwordHash;
			Parameters.assertNotNull( roles );
			this.roles = roles;
			this.systemAdministrator = systemAdministrator;
			this.enabled = enabled;
			this.lastLoginDate = lastLoginDate;
			this.version = version;
		}

		public Snapshot( Snapshot that ) {
			this( that.name , that.username , that.passwordHash , that.roles.clone() , that.systemAdministrator , that.enabled , that.lastLoginDate , that.version );
		}

		public Snapshot() {

		}

		public String getName() {
			return name;
		}

		public void setName( String name ) {
			Parameters.assertNotNull( name );
			this.name = name;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername( String username ) {
			Parameters.assertNotNull( username );
			this.username = username;
		}

		public String getPasswordHash() {
			return passwordHash;
		}

		public void setPasswordHash( String passwordHash ) {
			Parameters.assertNotNull( passwordHash );
			this.passwordHash = passwordHash;
		}

		public String[] getRoles() {
			return roles;
		}

		public void setRoles( String[] roles ) {
			Parameters.assertNotNull( roles );
			this.roles = roles;
		}

		public boolean isSystemAdministrator() {
			return systemAdministrator;
		}

		public void setSystemAdministrator( boolean systemAdministrator ) {
			this.systemAdministrator = systemAdministrator;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled( boolean enabled ) {
			this.enabled = enabled;
		}

		public Long getLastLoginDate() {
			return lastLoginDate;
		}

		public void setLastLoginDate( Long lastLoginDate ) {
			this.lastLoginDate = lastLoginDate;
		}

		@Override
		public int getVersion() {
			return version;
		}

		@Override
		public void setVersion( int version ) {
			this.version = version;
		}

		@Override
		public java.lang.String toString() {
			return strings[3] + name + '\'' + strings[0] + username + '\'' + strings[5] + Arrays.toString( roles ) + strings[2] + systemAdministrator + strings[4] + enabled + strings[1] + lastLoginDate + strings[6] + version + '}';
		}

	}

}
