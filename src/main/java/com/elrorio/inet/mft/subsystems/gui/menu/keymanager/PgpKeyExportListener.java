package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Callback interface for PgpKeyExportController
 * 
 */
public interface PgpKeyExportListener {

    void onAccept(PgpKeyExportController controller);

    void onReject(PgpKeyExportController controller);
}
