package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationService;
import com.elrorio.inet.mftserver.operation.log.management.LogManagementConfigurationAccess;
import com.elrorio.inet.mftserver.operation.log.management.LogManagementOperations;

public interface AdminOperationsFacade extends
        EmailServiceConfigurationAccess,
        DocumentViewerConfigurationAccess,
        SearchingConfigurationStore,
        ServerConfigurationAccess,
        LogManagementConfigurationAccess,
        LogManagementOperations,
        AdministratorAuthenticationService,
        ManagementConfigurationAccess,
        WebConfigurationHolder,
        FtpValue,
        FailoverConfigurationAccess,
        ManagementWebServerConfigHolder,
        ServerManagementServiceConfigHolder,
        SelfRegistrationServiceAccess {
}
