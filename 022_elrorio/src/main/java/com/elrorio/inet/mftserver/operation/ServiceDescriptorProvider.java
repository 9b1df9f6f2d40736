package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptor;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.filetransfer.TftpServiceDescriptor;
import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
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
import com.elrorio.inet.mft.subsystems.audit.AbstractAuditService;
import com.elrorio.inet.mft.subsystems.audit.SyslogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainSettings;

public interface ServiceDescriptorProvider {

    AftpServiceConfiguration getAftpServiceConfiguration();

    AS2ServiceConfiguration getAs2ServiceConfiguration();

    FtpConfiguration getFtpConfiguration();

    HttpConfiguration getHttpConfiguration();

    OftpServiceConfiguration getOftpServiceConfiguration();

    SftpConfiguration getSftpConfiguration();

    TftpServiceConfiguration getTftpServiceConfiguration();

    WebDavConfiguration getWebDavConfiguration();

    LogServiceDescriptor getLogServiceDescriptor();

    LogConfiguration getLogConfiguration();

    TimeAccessServiceDescriptor getTimeAccessServiceDescriptor();

    UploadLimitServiceDescriptor getUploadLimitServiceDescriptor();

    PasswordServiceDescriptor getPasswordServiceDescriptor();

    IPAccessServiceDescriptor getIpAccessServiceDescriptor();

    DlpIcapConfiguration getDlpIcapConfiguration();

    ConnectionServiceConfiguration getConnectionServiceConfiguration();

    TriggerServiceConfiguration getTriggerServiceConfiguration();

    RemoteTriggerServiceConfiguration getRemoteTriggerServiceConfiguration();

    AuthenticationServiceDescriptor getAuthenticationServiceDescriptor();

    DirectoryMonitorServiceConfiguration getDirectoryMonitorServiceConfiguration();

    DomainSettings toDomainKey(DomainDescriptor domain);

    DomainDescriptor toDomainDescriptor(DomainSettings domain);

    MftDomain createDomainService(DomainSettings domain, ServiceContext filesystem) throws Exception;

    void configureDomainService(MftDomain service, DomainSettings domain, ServiceContext filesystem) throws Exception;

    AftpService createAftpService(AftpServiceDescriptor aftp, String validators, ServiceContext filesystem) throws Exception;

    ServiceStatusProvider createAs2Service(AS2ServiceDescriptor as2, String validators, ServiceContext filesystem) throws Exception;

    FtpService createFtpService(FtpServiceDescriptor ftp, String validators, ServiceContext filesystem) throws Exception;

    HttpService createHttpService(HttpServiceDescriptor http, String validators, ServiceContext filesystem) throws Exception;

    OftpService createOftpService(OftpServiceDescriptor oftp, String validators, ServiceContext filesystem) throws Exception;

    SftpService createSftpService(SftpServiceDescriptor sftp, String validators, ServiceContext filesystem) throws Exception;

    TftpService createTftpService(TftpServiceDescriptor tftp, String validators, ServiceContext filesystem) throws Exception;

    WebDavService createWebDavService(WebDavServiceDescriptor webDav, String validators, ServiceContext filesystem);

    AbstractAuditService createLogService(LogServiceDescriptor log, LogConfiguration logConfiguration, ServiceContext filesystem) throws Exception;

    AuthenticationService createAuthenticationService(AuthenticationServiceDescriptor authentication, ServiceContext filesystem) throws Exception;

    UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration userConfirmation, ServiceContext filesystem) throws Exception;

    SsoAuthenticationProvider createUserSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration userSsoAuthentication, ServiceContext filesystem) throws Exception;

    SyslogService createSyslogService(SyslogServiceDescriptor syslog, ServiceContext filesystem) throws Exception;
}
