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
import com.elrorio.inet.mft.subsystems.audit.AuditLogger;
import com.elrorio.inet.mft.subsystems.audit.SyslogLogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ManagedAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationListener;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainServiceSettings;

public interface ServiceConfigurations {

    AftpServiceConfiguration getAftpConfiguration();

    AS2ServiceConfiguration getAs2Configuration();

    FtpConfiguration getFtpConfiguration();

    HttpConfiguration getHttpConfiguration();

    OftpServiceConfiguration getOftpConfiguration();

    SftpConfiguration getSftpConfiguration();

    TftpServiceConfiguration getTftpConfiguration();

    WebDavConfiguration getWebDavConfiguration();

    LogServiceDescriptor getLogService();

    LogConfiguration getLogConfiguration();

    TimeAccessServiceDescriptor getTimeAccessService();

    UploadLimitServiceDescriptor getUploadLimitService();

    PasswordServiceDescriptor getPasswordService();

    IPAccessServiceDescriptor getIpAccessService();

    DlpIcapConfiguration getDlpIcapConfiguration();

    ConnectionServiceConfiguration getConnectionService();

    TriggerServiceConfiguration getTriggerService();

    RemoteTriggerServiceConfiguration getRemoteTriggerService();

    AuthenticationServiceDescriptor getAuthenticationService();

    DirectoryMonitorServiceConfiguration getDirectoryMonitorService();

    DomainServiceSettings createDomain(DomainDescriptor d);

    DomainDescriptor describeDomain(DomainServiceSettings info);

    ExpiryScheduler startDomain(DomainServiceSettings info, ServerRegistry r) throws Exception;

    void stopDomain(ExpiryScheduler scheduler, DomainServiceSettings info, ServerRegistry r) throws Exception;

    Operation createAftpService(AftpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    Startable createAs2Service(AS2ServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    com.elrorio.inet.mftserver.operation.FtpService createFtpService(FtpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    HttpAuthenticationService createHttpService(HttpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    OftpService createOftpService(OftpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    SftpService createSftpService(SftpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    TftpService createTftpService(TftpServiceDescriptor descriptor, String name, ServerRegistry registry) throws Exception;

    ExtendedOperation createWebDavService(WebDavServiceDescriptor descriptor, String name, ServerRegistry registry);

    AuditLogger createLogService(LogServiceDescriptor descriptor, LogConfiguration configuration, ServerRegistry registry) throws Exception;

    ManagedAuthenticationService createAuthenticationService(AuthenticationServiceDescriptor d, ServerRegistry r) throws Exception;

    UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration d, ServerRegistry r) throws Exception;

    SsoAuthenticationListener createSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration d, ServerRegistry r) throws Exception;

    SyslogLogService createSyslogService(SyslogServiceDescriptor descriptor, ServerRegistry registry) throws Exception;
}
