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
import com.elrorio.inet.mft.subsystems.audit.LogService;
import com.elrorio.inet.mft.subsystems.audit.SyslogService;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationService;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.domain.DomainSnapshot;

public interface ServiceProvider
{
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

  DomainSnapshot toDomainHandle(DomainDescriptor descriptor);
  DomainDescriptor toDomainDescriptor(DomainSnapshot snapshot);

  DomainAuthenticator openDomain(DomainSnapshot handle) throws Exception;
  void startDomain(DomainAuthenticator authenticator, DomainSnapshot snapshot) throws Exception;

  AftpService createAftpService(AftpServiceDescriptor desc, String domainName) throws Exception;
  As2Service createAs2Service(AS2ServiceDescriptor desc, String domainName) throws Exception;
  FtpService createFtpService(FtpServiceDescriptor desc, String domainName) throws Exception;
  HttpService createHttpService(HttpServiceDescriptor desc, String domainName) throws Exception;
  OftpService createOftpService(OftpServiceDescriptor desc, String domainName) throws Exception;
  SftpService createSftpService(SftpServiceDescriptor desc, String domainName) throws Exception;
  TftpService createTftpService(TftpServiceDescriptor desc, String domainName) throws Exception;
  WebDavService createWebDavService(WebDavServiceDescriptor desc, String domainName);
  AgentService createAgentService(AgentServiceConfiguration configuration);

  LogService createLogService(LogServiceDescriptor desc, LogConfiguration configuration) throws Exception;
  AuthenticationProvider createAuthenticationService(AuthenticationServiceDescriptor desc) throws Exception;
  UserConfirmationService createUserConfirmationService(UserConfirmationServiceConfiguration desc) throws Exception;
  SsoAuthenticationService createSsoAuthenticationService(UserSsoAuthenticationServiceConfiguration desc) throws Exception;
  SyslogService createSyslogService(SyslogServiceDescriptor desc) throws Exception;
}
