package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.gui.containers.ComponentTree.Item;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ManagerSettingsPanelAdapter implements Item {

    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final ManagerSettingsPanel settingsPanel;
    private String currentConnectionName;

    public ManagerSettingsPanelAdapter(EventContext context) {
        settingsPanel = new ManagerSettingsPanel(new ManagerConnectionsPresenter(context));
        tabbedPane.addTab(settingsPanel.getText(), settingsPanel);
    }

    public ManagerConfiguration getConfiguration() {
        return newConfiguration(settingsPanel);
    }

    public void setConfiguration(ManagerConfiguration configuration, Collection<ManagerConnection> connections) {
        currentConnectionName = getCurrentConnectionName(configuration);
        initView(configuration, connections);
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

    public String getName() {
        return getText();
    }

    public Icon getExpandedIcon() {
        return getIcon();
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public String getDescription() {
        return settingsPanel.getDescription();
    }

    @Override
    public String toString() {
        return getText();
    }

    private void initView(ManagerConfiguration configuration, Collection<ManagerConnection> connections) {
        settingsPanel.setConnections(getManagerConnections(configuration, connections));
        settingsPanel.setPromptForConnection(configuration.isPromptForConnection());
        settingsPanel.setPromptForPassword(configuration.isPromptForPassword());
    }

    private ManagerConfiguration newConfiguration(ManagerSettingsView view) {
        ManagerConfiguration configuration = new ManagerConfiguration();
        configuration.setPromptForConnection(view.isPromptForConnection());
        configuration.setPromptForPassword(view.isPromptForPassword());

        ManagerConnection defaultConnection = Algorithms.find(view.getConnections(), new NamedConnection(currentConnectionName));
        if (defaultConnection != null) {
            configuration.setHost(defaultConnection.getHost());
            configuration.setPort(defaultConnection.getPort());
            configuration.setPassword(defaultConnection.getPassword());
            configuration.setConnectionTimeout(defaultConnection.getTimeout());
            configuration.setDebug(defaultConnection.isDebug());
            configuration.setConnectionName(defaultConnection.getName());
        }
        return configuration;
    }

    private Collection<ManagerConnection> getManagerConnections(ManagerConfiguration configuration,
                                                                Collection<ManagerConnection> connections) {
        ManagerConnection defaultConnection = new ManagerConnection(currentConnectionName);
        defaultConnection.setHost(configuration.getHost());
        defaultConnection.setPort(configuration.getPort());
        defaultConnection.setPassword(configuration.getPassword());
        defaultConnection.setTimeout(configuration.getConnectionTimeout());
        defaultConnection.setDebug(configuration.getDebug());

        Set<ManagerConnection> result = CollectionTools.newLinkedSet();
        result.add(defaultConnection);
        result.addAll(connections);
        return result;
    }

    private String getCurrentConnectionName(ManagerConfiguration configuration) {
        return configuration.getConnectionName() != null ? configuration.getConnectionName() : DEFAULT_CONNECTION_NAME;
    }

    private static final String DEFAULT_CONNECTION_NAME = decodeXor(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ '\r');
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '_' : i % 5 == 1 ? '<' : i % 5 == 2 ? '\003' : i % 5 == 3 ? '3' : '\r'));
        }
        return new String(chars).intern();
    }

    private class NamedConnection extends UnaryPredicate<ManagerConnection> {

        private final String name;

        private NamedConnection(String name) {
            this.name = name;
        }

        @Override
        public boolean evaluate(ManagerConnection connection) {
            return connection != null && connection.getName().equalsIgnoreCase(name);
        }
    }
}
