package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

/**
 * Callback interface for CertificateExportController
 * 
 */
public interface CertificateExportListener {

    void onSelect(CertificateExportController controller);
}
