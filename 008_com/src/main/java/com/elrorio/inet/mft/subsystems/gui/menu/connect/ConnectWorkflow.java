package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.filetransfer.ServerParameters;
import com.elrorio.inet.managedtransfer.ServerStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ConnectionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.OpenManagerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskEvent;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskEventListener;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.Service;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

public class ConnectWorkflow implements MenuItemHandler, ConnectionLoginListener, NewConnectionListener, com.elrorio.inet.mft.subsystems.gui.operation.McListener, ServerParametersListener,
        ServiceTaskEventListener, KeysTaskListener, ServerStatisticsListener, com.elrorio.inet.mft.subsystems.gui.operation.DomainsListener {

    protected final DataFile<ConnectionSettings>                                  settingsFile;
    protected final ConnectionSettings                                            defaultSettings;
    protected final ConnectionRegistry                                            connectionStore;
    protected final DataFile<ManagerConfiguration>                                configurationFile;
    protected final com.elrorio.inet.mft.subsystems.gui.MainWindow                 view;
    protected final ConnectionLoginDialog                                         connectDialog;
    protected final com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog newConnectionDialog;
    protected final OpenManagerTask                                               connectingDialog;
    protected final ServerParametersTask                                          authDialog;
    protected final ServiceTaskEvent                                              parametersDialog;
    protected final KeysPanel                                                     keysDialog;
    protected final GetDomainsTask                                                domainsDialog;
    protected final ServerStatisticsTask                                          statisticsDialog;
    protected final List<MenuItemAction>                                          items;
    protected Set<ManagerConnection>                                              connections;
    protected ConnectionSettings                                                  settings;
    private static final String[]                                                 strings = {decode(toChars("")), decode(toChars(""))};

    public static ConnectWorkflow create(DataFile<ConnectionSettings> settingsFile, ConnectionSettings defaultSettings,
            ConnectionRegistry connectionStore, DataFile<ManagerConfiguration> configurationFile, com.elrorio.inet.mft.subsystems.gui.MainWindow window) {
        JFrame parent = window.getFrame();
        BusyDialog busy = new BusyDialog(parent);
        ManagerErrorDialog errorDialog = new ManagerErrorDialog(parent);
        return new ConnectWorkflow(settingsFile, defaultSettings, connectionStore, configurationFile, window, ConnectionLoginDialog.create(parent),
                com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog.create(parent), new OpenManagerTask(busy, errorDialog),
                new ServerParametersTask(busy, errorDialog), new ServiceTaskEvent(busy, errorDialog), new KeysPanel(busy, errorDialog),
                new GetDomainsTask(busy, errorDialog), new ServerStatisticsTask(busy, errorDialog));
    }

    public ConnectWorkflow(DataFile<ConnectionSettings> settingsFile, ConnectionSettings defaultSettings,
            ConnectionRegistry connectionStore, DataFile<ManagerConfiguration> configurationFile, com.elrorio.inet.mft.subsystems.gui.MainWindow view,
            ConnectionLoginDialog connectDialog, com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog newConnectionDialog,
            OpenManagerTask progressDialog, ServerParametersTask authDialog, ServiceTaskEvent parametersDialog,
            KeysPanel keysDialog, GetDomainsTask loadDomainsDialog, ServerStatisticsTask loadStatisticsDialog) {
        boolean pending = ConnectDialog.flag;
        Assert.notNull(settingsFile);
        this.settingsFile = settingsFile;
        Assert.notNull(defaultSettings);
        this.defaultSettings = defaultSettings;
        Assert.notNull(connectionStore);
        this.connectionStore = connectionStore;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(connectDialog);
        this.connectDialog = connectDialog;
        Assert.notNull(newConnectionDialog);
        this.newConnectionDialog = newConnectionDialog;
        Assert.notNull(progressDialog);
        connectingDialog = progressDialog;
        Assert.notNull(authDialog);
        this.authDialog = authDialog;
        Assert.notNull(parametersDialog);
        this.parametersDialog = parametersDialog;
        Assert.notNull(keysDialog);
        this.keysDialog = keysDialog;
        Assert.notNull(loadDomainsDialog);
        domainsDialog = loadDomainsDialog;
        Assert.notNull(loadStatisticsDialog);
        statisticsDialog = loadStatisticsDialog;
        items = CollectionTools.newLinkedList();
        if (pending) {
            AbstractEvent.a = AbstractEvent.a ? false : true;
        }
    }

    public void handle(MenuItemAction action) {
        stopServices();
        prepareView();
        loadSettings();
        showConnectionChoice();
    }

    public void onCredentialsEntered(ConnectionLoginDialog dialog, Set<ManagerConnection> connections, ManagerConnection managerConnection,
            String username, String password) {
        this.connections = connections;
        saveConnections();
        connectWithCredentials(managerConnection, username, password);
        connectingDialog.launch(this);
    }

    public void onCancel(ConnectionLoginDialog dialog) { }

    public void onConnectionChosen(com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog dialog, ManagerConnection connection) {
        addConnection(connection);
        applyConnectionName(connection);
        connectWithStoredCredentials(connection);
        connectingDialog.launch(this);
    }

    public void onDialogCancel(com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog dialog) { }

    public void onOpen(OpenManagerTask task) {
        authDialog.launch(this);
    }

    public void onClose(OpenManagerTask task) {
        reset();
    }

    public void onCompleted(ServerParametersTask task, ServerParameters parameters) {
        view.updateServerParameters(parameters);
        parametersDialog.launch(this);
    }

    public void onCancelled(ServerParametersTask task) {
        reset();
    }

    public void onCompleted(ServiceTaskEvent task) {
        keysDialog.launch(this);
    }

    public void onCancelled(ServiceTaskEvent task) {
        reset();
    }

    public void completed(KeysPanel keysPanel, Keys keys) {
        domainsDialog.launch(this);
    }

    public void cancelled(KeysPanel keysPanel) {
        reset();
    }

    public void onDomainsReady(GetDomainsTask task, DomainDescriptor[] domains) {
        boolean pending = ConnectDialog.flag;
        Arrays.sort(domains);
        for (DomainDescriptor domain : domains) {
            view.addDomain(domain);
            if (pending) {
                break;
            }
        }
        statisticsDialog.launch(this);
    }

    public void onDomainsDone(GetDomainsTask task) {
        reset();
    }

    public void onCompleted(ServerStatisticsTask task, ServerStatistics statistics) {
        view.updateStatistics(statistics);
        view.showHeader();
        showItems();
        startServices();
    }

    public void onCancelled(ServerStatisticsTask task) {
        reset();
    }

    public void addItem(MenuItemAction item) {
        Assert.notNull(item);
        items.add(item);
    }

    protected void stopServices() {
        ((HeartBeat) Registry.get(strings[0])).stop();
        ((Manager) Registry.get(strings[1])).close();
    }

    protected void prepareView() {
        hideItems();
        view.removeAllDomains();
        view.showFooter();
    }

    protected void showConnectionChoice() {
        loadConnections();
        if (connections.isEmpty()) {
            newConnectionDialog.open(this, connections);
            if (!ConnectDialog.flag) {
                return;
            }
        }
        connectDialog.open(this, connections, settings.active);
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
            connections = connectionStore.getConnections();
        } catch (Exception e) {
            connections = new LinkedHashSet<ManagerConnection>();
        }
    }

    protected void showItems() {
        boolean pending = ConnectDialog.flag;
        for (MenuItemAction i : items) {
            i.enable();
            if (pending) {
                break;
            }
        }
    }

    protected void hideItems() {
        boolean pending = ConnectDialog.flag;
        for (MenuItemAction i : items) {
            i.disable();
            if (pending) {
                break;
            }
        }
    }

    protected void reset() {
        stopServices();
        showConnectionChoice();
    }

    protected void addConnection(ManagerConnection connection) {
        connections.add(connection);
        saveConnections();
    }

    protected void applyConnectionName(ManagerConnection connection) {
        settings = new ConnectionSettings(connection.getName(), settings.active, settings.persistent);
        saveSettings();
    }

    protected void connectWithCredentials(ManagerConnection connection, String username, String password) {
        ManagerConfiguration configuration = new ManagerConfiguration(connection.getHost(), connection.getPort(),
                connection.getTimeout(), (settings.active) ? username : connection.getUsername(), (settings.active) ? password : connection.getPassword());
        ((Manager) Registry.get(strings[1])).setConfiguration(configuration);
        saveConfiguration(configuration);
    }

    protected void connectWithStoredCredentials(ManagerConnection connection) {
        ManagerConfiguration configuration = new ManagerConfiguration(connection.getHost(), connection.getPort(), connection.getTimeout(),
                    connection.getUsername(), connection.getPassword());
        ((Manager) Registry.get(strings[1])).setConfiguration(configuration);
        saveConfiguration(configuration);
    }

    protected void saveConfiguration(ManagerConfiguration configuration) {
        try {
            configurationFile.write(configuration);
        } catch (Exception ignored) { }
    }

    protected void saveConnections() {
        try {
            connectionStore.setConnections(connections);
        } catch (Exception ignored) { }
    }

    protected void saveSettings() {
        try {
            settingsFile.write(settings);
        } catch (Exception ignored) { }
    }

    protected void startServices() {
        try {
            ((HeartBeat) Registry.get(strings[0])).start((Manager) Registry.get(strings[1]));
        } catch (Service.ServiceException ignored) { }
    }

    private static char[] toChars(String string) {
        char[] stringChars = string.toCharArray();
        int length = stringChars.length;
        if (length < 2) {
            stringChars[0] = (char) (stringChars[0] ^ 110);
        }
        return stringChars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decode(char[] stringChars) {
        int length = stringChars.length;
        char key;
        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
            case 0:
                key = 59;
                break;
            case 1:
                key = 57;
                break;
            case 2:
                key = 17;
                break;
            case 3:
                key = 44;
                break;
            default:
                key = 110;
            }
            stringChars[i] = (char) (stringChars[i] ^ key);
        }
        return new String(stringChars).intern();
    }

}
