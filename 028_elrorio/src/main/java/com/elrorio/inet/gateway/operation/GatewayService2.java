package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.application.ApplicationScheduler;
import com.elrorio.inet.gateway.operation.log.ManagementLogsCleanUpRegistry;
import com.elrorio.inet.gateway.operation.statistics.StatisticsScheduler;
import com.elrorio.util.Lifecycle;
import com.elrorio.util.ServiceStartException;

public interface GatewayService2 extends Lifecycle<Void>, ActionCenterScheduler, ApplicationScheduler, LicenseVerifier,
        StatisticsScheduler, ManagementLogsCleanUpRegistry {

    void start() throws ServiceStartException;
}
