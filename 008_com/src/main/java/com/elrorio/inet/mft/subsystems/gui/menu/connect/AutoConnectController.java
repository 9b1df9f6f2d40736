package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.gui.ClientWindow;
import com.elrorio.inet.mft.subsystems.gui.ConnectionStore;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.FlaggedValue;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionController;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersFetchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainsTask;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.io.DataFile;

import javax.swing.JFrame;

public class AutoConnectController extends ConnectSubsystem {

    public static AutoConnectController createAutoConnect(DataFile<FlaggedValue> settingsFile,
                                                          FlaggedValue defaultSettings, ConnectionStore connectionStore,
                                                          DataFile<ManagerConfiguration> configurationFile, ClientWindow mainView) {
        JFrame parent = mainView.getFrame();
        IndeterminateProgressDialog progressView = new IndeterminateProgressDialog(parent, false);
        DetailedManagerErrorDialog errorView = new DetailedManagerErrorDialog(parent);
        return new AutoConnectController(settingsFile, defaultSettings, connectionStore, configurationFile, mainView,
                ConnectController.create(parent), ConnectionController.create(parent),
                new StartDomainsTask(progressView, errorView), new ServerParametersFetchTask(progressView, errorView),
                new ConfigurationLoadTask(progressView, errorView), new KeysTask(progressView, errorView),
                new DomainsLoadTask(progressView, errorView), new ServerStatisticsTask(progressView, errorView));
    }

    public AutoConnectController(DataFile<FlaggedValue> settingsFile, FlaggedValue defaultSettings,
                                 ConnectionStore connectionStore, DataFile<ManagerConfiguration> configurationFile,
                                 ClientWindow mainView, ConnectController connectDialog,
                                 ConnectionController connectionsDialog, StartDomainsTask connectAction,
                                 ServerParametersFetchTask parametersAction, ConfigurationLoadTask statisticsAction,
                                 KeysTask keysAction, DomainsLoadTask domainsAction,
                                 ServerStatisticsTask statisticsViewAction) {
        super(settingsFile, defaultSettings, connectionStore, configurationFile, mainView, connectDialog,
                connectionsDialog, connectAction, parametersAction, statisticsAction, keysAction, domainsAction,
                statisticsViewAction);
    }

    @Override
    public void actionPerformed(MenuEntry entry) {}

    public void connect() {
        refresh();
        loadSettings();
        loadConnections();
        if (connections.isEmpty()) {
            connectionsDialog.start(this, connections);
        } else if (settings.flagTwo || settings.flagOne) {
            connectDialog.prompt(this, connections, settings.flagOne);
        } else {
            try {
                applyConnection(connectionStore.find(settings.value));
                connectAction.execute(this);
            } catch (Exception e) {
                connectDialog.prompt(this, connections, settings.flagOne);
            }
        }
    }

}
