package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

public interface CertificateCallback {


    void onCertificates(KeyEntry2 entry, Certificate[] certificates);

    void onDismiss(KeyEntry2 entry);

}
