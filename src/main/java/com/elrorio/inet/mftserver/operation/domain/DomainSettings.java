package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.inet.mft.As2ServiceDescriptorSet;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.HttpServiceDescriptorSet;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptorSet;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.mft.SftpServiceDescriptorSet;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.mft.TftpServiceDescriptorSet;
import com.elrorio.inet.mft.TimeAccessServiceDescriptor;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.WebDavServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.sso.UserSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.AgentServiceConfigurationSet;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.dlp.DlpIcapConfiguration;
import com.elrorio.inet.mftserver.operation.log.DomainExtendedLogConfiguration;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplate;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Parameters;

public class DomainSettings {

  public final String name;
  public final String description;
  public final Integer priority;
  public final Integer maxSessions;
  public final boolean enabled;
  public final boolean readOnly;

  public final AftpServiceDescriptorSet aftpDescriptorSet;
  public final AftpServiceConfiguration aftpConfiguration;

  public final As2ServiceDescriptorSet as2DescriptorSet;
  public final AS2ServiceConfiguration as2Configuration;

  public final FtpServiceDescriptorSet ftpDescriptorSet;
  public final FtpConfiguration ftpConfiguration;

  public final HttpServiceDescriptorSet httpDescriptorSet;
  public final HttpConfiguration httpConfiguration;

  public final OftpServiceDescriptorSet oftpDescriptorSet;
  public final OftpServiceConfiguration oftpConfiguration;

  public final SftpServiceDescriptorSet sftpDescriptorSet;
  public final SftpConfiguration sftpConfiguration;

  public final TftpServiceDescriptorSet tftpDescriptorSet;
  public final TftpServiceConfiguration tftpConfiguration;

  public final WebDavServiceDescriptorSet webDavDescriptorSet;
  public final WebDavConfiguration webDavConfiguration;

  public final AgentServiceConfigurationSet agentServiceConfigurationSet;

  public final LogServiceDescriptor logServiceDescriptor;
  public final LogConfiguration logConfiguration;

  public final SyslogServiceDescriptor syslogServiceDescriptor;

  public final DomainExtendedLogConfiguration domainExtendedLogConfiguration;

  public final TimeAccessServiceDescriptor timeAccessServiceDescriptor;
  public final UploadLimitServiceDescriptor uploadLimitServiceDescriptor;
  public final PasswordServiceDescriptor passwordServiceDescriptor;
  public final IPAccessServiceDescriptor ipAccessServiceDescriptor;
  public final DlpRule[] dlpRules;
  public final DlpIcapConfiguration dlpIcapConfiguration;
  public final ConnectionServiceConfiguration connectionServiceConfiguration;
  public final TriggerServiceConfiguration triggerServiceConfiguration;
  public final RemoteTriggerServiceConfiguration remoteTriggerServiceConfiguration;
  public final AuthenticationServiceDescriptor authenticationServiceDescriptor;
  public final UserConfirmationServiceConfiguration userConfirmationServiceConfiguration;
  public final UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration;
  public final AccountTemplate accountTemplate;
  public final DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration;
  public final TriggerTemplate[] triggerTemplates;


