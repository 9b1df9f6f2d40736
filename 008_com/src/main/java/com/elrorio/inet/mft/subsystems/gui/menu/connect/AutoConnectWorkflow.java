package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ConnectionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.OpenManagerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskEvent;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.io.DataFile;

import javax.swing.JFrame;

public class AutoConnectWorkflow extends ConnectWorkflow {

    public static AutoConnectWorkflow createAutoConnect(DataFile<ConnectionSettings> settingsFile, ConnectionSettings defaultSettings,
            ConnectionRegistry connectionStore, DataFile<ManagerConfiguration> configurationFile, com.elrorio.inet.mft.subsystems.gui.MainWindow window) {
        JFrame parent = window.getFrame();
        BusyDialog busy = new BusyDialog(parent);
        ManagerErrorDialog errorDialog = new ManagerErrorDialog(parent);
        return new AutoConnectWorkflow(settingsFile, defaultSettings, connectionStore, configurationFile, window, ConnectionLoginDialog.create(parent), com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog.create(parent),
                new OpenManagerTask(busy, errorDialog), new ServerParametersTask(busy, errorDialog), new ServiceTaskEvent(busy, errorDialog), new KeysPanel(busy, errorDialog), new GetDomainsTask(busy, errorDialog),
                new ServerStatisticsTask(busy, errorDialog));
    }

    public AutoConnectWorkflow(DataFile<ConnectionSettings> settingsFile, ConnectionSettings defaultSettings,
            ConnectionRegistry connectionStore, DataFile<ManagerConfiguration> configurationFile, com.elrorio.inet.mft.subsystems.gui.MainWindow view,
            ConnectionLoginDialog connectDialog, com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.NewConnectionDialog newConnectionDialog, OpenManagerTask progressDialog,
            ServerParametersTask authDialog, ServiceTaskEvent parametersDialog, KeysPanel keysDialog,
            GetDomainsTask loadDomainsDialog, ServerStatisticsTask loadStatisticsDialog) {
        super(settingsFile, defaultSettings, connectionStore, configurationFile, view, connectDialog, newConnectionDialog,
                progressDialog, authDialog, parametersDialog, keysDialog, loadDomainsDialog, loadStatisticsDialog);
    }

    @Override
    public void handle(MenuItemAction action) {
    }

    public void connectAutomatically() {
        prepareView();
        loadSettings();
        loadConnections();
        if (connections.isEmpty()) {
            newConnectionDialog.open(this, connections);
            return;
        }

        if (!settings.persistent && !settings.active) {
            try {
                ManagerConnection connection = connectionStore.getConnection(settings.name);
                connectWithStoredCredentials(connection);
                connectingDialog.launch(this);
            } catch (Exception e) {
                connectDialog.open(this, connections, settings.active);
            }
        } else
            connectDialog.open(this, connections, settings.active);
    }
}
