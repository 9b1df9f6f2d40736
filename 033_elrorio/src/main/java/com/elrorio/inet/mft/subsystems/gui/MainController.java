package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainDetailsDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainDetailsViewListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainPropertiesDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainPropertiesListener;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutActionHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectListener;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.DisconnectHandler;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ServerConnector;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ServerSettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionStateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainActionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainDetailsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainEditOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainDeleteOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainRemoveOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainRestartOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainActionOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainSelectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainSettingsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStartOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainClearOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStatsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerActionOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainStopOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerSettingsListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerStatsListener;
import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Debug;
import com.elrorio.util.OperationException;
import com.elrorio.util.SizeUnit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainController
  implements MainListener, ConnectionListener, ConnectListener, HeartBeat.Listener, NewDomainListener, ServerStatsListener, ConnectionStateListener, LogListener, DomainDetailsListener, DomainSelectionListener, ServerSettingsListener, DomainStatsListener, DomainSettingsListener, DomainActionListener, OperationListener, DomainPropertiesListener, DomainDetailsViewListener
{
  private static final int LOG_CAPACITY = 10000;
  private final String expectedVersion;
  private final StatusView statusView;
  private final MainWindow mainWindow;
  private final ConnectDialog connectDialog;
  private final ServerConnector serverConnector;
  private final DisconnectHandler disconnectHandler;
  private final SettingsDialog settingsDialog;
  private final NewDomainDialog newDomainDialog;
  private final DomainOperation domainOperation;
  private final DomainDeleteOperation domainDeleteOperation;
  private final DomainActionOperation domainActionOperation;
  private final ServerActionOperation serverActionOperation;
  private final KeyManagerDialog keyManagerDialog;
  private final ServerSettingsDialog serverSettingsDialog;
  private final HelpDialog helpDialog;
  private final AboutActionHandler aboutDialog;
  private final DomainStartOperation domainStartOperation;
  private final DomainStopOperation domainStopOperation;
  private final DomainRestartOperation domainRestartOperation;
  private final DomainClearOperation domainClearOperation;
  private final DomainRemoveOperation domainRemoveOperation;
  private final DomainEditOperation domainEditOperation;
  private final DomainPropertiesDialog domainPropertiesDialog;
  private final DomainDetailsDialog domainDetailsDialog;
  private final Map<String, DomainStatistics> domainStatistics;
  private final Map<String, DomainLog> domainLogs;
  private AboutEvent serverSession;
  private ManagementService managementService;
  private HeartBeat heartBeat;
  private ManagerConnection managerConnection;
  private ServerContext serverInfo;
  private boolean domainJustCreated;

  public MainController(String expectedVersion, StatusView statusView, MainWindow mainWindow, ConnectDialog connectDialog, ServerConnector serverConnector, DisconnectHandler disconnectHandler, SettingsDialog settingsDialog, NewDomainDialog newDomainDialog, DomainOperation domainOperation, DomainDeleteOperation domainDeleteOperation, DomainActionOperation domainActionOperation, ServerActionOperation serverActionOperation, KeyManagerDialog keyManagerDialog, ServerSettingsDialog serverSettingsDialog, HelpDialog helpDialog, AboutActionHandler aboutDialog, DomainStartOperation domainStartOperation, DomainStopOperation domainStopOperation, DomainRestartOperation domainRestartOperation, DomainClearOperation domainClearOperation, DomainRemoveOperation domainRemoveOperation, DomainEditOperation domainEditOperation, DomainPropertiesDialog domainPropertiesDialog, DomainDetailsDialog domainDetailsDialog)
  {
    Debug.notNull((Object) expectedVersion);
    this.expectedVersion = expectedVersion;

    Debug.notNull(statusView);
    this.statusView = statusView;

    Debug.notNull(mainWindow);
    this.mainWindow = mainWindow;

    Debug.notNull(connectDialog);
    this.connectDialog = connectDialog;

    Debug.notNull(serverConnector);
    this.serverConnector = serverConnector;

    Debug.notNull(disconnectHandler);
    this.disconnectHandler = disconnectHandler;

    Debug.notNull(settingsDialog);
    this.settingsDialog = settingsDialog;

    Debug.notNull(newDomainDialog);
    this.newDomainDialog = newDomainDialog;

    Debug.notNull(domainOperation);
    this.domainOperation = domainOperation;

    Debug.notNull(domainDeleteOperation);
    this.domainDeleteOperation = domainDeleteOperation;

    Debug.notNull(domainActionOperation);
    this.domainActionOperation = domainActionOperation;

    Debug.notNull(serverActionOperation);
    this.serverActionOperation = serverActionOperation;

    Debug.notNull(keyManagerDialog);
    this.keyManagerDialog = keyManagerDialog;

    Debug.notNull(serverSettingsDialog);
    this.serverSettingsDialog = serverSettingsDialog;

    Debug.notNull(helpDialog);
    this.helpDialog = helpDialog;

    Debug.notNull(aboutDialog);
    this.aboutDialog = aboutDialog;

    Debug.notNull(domainStartOperation);
    this.domainStartOperation = domainStartOperation;

    Debug.notNull(domainStopOperation);
    this.domainStopOperation = domainStopOperation;

    Debug.notNull(domainRestartOperation);
    this.domainRestartOperation = domainRestartOperation;

    Debug.notNull(domainClearOperation);
    this.domainClearOperation = domainClearOperation;

    Debug.notNull(domainRemoveOperation);
    this.domainRemoveOperation = domainRemoveOperation;

    Debug.notNull(domainEditOperation);
    this.domainEditOperation = domainEditOperation;

    Debug.notNull(domainPropertiesDialog);
    this.domainPropertiesDialog = domainPropertiesDialog;

    Debug.notNull(domainDetailsDialog);
    this.domainDetailsDialog = domainDetailsDialog;

    domainStatistics = new HashMap<>();
    domainLogs = new HashMap<>();
  }

  public void attach(AboutEvent serverSession, ManagementService managementService, HeartBeat heartBeat)
  {
    Debug.notNull(serverSession);
    this.serverSession = serverSession;

    Debug.notNull(managementService);
    this.managementService = managementService;

    Debug.notNull(heartBeat);
    this.heartBeat = heartBeat;

    this.statusView.setListener(this);
    this.connectDialog.open(this, this.managementService);
  }

  public void openDomain(String domainName)
  {
    this.domainStartOperation.execute(this, this.managementService, domainName);
  }

  public void stopDomain(String domainName)
  {
    this.domainStopOperation.execute(this, this.managementService, domainName);
  }

  public void restartDomain(String domainName)
  {
    this.domainRestartOperation.execute(this, this.managementService, domainName);
  }

  public void clearDomainLog(String domainName)
  {
    this.domainClearOperation.execute(this, this.managementService, domainName);
  }

  public void showDomainDetails(String domainName)
  {
    DomainStatistics domainStats = this.domainStatistics.get(domainName);
    DomainLog domainLog = this.domainLogs.get(domainName);

    this.domainDetailsDialog.open(this, this.managementService, domainName, domainStats, domainLog);
  }

  public void refreshDomains()
  {
    this.newDomainDialog.open(this, this.managementService, this.serverInfo, this.domainStatistics.keySet());
  }

  public void editDomain(String domainName)
  {
    this.domainEditOperation.execute(this, this.managementService, domainName);
  }

  public void showDomainSettings(String domainName)
  {
    this.mainWindow.showDomainSettings(this, domainName);
  }

  public void onRefreshDomains(StatusView source)
  {
    this.mainWindow.refreshDomains(this);
  }

  public void onConnectionDialog(StatusView source)
  {
    this.serverConnector.connect(this, this.managementService);
  }

  public void onDisconnect(StatusView source)
  {
    this.mainWindow.disconnect(this);
  }

  public void onConnectionSettings(StatusView source)
  {
    this.disconnectHandler.open(this, this.managementService);
  }

  public void onSettings(StatusView source)
  {
    this.settingsDialog.open(this.serverSession);
  }

  public void onNewDomain(StatusView source)
  {
    this.domainOperation.execute(this, this.managementService);
  }

  public void onDomainOptions(StatusView source)
  {
    this.domainDeleteOperation.execute(this, this.managementService);
  }

  public void onDomainRemove(StatusView source)
  {
    this.domainActionOperation.execute(this, this.managementService);
  }

  public void onDomainAction(StatusView source)
  {
    this.serverActionOperation.execute(this, this.managementService);
  }

  public void onServerStatus(StatusView source)
  {
    this.keyManagerDialog.open(this.managementService, this.serverInfo);
  }

  public void onServerOptions(StatusView source)
  {
    this.serverSettingsDialog.open(this.managementService, this.serverSession, this.serverInfo);
  }

  public void onHelp(StatusView source)
  {
    this.helpDialog.open(this.serverSession);
  }

  public void onAbout(StatusView source)
  {
    this.aboutDialog.open(this.serverSession);
  }

  public void onMemoryReport(StatusView source)
  {
    Runtime runtime = Runtime.getRuntime();
    long memoryUsed = SizeUnit.BYTES.toMegaBytes(runtime.totalMemory() - runtime.freeMemory());
    long memoryTotal = SizeUnit.BYTES.toMegaBytes(runtime.maxMemory());
    this.statusView.showMemoryUsage(memoryUsed, memoryTotal);
  }

  public void onDisconnected(MainWindow source)
  {
    shutdown();

    this.statusView.clearDomains();
    this.statusView.clearConnection();

    this.serverInfo = null;
    this.domainLogs.clear();
    this.domainStatistics.clear();
  }

  public void onWindowOpened(MainWindow source)
  {
  }

  public void onExit(MainWindow source)
  {
    shutdown();
    System.exit(0);
  }

  public void onWindowActivated(MainWindow source)
  {
  }

  public void requestDomainDelete(MainWindow source, String domainName)
  {
    this.domainRemoveOperation.execute(this, this.managementService, domainName);
  }

  public void onWindowDeactivated(MainWindow source)
  {
  }

  public void onHeartBeat(HeartBeat sender, ServerStatistics serverStatistics)
  {
    List domainsStatistics = serverStatistics.getDomainStatistics();
    updateDomainStatistics(domainsStatistics);
    updateDomainLogs(domainsStatistics);

    this.statusView.showServerStatistics(serverStatistics);
    this.domainDetailsDialog.update(this.domainStatistics);
    this.domainPropertiesDialog.update(this.domainStatistics);
  }

  public void onConnected(ServerConnector source, ManagerConnection managerConnection, ServerContext context, ServerStatistics stats)
  {
    if (managerConnection != null) {
      this.managerConnection = managerConnection;
    }
    this.serverInfo = context;

    if (!this.expectedVersion.equals(this.serverInfo.getServerInfo().getApplicationVersion())) {
      this.mainWindow.showVersionMismatch(this.expectedVersion, this.serverInfo.getServerInfo().getApplicationVersion());
    }

    List domainsStatistics = stats.getDomainStatistics();
    updateDomainStatistics(domainsStatistics);
    updateDomainLogs(domainsStatistics);

    this.statusView.showConnection(this.managerConnection);
    this.statusView.showServerInfo(this.serverInfo.getServerInfo());
    this.statusView.showServerStatistics(stats);

    startHeartBeat();

    if (domainsStatistics.isEmpty())
      this.newDomainDialog.open(this, this.managementService, this.serverInfo, new LinkedList());
  }

  public void onConnectionChanged(ServerConnector source)
  {
  }

  public void onError(HeartBeat source, Exception error)
  {
    source.stop();
  }

  public void onDomainCreated(NewDomainDialog source, DomainDescriptor descriptor)
  {
    flagDomain(descriptor);

    String domainName = descriptor.getName();

    DomainStatistics domainStats = new DomainStatistics(domainName);
    this.domainStatistics.put(domainStats.getDomainName(), domainStats);

    DomainLog domainLog = new DomainLog(10000);
    domainLog.append(domainStats.getLog());
    this.domainLogs.put(domainStats.getDomainName(), domainLog);

    this.statusView.addDomain(domainStats);

    this.domainJustCreated = true;

    this.domainStartOperation.execute(this, this.managementService, domainName);
  }

  public void onNewDomainDialogClosed(NewDomainDialog source)
  {
  }

  public void onDomainOperationStarted(DomainOperation source)
  {
  }

  public void onDomainOperationFinished(DomainOperation source)
  {
  }

  public void onDomainDeleteStarted(DomainDeleteOperation source)
  {
  }

  public void onDomainDeleteFinished(DomainDeleteOperation source)
  {
  }

  public void onDomainActionStarted(DomainActionOperation source)
  {
  }

  public void onDomainActionFinished(DomainActionOperation source)
  {
  }

  public void onServerActionStarted(ServerActionOperation source)
  {
  }

  public void onServerActionFinished(ServerActionOperation source)
  {
  }

  public void onDomainStartFinished(DomainStartOperation source, DomainStatistics statistics)
  {
    storeDomainStatistics(statistics);

    if (this.domainJustCreated) {
      this.domainJustCreated = false;

      this.domainEditOperation.execute(this, this.managementService, statistics.getDomainName());
    }
  }

  public void onDomainStarted(DomainStartOperation source)
  {
  }

  public void onDomainStopFinished(DomainStopOperation source, DomainStatistics statistics)
  {
    storeDomainStatistics(statistics);
  }

  public void onDomainStopped(DomainStopOperation source)
  {
  }

  public void onDomainRestartFinished(DomainRestartOperation source, DomainStatistics statistics)
  {
    storeDomainStatistics(statistics);
  }

  public void onDomainRestarted(DomainRestartOperation source)
  {
  }

  public void onDomainClearFinished(DomainClearOperation source, DomainStatistics statistics)
  {
    storeDomainStatistics(statistics);
  }

  public void onDomainCleared(DomainClearOperation source)
  {
  }

  public void onDomainRemoved(DomainRemoveOperation source, String domainName)
  {
    this.domainStatistics.remove(domainName);
    this.domainLogs.remove(domainName);

    this.statusView.removeDomain(domainName);

    this.serverInfo.getDomainFlags().remove(domainName);
  }

  public void onDomainRemoveFinished(DomainRemoveOperation source)
  {
  }

  public void onDomainEdit(DomainEditOperation source, DomainDescriptor descriptor)
  {
    String domainName = descriptor.getName();
    DomainStatistics domainStats = this.domainStatistics.get(domainName);
    DomainLog domainLog = this.domainLogs.get(domainName);

    this.domainPropertiesDialog.open(this, this.managementService, this.serverSession, this.serverInfo, descriptor, domainStats, domainLog);
  }

  public void onDomainEditFinished(DomainEditOperation source)
  {
  }

  public void onDomainUpdated(DomainStatistics statistics)
  {
    storeDomainStatistics(statistics);
  }

  private void shutdown()
  {
    this.heartBeat.stop();
    this.managementService.close();
  }

  private void storeDomainStatistics(DomainStatistics statistics)
  {
    this.domainStatistics.put(statistics.getDomainName(), statistics);

    this.statusView.updateDomain(statistics);
  }

  private void updateDomainStatistics(List<DomainStatistics> domainsStatistics)
  {
    boolean breakEarly = DebugFlags.enabled;
    this.domainStatistics.clear();
    for (Iterator<DomainStatistics> i = domainsStatistics.iterator(); i.hasNext(); ) {
      DomainStatistics domain = i.next();
      this.domainStatistics.put(domain.getDomainName(), domain);
      if (breakEarly) break; 
    }
  }

  private void updateDomainLogs(List<DomainStatistics> domainsStatistics)
  {
    boolean breakEarly = DebugFlags.enabled;
    for (Iterator<DomainStatistics> i = domainsStatistics.iterator(); i.hasNext(); ) {
      DomainStatistics domainStats = i.next();
      String domainName = domainStats.getDomainName();
      DomainLog domainLog = this.domainLogs.get(domainName);
      if (domainLog == null) {
        domainLog = new DomainLog(10000);
        this.domainLogs.put(domainName, domainLog);
      }
      domainLog.append(domainStats.getLog());
      if (breakEarly) break; 
    }
  }

  private void startHeartBeat() {
    try {
      this.heartBeat.start(this.managementService);
    }
    catch (OperationException error)
    {
    }
  }

  private void flagDomain(DomainDescriptor descriptor) {
    this.serverInfo.getDomainFlags().set(
      descriptor.getName(), 
      true);
  }
}
