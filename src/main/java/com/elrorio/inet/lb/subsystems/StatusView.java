package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.loadbalancer.LBLicense;
import com.elrorio.util.gui.tools.UINotifier;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Date;

public interface StatusView extends UINotifier.Listener {

    void setRunning(boolean running);

    void setStartTime(Date startTime);

    void setStopTime(Date stopTime);

    void setCurrentConnections(long currentConnections);

    void setTotalConnections(long totalConnections);

    void setLicense(LBLicense license);

    void setNetworkInterfaces(NetworkInterfaceInfo[] info);

    void setUptime(long uptime);

    void setMaxMemory(long maxMemory);

    void setTotalMemory(long totalMemory);

    void setUsedMemory(long usedMemory);

    void setThreadCount(int threadCount);

    void setStarted(boolean started);

    void setTaskRunning(boolean running);

    void setTaskFinished(boolean finished);

    LongTaskView getRefreshTaskView();

    LongTaskView getStartTaskView();

    LongTaskView getStopTaskView();

    void onStartError(Exception exception);

    void onStopError(Exception exception);

    void onRefreshError(Exception exception);

    void runOnUiThread(Runnable r);
}
