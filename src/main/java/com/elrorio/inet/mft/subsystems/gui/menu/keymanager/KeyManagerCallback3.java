package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.cert.Certificate;

public interface KeyManagerCallback3 {

    void certificateAccepted(CertificateController controller, String s, Certificate certificates[]);

    void certificateRejected(CertificateController controller);
}
