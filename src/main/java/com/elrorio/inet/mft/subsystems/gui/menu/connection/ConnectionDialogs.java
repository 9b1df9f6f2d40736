package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionDialogs {

    private final Component parent;
    private final Resources resources;

    private final static String[] strings = {
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
        decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
    };

    public ConnectionDialogs(Component parent) {

        this.parent = parent;

        resources = new Resources(strings[4]);
    }

    public void confirm(ConnectionListener listener) {

        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE) == JOptionPane.YES_OPTION) {
            listener.accepted(this);
            if (!ConnectionState.exitFlag) {
                return;
            }
        }
        listener.declined(this);
    }

    public void showWarning() {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[7]), resources.getString(strings[8]), JOptionPane.ERROR_MESSAGE);
    }

    public void showInfo() {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
    }

    public void showNotice(ConnectionListener listener) {

        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[6]), JOptionPane.ERROR_MESSAGE);

        listener.notified(this);
    }


    private static char[] encode(String string) {
        char[] characters = string.toCharArray();

        if ( characters.length < 2 )
            characters[0] ^= 0x54;

        return characters;
    }

    private static String decode(char[] characters) {
        int i = 0;
        for ( int l = characters.length; l > i; ++i) {
            characters[i] = (char) (characters[i] ^ ( i % 5 == 0 ? 0x77 : ( i % 5 == 1 ? 0x6C : ( i % 5 == 2 ? 0x31 : ( i % 5 == 3 ? 0x73 : 0x54 ) ) ) ));
        }

        return new String(characters).intern();
    }

}
