package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.audit.AuditLogService;
import com.elrorio.inet.mft.subsystems.audit.SyslogAuditor;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService2;
import com.elrorio.inet.mft.subsystems.authentication.ConfirmationService2;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainServiceSettings;

public interface ServiceProvider {
    // SINGLETONS
    AftpServiceConfiguration getAftpConfiguration();
    AS2ServiceConfiguration getAs2Configuration();
    FtpConfiguration getFtpConfiguration();
    HttpConfiguration getHttpConfiguration();
    OftpServiceConfiguration getOftpConfiguration();
    SftpConfiguration getSftpConfiguration();
    TftpServiceConfiguration getTftpConfiguration();
    WebDavConfiguration getWebDavConfiguration();
    LogServiceDescriptor getLogDescriptor();
    LogConfiguration getLogConfiguration();
    TimeAccessServiceDescriptor getTimeAccessDescriptor();
    UploadLimitServiceDescriptor getUploadLimitDescriptor();
    PasswordServiceDescriptor getPasswordDescriptor();
    IPAccessServiceDescriptor getIpAccessDescriptor();
    DlpIcapConfiguration getDlpIcapConfiguration();
    ConnectionServiceConfiguration getConnectionConfiguration();
    TriggerServiceConfiguration getTriggerConfiguration();
    RemoteTriggerServiceConfiguration getRemoteTriggerConfiguration();
    AuthenticationServiceDescriptor getAuthenticationDescriptor();
    DirectoryMonitorServiceConfiguration getDirectoryMonitorConfiguration();

    // MULTITONS
    DomainServiceSettings createDomain(DomainDescriptor domainDescriptor);
    DomainDescriptor toDescriptor(DomainServiceSettings domainSettings);
    DomainRuntime loadConfiguration(DomainServiceSettings domainServiceSettings) throws Exception;
    void storeConfiguration(DomainRuntime domain, DomainServiceSettings domainSettings) throws Exception;

    ServiceOperation createAftpService(AftpServiceDescriptor descriptor, String domainName) throws Exception;
    ServiceStatus createAs2Service(AS2ServiceDescriptor descriptor, String domainName) throws Exception;
    FtpOperation createFtpService(FtpServiceDescriptor descriptor, String domainName) throws Exception;
    HttpOperation createHttpService(HttpServiceDescriptor descriptor, String domainName) throws Exception;
    OftpOperation createOftpService(OftpServiceDescriptor descriptor, String domainName) throws Exception;
    SftpOperation createSftpService(SftpServiceDescriptor descriptor, String domainName) throws Exception;
    TftpOperation createTftpService(TftpServiceDescriptor descriptor, String domainName) throws Exception;
    WebDavOperation createWebDavService(WebDavServiceDescriptor descriptor, String domainName);
    AuditLogService createLogService(LogServiceDescriptor descriptor, LogConfiguration configuration) throws Exception;
    AuthenticationService2 createAuthenticationService(AuthenticationServiceDescriptor descriptor) throws Exception;
    ConfirmationService2 createUserConfirmationService(UserConfirmationServiceConfiguration configuration) throws Exception;
    SsoAuthenticationService createSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration configuration) throws Exception;
    SyslogAuditor createSyslogService(SyslogServiceDescriptor descriptor) throws Exception;
}
