package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;

public interface SessionsPanelListener {

    public void onDisconnectAll(SessionsPanel panel);

    public void onDisconnect(SessionsPanel panel, ConnectionStatistics sessionInformation);
}
