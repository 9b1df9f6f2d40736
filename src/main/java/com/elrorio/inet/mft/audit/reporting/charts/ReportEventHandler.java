package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.util.event.EventHandler;

public interface ReportEventHandler extends EventHandler {

    public void handleReport(ReportEvent reportEvent);

}
