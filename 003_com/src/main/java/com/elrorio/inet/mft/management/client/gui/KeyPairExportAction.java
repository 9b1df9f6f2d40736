package com.elrorio.inet.mft.management.client.gui;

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

final class KeyPairExportAction extends ContextAction {
  private static final String actionName = decode(decodeChars(""));
  private static final String actionDescription = decode(decodeChars(""));
  private static final String exportSuccessTitle = decode(decodeChars(""));
  private static final String exportSuccessMessage = decode(decodeChars(""));
  private static final String errorTitle = decode(decodeChars(""));
  private static final String errorMessage = decode(decodeChars(""));
  private static final String exceptionMessage = decode(decodeChars(""));
  private static final String overwriteTitle = decode(decodeChars(""));
  private static final String overwriteMessage = decode(decodeChars(""));

  private final EventFlags keyPairSource;

  public KeyPairExportAction(EventContext context, EventFlags keyPairSource) {
    super(context, actionName, actionDescription);
    Assert.notNull(keyPairSource);
    this.keyPairSource = keyPairSource;
  }

  public void actionPerformed(ActionEvent e) {
    boolean active = EventFlags.active;
    KeyStoreWizard wizard = new KeyStoreWizard(context);

    // Ask again until the dialog is canceled or the key pair has been generated
    while (!showExportDialog(wizard)) {
      if (keyPairSource.containsAlias(wizard.getKeyStorePath())) {
        notifySuccess(wizard.getKeyStorePath());
        if (!active) {
          continue;
        }
      }

      try {
        KeyPairGenerationTask generationTask =
            new KeyPairGenerationTask(
                context,
                wizard.getKeyStorePassword(),
                wizard.getValidityDays(),
                wizard.getKeyCredentials())
                .runAndWait();

        KeyPairRecord keyPairRecord =
            new KeyPairRecord(generationTask.getKeyPair(), new Certificate[] { generationTask.getCertificate() });

        KeyPairExporter keyPairExporter = wizard.exportKeyPair(keyPairRecord.getCertificates());

        exportKeyPair(keyPairRecord, wizard.getCertificateAlias(), keyPairExporter);

        CertificateRecord certificateRecord =
            new CertificateRecord(keyPairRecord.getCertificates()[0], keyPairRecord.getCreationDate());

        CertificateExporter certificateExporter = wizard.getCertificateExporter();
        if (certificateExporter != null) {
          exportCertificate(certificateRecord, wizard.getCertificatePassword(), certificateExporter);
        }

        PublicKeyExporter publicKeyExporter = wizard.exportPublicKey(keyPairRecord.getPrivate());
        if (publicKeyExporter != null) {
          PublicKeyRecord publicKeyRecord = new PublicKeyRecord(keyPairRecord.getPublic(), keyPairRecord.getCreationDate());
          exportPublicKey(publicKeyRecord, wizard.getCertificateFileName(), publicKeyExporter);
        }

        keyPairSource.addEntry(new CertificateInfoPanel(context, wizard.getKeyStorePath(), certificateRecord));
      } catch (Throwable e1) {
        notifyError(e1);
        if (!active) {
          continue;
        }
      }
      break;
    }
  }

  private boolean showExportDialog(KeyStoreWizard wizard) {
    wizard.setVisible(true);
    wizard.dispose();
    return wizard.isCanceled();
  }

  private void notifySuccess(String keyStorePath) {
    new Notification(context, exportSuccessTitle, exportSuccessMessage, 0)
        .show(keyStorePath);
  }

  private void notifyError(Throwable e) {
    new Notification(context, errorTitle, errorMessage, 0).show(e.getMessage());
  }

  private boolean exportKeyPair(KeyPairRecord keyPair, String alias, KeyPairExporter keyPairExporter) {
    try {
      File destination = new File(alias);

      if (destination.exists()) {
        if (!confirmOverwrite(destination.getAbsolutePath())) {
          return false;
        }
      }

      keyPairExporter.setKeyPair(keyPair);
      return true;
    } catch (Exception e) {
      notifyException(e);
    }
    return false;
  }

  private boolean exportCertificate(CertificateRecord certificate, String alias, CertificateExporter certificateExporter) {
    if (certificateExporter == null) {
      return true;
    }
    try {
      File destination = new File(alias);

      if (destination.exists()) {
        if (!confirmOverwrite(destination.getAbsolutePath())) {
          return false;
        }
      }

      certificateExporter.setCertificate(certificate);
      return true;
    } catch (Exception e) {
      notifyException(e);
    }
    return false;
  }

  private boolean exportPublicKey(PublicKeyRecord publicKey, String alias, PublicKeyExporter exporter) {
    if (exporter == null) {
      return true;
    }
    try {
      File destination = new File(alias);

      if (destination.exists()) {
        if (!confirmOverwrite(destination.getAbsolutePath())) {
          return false;
        }
      }

      exporter.setPublicKey(publicKey);
      return true;
    } catch (Exception e) {
      notifyException(e);
    }
    return false;
  }

  private boolean confirmOverwrite(String absolutePath) {
    return new Confirmation(context, overwriteTitle, overwriteMessage).show(absolutePath);
  }

  private void notifyException(Exception e) {
    new Notification(context, errorTitle, exceptionMessage, 0).show(e.getMessage() != null ? e.getMessage() : e.toString());
  }

  private static char[] decodeChars(String target) {
    char[] chars = target.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 6);
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int i;
    int j = chars.length;
    for (i = 0; j > i; ++i) {
      char c = chars[i];
      int k;
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 108;
        break;
      case 2:
        k = 49;
        break;
      case 3:
        k = 15;
        break;
      default:
        k = 6;
      }
      chars[i] = (char) (c ^ k);
    }

    return new String(chars).intern();
  }

}
