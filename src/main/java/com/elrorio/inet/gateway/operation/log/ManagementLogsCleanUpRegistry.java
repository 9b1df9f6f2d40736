package com.elrorio.inet.gateway.operation.log;

import com.elrorio.util.Schedule;

public interface ManagementLogsCleanUpRegistry {

    void addManagementLogsCleanUp(Schedule schedule, Runnable cleanUp);

    void removeManagementLogsCleanUp();
}
