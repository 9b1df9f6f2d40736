package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

class ConnectionSettingsDialog$InitialSettingsPanel extends JPanel implements ConnectionSettingsDialog$InitialSettingsView {
    
	private JComboBox connectionsBox;
    private JPasswordField passwordField;

    private ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection<ManagerConnection> connections, boolean requiredPassword) {
      setLayout(new MigLayout(strings[2], strings[0]));
      if (connections != null && !connections.isEmpty()) {
        connectionsBox = new JComboBox(new Vector<ManagerConnection>(connections));
        connectionsBox.setRenderer(new ConnectionSettingsDialog$ManagerConnectionRenderer(null));
        add(new JLabel(resources.getString(strings[3])));
        add(connectionsBox);
      }
      if (requiredPassword) {
        passwordField = new JPasswordField(15);
        add(new JLabel(resources.getString(strings[1])));
        add(passwordField);
      }
    }

    public char[] getPassword() {
      return passwordField != null ? passwordField.getPassword() : null;
    }

    public ManagerConnection getConnection() {
      return connectionsBox != null ? (ManagerConnection)connectionsBox.getSelectedItem() : null;
    }

    ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection connections, boolean requiredPassword,
        ConnectionSettingsDialog$1 ignored) {
      this(resources, connections, requiredPassword);
    }

    private static char[] toXorChars(String text) {
      char[] cs = text.toCharArray();
      if (cs.length < 2) {
        cs[0] ^= '\n';
      }
      return cs;
    }

    // Decodes an entry of the string table with a repeating five-character XOR key.
    private static String decodeXor(char[] chars) {
      char[] ac = chars;
      for (int i = 0, j = (ac = ac).length; i < j; i++) {
        switch (i % 5) {
          case 0:
            ac[i] ^= 'm';
            break;
          case 1:
            ac[i] ^= 'i';
            break;
          case 2:
            ac[i] ^= 'd';
            break;
          case 3:
            ac[i] ^= 0x1b;
            break;
          default:
            ac[i] ^= '\n';
            break;
        }
      }
      return new String(ac).intern();
    }

    private static final String[] strings = {
      decodeXor(toXorChars("")), decodeXor(toXorChars("")),
      decodeXor(toXorChars("")),
      decodeXor(toXorChars(""))
    };

}
