package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.AftpServiceStore;
import com.elrorio.inet.mft.operation.As2ServiceStore;
import com.elrorio.inet.mft.operation.FtpServiceStore;
import com.elrorio.inet.mft.operation.HttpServiceStore;
import com.elrorio.inet.mft.operation.OftpServiceStore;
import com.elrorio.inet.mft.operation.SftpServiceStore;
import com.elrorio.inet.mft.operation.TftpServiceManager;
import com.elrorio.inet.mft.operation.WebDavServiceStore;
import com.elrorio.inet.mft.subsystems.audit.AuditServiceConfigurations;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceConfigurations;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationServiceConfigurations;
import com.elrorio.inet.mft.subsystems.authentication.UserSsoServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesServiceConfigurations;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;
import com.elrorio.inet.mftserver.operation.dlp.DlpServiceConfigurations;
import com.elrorio.inet.mftserver.operation.log.ExtendedLogServiceConfigurations;
import com.elrorio.inet.mftserver.operation.log.LogServiceConfigurations;

public interface DomainServiceConfigurations
        extends AftpServiceStore,
                As2ServiceStore,
                FtpServiceStore,
                HttpServiceStore,
                OftpServiceStore,
                SftpServiceStore,
                TftpServiceManager,
                WebDavServiceStore,
                AgentServiceConfigManager,
                AuthenticationServiceConfigurations,
                UserSsoServiceConfigurations,
                UserConfirmationServiceConfigurations,
                AuditServiceConfigurations,
                LogServiceConfigurations,
                ExtendedLogServiceConfigurations,
                IpAccessServiceConfigurations,
                TimeAccessServiceConfigurations,
                ConnectionServiceConfigurations,
                BannedFilesServiceConfigurations,
                PasswordComplianceServiceConfigurations,
                Item,
                TriggerServiceConfigurations,
                DlpServiceConfigurations {}
