package com.elrorio.inet.lb.subsystems.gui;

import java.security.cert.Certificate;

public interface CertificateListener2 {

    public void onCertificateAccepted(CertificateChooser source, String alias, Certificate certificate);

    public void onCertificateRejected(CertificateChooser source);
}
