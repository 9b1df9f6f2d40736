package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagerConnectionsRequest;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerParametersRequest;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.DisplaySettings;
import com.elrorio.inet.mft.management.client.gui.requests.DisplaySettingsSaveRequest;
import com.elrorio.inet.mft.management.client.gui.requests.UiLocaleRequest;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectAction;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SaveSettingsTask;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialogListener;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsSaveCallback;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.windows.MessageDialog;

public class ServerSettingsAction implements MenuItemAction, SettingsDialogListener, SettingsSaveCallback {

    private final EventContext eventContext;
    private final MainWindow parentFrame;
    private final SettingsDialog settingsPanel;
    private final SaveSettingsTask serverSettingsPanel;

    private DisplaySettings serverInfo;
    private static final String[] keys;

    static {
        keys = new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
    }

    public ServerSettingsAction(EventContext eventContext, MainWindow parentFrame) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(parentFrame);
        this.parentFrame = parentFrame;

        this.settingsPanel = new SettingsDialog(parentFrame.getFrame(), this.eventContext);
        this.serverSettingsPanel = new SaveSettingsTask(new IndeterminateProgressDialog(settingsPanel.getDialog(), true), new SimpleErrorDialog(settingsPanel.getDialog()));
    }

    public void execute() {
        loadServerSettings();
        this.settingsPanel.show(this);
    }

    private void loadServerSettings() {
        try {
            Manager manager = (Manager) Registry.get(keys[0]);
            this.settingsPanel.setManagerConfiguration(manager.getConfiguration(), this.eventContext.post(new ServerParametersRequest()).a());
            this.settingsPanel.setDbDrivers((String[]) Registry.get(keys[4]));
            this.settingsPanel.setDocumentViewerConfiguration((DocumentViewerConfiguration) Registry.get(keys[9]));
            this.settingsPanel.setDomainsAutoStart((DomainsAutoStart) Registry.get(keys[7]));
            this.settingsPanel.setEmailServiceDescriptor((EmailServiceDescriptor) Registry.get(keys[3]));
            this.settingsPanel.setFailoverServiceConfiguration((FailoverServiceConfiguration) Registry.get(keys[5]));
            this.settingsPanel.setManagementAccessConfiguration((ManagementAccessServiceConfiguration) Registry.get(keys[2]));
            this.settingsPanel.setSearchingServiceConfiguration((SearchingServiceConfiguration) Registry.get(keys[8]));
            this.settingsPanel.setServerManagementConfiguration((ManagerConfiguration) Registry.get(keys[1]));
            this.serverInfo = this.eventContext.post(new UiLocaleRequest()).a();
            this.settingsPanel.setClientSettings(this.serverInfo);
            this.settingsPanel.setWebServiceDescriptor((WebServiceDescriptor) Registry.get(keys[6]));
        } catch (Exception e) {
        }
    }

    public void onAccept(SettingsDialog sender) {
        if (sender.isValid()) {
            this.serverSettingsPanel.save(this, sender.getServerManagementConfiguration(), sender.getWebServiceDescriptor(), sender.getDbDrivers(), sender.getEmailServiceDescriptor(), sender.getFailoverServiceConfiguration(), sender.getManagementAccessConfiguration(), sender.getDocumentViewerConfiguration(), sender.getSearchingServiceConfiguration(), sender.getDomainsAutoStart());
        }
    }

    public void onCancel(SettingsDialog sender) {
        sender.close();
    }

    public void onSaved(SaveSettingsTask sender) {
        try {
            Manager manager = (Manager) Registry.get(keys[0]);
            ManagerConfiguration oldConfig = manager.getConfiguration();
            manager.setConfiguration(this.settingsPanel.getManagerConfiguration());
            this.eventContext.post(new ManagerConnectionsRequest(this.settingsPanel.getManagerConnections()));
            DisplaySettings newInfo = this.settingsPanel.getClientSettings();
            this.eventContext.post(new DisplaySettingsSaveRequest(newInfo));
            this.settingsPanel.close();
            if (!this.serverInfo.equals(newInfo)) {
                showRestartNotice();
            }
            reconnectIfBindingChanged(oldConfig, this.settingsPanel.getManagerConfiguration());
        } catch (Manager.ManagerException e) {
        } catch (Request.RequestException e2) {
        }
    }

    public void onSaveCancelled(SaveSettingsTask sender) {
    }

    private void showRestartNotice() {
        MessageDialog.showInformation(this.parentFrame.getFrame(), keys[11], keys[10]);
    }

    private void reconnectIfBindingChanged(ManagerConfiguration oldConfig, ManagerConfiguration serverManagementConfig) {
        if (!oldConfig.isSameBinding(serverManagementConfig) || !oldConfig.getPassword().equals(serverManagementConfig.getPassword())) {
            new ConnectAction(this.eventContext, this.parentFrame, false).execute();
        }
    }

    private static char[] decodeChars(String allString) {
        char[] allChars = allString.toCharArray();
        if (allChars.length < 2) {
            allChars[0] = (char) (allChars[0] ^ 'L');
        }
        return allChars;
    }

    private static String decodeString(char[] allChars) {
        char key;
        int i = 0;
        for (int n = allChars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 'H';
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 'd';
                    break;
                default:
                    key = 'L';
                    break;
            }
            allChars[i] = (char) (key ^ allChars[i]);
        }
        return new String(allChars).intern();
    }
}
