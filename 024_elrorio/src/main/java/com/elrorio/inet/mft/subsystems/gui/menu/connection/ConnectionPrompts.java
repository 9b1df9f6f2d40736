package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionPrompts {

    private final Component parent;
    private final Resources resources;

    private static final String[] strings = new String[]{
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt("")),
        decrypt(decrypt(""))
    };

    public ConnectionPrompts(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[6]);
    }

    public void askReconnect(ConnectionPromptsListener listener) {
        int selectedOption = JOptionPane.showConfirmDialog(
                parent,
                resources.getString(strings[5]),
                resources.getString(strings[4]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE
        );
        if (selectedOption == JOptionPane.YES_OPTION) {
            listener.reconnectAccepted(this);
            if (!ConnectionChooserDialog.controlFlag) {
                return;
            }
        }
        listener.reconnectDeclined(this);
    }

    public void showHostMissing() {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[3]),
                resources.getString(strings[2]),
                JOptionPane.ERROR_MESSAGE
        );
    }

    public void showPasswordMissing() {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[8]),
                resources.getString(strings[7]),
                JOptionPane.ERROR_MESSAGE
        );
    }

    public void showConfigurationError(ConnectionPromptsListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[1]),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );
        listener.errorConfirmed(this);
    }
    // Decodes an obfuscated string.
    private static char[] decrypt(String string) {
     char[] data = string.toCharArray();
     if (data.length < 2) {
      data[0] ^= 39;
     }
     return data;
    }
    private static String decrypt(char[] data) {
     for (int i = 0, n = data.length; i < n; i++) {
      data[i] ^= ((i%5)==0)?78:
        ((i%5)==1)?9:
         ((i%5)==2)?87:
          ((i%5)==3)?77:
           39;
     }
     return new String(data).intern();
    }
}
