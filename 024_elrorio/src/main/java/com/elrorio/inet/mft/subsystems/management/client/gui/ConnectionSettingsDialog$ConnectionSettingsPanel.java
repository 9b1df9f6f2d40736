package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class ConnectionSettingsDialog$ConnectionSettingsPanel extends JPanel
				        implements ConnectionSettingsDialog$ConnectionSettingsView {
    private final Resources resources;
    private final JTextField hostField;
    private final PortSpinner portField;
    private final JPasswordField passwordField;

    public ConnectionSettingsDialog$ConnectionSettingsPanel(Resources resources, String host, int port, String password) {
      this.resources = resources;
      hostField = new JTextField(15);
      hostField.setText(host);
      portField = new PortSpinner(1, 65535);
      portField.setIntValue(port);
      passwordField = new JPasswordField(15);
      passwordField.setText(password);
      setLayout(new MigLayout(strings[7], strings[5]));
      add(new MarkedLabel(resources.getString(strings[8])));
      add(hostField);
      add(new JLabel(resources.getString(strings[4])));
      add(portField);
      add(new MarkedLabel(resources.getString(strings[6])));
      add(passwordField);
    }

    public String getHost() {
      return hostField.getText().trim();
    }

    public int getPort() {
      return portField.getIntValue();
    }

    public char[] getPassword() {
      return passwordField.getPassword();
    }

    public boolean isValidInput() {
      if (!StringTools.isValidString(getHost())) {
        displayBadHostError();
        return false;
      }
      if (getPassword() == null || getPassword().length == 0) {
        displayBadPasswordError();
        return false;
      }
      return true;
    }

    private void displayBadHostError() {
      displayError(resources.getString(strings[1]), resources.getString(strings[0]));
      hostField.requestFocusInWindow();
    }

    private void displayBadPasswordError() {
      displayError(resources.getString(strings[3]), resources.getString(strings[2]));
      passwordField.requestFocusInWindow();
    }

    private void displayError(String title, String message) {
      JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static char[] toXorChars(String text) {
      char[] cs = text.toCharArray();
      if (cs.length < 2) {
        cs[0] ^= 'R';
      }
      return cs;
    }

    // Decodes an entry of the string table with a repeating five-character XOR key.
    private static String decodeXor(char[] chars) {
      char[] ac = chars;
      for (int i = 0, j = (ac = ac).length; i < j; i++) {
        switch (i % 5) {
          case 0:
            ac[i] ^= ')';
            break;
          case 1:
            ac[i] ^= '+';
            break;
          case 2:
            ac[i] ^= 'd';
            break;
          case 3:
            ac[i] ^= 'z';
            break;
          default:
            ac[i] ^= 'R';
            break;
        }
      }
      return new String(ac).intern();
    }

    private static final String[] strings = {
      decodeXor(toXorChars("")), decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars("")), decodeXor(toXorChars("")),
      decodeXor(toXorChars("")), decodeXor(toXorChars(""))
    };
  }
