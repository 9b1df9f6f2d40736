package com.elrorio.inet.lb.subsystems.gui;

import java.security.cert.Certificate;

public interface CertificateHandler {

    /**
     * @param loadTask the instance of the load task
     * @param certificate the certificate objects
     */
    void onCertificateTrusted(CertificateLoadTask loadTask, Certificate[] certificate);

    /**
     * @param loadTask the instance of the load task
     */
    void onCertificateAccepted(CertificateLoadTask loadTask);
}
