package com.elrorio.inet.mft.subsystems.gui.domain.oftp;

public interface OftpPanelCallbacks {
    void onAdd(OftpDetailPanel oftpDetailPanel);

    void onClear(OftpDetailPanel oftpDetailPanel);

    void onRefresh(OftpDetailPanel oftpDetailPanel);
}
