package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;

public interface SessionConfirmListener {

    public void onCancelled(DisconnectConfirmer dialog);

    public void onConfirmed(DisconnectConfirmer dialog, ConnectionStatistics sessionInformation);

}
