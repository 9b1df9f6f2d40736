package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateImporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyImporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;

final class ImportEntryAction extends ContextAction {

  private static final String actionName = decodeString(decodeChars(""));
  private static final String actionDescription = decodeString(decodeChars(""));
  private static final String dialogTitle = decodeString(decodeChars(""));
  private static final String successTitle = decodeString(decodeChars(""));
  private static final String successMessage = decodeString(decodeChars(""));
  private static final String errorTitle = decodeString(decodeChars(""));

  private static final String errorMessage = decodeString(decodeChars(""));

  private final KeyManagerPanel selection;

  public ImportEntryAction(EventContext context, KeyManagerPanel selection) {
    super(context, actionName, actionDescription);
    Assert.notNull(selection);
    this.selection = selection;
  }

  public void actionPerformed(ActionEvent e) {
    int i = KeyManagerPanel.abortFlag;
    final KeyImportPanel panel = new KeyImportPanel(context);
    StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(),
        panel, context);

    while (!showDialog(dialog)) {
      String name = panel.getAlias();
      if (selection.hasEntry(name)) {
        notifySuccess(name);
        if (i == 0)
          continue;
      }
      try {
        CertificateRecord certificate = importCertificate(panel.getCertificateImporters());
        if (certificate != null) {
          selection.addCertificateEntry(new CertificateItem(context, name, certificate));
          if (i == 0)
            return;
        }

        PublicKeyRecord publicKey = importPublicKey(panel.getPublicKeyImporters());
        if (publicKey != null) {
          selection.addPublicKeyEntry(new PublicKeyItem(context, name, publicKey));
          if (i == 0)
            return;
        }

        throw new Exception(new StringResource(context, missingImportMessage).toString());
      } catch (Throwable e2) {
        showError(e2);
      }
    }
  }

  private boolean showDialog(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private CertificateRecord importCertificate(CertificateImporter[] importers) {
    for (int i = 0; i < importers.length; i++) {
      try {
        return importers[i].getCertificate();
      } catch (IOException e) {
        if (KeyManagerPanel.abortFlag != 0)
          return null;
      }
    }

    return null;
  }

  private PublicKeyRecord importPublicKey(PublicKeyImporter[] importers) {
    for (int i = 0; i < importers.length; i++) {
      try {
        return importers[i].getPublicKey();
      } catch (IOException e) {
        if (KeyManagerPanel.abortFlag != 0)
          return null;
      }
    }

    return null;
  }

  private void notifySuccess(String name) {
    new Notification(context, successTitle, successMessage, 0).show(name);
  }

  private void showError(Throwable throwable) {
    new Notification(context, errorTitle, errorMessage, 0).show(throwable.getMessage() != null ? throwable
        .getMessage()
        : throwable.toString());
  }

  private static final String missingImportMessage = decodeString(decodeChars(""));

  private static char[] decodeChars(String s) {
    char c[] = s.toCharArray();
    if (c.length < 2)
      c[0] ^= '0';
    return c;
  }

  private static String decodeString(char c[]) {
    for (int i = 0, j = c.length; i < j; i++)
      c[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '0' : 'X' : '8'
          : 'j' : '\023';

    return (new String(c)).intern();
  }
}
