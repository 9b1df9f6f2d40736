package com.elrorio.inet.mft.subsystems.gui.menu.reconnect;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ClientWindow;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.FlaggedValue;
import com.elrorio.inet.mft.subsystems.gui.GuiSettings;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectSubsystem;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectionMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionController;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersFetchTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainsTask;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataFile;

import javax.swing.JFrame;

public class ReconnectAction extends ConnectSubsystem {

    public static ReconnectAction createReconnectAction(DataFile<FlaggedValue> dataFile, FlaggedValue latestVersion, GuiSettings parametersPanel, DataFile<ManagerConfiguration> dataStore, ClientWindow window) {
        boolean z = ReconnectMenuItem.reconnecting;
		JFrame windowFrame = window.getFrame();
        final IndeterminateProgressDialog dialog = new IndeterminateProgressDialog(windowFrame, false);
        final DetailedManagerErrorDialog errorDialog = new DetailedManagerErrorDialog(windowFrame);
        ReconnectAction reconnectAction = new ReconnectAction(dataFile, latestVersion, parametersPanel, dataStore, window, ConnectionMenu.create(windowFrame), ConnectionController.create(windowFrame), new StartDomainsTask(dialog, errorDialog),
                new ServerParametersFetchTask(dialog, errorDialog), new ConfigurationLoadTask(dialog, errorDialog), new KeysTask(dialog, errorDialog), new DomainsLoadTask(dialog, errorDialog),
                new ServerStatisticsTask(dialog, errorDialog));
        if (z) {
            AbstractEvent.counter = AbstractEvent.counter + 1;
        }
        return reconnectAction;
    }

    public ReconnectAction(DataFile<FlaggedValue> latestVersionDataFile, FlaggedValue latestVersion, GuiSettings settings,
                           DataFile<ManagerConfiguration> connectionsDataStore, ClientWindow clientWindow,
                           ConnectionMenu connectionMenu, ConnectionController controller,
                           StartDomainsTask startDomainsTask, ServerParametersFetchTask serverParametersFetchTask,
                           ConfigurationLoadTask configurationLoadTask, KeysTask keysTask,
                           DomainsLoadTask domainsLoadTask, ServerStatisticsTask statisticsTask) {
        super(latestVersionDataFile, latestVersion, settings, connectionsDataStore, clientWindow, connectionMenu, controller, startDomainsTask, serverParametersFetchTask, configurationLoadTask,
                keysTask, domainsLoadTask, statisticsTask);
        boolean z = ReconnectMenuItem.reconnecting;
        if (AbstractEvent.counter != 0) {
            ReconnectMenuItem.reconnecting = !z;
        }
    }

    @Override
    public void handle(MenuEntry menu) {
        stopServices();
        refresh();
        loadSettings();
        loadConnections();
        connectAction.start(this);
    }
}
