package com.elrorio.inet.lb.subsystems.gui;

import java.security.cert.Certificate;

public interface CertificateListener3 {
  
  void onAccept(SecureConnectionController controller, String alias, Certificate[] chain);

  void onReject(SecureConnectionController controller);
}