  public DomainSettings(String name, String description, Integer priority, Integer maxSessions, boolean enabled, boolean readOnly,
                        AftpServiceDescriptorSet aftpDescriptorSet, AftpServiceConfiguration aftpConfiguration,
                        As2ServiceDescriptorSet as2DescriptorSet, AS2ServiceConfiguration as2Configuration,
                        FtpServiceDescriptorSet ftpDescriptorSet, FtpConfiguration ftpConfiguration,
                        HttpServiceDescriptorSet httpDescriptorSet, HttpConfiguration httpConfiguration,
                        OftpServiceDescriptorSet oftpDescriptorSet, OftpServiceConfiguration oftpConfiguration,
                        SftpServiceDescriptorSet sftpDescriptorSet, SftpConfiguration sftpConfiguration,
                        TftpServiceDescriptorSet tftpDescriptorSet, TftpServiceConfiguration tftpConfiguration,
                        WebDavServiceDescriptorSet webDavDescriptorSet, WebDavConfiguration webDavConfiguration,
                        AgentServiceConfigurationSet agentServiceConfigurationSet,
                        LogServiceDescriptor logServiceDescriptor, LogConfiguration logConfiguration,
                        SyslogServiceDescriptor syslogServiceDescriptor,
                        DomainExtendedLogConfiguration domainExtendedLogConfiguration,
                        TimeAccessServiceDescriptor timeAccessServiceDescriptor,
                        UploadLimitServiceDescriptor uploadLimitServiceDescriptor,
                        PasswordServiceDescriptor passwordServiceDescriptor,
                        IPAccessServiceDescriptor ipAccessServiceDescriptor,
                        DlpRule[] dlpRules, DlpIcapConfiguration dlpIcapConfiguration,
                        ConnectionServiceConfiguration connectionServiceConfiguration,
                        TriggerServiceConfiguration triggerServiceConfiguration,
                        RemoteTriggerServiceConfiguration remoteTriggerServiceConfiguration,
                        AuthenticationServiceDescriptor authenticationServiceDescriptor,
                        UserConfirmationServiceConfiguration userConfirmationServiceConfiguration,
                        UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration,
                        AccountTemplate accountTemplate,
                        DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration,
                        TriggerTemplate[] triggerTemplates) {
    Parameters.assertNotNull(name);    this.name = name;
    Parameters.assertNotNull(description);
    this.description = description;
    this.priority = priority;
    this.maxSessions = maxSessions;
    this.enabled = enabled;
    this.readOnly = readOnly;
    Parameters.assertNotNull(aftpDescriptorSet);
    this.aftpDescriptorSet = aftpDescriptorSet;
    Parameters.assertNotNull(aftpConfiguration);
    this.aftpConfiguration = aftpConfiguration;
    this.as2DescriptorSet = as2DescriptorSet;
    Parameters.assertNotNull(as2Configuration);
    this.as2Configuration = as2Configuration;
    Parameters.assertNotNull(ftpDescriptorSet);
    this.ftpDescriptorSet = ftpDescriptorSet;
    Parameters.assertNotNull(ftpConfiguration);
    this.ftpConfiguration = ftpConfiguration;
    this.httpDescriptorSet = httpDescriptorSet;
    Parameters.assertNotNull(httpConfiguration);
    this.httpConfiguration = httpConfiguration;
    Parameters.assertNotNull(oftpDescriptorSet);
    this.oftpDescriptorSet = oftpDescriptorSet;
    Parameters.assertNotNull(oftpConfiguration);
    this.oftpConfiguration = oftpConfiguration;
    Parameters.assertNotNull(sftpDescriptorSet);
    this.sftpDescriptorSet = sftpDescriptorSet;
    Parameters.assertNotNull(sftpConfiguration);
    this.sftpConfiguration = sftpConfiguration;
    Parameters.assertNotNull(tftpDescriptorSet);
    this.tftpDescriptorSet = tftpDescriptorSet;
    Parameters.assertNotNull(tftpConfiguration);
    this.tftpConfiguration = tftpConfiguration;
    this.webDavDescriptorSet = webDavDescriptorSet;
    Parameters.assertNotNull(webDavConfiguration);
    this.webDavConfiguration = webDavConfiguration;
    Parameters.assertNotNull(agentServiceConfigurationSet);
    this.agentServiceConfigurationSet = agentServiceConfigurationSet;
    Parameters.assertNotNull(logConfiguration);
    this.logServiceDescriptor = logServiceDescriptor;
    Parameters.assertNotNull(logConfiguration);
    this.logConfiguration = logConfiguration;
    this.syslogServiceDescriptor = syslogServiceDescriptor;
    Parameters.assertNotNull(domainExtendedLogConfiguration);
    this.domainExtendedLogConfiguration = domainExtendedLogConfiguration;
    Parameters.assertNotNull(timeAccessServiceDescriptor);
    this.timeAccessServiceDescriptor = timeAccessServiceDescriptor;
    Parameters.assertNotNull(uploadLimitServiceDescriptor);
    this.uploadLimitServiceDescriptor = uploadLimitServiceDescriptor;
    Parameters.assertNotNull(passwordServiceDescriptor);
    this.passwordServiceDescriptor = passwordServiceDescriptor;
    Parameters.assertNotNull(ipAccessServiceDescriptor);
    this.ipAccessServiceDescriptor = ipAccessServiceDescriptor;
    Parameters.assertNotNull(dlpRules);
    this.dlpRules = dlpRules;
    Parameters.assertNotNull(dlpIcapConfiguration);
    this.dlpIcapConfiguration = dlpIcapConfiguration;
    Parameters.assertNotNull(connectionServiceConfiguration);
    this.connectionServiceConfiguration = connectionServiceConfiguration;
    Parameters.assertNotNull(triggerServiceConfiguration);
    this.triggerServiceConfiguration = triggerServiceConfiguration;
    Parameters.assertNotNull(remoteTriggerServiceConfiguration);
    this.remoteTriggerServiceConfiguration = remoteTriggerServiceConfiguration;
    Parameters.assertNotNull(authenticationServiceDescriptor);
    this.authenticationServiceDescriptor = authenticationServiceDescriptor;
    this.userConfirmationServiceConfiguration = userConfirmationServiceConfiguration;
    this.userSsoAuthenticationServiceConfiguration = userSsoAuthenticationServiceConfiguration;
    this.accountTemplate = accountTemplate;
    Parameters.assertNotNull(directoryMonitorServiceConfiguration);
    this.directoryMonitorServiceConfiguration = directoryMonitorServiceConfiguration;
    this.triggerTemplates = triggerTemplates;
  }

}
