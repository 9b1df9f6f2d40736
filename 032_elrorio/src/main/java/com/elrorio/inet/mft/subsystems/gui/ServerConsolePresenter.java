package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainDetailsDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainDetailsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainStatisticsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainStatisticsPanel;
import com.elrorio.inet.mft.subsystems.gui.menu.about.AboutMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectListener;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.menu.connect.DisconnectMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.help.HelpMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.newdomain.NewDomainListener;
import com.elrorio.inet.mft.subsystems.gui.menu.serversettings.ServerSettingsMenu;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsMenu;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.DeleteDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.EditDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EditDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.KeyManagerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeyManagerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RestartDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.RestartDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StartDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.StartServerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StartServerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.StopServerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StopServerOperation;
import com.elrorio.inet.mft.subsystems.management.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.lifecycle.LifecycleException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.SizeUnit;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServerConsolePresenter implements ConsoleViewListener, ConsoleFrameListener, ConnectListener,
        HeartBeat.Listener, NewDomainListener, StartServerListener, StopServerListener, KeyManagerListener,
        ServerOperationListener, StartDomainListener, StopDomainListener, DeleteDomainListener,
        RestartDomainListener, RemoveDomainListener, EditDomainListener, DomainDetailsListener,
        DomainStatisticsListener {

    private static final int logCapacity = 10000;

    private final ConsoleView view;
    private final ConsoleFrame frame;
    private final ConnectMenu connectMenu;
    private final ConnectOperation connectOperation;
    private final DisconnectMenu disconnectMenu;
    private final SettingsMenu settingsMenu;
    private final NewDomainDialog newDomainDialog;
    private final StartServerOperation startServerOperation;
    private final StopServerOperation stopServerOperation;
    private final KeyManagerOperation keyManagerOperation;
    private final ServerOperation serverOperation;
    private final KeyManagerMenu keyManagerMenu;
    private final ServerSettingsMenu serverSettingsMenu;
    private final HelpMenu helpMenu;
    private final AboutMenu aboutMenu;
    private final StartDomainOperation startDomainOperation;
    private final StopDomainOperation stopDomainOperation;
    private final DeleteDomainOperation deleteDomainOperation;
    private final RestartDomainOperation restartDomainOperation;
    private final RemoveDomainOperation removeDomainOperation;
    private final EditDomainOperation editDomainOperation;
    private final DomainDetailsDialog domainDetailsDialog;
    private final DomainStatisticsPanel domainStatsPanel;
    private final Map<String, DomainStatistics> domainStatistics;
    private final Map<String, LogBuffer> domainLogs;
    private ServerInfo serverInfo;
    private ManagementService managementService;
    private HeartBeat heartBeat;
    private ManagerConnection managerConnection;
    private ConnectionInfo connectionInfo;
    private boolean newDomainPending;

    public ServerConsolePresenter(ConsoleView view, ConsoleFrame frame, ConnectMenu connectMenu,
            ConnectOperation connectOperation, DisconnectMenu disconnectMenu, SettingsMenu settingsMenu,
            NewDomainDialog newDomainDialog, StartServerOperation startServerOperation,
            StopServerOperation stopServerOperation, KeyManagerOperation keyManagerOperation,
            ServerOperation serverOperation, KeyManagerMenu keyManagerMenu,
            ServerSettingsMenu serverSettingsMenu,
            HelpMenu helpMenu, AboutMenu aboutMenu,
            StartDomainOperation startDomainOperation, StopDomainOperation stopDomainOperation,
            DeleteDomainOperation deleteDomainOperation, RestartDomainOperation restartDomainOperation,
            RemoveDomainOperation removeDomainOperation, EditDomainOperation editDomainOperation,
            DomainDetailsDialog domainDetailsDialog,
            DomainStatisticsPanel domainStatsPanel) {

        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(frame);
        this.frame = frame;

        Preconditions.checkNotNull(connectMenu);
        this.connectMenu = connectMenu;

        Preconditions.checkNotNull(connectOperation);
        this.connectOperation = connectOperation;

        Preconditions.checkNotNull(disconnectMenu);
        this.disconnectMenu = disconnectMenu;

        Preconditions.checkNotNull(settingsMenu);
        this.settingsMenu = settingsMenu;

        Preconditions.checkNotNull(newDomainDialog);
        this.newDomainDialog = newDomainDialog;

        Preconditions.checkNotNull(startServerOperation);
        this.startServerOperation = startServerOperation;

        Preconditions.checkNotNull(stopServerOperation);
        this.stopServerOperation = stopServerOperation;

        Preconditions.checkNotNull(keyManagerOperation);
        this.keyManagerOperation = keyManagerOperation;

        Preconditions.checkNotNull(serverOperation);
        this.serverOperation = serverOperation;

        Preconditions.checkNotNull(keyManagerMenu);
        this.keyManagerMenu = keyManagerMenu;

        Preconditions.checkNotNull(serverSettingsMenu);
        this.serverSettingsMenu = serverSettingsMenu;

        Preconditions.checkNotNull(helpMenu);
        this.helpMenu = helpMenu;

        Preconditions.checkNotNull(aboutMenu);
        this.aboutMenu = aboutMenu;

        Preconditions.checkNotNull(startDomainOperation);
        this.startDomainOperation = startDomainOperation;

        Preconditions.checkNotNull(stopDomainOperation);
        this.stopDomainOperation = stopDomainOperation;

        Preconditions.checkNotNull(deleteDomainOperation);
        this.deleteDomainOperation = deleteDomainOperation;

        Preconditions.checkNotNull(restartDomainOperation);
        this.restartDomainOperation = restartDomainOperation;

        Preconditions.checkNotNull(removeDomainOperation);
        this.removeDomainOperation = removeDomainOperation;

        Preconditions.checkNotNull(editDomainOperation);
        this.editDomainOperation = editDomainOperation;

        Preconditions.checkNotNull(domainDetailsDialog);
        this.domainDetailsDialog = domainDetailsDialog;

        Preconditions.checkNotNull(domainStatsPanel);
        this.domainStatsPanel = domainStatsPanel;

        domainStatistics = new HashMap<String, DomainStatistics>();
        domainLogs = new HashMap<String, LogBuffer>();
    }

    @Override
    public void attach(ServerInfo serverInfo, ManagementService managementService, HeartBeat heartBeat) {
        Preconditions.checkNotNull(serverInfo);
        this.serverInfo = serverInfo;

        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;

        Preconditions.checkNotNull(heartBeat);
        this.heartBeat = heartBeat;

        view.setListener(this);
        connectMenu.show(this, this.managementService);
    }

    @Override
    public void startDomain(String domainName) {
        startDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void stopDomain(String domainName) {
        stopDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void deleteDomain(String domainName) {
        deleteDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void restartDomain(String domainName) {
        restartDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void showDomainDetails(String domainName) {
        DomainStatistics domainStatistics = this.domainStatistics.get(domainName);
        LogBuffer domainLog = domainLogs.get(domainName);
        domainStatsPanel.show(this, managementService, domainName, domainStatistics, domainLog);
    }

    @Override
    public void openDomainDialog() {
        newDomainDialog.show(this, managementService, connectionInfo, domainStatistics.keySet());
    }

    @Override
    public void editDomain(String domainName) {
        editDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void showFrame(String name) {
        frame.confirmDomainRemoval(this, name);
    }

    @Override
    public void onFrameShow(ConsoleView view) {
        frame.confirmExit(this);
    }

    @Override
    public void onConnectRequest(ConsoleView view) {
        connectOperation.execute(this, managementService);
    }

    @Override
    public void onDisconnectRequest(ConsoleView view) {
        frame.confirmDisconnect(this);
    }

    @Override
    public void onStartNewDomainRequest(ConsoleView view) {
        disconnectMenu.show(this, managementService);
    }

    @Override
    public void onSettingsRequest(ConsoleView view) {
        settingsMenu.show(serverInfo);
    }

    @Override
    public void onStartServerRequest(ConsoleView view) {
        startServerOperation.execute(this, managementService);
    }

    @Override
    public void onStopServerRequest(ConsoleView view) {
        stopServerOperation.execute(this, managementService);
    }

    @Override
    public void onKeyManagerRequest(ConsoleView view) {
        keyManagerOperation.execute(this, managementService);
    }

    @Override
    public void onServerOperationRequest(ConsoleView view) {
        serverOperation.execute(this, managementService);
    }

    @Override
    public void onKeyManagerMenuRequest(ConsoleView view) {
        keyManagerMenu.show(managementService, connectionInfo);
    }

    @Override
    public void onServerSettingsRequest(ConsoleView view) {
        serverSettingsMenu.show(managementService, serverInfo, connectionInfo);
    }

    @Override
    public void onHelpRequest(ConsoleView view) {
        helpMenu.show(serverInfo);
    }

    @Override
    public void onAboutRequest(ConsoleView view) {
        aboutMenu.show(serverInfo);
    }

    @Override
    public void updateMemoryUsage(ConsoleView view) {
        Runtime runtime = Runtime.getRuntime();
        long used = SizeUnit.BYTES.toMegaBytes(runtime.totalMemory() - runtime.freeMemory());
        long total = SizeUnit.BYTES.toMegaBytes(runtime.maxMemory());
        this.view.showMemoryUsage(used, total);
    }

    @Override
    public void onDisconnected(ConsoleFrame frame) {
        disconnect();
        view.clearDomains();
        view.showDisconnected();
        connectionInfo = null;
        domainLogs.clear();
        domainStatistics.clear();
    }

    @Override
    public void onFrameHidden(ConsoleFrame frame) {
    }

    @Override
    public void onExit(ConsoleFrame frame) {
        disconnect();
        System.exit(0);
    }

    @Override
    public void onRemoveDomain(ConsoleFrame frame, String domainName) {
        removeDomainOperation.execute(this, managementService, domainName);
    }

    @Override
    public void onFrameIconified(ConsoleFrame frame) {
    }

    @Override
    public void onFrameRestored(ConsoleFrame frame) {
    }

    @Override
    public void onHeartBeat(HeartBeat heartBeat, ServerStatistics serverStatistics) {
        List<DomainStatistics> domainStats = serverStatistics.getDomainStatistics();
        replaceDomainStatistics(domainStats);
        appendDomainLogs(domainStats);
        view.showServerStatistics(serverStatistics);
        domainStatsPanel.update(domainStatistics);
        domainDetailsDialog.update(domainStatistics);
    }

    @Override
    public void onConnected(ConnectOperation operation, ManagerConnection managerConnection, ConnectionInfo info,
            ServerStatistics serverStatistics) {
        if (managerConnection != null) {
            this.managerConnection = managerConnection;
        }
        connectionInfo = info;
        List<DomainStatistics> domainStats = serverStatistics.getDomainStatistics();
        replaceDomainStatistics(domainStats);
        appendDomainLogs(domainStats);
        view.setConnection(this.managerConnection);
        view.showServerAddress(connectionInfo.getServerAddress());
        view.showServerStatistics(serverStatistics);
        startHeartBeat();
        if (domainStats.isEmpty()) {
            newDomainDialog.show(this, managementService, connectionInfo, new LinkedList<String>());
        }
    }

    @Override
    public void onConnectCancelled(ConnectOperation operation) {
    }

    @Override
    public void onError(HeartBeat heartBeat, Exception e) {
        heartBeat.stop();
    }

    @Override
    public void onDomainCreated(NewDomainDialog dialog, DomainDescriptor descriptor) {
        markDomainEnabled(descriptor);
        String name = descriptor.getName();
        DomainStatistics stats = new DomainStatistics(name);
        domainStatistics.put(stats.getDomainName(), stats);
        LogBuffer logs = new LogBuffer(logCapacity);
        logs.append(stats.getLog());
        domainLogs.put(stats.getDomainName(), logs);
        view.addDomain(stats);
        newDomainPending = true;
        startDomainOperation.execute(this, managementService, name);
    }

    @Override
    public void onNewDomainCancelled(NewDomainDialog dialog) {
    }

    @Override
    public void onStartServerDone(StartServerOperation operation) {
    }

    @Override
    public void onStartServerFailed(StartServerOperation operation) {
    }

    @Override
    public void onStopServerDone(StopServerOperation operation) {
    }

    @Override
    public void onStopServerFailed(StopServerOperation operation) {
    }

    @Override
    public void onKeyManagerDone(KeyManagerOperation operation) {
    }

    @Override
    public void onKeyManagerFailed(KeyManagerOperation operation) {
    }

    @Override
    public void onServerOperationDone(ServerOperation operation) {
    }

    @Override
    public void onServerOperationFailed(ServerOperation operation) {
    }

    @Override
    public void onDomainStarted(StartDomainOperation operation, DomainStatistics stats) {
        storeStatistics(stats);
        // A freshly created domain is opened for editing once it has started
        if (newDomainPending) {
            newDomainPending = false;
            editDomainOperation.execute(this, managementService, stats.getDomainName());
        }
    }

    @Override
    public void onStartDomainCancelled(StartDomainOperation operation) {
    }

    @Override
    public void onDomainStopped(StopDomainOperation operation, DomainStatistics stats) {
        storeStatistics(stats);
    }

    @Override
    public void onStopDomainCancelled(StopDomainOperation operation) {
    }

    @Override
    public void onDomainDeleted(DeleteDomainOperation operation, DomainStatistics stats) {
        storeStatistics(stats);
    }

    @Override
    public void onDeleteDomainCancelled(DeleteDomainOperation operation) {
    }

    @Override
    public void onDomainRestarted(RestartDomainOperation operation, DomainStatistics stats) {
        storeStatistics(stats);
    }

    @Override
    public void onRestartDomainCancelled(RestartDomainOperation operation) {
    }

    @Override
    public void onDomainRemoved(RemoveDomainOperation operation, String domainName) {
        domainStatistics.remove(domainName);
        domainLogs.remove(domainName);
        view.removeDomain(domainName);
    }

    @Override
    public void onRemoveDomainCancelled(RemoveDomainOperation operation) {
    }

    @Override
    public void onDomainEdited(EditDomainOperation operation, DomainDescriptor descriptor) {
        String domain = descriptor.getName();
        DomainStatistics stats = domainStatistics.get(domain);
        LogBuffer logs = domainLogs.get(domain);
        domainDetailsDialog.show(this, managementService, serverInfo, connectionInfo,
                descriptor, stats, logs);
    }

    @Override
    public void onEditDomainCancelled(EditDomainOperation operation) {
    }

    @Override
    public void onDomainStatistics(DomainStatistics domainStatistics) {
        storeStatistics(domainStatistics);
    }

    private void disconnect() {
        heartBeat.stop();
        managementService.close();
    }

    private void storeStatistics(DomainStatistics domainStatistics) {
        this.domainStatistics.put(domainStatistics.getDomainName(), domainStatistics);
        view.updateDomain(domainStatistics);
    }

    private void replaceDomainStatistics(List<DomainStatistics> stats) {
        domainStatistics.clear();
        for (DomainStatistics domainStat : stats) {
            domainStatistics.put(domainStat.getDomainName(), domainStat);
        }
    }

    private void appendDomainLogs(List<DomainStatistics> stats) {
        for (DomainStatistics domainStat : stats) {
            String domainName = domainStat.getDomainName();
            LogBuffer domainLog = domainLogs.get(domainName);
            if (domainLog == null) {
                domainLog = new LogBuffer(logCapacity);
                domainLogs.put(domainName, domainLog);
            }
            domainLog.append(domainStat.getLog());
        }
    }

    private void startHeartBeat() {
        try {
            heartBeat.start(managementService);
        } catch (LifecycleException ignore) {
        }
    }

    private void markDomainEnabled(DomainDescriptor descriptor) {
        connectionInfo.getDomainSettings().set(descriptor.getName(), true);
    }
}
