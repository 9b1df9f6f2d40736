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

    private final Resources resources;
    private final Icon icon;
    private final String title;
    private final String description;
    private final ConnectionListPanel connectionListPanel;
    private final JCheckBox promptForPasswordBox;
    private final JCheckBox promptForConnectionBox;
    private static final String[] STRINGS = {decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))};

    public ManagerSettingsPanel(ManagerConnectionsPresenter listPresenter) {
        resources = new Resources(ManagerSettingsPanel.class.getName() + ManagerSettingsPanel.STRINGS[2]);
        icon = resources.getIcon(ManagerSettingsPanel.STRINGS[5]);
        title = resources.getString(ManagerSettingsPanel.STRINGS[4]);
        description = resources.getString(ManagerSettingsPanel.STRINGS[3]);
        connectionListPanel = new ConnectionListPanel(listPresenter);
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
        connectionListPanel.initItems(connections);
    }

    public boolean isPromptForConnection() {
        return promptForConnectionBox.isSelected();
    }

    public void setPromptForConnection(boolean value) {
        promptForConnectionBox.setSelected(value);
    }

    public boolean isPromptForPassword() {
        return promptForPasswordBox.isSelected();
    }

    public void setPromptForPassword(boolean value) {
        promptForPasswordBox.setSelected(value);
    }

    private void init() {
        setLayout(new MigLayout(ManagerSettingsPanel.STRINGS[9], ManagerSettingsPanel.STRINGS[6]));
        add(connectionListPanel, ManagerSettingsPanel.STRINGS[8]);
        add(promptForPasswordBox, ManagerSettingsPanel.STRINGS[7]);
        add(promptForConnectionBox);
        initI18n();
    }

    private void initI18n() {
        promptForPasswordBox.setText(resources.getString(ManagerSettingsPanel.STRINGS[1]));
        promptForConnectionBox.setText(resources.getString(ManagerSettingsPanel.STRINGS[0]));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }

        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeChars(char[] in) {
        char[] out = in;
        for (int i = 0, ln = in.length; i < ln; i++) {
            out[i] ^= maskFor(i % 5);
        }
        return new String(out).intern();
    }

    private static int maskFor(int value) {
        switch (value) {
            case 0: return 0x6c;
            case 1: return 0x45;
            case 2: return 0x2a;
            case 3: return 0x56;
            default: return 0x44;
        }
    }
}
