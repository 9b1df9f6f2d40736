package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.operation.DomainConfigurations;
import com.elrorio.inet.mft.operation.KeyConfigurations;
import com.elrorio.inet.mft.operation.ListenerConfigurations;
import com.elrorio.inet.mft.operation.ProtocolConfigurations;
import com.elrorio.inet.mft.operation.ReportConfigurations;
import com.elrorio.inet.mft.operation.ScheduleConfigurations;
import com.elrorio.inet.mft.operation.ServerConfigurations;
import com.elrorio.inet.mft.operation.StorageConfigurations;
import com.elrorio.inet.mft.subsystems.audit.AuditServiceConfigurations;
import com.elrorio.inet.mft.subsystems.audit.SyslogDescriptorStore;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationMethodConfigurations;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProviderConfigurations;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.IpAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessServiceConfigurations;
import com.elrorio.inet.mft.subsystems.security.transfer.BannedFilesServiceConfigurations;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceConfigurations;

public interface MftOperations extends
        DomainConfigurations, ServerConfigurations, ProtocolConfigurations, ListenerConfigurations,
        StorageConfigurations, ReportConfigurations, ScheduleConfigurations, KeyConfigurations,
        AuthenticationServiceConfigurations, AuthenticationProviderConfigurations, AuthenticationMethodConfigurations,
        AuditServiceConfigurations,
        SyslogDescriptorStore,
        IpAccessServiceConfigurations,
        TimeAccessServiceConfigurations,
        ConnectionServiceStore,
        BannedFilesServiceConfigurations,
        PasswordComplianceServiceConfigurations, NotificationServiceConfigurations,
        TriggerServiceConfigurations, DlpIcapConfigurationStore {
}
