package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerParameters;
import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ClientWindow;
import com.elrorio.inet.mft.subsystems.gui.ConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.FlaggedValue;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoadTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainsLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersFetchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersFetchTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainsTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.Service;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

public class ConnectSubsystem implements MenuActionHandler, SubsystemListener, ConnectionListener, StartDomainsTaskListener,
        ServerParametersFetchTaskListener, ConfigurationLoadTaskListener, KeysListener, ServerStatisticsListener, DomainsLoadListener {

    protected final DataFile<FlaggedValue> settingsFile;
    protected final FlaggedValue defaultSettings;
    protected final ConnectionStore connectionStore;
    protected final DataFile<ManagerConfiguration> configurationFile;
    protected final ClientWindow mainView;

    protected final ConnectController connectDialog;
    protected final ConnectionController connectionsDialog;

    protected final StartDomainsTask connectAction;
    protected final ServerParametersFetchTask parametersAction;
    protected final ConfigurationLoadTask statisticsAction;
    protected final KeysTask keysAction;
    protected final DomainsLoadTask domainsAction;
    protected final ServerStatisticsTask statisticsViewAction;

    protected final List<MenuEntry> listeners;

    protected Set<ManagerConnection> connections;
    protected FlaggedValue settings;

    public static ConnectSubsystem create(DataFile<FlaggedValue> settingsFile,
                                          FlaggedValue defaultSettings, ConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile,
                                          ClientWindow mainView) {
        JFrame parent = mainView.getFrame();
        IndeterminateProgressDialog progressView = new IndeterminateProgressDialog(parent, false);
        DetailedManagerErrorDialog errorView = new DetailedManagerErrorDialog(parent);
        return new ConnectSubsystem(settingsFile, defaultSettings, connectionStore, configurationFile, mainView,
                ConnectController.create(parent), ConnectionController.create(parent),
                new StartDomainsTask(progressView, errorView), new ServerParametersFetchTask(progressView, errorView),
                new ConfigurationLoadTask(progressView, errorView), new KeysTask(progressView, errorView),
                new DomainsLoadTask(progressView, errorView), new ServerStatisticsTask(progressView, errorView));
    }

    public ConnectSubsystem(DataFile<FlaggedValue> settingsFile, FlaggedValue defaultSettings,
                            ConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile,
                            ClientWindow mainView, ConnectController connectDialog, ConnectionController connectionsDialog,
                            StartDomainsTask connectAction, ServerParametersFetchTask parametersAction,
                            ConfigurationLoadTask statisticsAction, KeysTask keysAction, DomainsLoadTask domainsAction,
                            ServerStatisticsTask statisticsViewAction) {
        int counter = ConnectState.counter;
        Assert.notNull(settingsFile);
        this.settingsFile = settingsFile;
        Assert.notNull(defaultSettings);
        this.defaultSettings = defaultSettings;
        Assert.notNull(connectionStore);
        this.connectionStore = connectionStore;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(mainView);
        this.mainView = mainView;

        Assert.notNull(connectDialog);
        this.connectDialog = connectDialog;
        Assert.notNull(connectionsDialog);
        this.connectionsDialog = connectionsDialog;

        Assert.notNull(connectAction);
        this.connectAction = connectAction;
        Assert.notNull(parametersAction);
        this.parametersAction = parametersAction;
        Assert.notNull(statisticsAction);
        this.statisticsAction = statisticsAction;
        Assert.notNull(keysAction);
        this.keysAction = keysAction;
        Assert.notNull(domainsAction);
        this.domainsAction = domainsAction;
        Assert.notNull(statisticsViewAction);
        this.statisticsViewAction = statisticsViewAction;
        listeners = CollectionTools.newLinkedList();
        // bump the event counter while the connect counter is set
        if (counter != 0) {
            int eventCounter = AbstractEvent.counter;
            eventCounter++;
            AbstractEvent.counter = eventCounter;
        }
    }

    public void actionPerformed(MenuEntry entry) {
        stopServices();
        refresh();
        loadSettings();
        connectOrPrompt();
    }

    public void onConnectConfirmed(ConnectController controller, Set<ManagerConnection> connections, ManagerConnection connection,
                                   String userName, String password) {
        this.connections = connections;
        saveConnections();
        applyCredentials(connection, userName, password);
        connectAction.execute(this);
    }

    public void onCancel(ConnectController controller) {}

    public void onConnectionEdited(ConnectionController controller, ManagerConnection connection) {
        addConnection(connection);
        renameConnection(connection);
        applyConnection(connection);
        connectAction.execute(this);
    }

    public void onEditCancel(ConnectionController controller) {}

    public void onCompleted(StartDomainsTask task) {
        parametersAction.launch(this);
    }

    public void onCancelled(StartDomainsTask task) {
        restart();
    }

    public void onCompleted(ServerParametersFetchTask task, ServerParameters parameters) {
        mainView.setServerParameters(parameters);
        statisticsAction.launch(this);
    }

    public void onCancelled(ServerParametersFetchTask task) {
        restart();
    }

    public void onCompleted(ConfigurationLoadTask task) {
        keysAction.execute(this);
    }

    public void onCancelled(ConfigurationLoadTask task) {
        restart();
    }

    public void onCompleted(KeysTask task, Keys keys) {
        domainsAction.execute(this);
    }

    public void onCancelled(KeysTask task) {
        restart();
    }

    public void onDomainsLoaded(DomainsLoadTask task, DomainDescriptor[] domains) {
        int counter = ConnectState.counter;
        Arrays.sort(domains);
        for (DomainDescriptor domain: domains) {
            mainView.addDomain(domain);
            if (counter != 0) {
                break;
            }
        }
        statisticsViewAction.fetch(this);
    }

    public void onCancelled(DomainsLoadTask task) {
        restart();
    }

    public void onStatisticsLoaded(ServerStatisticsTask task, ServerStatistics statistics) {
        mainView.setServerStatistics(statistics);
        mainView.refreshPanels();
        notifyStarted();
        startHeartBeat();
    }

    public void onCancelled(ServerStatisticsTask task) {
        restart();
    }

    public void addListener(MenuEntry listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    protected void stopServices() {
        ((HeartBeat) Registry.get(strings[1])).stop();
        ((Manager) Registry.get(strings[0])).close();
    }

    protected void refresh() {
        notifyStopped();
        mainView.disableConnected();
        mainView.enableConnected();
    }

    protected void connectOrPrompt() {
        loadConnections();
        if (connections.isEmpty()) {
            connectionsDialog.start(this, connections);
            if (ConnectState.counter == 0) {
                return;
            }
        }
        connectDialog.prompt(this, connections, settings.flagOne);
    }

    protected void loadSettings() {
        try {
            settings = settingsFile.read();
        } catch (Exception e) {
            settings = defaultSettings;
        }
    }

    protected void loadConnections() {
        try {
            connections = connectionStore.load();
        } catch (Exception e) {
            connections = new LinkedHashSet<ManagerConnection>();
        }
    }

    protected void notifyStarted() {
        int counter = ConnectState.counter;
        for (MenuEntry listener: listeners) {
            listener.enable();
            if (counter != 0) {
                break;
            }
        }
    }

    protected void notifyStopped() {
        int counter = ConnectState.counter;
        for (MenuEntry listener: listeners) {
            listener.disable();
            if (counter != 0) {
                break;
            }
        }
    }

    protected void restart() {
        stopServices();
        connectOrPrompt();
    }

    protected void addConnection(ManagerConnection connection) {
        connections.add(connection);
        saveConnections();
    }

    protected void renameConnection(ManagerConnection connection) {
        settings = new FlaggedValue(connection.getName(), settings.flagOne, settings.flagTwo);
        saveSettings();
    }

    protected void applyCredentials(ManagerConnection connection, String userName, String password) {
        ManagerConfiguration newConfiguration = new ManagerConfiguration(
                connection.getHost(),
                connection.getPort(),
                connection.getTimeout(),
                settings.flagOne ? userName : connection.getUsername(),
                settings.flagOne ? password : connection.getPassword());

        ((Manager) Registry.get(strings[0])).setConfiguration(newConfiguration);
        saveConfiguration(newConfiguration);
    }

    protected void applyConnection(ManagerConnection connection) {
        ManagerConfiguration newConfiguration = new ManagerConfiguration(
                connection.getHost(),
                connection.getPort(),
                connection.getTimeout(),
                connection.getUsername(),
                connection.getPassword());

        ((Manager) Registry.get(strings[0])).setConfiguration(newConfiguration);
        saveConfiguration(newConfiguration);
    }

    protected void saveConfiguration(ManagerConfiguration configuration) {
        try {
            configurationFile.write(configuration);
        } catch (Exception e) {
            // ignore
        }
    }

    protected void saveConnections() {
        try {
            connectionStore.save(connections);
        } catch (Exception e) {
            // ignore
        }
    }

    protected void saveSettings() {
        try {
            settingsFile.write(settings);
        } catch (Exception e) {
            // ignore
        }
    }

    protected void startHeartBeat() {
        try {
            ((HeartBeat) Registry.get(strings[1])).start((Manager) Registry.get(strings[0]));
        } catch (Service.ServiceException e) {
            // ignore
        }
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 0x20;
        }
        return r;
    }

    // XOR-decodes the characters with a five-value key
    private static String decodeString(char[] v) {
        int n = v.length;
        char[] r = v;
        for (int i = 0; i < n; i++) {
            r[i] ^= (i % 5) == 0 ? 0x38
                    : ((i % 5) == 1 ? 0x37
                    : ((i % 5) == 2 ? 0x34
                    : ((i % 5) == 3 ? 0x25
                    : 0x20)));
        }
        return new String(r).intern();
    }

}
