package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.gui.tools.WizardPanel;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class KeyPairSettingsPanel extends ContextPanel2 implements WizardPanel {
    public KeyPairSettingsPanel(EventContext context) {
        super(context, new GridBagPanel());

        GridBagPanel settingsPanel = (GridBagPanel) this.contentPanel;

        aliasField = new JTextField(aliasColumns);
        settingsPanel.addLine(new MarkedLabel(new StringResource(context, aliasLabel).toString()), aliasField);

        algorithmBox = new JComboBox(algorithms);
        settingsPanel.addLine(new JLabel(new StringResource(context, algorithmLabel).toString()), algorithmBox);

        keySizeBox = new JComboBox(keySizes);
        settingsPanel.addLine(new JLabel(new StringResource(context, keySizeLabel).toString()), keySizeBox);

        header.setHeader(toString(), new StringResource(context, description).toString());
    }

    public String getAlias() {
        return aliasField.getText();
    }

    public String getAlgorithm() {
        return (String) algorithmBox.getSelectedItem();
    }

    public int getKeySize() {
        return ((Integer) keySizeBox.getSelectedItem()).intValue();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(aliasField, aliasRequiredMessage);
            return true;
        } catch (VerificationException e) {
            new Notification(context, validationTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, title).toString();
    }

    private final JTextField aliasField;
    private final JComboBox algorithmBox;
    private final JComboBox keySizeBox;
    public static final String title = decode(toXorChars(""));
    public static final String description = decode(toXorChars(""));
    private static final String validationTitle = decode(toXorChars(""));
    private static final String aliasRequiredMessage = decode(toXorChars(""));
    private static final String keySizeLabel = decode(toXorChars(""));
    private static final String algorithmLabel = decode(toXorChars(""));
    private static final String algorithms[] = {decode(toXorChars("")), decode(toXorChars(""))};
    private static final String aliasLabel = decode(toXorChars(""));
    private static final Integer keySizes[];
    private static final int aliasColumns = 0xf;
    static {
      keySizes = (new Integer[] {
        new Integer(1024), new Integer(2048)
    });
    }

    private static char[] toXorChars(String s) {
      String str=s;
      char[] chars=str.toCharArray();
      if (chars.length<2) {
        chars[0]^=103;
      }

      return chars;
    }

    private static String decode(char[] cipher) {
      int length=cipher.length;
      char[] plain = cipher;
      for (int i=0; (length=length)>i; i++) {
          char[] chars=plain;
          int i2=i;
          char decrypted=chars[i2];

          int secretKey;
          switch (i%5) {
          case 0:
            secretKey=52;
            break;
          case 1:
            secretKey=62;
            break;
          case 2:
            secretKey=98;
            break;
          case 3:
            secretKey=85;
            break;
          default:
            secretKey=103;
            break;
          }

          chars[i2]=(char)(decrypted^secretKey);
      }

      return new String(plain).intern();
    }
}
