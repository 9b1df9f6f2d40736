package com.elrorio.inet.mftserver.operation;

public interface ServerOperations extends EmailServiceConfigurationHolder,
                                          DocumentViewerConfigurationHolder,
                                          ServerSettingsOperations,
                                          ServerStatusOperations,
                                          com.elrorio.inet.mftserver.operation.log.management.ManagementLogServiceRemote,
                                          com.elrorio.inet.mftserver.operation.log.management.ManagementSyslogServiceRemote,
                                          com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogRemote,
                                          com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorOperations,
                                          com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationOperations,
                                          com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfigurationOperations,
                                          AS2ServiceConfigurationStore,
                                          com.elrorio.inet.mftserver.operation.web.WebConfigurationAccess,
                                          ServerControlOperations,
                                          com.elrorio.inet.mftserver.operation.FailoverService,
                                          com.elrorio.inet.mftserver.operation.web.ManagementWebServerConfigAccess,
                                          ServerMonitoringOperations,
                                          ServerMaintenanceOperations,
                                          com.elrorio.inet.mftserver.operation.web.WebLogoConfigurationAccess,
                                          com.elrorio.inet.mftserver.operation.web.WebResourcesConfigurationAccess,
                                          ServerUpdateServiceConfigurationStore {
}
