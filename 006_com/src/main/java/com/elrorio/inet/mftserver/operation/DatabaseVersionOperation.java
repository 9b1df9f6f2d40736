package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAccountOperations;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationOperations;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfigurationStore;
import com.elrorio.inet.mftserver.operation.database.DatabaseVersion;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogService;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceConfigurationService;
import com.elrorio.inet.mftserver.operation.web.ManagementWebServerService;
import com.elrorio.inet.mftserver.operation.web.WebLogoService;
import com.elrorio.inet.mftserver.operation.web.WebResourcesService;
import com.elrorio.util.WrappedException;

public interface DatabaseVersionOperation
extends EmailServiceConfigurationStore,
DocumentViewerConfigurationStore,
ServerSettingsStore,
ManagementAccessConfigurable,
ManagementLogServiceConfigurationService,
ManagementSyslogServiceConfigurationService,
ManagementExtendedLogService,
AdministratorConfigurationStore,
AdministratorAccountOperations,
AdministratorAuthenticationOperations,
SystemSettingsStore,
JmxServiceConfigurable,
FailoverServiceConfigurationStore,
ManagementWebServerService,
ServerConfigurationStore,
ServerStatusOperations,
WebLogoService,
WebResourcesService,
ServerUpdateServiceConfigurationStore,
ActionCenterConfigurationService {
    public DatabaseVersion getDatabaseVersion() throws WrappedException;

    public DatabaseVersion upgradeDatabase(DatabaseVersion version) throws WrappedException;
}
