package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.transfer.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.Printable;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;

public class KeyListPanel {

  private final KeyListPanelListener owner;
  private final Resources resources;
  private final JPanel panel;
  private final JTextPane textPane;
  private final JButton button;
  private static final String[] resourceKeys = new String[15];
  static {
      resourceKeys[0] = decodeString(toXorChars(""));
      resourceKeys[1] = decodeString(toXorChars(""));
      resourceKeys[2] = decodeString(toXorChars(""));
      resourceKeys[3] = decodeString(toXorChars(""));
      resourceKeys[4] = decodeString(toXorChars(""));
      resourceKeys[5] = decodeString(toXorChars(""));
      resourceKeys[6] = decodeString(toXorChars(""));
      resourceKeys[7] = decodeString(toXorChars(""));
      resourceKeys[8] = decodeString(toXorChars(""));
      resourceKeys[9] = decodeString(toXorChars(""));
      resourceKeys[10] = decodeString(toXorChars(""));
      resourceKeys[11] = decodeString(toXorChars(""));
      resourceKeys[12] = decodeString(toXorChars(""));
      resourceKeys[13] = decodeString(toXorChars(""));
      resourceKeys[14] = decodeString(toXorChars(""));
  }

  public KeyListPanel(KeyListPanelListener listener) {
    Assert.notNull(listener);
    owner = listener;
    resources = new Resources(resourceKeys[4]);
    panel = new JPanel();
    textPane = new JTextPane();
    button = new JButton();
    buildLayout();
  }

  private void buildLayout() {
    panel.setLayout(new BorderLayout(0, 0));
    panel.add(createTextPanel(), resourceKeys[0]);
    panel.add(createButtonPanel(), resourceKeys[14]);
    updateButtonText();
  }

  private Component createTextPanel() {
    JPanel textPanel = new JPanel(new BorderLayout(0, 0));
    textPane.setContentType(resourceKeys[1]);
    textPane.setEditable(false);
    textPanel.add(new JScrollPane(textPane), resourceKeys[0]);
    textPanel.setBorder(UITools.createRecommendedBorder());
    return textPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new MigLayout(resourceKeys[10], resourceKeys[11], ""));
    button.addActionListener(new DismissAction(this));
    buttonPanel.add(button);
    buttonPanel.setBorder(UITools.createButtonsBorder());
    return buttonPanel;
  }

  protected void dismiss() {
    owner.print(this);
  }

  private void updateButtonText() {
    button.setText(resources.getString(resourceKeys[12]));
    button.setMnemonic(resources.getChar(resourceKeys[13]));
  }

  public JComponent getPanel() {
    return panel;
  }

  public Printable getPrintable() {
    return new PrintableComponent(textPane);
  }

  public String getTitle() {
    return resources.getString(resourceKeys[9]);
  }

  public void showKeys(Keys keys) {
    boolean flag = KeyManagerDialog.skipFlag;
    try {
      String msgTemplate = resources.getString(resourceKeys[8]);
      String keyPairsMessage = describeKeyPairs(keys.getKeyPairs());
      msgTemplate = msgTemplate.replace(resourceKeys[6], keyPairsMessage);
      String certsMessage = describeCertificates(keys.getCertificates(), keys.getPublicKeys());
      msgTemplate = msgTemplate.replace(resourceKeys[7], certsMessage);
      String pgpKeyringMessage = describePgpKeys(keys.getPgpKeys());
      msgTemplate = msgTemplate.replace(resourceKeys[5], pgpKeyringMessage);
      textPane.setText(msgTemplate);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    if (AbstractEvent.counter != 0) {
    	KeyManagerDialog.skipFlag = !flag;
    }
  }

  private String describeKeyPairs(KeyPairMap keyPairs) {
    boolean flag = KeyManagerDialog.skipFlag;
    Set<Pair<String, Date>> keyPairsInfo = new TreeSet<Pair<String, Date>>(new PairDateComparator());
    for (String alias : keyPairs.getAliases()) {
      X509Certificate certificate = (X509Certificate) keyPairs.get(alias).getCertificates()[0];
      keyPairsInfo.add(Pair.pair(alias, certificate.getNotAfter()));
      if (flag) {
        break;
      }
    }
    return describeEntries(keyPairsInfo);
  }

  private String describeEntries(Set<Pair<String, Date>> entriesInfo) {
    boolean flag = KeyManagerDialog.skipFlag;
    StringBuilder message = new StringBuilder();
    for (Pair<String, Date> entry : entriesInfo) {
      String line;
      if (entry.second != null) {
        line = resources.getString(resourceKeys[3], entry.first, entry.second);
      } else {
        line = resources.getString(resourceKeys[2], entry.first);
      }
      message.append(line);
      if (flag) {
        break;
      }
    }
    return message.toString();
  }

  private String describeCertificates(CertificateMap certificates, PublicKeyMap publicKeys) {
    boolean flag = KeyManagerDialog.skipFlag;
    Set<Pair<String, Date>> certificatesInfo = new TreeSet<Pair<String, Date>>(new PairDateComparator());
    for (String alias : certificates.getAliases()) {
      X509Certificate certificate = (X509Certificate) certificates.get(alias).getCertificate();
      certificatesInfo.add(Pair.pair(alias, certificate.getNotAfter()));
      if (flag) {
        break;
      }
    }
    for (String alias : publicKeys.getAliases()) {
      certificatesInfo.add((Pair.<String, Date>pair(alias, null)));
      if (flag) {
        break;
      }
    }
    return describeEntries(certificatesInfo);
  }

  private String describePgpKeys(PgpKeystore pgpKeyring) {
    boolean flag = KeyManagerDialog.skipFlag;
    Set<Pair<String, Date>> entriesInfo = new TreeSet<Pair<String, Date>>(new PairDateComparator());
    for (String alias : pgpKeyring.getPublicAliases()) {
      PGPPublicKey underlyingKey = pgpKeyring.findPublicKey(alias).getPublicKey();
      long validity = underlyingKey.getValidSeconds();
      Date expirationDate = null;
      if (validity != 0) {
        expirationDate = new Date(underlyingKey.getCreationTime().getTime() + validity * 1000);
      }
      entriesInfo.add(Pair.pair(alias, expirationDate));
      if (flag) {
        break;
      }
    }
    for (String alias : pgpKeyring.getSecretAliases()) {
      PGPPublicKey underlyingKey = pgpKeyring.findSecretKey(alias).getPublicKey();
      long validity = underlyingKey.getValidSeconds();
      Date expirationDate = null;
      if (validity != 0) {
        expirationDate = new Date(underlyingKey.getCreationTime().getTime() + validity * 1000);
      }
      entriesInfo.add(Pair.pair(alias, expirationDate));
      if (flag) {
        break;
      }
    }
    return describeEntries(entriesInfo);
  }
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'V';
    }
    return chars;
  }

  // XOR-decodes an obfuscated string constant
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; length = length) {
      chars[i] = (char)(chars[i] ^ (new int[] {47, 65, 38, 11, 86})[i % 5]);
      i++;
    }
    return new String(chars).intern();
  }
}
