package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.log.management.LogManagementService;
import com.elrorio.inet.mftserver.operation.statistics.StatisticsProvider;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface MftServerService extends Service<Void>, ActionCenterScheduler, ApplicationUpdateScheduler, ServerFeature, StatisticsProvider, ServerModule, KeyRevocationVerifier, LogManagementService {

    void start() throws ServiceException;

    void addMinuteTimer(Runnable timer);

    void removeMinuteTimer();
}
