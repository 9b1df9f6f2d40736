package com.elrorio.inet.lb.subsystems.gui;

public interface EntityListener {

    void onValueChanged(CertificateFileLoadTask task, Object value);

    void onEntitySelected(CertificateFileLoadTask task);

}
