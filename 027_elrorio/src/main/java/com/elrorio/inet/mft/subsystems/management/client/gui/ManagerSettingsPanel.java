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

    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + lookupStrings[3]);
    private final Icon icon = resources.getIcon(lookupStrings[1]);
    private final String title = resources.getString(lookupStrings[2]);
    private final String description = resources.getString(lookupStrings[0]);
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
        connectionListPanel.initItems(connections);
    }

    public boolean isPromptForConnection() {
        return promptForConnectionBox.isSelected();
    }

    public void setPromptForConnection(boolean promptForConnection) {
        promptForConnectionBox.setSelected(promptForConnection);
    }

    public boolean isPromptForPassword() {
        return promptForPasswordBox.isSelected();
    }

    public void setPromptForPassword(boolean promptForPassword) {
        promptForPasswordBox.setSelected(promptForPassword);
    }

    private void init() {
        setLayout(new MigLayout(lookupStrings[5], lookupStrings[7]));
        add(connectionListPanel, lookupStrings[6]);
        add(promptForPasswordBox, lookupStrings[4]);
        add(promptForConnectionBox);
        initI18n();
    }

    private void initI18n() {
        promptForPasswordBox.setText(resources.getString(lookupStrings[8]));
        promptForConnectionBox.setText(resources.getString(lookupStrings[9]));
    }
    
    
    private static final String[] lookupStrings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 'J');
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'J' : i % 5 == 1 ? '\013' : i % 5 == 2 ? '\006' : i % 5 == 3 ? ':' : 'J'));
        }
        return new String(chars).intern();
    }
}
