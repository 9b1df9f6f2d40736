package com.elrorio.inet.lb.subsystems.audit;

import com.elrorio.inet.loadbalancer.LogRecord;
import com.elrorio.util.gui.tools.longtask.LongTaskView;

public interface LogView {

    void showRecords(LogRecord[] records);

    void setRefreshEnabled(boolean enabled);

    void showError(Exception exception);

    void runOnUiThread(Runnable task);

    LongTaskView getBusyView();
}
