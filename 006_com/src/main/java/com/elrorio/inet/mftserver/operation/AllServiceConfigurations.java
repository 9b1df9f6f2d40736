package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.AftpConfigurationStore;
import com.elrorio.inet.mft.operation.As2ConfigurationStore;
import com.elrorio.inet.mft.operation.FtpConfigurationStore;
import com.elrorio.inet.mft.operation.HttpConfigurationStore;
import com.elrorio.inet.mft.operation.OftpConfigurationStore;
import com.elrorio.inet.mft.operation.SftpServiceStore;
import com.elrorio.inet.mft.operation.TftpServiceStore;
import com.elrorio.inet.mft.operation.WebDavConfigurationStore;
import com.elrorio.inet.mft.subsystems.audit.LogConfigurationService;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceConfigurationStore;
import com.elrorio.inet.mft.subsystems.authentication.UserConfirmationConfigurationStore;
import com.elrorio.inet.mft.subsystems.authentication.UserSsoConfigurationStore;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesServiceConfigurations;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfigurationStore;
import com.elrorio.inet.mftserver.operation.dlp.DlpConfigurationStore;
import com.elrorio.inet.mftserver.operation.log.DomainLogConfigurationManager;
import com.elrorio.inet.mftserver.operation.log.ExtendedLogConfigurationStore;

public interface AllServiceConfigurations
extends AftpConfigurationStore,
As2ConfigurationStore,
FtpConfigurationStore,
HttpConfigurationStore,
OftpConfigurationStore,
SftpServiceStore,
TftpServiceStore,
WebDavConfigurationStore,
AgentServiceConfigurationStore,
AuthenticationServiceConfigurationStore,
UserConfirmationConfigurationStore,
UserSsoConfigurationStore,
LogConfigurationService,
ExtendedLogConfigurationStore,
DomainLogConfigurationManager,
IpAccessServiceConfigurations,
TimeAccessServiceConfigurations,
ConnectionServiceConfigurationStore,
BannedFilesServiceConfigurations,
PasswordComplianceServiceConfigurations,
DirectoryMonitorConfigStore,
TriggerServiceConfigurations,
DlpConfigurationStore {
}
