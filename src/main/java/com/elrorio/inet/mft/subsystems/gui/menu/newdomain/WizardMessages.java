package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class WizardMessages {
    private final Component parent;
    private final Localizer messageSource;
    private static final String[] lookupStrings;

    // XOR-decodes the string table with a repeating five-value key
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 69;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }

    public WizardMessages(final Component parentComponent) {
        this.parent = parentComponent;
        this.messageSource = new Localizer(lookupStrings[3]);
    }

    public void showError(final String domainName) {
        JOptionPane.showMessageDialog(this.parent, this.messageSource.format(lookupStrings[2], new Object[]{domainName}), this.messageSource.getString(lookupStrings[0]), 0);
    }

    public void showErrorWithDetail(final String message, final String licenseType) {
        JOptionPane.showMessageDialog(this.parent, this.messageSource.format(lookupStrings[1], new Object[]{message, licenseType}), this.messageSource.getString(lookupStrings[0]), 0);
    }
}
