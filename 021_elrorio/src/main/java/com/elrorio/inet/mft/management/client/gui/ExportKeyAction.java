package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

public class ExportKeyAction extends ContextAction {

  private static final String actionName = decode(prepare(""));
  private static final String actionDescription = decode(prepare(""));
  private static final String dialogTitle = decode(prepare(""));
  private static final String errorTitle = decode(prepare(""));
  private static final String errorHeading = decode(prepare(""));
  private static final String overwriteTitle = decode(prepare(""));
  private static final String overwriteMessage = decode(prepare(""));

  private final KeyListPanel manager;

  public ExportKeyAction(EventContext context, KeyListPanel manager) {
    super(context, actionName, actionDescription);
    Assert.notNull(manager);
    this.manager = manager;
  }

  public void actionPerformed(ActionEvent event) {
    boolean stopAfterFirst = KeyListPanel.stopAfterFirst;
    KeyEntry provider = manager.getSelectedEntry();
    if(provider == null) return;
    KeyExportPanel2 panel = new KeyExportPanel2(context, provider instanceof CertificateKeyEntry);
    StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(), panel, context);
    while(!showDialog(dialog)) {
      if(provider instanceof CertificateKeyEntry) {
        CertificateRecord certificate = ((CertificateKeyEntry) provider).getCertificate();
        PublicKeyRecord key = new PublicKeyRecord(certificate.getPublicKey(), certificate.getCreationDate());
        if(exportCertificate(certificate, panel.getCertificatePath(), panel.createCertificateExporter())
                && exportPublicKey(key, panel.getPublicKeyPath(), panel.createPublicKeyExporter(provider.getLabel(), null))) {
          return;
        }
        if(!stopAfterFirst) continue;
      }
      if(exportPublicKey(((PublicKeyEntry) provider).getPublicKey(), panel.getPublicKeyPath(), panel.createPublicKeyExporter(provider.getLabel(), null)) || stopAfterFirst) {
        return;
      }
    }
  }

  private boolean showDialog(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private boolean exportCertificate(CertificateRecord certificate, String path, CertificateExporter exporter) {
    if(exporter == null) return true;
    try {
      File file = new File(path);
      if(file.exists() && !confirmOverwrite(file.getAbsolutePath())) return false;
      exporter.setCertificate(certificate);
      return true;
    }
    catch(Exception e) {
      showError(e);
    }
    return false;
  }

  private boolean exportPublicKey(PublicKeyRecord publicKey, String path, PublicKeyExporter exporter) {
    if(exporter == null) return true;
    try {
      File file = new File(path);
      if(file.exists() && !confirmOverwrite(file.getAbsolutePath())) return false;
      exporter.setPublicKey(publicKey);
      return true;
    }
    catch(Exception e) {
      showError(e);
    }
    return false;
  }

  private boolean confirmOverwrite(String path) {
    return new Confirmation(context, overwriteTitle, overwriteMessage).show(path);
  }

  private void showError(Exception exception) {
    new Notification(context, errorTitle, errorHeading, 0).show(exception.getMessage() != null ? exception.getMessage() : exception.toString());
  }

  // Prepares an encoded string constant for decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 0x1e;
    }
    return chars;
  }

  // Decodes a string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for(int index = 0; index < chars.length; index++) {
      int key;
      switch(index % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 30;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
