package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.security.access.IpAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesServiceConfigurations;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;

public interface ServerFeatureSet extends com.elrorio.inet.mft.operation.AftpConfigurationService,
                                   com.elrorio.inet.mft.operation.ProtocolServiceConfigurations,
                                   com.elrorio.inet.mft.operation.ListenerServiceConfigurations,
                                   com.elrorio.inet.mft.operation.ServiceConfigurationRepository,
                                   com.elrorio.inet.mft.operation.OftpServiceRepository,
                                   com.elrorio.inet.mft.operation.ServerServiceConfigurations,
                                   com.elrorio.inet.mft.operation.DomainServiceConfigurations,
                                   com.elrorio.inet.mft.operation.WebDavConfigurationService,
                                   AgentServiceConfigurationRepository,
                                   com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceConfigurations,
                                   com.elrorio.inet.mft.subsystems.authentication.AuthenticationProviderConfigurations,
                                   com.elrorio.inet.mft.subsystems.authentication.AuthenticationPolicyConfigurations,
                                   com.elrorio.inet.mft.subsystems.audit.LogConfigurationManager,
                                   com.elrorio.inet.mftserver.operation.log.SyslogConfigStore,
                                   com.elrorio.inet.mftserver.operation.log.DomainLogConfigStore,
                                   IpAccessServiceConfigurations,
                                   TimeAccessServiceConfigurations,
                                   com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfigurations,
                                   BannedFilesServiceConfigurations,
                                   PasswordComplianceServiceConfigurations,
                                   DomainConfigurationOperations,
                                   TriggerServiceConfigurations,
                                   com.elrorio.inet.mftserver.operation.dlp.DlpServiceConfigurations {
}
