package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.util.Schedule;

public interface ManagementLogsCleanUpScheduler {

    void addManagementLogsCleanUp(Schedule schedule, Runnable cleanUpHandler);

    void removeManagementLogsCleanUp();
}
