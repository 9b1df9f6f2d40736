package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TreeItem;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ManagerSettingsPanel extends JPanel implements ManagerSettingsView, TreeItem {
    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + labels[0]);
    private final Icon icon = resources.getIcon(labels[3]);
    private final String title = resources.getString(labels[2]);
    private final String description = resources.getString(labels[1]);
    private final ConnectionListPanel connectionListPanel;
    private final JCheckBox promptForPasswordBox;
    private final JCheckBox promptForConnectionBox;

    public ManagerSettingsPanel(ManagerConnectionsPresenter presenter) {
        connectionListPanel = new ConnectionListPanel(presenter);
        promptForPasswordBox = new JCheckBox();
        promptForConnectionBox = new JCheckBox();
        init();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getText() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Collection<ManagerConnection> getConnections() {
        return connectionListPanel.getItems();
    }

    public void setConnections(Collection<ManagerConnection> connections) {
        connectionListPanel.setItems(connections);
    }

    public boolean isPromptForConnection() {
        return promptForConnectionBox.isSelected();
    }

    public void setPromptForConnection(boolean prompt) {
        promptForConnectionBox.setSelected(prompt);
    }

    public boolean isPromptForPassword() {
        return promptForPasswordBox.isSelected();
    }

    public void setPromptForPassword(boolean prompt) {
        promptForPasswordBox.setSelected(prompt);
    }

    private void init() {
        setLayout(new MigLayout(labels[6], labels[8]));
        add(connectionListPanel, labels[9]);
        add(promptForPasswordBox, labels[7]);
        add(promptForConnectionBox);
        initI18n();
    }

    private void initI18n() {
        promptForPasswordBox.setText(resources.getString(labels[4]));
        promptForConnectionBox.setText(resources.getString(labels[5]));
    }

    private static final String[] labels = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] copy = chars;
        int i = 0, n = copy.length;
        while (i < n) {
            char c = copy[i];
            switch (i++ % 5) {
                case 0:
                    c ^= 0x39;
                    break;
                case 1:
                    c ^= 0x3c;
                    break;
                case 2:
                    c ^= 0x6a;
                    break;
                case 3:
                    c ^= 0x32;
                    break;
                default:
                    c ^= 0x60;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }
}
