package com.elrorio.inet.mft.subsystems.gui.menu.reconnect;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ConnectionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ConnectionSettings;
import com.elrorio.inet.mft.subsystems.gui.MainWindow;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectWorkflow;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.connections.ConnectionsSettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.GetDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.OpenManagerTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerParametersTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatisticsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceTaskEvent;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.io.DataFile;

import javax.swing.JFrame;

public class ReconnectMenu
  extends ConnectWorkflow
{
  public ReconnectMenu(DataFile<ConnectionSettings> connectionSettingsDataFile, ConnectionSettings connectionSettings, ConnectionRegistry connectionRegistry, DataFile<ManagerConfiguration> managerConfiguration, MainWindow mainWindow, ConnectDialog connectDialog, ConnectionsSettingsDialog connectionsSettings, OpenManagerTask openManagerTask, ServerParametersTask serverParametersTask, ServiceTaskEvent refreshServiceTask, KeysPanel refreshKeys, GetDomainsTask refreshDomains, ServerStatisticsTask serverStatisticsTask)
  {
    super(connectionSettingsDataFile, connectionSettings, connectionRegistry, managerConfiguration, mainWindow, connectDialog, connectionsSettings, openManagerTask, serverParametersTask, refreshServiceTask, refreshKeys, refreshDomains, serverStatisticsTask);
    int count = ReconnectShortcut.instanceCount;
    if (AbstractEvent.flag) {
      count++;
      ReconnectShortcut.instanceCount = count;
    }
  }
  
  @Override
  public void handle(MenuItemAction eventSource)
  {
    stopServices();
    prepareView();
    loadSettings();
    loadConnections();
    connectingDialog.show(this);
  }
  
  public static ReconnectMenu create(DataFile<ConnectionSettings> settingsDataFile, ConnectionSettings settings, ConnectionRegistry connectionRegistry, DataFile<ManagerConfiguration> configurationDataFile, MainWindow mainWindow)
  {
    int count = ReconnectShortcut.instanceCount;
    JFrame frame = mainWindow.getFrame();
    BusyDialog busyDialog = new BusyDialog(frame);
    ManagerErrorDialog errorDialog = new ManagerErrorDialog(frame);
    ConnectDialog connectDialog = ConnectDialog.create(frame);
    ConnectionsSettingsDialog connectionsSettings = ConnectionsSettingsDialog.create(frame);
    OpenManagerTask openManagerTask = new OpenManagerTask(busyDialog, errorDialog);
    ServerParametersTask parametersTask = new ServerParametersTask(busyDialog, errorDialog);
    ServiceTaskEvent serviceTask = new ServiceTaskEvent(busyDialog, errorDialog);
    KeysPanel refreshKeys = new KeysPanel(busyDialog, errorDialog);
    GetDomainsTask domainsTask = new GetDomainsTask(busyDialog, errorDialog);
    ServerStatisticsTask statisticsTask = new ServerStatisticsTask(busyDialog, errorDialog);
    ReconnectMenu menu = new ReconnectMenu(settingsDataFile, settings, connectionRegistry, configurationDataFile, mainWindow, connectDialog, connectionsSettings, openManagerTask, parametersTask, serviceTask, refreshKeys, domainsTask, statisticsTask);
    if (count != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
    return menu;
  }
}
