package com.elrorio.inet.mftserver.operation.domain;

import static com.elrorio.util.Parameters.assertNotNull;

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
    public final Integer maxUsers;
    public final Integer maxTradingPartners;
    public final boolean autoStartRequired;
    public final boolean fipsModeRequired;
    public final AftpServiceDescriptorSet aftpServiceDescriptorSet;
    public final AftpServiceConfiguration aftpServiceConfiguration;
    public final As2ServiceDescriptorSet as2ServiceDescriptorSet;
    public final AS2ServiceConfiguration as2ServiceConfiguration;
    public final FtpServiceDescriptorSet ftpServiceDescriptorSet;
    public final FtpConfiguration ftpConfiguration;
    public final HttpServiceDescriptorSet httpServiceDescriptorSet;
    public final HttpConfiguration httpConfiguration;
    public final OftpServiceDescriptorSet oftpServiceDescriptorSet;
    public final OftpServiceConfiguration oftpServiceConfiguration;
    public final SftpServiceDescriptorSet sftpServiceDescriptorSet;
    public final SftpConfiguration sftpConfiguration;
    public final TftpServiceDescriptorSet tftpServiceDescriptorSet;
    public final TftpServiceConfiguration tftpServiceConfiguration;
	public final WebDavServiceDescriptorSet webDavServiceDescriptorSet;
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

    public DomainSettings(
            String name,
            String description,
            Integer maxUsers,
            Integer maxTradingPartners,
            boolean autoStartRequired,
            boolean fipsModeRequired,
            AftpServiceDescriptorSet aftpServiceDescriptorSet,
            AftpServiceConfiguration aftpServiceConfiguration,
            As2ServiceDescriptorSet as2ServiceDescriptorSet,
            AS2ServiceConfiguration as2ServiceConfiguration,
            FtpServiceDescriptorSet ftpServiceDescriptorSet,
            FtpConfiguration ftpConfiguration,
            HttpServiceDescriptorSet httpServiceDescriptorSet,
            HttpConfiguration httpConfiguration,
            OftpServiceDescriptorSet oftpServiceDescriptorSet,
            OftpServiceConfiguration oftpServiceConfiguration,
            SftpServiceDescriptorSet sftpServiceDescriptorSet,
            SftpConfiguration sftpConfiguration,
            TftpServiceDescriptorSet tftpServiceDescriptorSet,
            TftpServiceConfiguration tftpServiceConfiguration,
			WebDavServiceDescriptorSet webDavServiceDescriptorSet,
			WebDavConfiguration webDavConfiguration,
            AgentServiceConfigurationSet agentServiceConfigurationSet,
            LogServiceDescriptor logServiceDescriptor,
            LogConfiguration logConfiguration,
            SyslogServiceDescriptor syslogServiceDescriptor,
            DomainExtendedLogConfiguration domainExtendedLogConfiguration,
            TimeAccessServiceDescriptor timeAccessServiceDescriptor,
            UploadLimitServiceDescriptor uploadLimitServiceDescriptor,
            PasswordServiceDescriptor passwordServiceDescriptor,
            IPAccessServiceDescriptor ipAccessServiceDescriptor,
            DlpRule[] dlpRules,
            DlpIcapConfiguration dlpIcapConfiguration,
            ConnectionServiceConfiguration connectionServiceConfiguration,
            TriggerServiceConfiguration triggerServiceConfiguration,
            RemoteTriggerServiceConfiguration remoteTriggerServiceConfiguration,
            AuthenticationServiceDescriptor authenticationServiceDescriptor,
            UserConfirmationServiceConfiguration userConfirmationServiceConfiguration,
            UserSsoAuthenticationServiceConfiguration userSsoAuthenticationServiceConfiguration,
            AccountTemplate accountTemplate, DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration, TriggerTemplate[] triggerTemplates) {

        assertNotNull(name);
        this.name = name;

        assertNotNull(description);
        this.description = description;

        this.maxUsers = maxUsers;

        this.maxTradingPartners = maxTradingPartners;

        this.autoStartRequired = autoStartRequired;
        this.fipsModeRequired = fipsModeRequired;

        assertNotNull(aftpServiceDescriptorSet);
        this.aftpServiceDescriptorSet = aftpServiceDescriptorSet;

        assertNotNull(aftpServiceConfiguration);
        this.aftpServiceConfiguration = aftpServiceConfiguration;

        this.as2ServiceDescriptorSet = as2ServiceDescriptorSet;

        assertNotNull(as2ServiceConfiguration);
        this.as2ServiceConfiguration = as2ServiceConfiguration;

        assertNotNull(ftpServiceDescriptorSet);
        this.ftpServiceDescriptorSet = ftpServiceDescriptorSet;

        assertNotNull(ftpConfiguration);
        this.ftpConfiguration = ftpConfiguration;

        this.httpServiceDescriptorSet = httpServiceDescriptorSet;

        assertNotNull(httpConfiguration);
        this.httpConfiguration = httpConfiguration;

        assertNotNull(oftpServiceDescriptorSet);
        this.oftpServiceDescriptorSet = oftpServiceDescriptorSet;

        assertNotNull(oftpServiceConfiguration);
        this.oftpServiceConfiguration = oftpServiceConfiguration;

        int[] kcrc = DomainLimitsData.getKey();

        assertNotNull(sftpServiceDescriptorSet);
        this.sftpServiceDescriptorSet = sftpServiceDescriptorSet;

        assertNotNull(sftpConfiguration);
        this.sftpConfiguration = sftpConfiguration;

        assertNotNull(tftpServiceDescriptorSet);
        this.tftpServiceDescriptorSet = tftpServiceDescriptorSet;

        assertNotNull(tftpServiceConfiguration);
        this.tftpServiceConfiguration = tftpServiceConfiguration;

		this.webDavServiceDescriptorSet = webDavServiceDescriptorSet;

        assertNotNull(webDavConfiguration);
        this.webDavConfiguration = webDavConfiguration;

        assertNotNull(agentServiceConfigurationSet);
        this.agentServiceConfigurationSet = agentServiceConfigurationSet;

        assertNotNull(logConfiguration);
        this.logServiceDescriptor = logServiceDescriptor;

        assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;

        this.syslogServiceDescriptor = syslogServiceDescriptor;

        assertNotNull(domainExtendedLogConfiguration);
        this.domainExtendedLogConfiguration = domainExtendedLogConfiguration;

        assertNotNull(timeAccessServiceDescriptor);
        this.timeAccessServiceDescriptor = timeAccessServiceDescriptor;

        assertNotNull(uploadLimitServiceDescriptor);
        this.uploadLimitServiceDescriptor = uploadLimitServiceDescriptor;

        assertNotNull(passwordServiceDescriptor);
        this.passwordServiceDescriptor = passwordServiceDescriptor;

        assertNotNull(ipAccessServiceDescriptor);
        this.ipAccessServiceDescriptor = ipAccessServiceDescriptor;

        assertNotNull(dlpRules);
        this.dlpRules = dlpRules;

        assertNotNull(dlpIcapConfiguration);
        this.dlpIcapConfiguration = dlpIcapConfiguration;

        assertNotNull(connectionServiceConfiguration);
        this.connectionServiceConfiguration = connectionServiceConfiguration;

        assertNotNull(triggerServiceConfiguration);
        this.triggerServiceConfiguration = triggerServiceConfiguration;

        assertNotNull(remoteTriggerServiceConfiguration);
        this.remoteTriggerServiceConfiguration = remoteTriggerServiceConfiguration;

        assertNotNull(authenticationServiceDescriptor);
        this.authenticationServiceDescriptor = authenticationServiceDescriptor;

        this.userConfirmationServiceConfiguration = userConfirmationServiceConfiguration;
        this.userSsoAuthenticationServiceConfiguration = userSsoAuthenticationServiceConfiguration;

        this.accountTemplate = accountTemplate;

        assertNotNull(directoryMonitorServiceConfiguration);
        this.directoryMonitorServiceConfiguration = directoryMonitorServiceConfiguration;
        this.triggerTemplates = triggerTemplates;

        int[] kc1 = kcrc;
        if (kc1 != null) {
            int[] kcLimits = new int[2];
            Parameters.setKey(kcLimits);
        }
    }

}
