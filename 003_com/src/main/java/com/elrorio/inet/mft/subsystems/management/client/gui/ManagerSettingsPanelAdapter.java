package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.ManagerSession;
import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.Verifiable;

import java.util.Collection;

import javax.swing.Icon;

public class ManagerSettingsPanelAdapter extends TabbedContextPanel implements TreeItem, Verifiable {
    private static final String DEFAULT_CONNECTION_NAME;
    private final ManagerSettingsPanel settingsPanel;

    static {
        DEFAULT_CONNECTION_NAME = decodeString(decodeChars(""));
    }

    public ManagerSettingsPanelAdapter(EventContext eventContext, ManagerSession session) {
        super(eventContext);
        settingsPanel = new ManagerSettingsPanel(new ManagerConnectionsPresenter(eventContext, getManagerConnections(session)));
        tabs.addTab(settingsPanel.getText(), settingsPanel);
        initView(settingsPanel, session);
    }

    public ManagerConfiguration getConfiguration() {
        return newConfiguration(settingsPanel);
    }

    public Collection<ManagerConnection> getConnections() {
        return settingsPanel.getConnections();
    }

    public boolean isCorrect() {
        return true;
    }

    public Icon getIcon() {
        return settingsPanel.getIcon();
    }

    public String getText() {
        return settingsPanel.getText();
    }

    public String getDescription() {
        return settingsPanel.getDescription();
    }

    @Override
    public String toString() {
        return getText();
    }

    private void initView(ManagerSettingsView view, ManagerSession session) {
        ManagerConfiguration config = session.getConfiguration();
        view.setConnections(getManagerConnections(session));
        view.setPromptForConnection(config.isPromptForConnection());
        view.setPromptForPassword(config.isPromptForPassword());
    }

    private ManagerConfiguration newConfiguration(ManagerSettingsView view) {
        ManagerConfiguration config = new ManagerConfiguration();
        config.setPromptForConnection(view.isPromptForConnection());
        config.setPromptForPassword(view.isPromptForPassword());
        ManagerConnection connection = Algorithms.find(view.getConnections(), new ManagerSettingsPanelAdapter$IsDefaultConnection(this));
        if (connection != null) {
            config.setHost(connection.getHost());
            config.setPort(connection.getPort());
            config.setPassword(connection.getPassword());
            config.setConnectionTimeout(connection.getTimeout());
            config.setDebug(connection.isDebug());
            config.setConnectionName(connection.getName());
        }
        return config;
    }

    private Collection<ManagerConnection> getManagerConnections(ManagerSession session) {
        ManagerConfiguration config = session.getConfiguration();
        String connectionName = config.getConnectionName() != null ? config.getConnectionName() : DEFAULT_CONNECTION_NAME;
        ManagerConnection defaultConnection = new ManagerConnection(connectionName);
        defaultConnection.setHost(config.getHost());
        defaultConnection.setPort(config.getPort());
        defaultConnection.setPassword(config.getPassword());
        defaultConnection.setTimeout(config.getConnectionTimeout());
        defaultConnection.setDebug(config.getDebug());
        Collection<ManagerConnection> connections = session.getConnections();
        connections.add(defaultConnection);
        return connections;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-value rotating key.
    private static String decodeString(char[] str) {
        for (int x = 0; x < str.length; x++) {
            int key;
            switch (x % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 51;
                    break;
            }
            str[x] = (char) (str[x] ^ key);
        }
        return new String(str).intern();
    }
}
