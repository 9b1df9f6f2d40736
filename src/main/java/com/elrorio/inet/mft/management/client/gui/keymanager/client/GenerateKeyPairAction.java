package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.mft.management.client.gui.keymanager.KeyPairTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;
import java.security.cert.Certificate;

final class GenerateKeyPairAction extends ContextAction {

  private static final String actionName = decodeString(decodeChars(""));
  private static final String actionDescription = decodeString(decodeChars(""));
  private static final String successTitle = decodeString(decodeChars(""));
  private static final String successMessage = decodeString(decodeChars(""));
  private static final String errorTitle = decodeString(decodeChars(""));
  private static final String errorMessage = decodeString(decodeChars(""));
  private static final String exceptionTitle = decodeString(decodeChars(""));
  private static final String overwriteTitle = decodeString(decodeChars(""));
  private static final String overwriteMessage = decodeString(decodeChars(""));

  private final KeyManagerPanel selection;

  public GenerateKeyPairAction(EventContext context, KeyManagerPanel selection) {
    super(context, actionName, actionDescription);
    Assert.notNull(selection);
    this.selection = selection;
  }

  public void actionPerformed(ActionEvent e) {
    int i = KeyManagerPanel.abortFlag;
    KeyPairWizard wizard = new KeyPairWizard(context);

    while (!showWizard(wizard)) {
      if (selection.hasEntry(wizard.getKeyAlias())) {
        notifySuccess(wizard.getKeyAlias());
        if (i == 0)
          continue;
      }
      try {
        KeyPairTask task = new KeyPairTask(context, wizard.getKeyAlgorithm(), wizard.getKeySize(),
            wizard.getKeyOptions());
        KeyPairTask keyPair = task.startAndWait();
        KeyPairRecord keyPairRecord = new KeyPairRecord(keyPair.getKeyPair(),
            new Certificate[] { keyPair.getCertificate() });
        KeyPairExporter keyPairExporter = wizard.createKeyPairExporter(keyPairRecord.getCertificates());

        exportKeyPair(keyPairRecord, wizard.getKeyPairPath(), keyPairExporter);

        CertificateRecord certificateRecord = new CertificateRecord(keyPairRecord.getCertificates()[0],
            keyPairRecord.getCreationDate());
        CertificateExporter certificateExporter = wizard.createCertificateExporter();
        if (certificateExporter != null) {
          exportCertificate(certificateRecord, wizard.getCertificatePath(), certificateExporter);
        }
        PublicKeyExporter publicKeyExporter = wizard.createPublicKeyExporter(keyPairRecord.getPrivate());
        if (publicKeyExporter != null) {
          PublicKeyRecord publicKeyRecord = new PublicKeyRecord(keyPairRecord.getPublic(), keyPairRecord
              .getCreationDate());
          exportPublicKey(publicKeyRecord, wizard.getPublicKeyPath(), publicKeyExporter);
        }
        selection.addCertificateEntry(new CertificateItem(context, wizard.getKeyAlias(), certificateRecord));
        break;
      } catch (Throwable e2) {
        showFailure(e2);
        if (i == 0)
          continue;
      }
      break;
    }
  }

  private boolean showWizard(KeyPairWizard wizard) {
    wizard.setVisible(true);
    wizard.dispose();
    return wizard.isCanceled();
  }

  private void notifySuccess(String keyAlias) {
    new Notification(context, successTitle, successMessage, 0).show(keyAlias);
  }

  private void showFailure(Throwable throwable) {
    new Notification(context, errorTitle, errorMessage, 0).show(throwable.getMessage());
  }

  private boolean exportKeyPair(KeyPairRecord keyPair, String keyPairPath, KeyPairExporter exporter) {
    try {
      File keyPairFile = new File(keyPairPath);
      if (keyPairFile.exists() && !confirmOverwrite(keyPairFile.getAbsolutePath())) {
        return false;
      }
      exporter.setKeyPair(keyPair);
      return true;
    } catch (Exception e) {
      showError(e);
      return false;
    }
  }

  private boolean exportCertificate(CertificateRecord certificate, String certificatePath, CertificateExporter exporter) {
    if (exporter == null) {
      return true;
    }

    try {
      File certificateFile = new File(certificatePath);
      if (certificateFile.exists() && !confirmOverwrite(certificateFile.getAbsolutePath())) {
        return false;
      }
      exporter.setCertificate(certificate);
      return true;
    } catch (Exception e) {
      showError(e);
      return false;
    }
  }

  private boolean exportPublicKey(PublicKeyRecord publicKey, String publicKeyPath, PublicKeyExporter exporter) {
    if (exporter == null) {
      return true;
    }

    try {
      File publicKeyFile = new File(publicKeyPath);
      if (publicKeyFile.exists() && !confirmOverwrite(publicKeyFile.getAbsolutePath())) {
        return false;
      }
      exporter.setPublicKey(publicKey);
      return true;
    } catch (Exception e) {
      showError(e);
      return false;
    }
  }

  private boolean confirmOverwrite(String path) {
    return new Confirmation(context, overwriteTitle, overwriteMessage).show(path);
  }

  private void showError(Exception e) {
    new Notification(context, errorTitle, exceptionTitle, 0).show(e.getMessage() != null ? e
        .getMessage() : e.toString());
  }

  private static String decodeString(char c[]) {
    for (int i = 0, j = c.length; i < j; i++)
      c[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\023' : '\007' : 't'
          : 'z' : '9';

    return (new String(c)).intern();
  }

  private static char[] decodeChars(String s) {
    char c[] = s.toCharArray();
    if (c.length < 2)
      c[0] ^= '\023';
    return c;
  }
}
