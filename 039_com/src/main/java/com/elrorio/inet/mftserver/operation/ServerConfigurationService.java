package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.JmxServiceConfiguration;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SelfRegistrationServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebTheme;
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
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.key.HostCertificate;
import com.elrorio.inet.mftserver.operation.key.HostPublicKey;
import com.elrorio.inet.mftserver.operation.PgpPublicKey;
import com.elrorio.inet.mftserver.operation.key.PgpSecretKey;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfiguration;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfiguration;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Time;
import com.elrorio.util.service.Service;

public interface ServerConfigurationService extends Service<ServerRegistry> {

    FailoverServiceConfiguration getFailoverConfiguration();

    void setFailoverConfiguration(FailoverServiceConfiguration configuration);

    CompletionStatus startFailover(FailoverServiceConfiguration configuration) throws Exception;

    void addAdministrator(Administrator administrator);

    void removeAdministrator(Administrator administrator);

    void removeAdministratorByName(String name);

    void addManagementRole(ManagementRole role);

    void removeManagementRole(ManagementRole role);

    void removeManagementRoleByName(String name);

    void disableAccount(String name);

    void enableAccount(String name);

    void setAdministratorAuthentication(AdministratorAuthenticationServiceConfiguration configuration);

    void setManagementLog(ManagementLogServiceConfiguration configuration);

    void setManagementSyslog(ManagementSyslogServiceConfiguration configuration);

    void setManagementAccess(ManagementAccessServiceConfiguration configuration);

    void setHostList(String[] hosts);

    void setEmailService(EmailServiceConfiguration configuration);

    void setSearchingService(SearchingServiceConfiguration configuration);

    void setJmxService(JmxServiceConfiguration configuration);

    void setSelfRegistration(SelfRegistrationServiceDescriptor descriptor);

    void setDocumentViewer(DocumentViewerConfiguration configuration);

    void setWebConfiguration(WebConfiguration configuration);

    void setAs2Service(AS2ServiceConfiguration configuration);

    void importProperties(TaggedProperties[] properties, byte[] data);

    void setManagementWebServer(ManagementWebServerConfiguration configuration);

    void addServerKey(ServerKey key);

    void removeServerKey(ServerKey key);

    void deleteServerKey(String name);

    void addHostCertificate(HostCertificate certificate);

    void addHostPublicKey(HostPublicKey key);

    void removeHostCertificate(HostCertificate certificate);

    void deleteHostCertificate(String name);

    void deleteHostPublicKey(String name);

    void renewHostCertificate(HostCertificate certificate);

    void removeHostPublicKey(HostPublicKey key);

    void updateHostCertificate(HostCertificate certificate);

    void deleteHostKey(String name);

    void deletePgpPublicKey(String name);

    void addPgpPublicKey(PgpPublicKey key);

    void removePgpPublicKey(PgpPublicKey key);

    void deletePgpSecretKey(String name);

    void addPgpSecretKey(PgpSecretKey key);

    void deleteSecretKeyEntry(String name);

    void setServiceParameter(String name, String value);

    void setServiceEnabled(String name, boolean enabled);

    void setServiceRunning(String name, boolean running);

    void addDomain(DomainDescriptor descriptor);

    void removeDomain(String domain);

    void addAccount(String domain, Account account);

    void updateAccount(String domain, Account account);

    void renameAccount(String domain, String name);

    void addAccountTemplate(String domain, AccountTemplate template);

    void updateAccountTemplate(String domain, AccountTemplate template);

    void renameAccountTemplate(String domain, String name);

    void addGroup(String domain, Group group);

    void updateGroup(String domain, Group group);

    void setAccountPermissions(String domain, String name, String[] permissions);

    void renameGroup(String domain, String name);

    void addResource(String domain, RemoteResourceDescriptor resource);

    void updateResource(String domain, RemoteResourceDescriptor resource);

    void renameResource(String domain, String name);

    void addDirectoryMonitor(String domain, DirectoryMonitor monitor);

    void updateDirectoryMonitor(String domain, DirectoryMonitor monitor);

    void renameDirectoryMonitor(String domain, String name);

    void setDirectoryMonitorService(String domain, DirectoryMonitorServiceConfiguration configuration);

    void addWebTheme(String domain, WebTheme theme);

    void updateWebTheme(String domain, WebTheme theme);

    void renameWebTheme(String domain, String name);

    void addTradingPartner(String domain, TradingPartner partner);

    void updateTradingPartner(String domain, TradingPartner partner);

    void renameTradingPartner(String domain, String name);

    void renameContactGroup(String domain, String name);

    void setTimeAccess(String domain, Time time);

    void setAuthenticationService(String domain, AuthenticationServiceDescriptor descriptor);

    void setUserConfirmation(String domain, UserConfirmationServiceConfiguration configuration);

    void setSsoAuthentication(String domain, UserSsoAuthenticationServiceConfiguration configuration);

    void setUploadLimit(String domain, UploadLimitServiceDescriptor descriptor);

    void addContact(String domain, Contact contact);

    void updateContact(String domain, Contact contact);

    void renameContact(String domain, String name);

    void addDlpRule(String domain, DlpRule rule);

    void updateDlpRule(String domain, DlpRule rule);

    void renameDlpRule(String domain, String name);

    void setDlpIcap(String domain, DlpIcapConfiguration configuration);

    void addDropZone(String domain, DropZoneDescriptor dropZone);

    void updateDropZone(String domain, DropZoneDescriptor dropZone);

    void renameDropZone(String domain, String name);

    void setIpAccessRules(String domain, IPAccessRule[] rules);

    void setLogService(String domain, LogServiceDescriptor descriptor);

    void setSyslogService(String domain, SyslogServiceDescriptor descriptor);

    void setLogConfiguration(String domain, LogConfiguration configuration);

    void renameSyslogTarget(String domain, String name);

    void updateTimeAccess(String domain, Time time);

    void setPasswordService(String domain, PasswordServiceDescriptor descriptor);

    void setConnectionService(String domain, ConnectionServiceConfiguration configuration);

    void setTimeAccessSchedule(String domain, Time time);

    void setTriggerService(String domain, TriggerServiceConfiguration configuration);

    void setRemoteTriggerService(String domain, RemoteTriggerServiceConfiguration configuration);

    void addTrigger(String domain, Trigger trigger);

    void updateTrigger(String domain, Trigger trigger);

    void renameTrigger(String domain, String name);

    void setTriggerOrder(String domain, TriggerOrder order);

    void setAftpService(String domain, AftpServiceConfiguration configuration);

    void setFtpConfiguration(String domain, FtpConfiguration configuration);

    void setOftpService(String domain, OftpServiceConfiguration configuration);

    void setSftpConfiguration(String domain, SftpConfiguration configuration);

    void setTftpService(String domain, TftpServiceConfiguration configuration);

    void setHttpConfiguration(String domain, HttpConfiguration configuration);

    void setWebDavConfiguration(String domain, WebDavConfiguration configuration);

    void setTransportService(String domain, TransportServiceDescriptor descriptor);

    void updateTransportService(String domain, TransportServiceDescriptor descriptor);
}
