package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.filetransfer.AftpServiceDescriptorSet;
import com.elrorio.inet.mft.As2ServiceDescriptorSet;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.filetransfer.FtpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.HttpServiceDescriptorSet;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptorSet;
import com.elrorio.inet.mft.RemoteTriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.SftpServiceDescriptorSet;
import com.elrorio.inet.mft.TftpServiceConfiguration;
import com.elrorio.inet.filetransfer.TftpServiceDescriptorSet;
import com.elrorio.inet.filetransfer.TimeAccessServiceDescriptor;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.filetransfer.UploadLimitServiceDescriptor;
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
import com.elrorio.inet.mftserver.operation.ConnectionServiceConfiguration;
import com.elrorio.inet.mftserver.operation.DlpIcapConfiguration;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Parameters;

public class DomainSettings {

    // initialization constructor

    public DomainSettings(
        String name,
        String description,
        boolean autoStartRequired,
        boolean fipsModeRequired,
        AftpServiceDescriptorSet aftpDescriptorSet,
        AftpServiceConfiguration aftpConfiguration,
        As2ServiceDescriptorSet as2DescriptorSet,
        AS2ServiceConfiguration as2Configuration,
        FtpServiceDescriptorSet ftpDescriptorSet,
        FtpConfiguration ftpConfiguration,
        HttpServiceDescriptorSet httpDescriptorSet,
        HttpConfiguration httpConfiguration,
        OftpServiceDescriptorSet oftpDescriptorSet,
        OftpServiceConfiguration oftpServiceConfiguration,
        SftpServiceDescriptorSet sftpDescriptorSet,
        SftpConfiguration sftpConfiguration,
        TftpServiceDescriptorSet tftpDescriptorSet,
        TftpServiceConfiguration tftpConfiguration,
        WebDavServiceDescriptorSet webDavDescriptorSet,
        WebDavConfiguration webDavConfiguration,
        LogServiceDescriptor logServiceDescriptor,
        LogConfiguration logConfiguration,
        SyslogServiceDescriptor syslogServiceDescriptor,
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
        AccountTemplate accountTemplate,
        DirectoryMonitorServiceConfiguration directoryMonitorServiceConfiguration
    ) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(description);
        this.description = description;

        this.autoStartRequired = autoStartRequired;
        this.fipsModeRequired = fipsModeRequired;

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
        
        Parameters.assertNotNull(oftpServiceConfiguration);
        this.oftpConfiguration = oftpServiceConfiguration;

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

        Parameters.assertNotNull(logConfiguration);
        this.logServiceDescriptor = logServiceDescriptor;

        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;

        this.syslogServiceDescriptor = syslogServiceDescriptor;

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
    }

    public final String name;
    public final String description;
    public final boolean autoStartRequired;
    public final boolean fipsModeRequired;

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

    public final LogServiceDescriptor logServiceDescriptor;
    public final LogConfiguration logConfiguration;
    public final SyslogServiceDescriptor syslogServiceDescriptor;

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
}
