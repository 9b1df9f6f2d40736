package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.TabModel;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class KeyManagerTab implements TabModel {

    private final JPanel panel;
    final CertificateKeyPanel owner;
    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private KeyManagerTab(CertificateKeyPanel owner) {
        this.owner = owner;
        panel = new JPanel();
    }

    @Override
    public String getTitle() {
        return strings[0];
    }

    @Override
    public String getDescription() {
        return owner.messages.getString(strings[1]);
    }

    @Override
    public Icon getIcon() {
        return CertificateKeyPanel.icon;
    }

    @Override
    public Icon getSelectedIcon() {
        return CertificateKeyPanel.icon;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    KeyManagerTab(CertificateKeyPanel owner, CertificateKeyPanelAccess access) {
        this(owner);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

}
