package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.inet.mft.management.client.common.ThemeSettingsFile;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigQueryRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigQueryRequestHandler;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigUpdateRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigUpdateRequestHandler;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectionController2;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.io.IOException;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ClientController implements
    GuiController,
    ConfigUpdateRequestHandler,
    ConfigQueryRequestHandler,
    HeartBeat.Listener,
    ErrorEvent.Handler,
    DetailedErrorDialog.Listener
{

    private final EventContext eventContext;
    private final ClientWindow window;
    private final ManagerErrorDialog errorDialog;
    private final ThemeSettingsFile settingsFile;
    private final ThemeSettings defaultSettings;
    private final Map<String, MenuAction> menuActions;
    private final Sequence sequence;

    private ThemeSettings currentSettings;

    public ClientController(EventContext eventContext,
                            ClientWindow guiManager,
                            ManagerErrorDialog errorDialog,
                            ThemeSettingsFile settingsFile,
                            ThemeSettings defaultSettings) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(guiManager);
        this.window = guiManager;
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
        Assert.notNull(settingsFile);
        this.settingsFile = settingsFile;
        Assert.notNull(defaultSettings);
        this.defaultSettings = defaultSettings;
        menuActions = CollectionTools.newMap();
        sequence = new Sequence(0L, 2147483647L);
    }

    public void start() {
        currentSettings = readSettings();
        applyTheme();
        registerListeners();
        new ConnectionController2(eventContext, window, true).disconnect();
        window.show(this);
    }

    public void onMenuAction(ClientWindow source, String menuId) {
        MenuAction menuAction = menuActions.get(menuId);
        if (menuAction != null) menuAction.perform();
    }

    public void onWindowClosing(ClientWindow source) {
        new ExitAction(eventContext).perform();
    }

    public void handleConfigUpdateRequest(ConfigUpdateRequest event, EventContext eventContext) {
        event.setConfig(currentSettings);
    }

    public void handleConfigQueryRequest(ConfigQueryRequest event, EventContext eventContext) {
        ThemeSettings newSettings = event.getConfig();

        try {
            if (!currentSettings.equals(newSettings)) {
                writeSettings(newSettings);

                currentSettings = newSettings;
            }
        } catch (Throwable e) {
            showError(e);
        }
    }

    public void onHeartBeat(HeartBeat beat, final ServerStatistics statistics) {
        SwingUtilities.invokeLater(new StatisticsUpdater(this, statistics));
    }

    public void onError(HeartBeat beat, Exception e) {
    }

    public void handle(ErrorEvent event) {
        showError(event.getError());
    }

    public void onClose(DetailedErrorDialog source) {
        source.hide();
    }

    public void registerMenuAction(MenuAction action, String menuId) {
        Assert.notNull(action);
        Assert.notNull(menuId);

        menuActions.put(menuId, action);
    }

    public void handleStatistics(ServerStatistics statistics) {
        updateStatistics(new com.elrorio.inet.mft.ServerStatistics(statistics.getUptime(), statistics.getMaxMemory(),
                statistics.getTotalMemory(), statistics.getFreeMemory(), statistics.getThreads()));
    }

    public void updateStatistics(com.elrorio.inet.mft.ServerStatistics statistics) {
        window.updateStatistics(statistics);
    }

    private void applyTheme() {
        try {
            window.setTheme(currentSettings.getTheme());
        } catch (Exception e) {
            showError(e);
        }
    }

    private void registerListeners() {
        eventContext.attach(this, ConfigUpdateRequest.class);
        eventContext.attach(this, ConfigQueryRequest.class);
        eventContext.bind(ErrorEvent.class, this);
    }

    private void unregisterListeners() {
        eventContext.detach(this, ConfigUpdateRequest.class);
        eventContext.detach(this, ConfigQueryRequest.class);
        eventContext.unbind(ErrorEvent.class, this);
    }

    private void showError(Throwable error) {
        errorDialog.showError(error);
        errorDialog.show(this);
    }

    private ThemeSettings readSettings() {
        try {
            return settingsFile.read();
        } catch (Exception e) {
            return defaultSettings;
        }
    }

    private void writeSettings(ThemeSettings settings) throws IOException {
        settingsFile.write(settings);
    }

}
