package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeySelectionListener2 {

  void onKeySelected(CertificateRequestManager manager);

}
