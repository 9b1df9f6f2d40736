package com.elrorio.inet.lb.subsystems.gui;

interface SelectionListener3 {

    void onAccept(SelfSignedCertificateDialog dialog);

    void onReject(SelfSignedCertificateDialog dialog);

}
