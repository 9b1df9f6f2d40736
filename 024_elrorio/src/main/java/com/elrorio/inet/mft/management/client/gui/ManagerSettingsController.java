package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.transfer.ConnectionsQueryRequest;
import com.elrorio.inet.transfer.DocumentViewerConfiguration;
import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.inet.transfer.EmailServiceDescriptor;
import com.elrorio.inet.transfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagerConnectionsRequest;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.transfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ThemeLocaleSettings;
import com.elrorio.inet.mft.management.client.gui.requests.LocaleRequest;
import com.elrorio.inet.mft.management.client.gui.requests.UpdateLocaleRequest;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectionController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.ConfigSaveListener;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.ConfigSaveTask;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.ManagerSettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsCallback;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.windows.MessageDialog;

public class ManagerSettingsController implements MenuAction, SettingsCallback, ConfigSaveListener {

    private final EventContext eventContext;
    private final ClientWindow parentFrame;
    private final ManagerSettingsDialog settingsPanel;
    private final ConfigSaveTask settingsPresenter;

    private ThemeLocaleSettings currentManagerConfig;

    private static final String[] registryKeys = {
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars("")),
        decrypt(toXorChars(""))
    };

    public ManagerSettingsController(EventContext eventContext, ClientWindow parentFrame) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(parentFrame);
        this.parentFrame = parentFrame;

        this.settingsPanel = new ManagerSettingsDialog(parentFrame.getFrame(), this.eventContext);
        this.settingsPresenter = new ConfigSaveTask(
            new IndeterminateProgressDialog(settingsPanel.getDialog(), true),
            new ManagerErrorDialog(settingsPanel.getDialog()));
    }

    public void perform() {
        loadSettings();
        settingsPanel.show(this);
    }

    private void loadSettings() {
        try {
            Manager manager = (Manager)Registry.get(registryKeys[6]);

            settingsPanel.setManagerConfigurationAndConnections(manager.getConfiguration(),
                eventContext.post(new ConnectionsQueryRequest()).getConnections());
            settingsPanel.setDbDrivers((String[])Registry.get(registryKeys[4]));
            settingsPanel.setDocumentViewerConfiguration((
                DocumentViewerConfiguration)Registry.get(registryKeys[3]));
            settingsPanel.setAutostart((DomainsAutostart)Registry.get(registryKeys[9]));
            settingsPanel.setEmailServiceDescriptor((EmailServiceDescriptor)Registry.get(registryKeys[2]));
            settingsPanel.setFailoverConfiguration((FailoverServiceConfiguration)Registry.get(registryKeys[0]));
            settingsPanel.setManagementAccessConfiguration((
                ManagementAccessServiceConfiguration)Registry.get(registryKeys[1]));
            settingsPanel.setSearchingConfiguration((SearchingServiceConfiguration)Registry.get(
                registryKeys[7]));
            settingsPanel.setManagementConfiguration((ManagerConfiguration)Registry.get(registryKeys[8]));
            currentManagerConfig = eventContext.post(new LocaleRequest()).getSettings();
            settingsPanel.setClientSettings(currentManagerConfig);
            settingsPanel.setWebServiceDescriptor((WebServiceDescriptor)Registry.get(registryKeys[5]));
        } catch (Exception ignore) {
        }
    }

    public void onApply(ManagerSettingsDialog settingsDialog) {
        if (settingsDialog.isValid()) {
            settingsPresenter.startSave(this,
                settingsDialog.getManagementConfiguration(),
                settingsDialog.getWebServiceDescriptor(),
                settingsDialog.getDbDrivers(),
                settingsDialog.getEmailServiceDescriptor(),
                settingsDialog.getFailoverConfiguration(),
                settingsDialog.getManagementAccessConfiguration(),
                settingsDialog.getDocumentViewerConfiguration(),
                settingsDialog.getSearchingConfiguration(),
                settingsDialog.getAutostart());
        }
    }

    public void onCancel(ManagerSettingsDialog settingsDialog) {
        settingsDialog.close();
    }

    public void onSaveSucceeded(ConfigSaveTask configSaveTask) {
        try {
            Manager manager = (Manager)Registry.get(registryKeys[6]);
            ManagerConfiguration oldConfig = manager.getConfiguration();
            manager.setConfiguration(settingsPanel.getManagerConfiguration());

            eventContext.post(new ManagerConnectionsRequest(settingsPanel.getManagerConnections()));

            ThemeLocaleSettings settings = settingsPanel.getClientSettings();
            eventContext.post(new UpdateLocaleRequest(settings));
            settingsPanel.close();

            if (!currentManagerConfig.equals(settings)) {
                showRestartNotice();
            }

            restartIfBindingChanged(oldConfig, settingsPanel.getManagerConfiguration());
        } catch (Manager.ManagerException | Request.RequestException e) {
        }
    }

    public void onSaveFailed(ConfigSaveTask configSaveTask) {
    }

    private void showRestartNotice() {
        MessageDialog.showInformation(parentFrame.getFrame(), registryKeys[11], registryKeys[10]);
    }

    private void restartIfBindingChanged(ManagerConfiguration oldConfig,
                                         ManagerConfiguration newConfig) {
        if (!oldConfig.isSameBinding(newConfig) ||
            !oldConfig.getPassword().equals(newConfig.getPassword())) {
            new ConnectionController(eventContext, parentFrame, false).perform();
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    private static String decrypt(char[] str) {
        char[] result = str;
        int length = str.length;
        for (int i = 0; i < length; i++) {
            char p;
            switch (i % 5) {
                case 0:
                    p = 7;
                    break;

                case 1:
                    p = '&';
                    break;

                case 2:
                    p = 'T';
                    break;

                case 3:
                    p = '!';
                    break;

                default:
                    p = 'U';
                    break;
            }
            result[i] = (char)(result[i] ^ p);
        }

        return new String(result).intern();
    }
}
