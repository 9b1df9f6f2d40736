package com.elrorio.ftpapplet;

import javax.net.ssl.SSLSession;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.ssl.SessionVerifier;

class SslSessionVerifier implements SessionVerifier {

  final TransferEventListener validator;
  final AppContext2 owner;

  SslSessionVerifier(AppContext2 owner, TransferEventListener validator) {
    this.owner = owner;
    this.validator = validator;
  }

  public synchronized boolean isTransferAllowed() {
    boolean allow = AppContext2.isCertificateChecked(owner) && AppContext2.getCertificateStatus(owner) == 1;
    if (AppContext2.flowFlag == 0) {
      // status 3 is granted once and then reset
      if (!allow && AppContext2.isCertificateChecked(owner)) {
        if (AppContext2.getCertificateStatus(owner) == 3) {
          allow = true;
          AppContext2.resetCertificateStatus(owner);
        }
      }
    }

    return allow;
  }

  public synchronized void verifySession(SSLSession session) {
    try {
      AppContext2.setCertificateChecked(owner, true);
      if (AppContext2.flowFlag == 0) {
        if (AppContext2.getCertificateStatus(owner) != 0) {
          return;
        }
      }
      AppContext2.setPeerCertificates(owner, session.getPeerCertificateChain());

      if (AppContext2.flowFlag == 0) {
        if (validator != null && isTrustedPeer(validator)) {
          return;
        }
      }

      DetailsCallback detailsCallback = new DetailsCallback();
      AppContext2.setCertificateDialog(owner, new DetailsPanel(owner, AppContext2.getPeerCertificates(owner)[0], detailsCallback));
      AppContext2.centerWindow(AppContext2.getCertificateDialog(owner));
      AppContext2.getCertificateDialog(owner).setVisible(true);
    } catch (Exception ex) {
      try {
        AppContext2.getClient(owner).disconnect();
      } catch (FileTransferException e) {
        e.printStackTrace();
      }
    }

  }

  private boolean isTrustedPeer(TransferEventListener validator) {
    boolean isTrusted = validator.matches(new TransferEventListener(AppContext2.getPeerCertificates(owner)[0]));

    if (AppContext2.flowFlag == 0) {
      if (isTrusted) {
        AppContext2.setCertificateStatus(owner, 1);
      }
    }

    return isTrusted;
  }

}
