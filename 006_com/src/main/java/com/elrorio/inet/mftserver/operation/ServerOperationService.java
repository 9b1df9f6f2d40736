package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.log.management.LogCleanUpScheduler;
import com.elrorio.inet.mftserver.operation.statistics.StatisticsScheduler;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface ServerOperationService extends Service<Void>, ActionCenterScheduler,
        ProgressMessage, LicenseVerificationScheduler, StatisticsScheduler, GarbageCollectionScheduler,
        TaskScheduler, LogCleanUpScheduler {

    void start() throws ServiceException;

    void addMinuteTimer(Runnable runnable);

    void removeMinuteTimer();
}
