package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.Certificate;

final class CertificateImportAction extends ContextAction {

  private static final String actionName = unmaskString(toMaskedChars(""));

  private static final String actionDescription =  unmaskString(toMaskedChars(""));

  private static final String dialogTitle = unmaskString(toMaskedChars(""));

  private static final String errorTitle = unmaskString(toMaskedChars(""));

  private static final String errorPrefix = unmaskString(toMaskedChars(""));

  private static final String missingChainMessage = unmaskString(toMaskedChars(""));

  private static final String mismatchMessage = unmaskString(toMaskedChars(""));

  private final KeyPairPanel keyPairPanel;


  public CertificateImportAction(EventContext context, KeyPairPanel keyPairPanel) {
    super(context, actionName, actionDescription);

    Assert.notNull(keyPairPanel);

    this.keyPairPanel = keyPairPanel;
  }

  public void actionPerformed(ActionEvent event) {
    CertificateTreeItem item = keyPairPanel.getSelectedEntry();

    if (item == null)   return;

    CertificateImportPanel panel = new CertificateImportPanel(context);
    StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(),
                                               panel, context);
    while (true) {
      if (runDialog(dialog))    break;

      try {
        Certificate[] certificates = fetchCertificateChain(panel.getImporters(), item.getKeyPairRecord());

        item.setCertificates(certificates);
        break;
      }
      catch (Throwable error) {
        showError(error);
      }
    }
  }
                                     //... True if cancelled
  private boolean runDialog(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();

    return dialog.isCanceled();
  }

  private Certificate[] fetchCertificateChain(CertificateChainImporter[] importers, KeyPairRecord keyPair) throws IOException {

                        //... Fetch certificate chain
    Certificate[] certificates = null;

    for (int i = 0; (i < importers.length) && (certificates == null); i++)
      try {
        certificates = importers[i].getCertificateChain();
      }
      catch (IOException noticeIgnored) { }

    if (certificates == null)   throw new IOException(new StringResource(context, missingChainMessage).toString());

                        //... Verify top certificate
    Certificate top = certificates[0];
    PublicKey topPublicKey = top.getPublicKey();
    PublicKey publicKey = keyPair.getPublic();

    if (!publicKey.equals(topPublicKey)) {
      throw new IOException(new StringResource(context, mismatchMessage).toString());
    }

    return certificates;
  }

  private void showError(Throwable error) {
    new Notification(context, errorTitle, errorPrefix, 0).show(
      error.getMessage() != null ? error.getMessage() : error.toString());
  }
  private static char[] toMaskedChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
          chars[0]^='9';
      }
      return chars;
  }


  private static String unmaskString(char[] maskedCharArray) {
      char[] chars = maskedCharArray;
      for (int i = 0, l = chars.length; i < l; i++) {
          switch (i % 5) {
              case 0:  chars[i] ^= 75;
                  break;
              case 1:  chars[i] ^= 2;
                  break;
              case 2:  chars[i] ^= 87;
                  break;
              case 3:  chars[i] ^= 126;
                  break;
              default:  chars[i] ^= 57;
                  break;
          }
      }
      return new String(chars).intern();
  }
}
