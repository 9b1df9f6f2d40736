package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;

public interface SessionRemovalListener {

    public void onSessionRemoved(CloseConnectionTask task, ConnectionStatistics sessionInformation);

    public void onSessionsRefreshed(CloseConnectionTask task);

}
