package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceAccessor;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceAccessor;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceAccessor;
import com.elrorio.inet.mftserver.operation.log.management.LogFileService;
import com.elrorio.inet.mftserver.operation.log.management.LogManagementService;
import com.elrorio.inet.mftserver.operation.log.management.LogRecordService;
import com.elrorio.inet.mftserver.operation.web.LogoUpdateOperation;
import com.elrorio.inet.mftserver.operation.web.WebClientService;
import com.elrorio.inet.mftserver.operation.web.WebCustomizationService;
import com.elrorio.inet.mftserver.operation.web.WebSettingsService;

public interface MftServerOperations
        extends EmailConfigService,
                ServerSettingsService,
                SearchingConfigurationService,
                ManagementAccessService,
                LogManagementService,
                LogRecordService,
                LogFileService,
                AdministratorAuthenticationServiceAccessor,
                AdministratorSsoAuthenticationServiceAccessor,
                AdministratorConfirmationServiceAccessor,
                ServerStatusService,
                WebSettingsService,
                ServerInfoService,
                FailoverConfigService,
                WebClientService,
                ServerMaintenanceService,
                ServerEventService,
                LogoUpdateOperation,
                WebCustomizationService,
                ServerDataService,
                ServerConnectionService {}
