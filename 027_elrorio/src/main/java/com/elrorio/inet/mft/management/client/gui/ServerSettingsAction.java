package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagerConnectionsRequest;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.UpdateManagerConnectionsRequest;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigQueryRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ConfigUpdateRequest;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.connection.ConnectionController2;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.ApplySettingsListener;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.ApplySettingsTask;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsDialogListener;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.windows.MessageDialog;

public class ServerSettingsAction implements MenuAction, SettingsDialogListener, ApplySettingsListener {

    private final EventContext eventContext;
    private final ClientWindow clientWindow;
    private final SettingsDialog settingsPanel;
    private ThemeSettings currentConfiguration;
    private final ApplySettingsTask serverSettings;

    private final static String[] strings;

    static {
        strings = new String[] {
                unscrambleChars(scrambleChars("")),//0
                unscrambleChars(scrambleChars("")),//1
                unscrambleChars(scrambleChars("")),//2
                unscrambleChars(scrambleChars("")),//3
                unscrambleChars(scrambleChars("")),//4
                unscrambleChars(scrambleChars("")),//5
                unscrambleChars(scrambleChars("")),//6
                unscrambleChars(scrambleChars("")),//7
                unscrambleChars(scrambleChars("")),//8
                unscrambleChars(scrambleChars("")),//9
                unscrambleChars(scrambleChars("")),//10
                unscrambleChars(scrambleChars("")),//11
        };
    }


    public ServerSettingsAction(EventContext eventContext, ClientWindow clientWindow) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(clientWindow);
        this.clientWindow = clientWindow;
        settingsPanel = new SettingsDialog(clientWindow.getFrame(), this.eventContext);
        serverSettings = new ApplySettingsTask(new IndeterminateProgressDialog(settingsPanel.getDialog(), true), new ManagerErrorDialog(settingsPanel.getDialog()));
    }

    public void perform() {
        loadSettings();
        settingsPanel.showFor(this);
    }

    private void loadSettings() {
        try {
            Manager manager = (Manager) Registry.get(strings[0]);
            settingsPanel.setManagerConfiguration(manager.getConfiguration(), eventContext.post(new ManagerConnectionsRequest()).getResult());
            settingsPanel.setDbDrivers((String[]) Registry.get(strings[2]));
            settingsPanel.setDocumentViewerConfiguration((DocumentViewerConfiguration) Registry.get(strings[3]));
            settingsPanel.setAutostart((DomainsAutostart) Registry.get(strings[1]));
            settingsPanel.setEmailServiceDescriptor((EmailServiceDescriptor)Registry.get(strings[4]));
            settingsPanel.setFailoverServiceConfiguration((FailoverServiceConfiguration)Registry.get(strings[6]));
            settingsPanel.setManagementAccessConfiguration((ManagementAccessServiceConfiguration)Registry.get(strings[5]));
            settingsPanel.setSearchingServiceConfiguration((SearchingServiceConfiguration)Registry.get(strings[8]));
            settingsPanel.setServerConfiguration((ManagerConfiguration)Registry.get(strings[7]));
            currentConfiguration = eventContext.post(new ConfigUpdateRequest()).getResult();
            settingsPanel.setAccessConnection(currentConfiguration);
            settingsPanel.setWebServiceDescriptor((WebServiceDescriptor) Registry.get(strings[9]));
        } catch( Exception e ){}
    }

    public void saveSettings(SettingsDialog source) {
        serverSettings.configure(this,
                source.getServerConfiguration(),
                source.getWebServiceDescriptor(),
                source.getDbDrivers(),
                source.getEmailServiceDescriptor(),
                source.getFailoverServiceConfiguration(),
                source.getManagementAccessConfiguration(),
                source.getDocumentViewerConfiguration(),
                source.getSearchingServiceConfiguration(),
                source.getAutostart()
            );
    }

    public void resetSettings(SettingsDialog source) {
        source.disposeDialog();
    }

    public void applySettings(ApplySettingsTask settingsTask) {
        try {
            Manager manager = (Manager) Registry.get(strings[0]);
            ManagerConfiguration oldConfiguration = manager.getConfiguration();
            manager.setConfiguration(settingsPanel.getManagerConfiguration());
            eventContext.post(new UpdateManagerConnectionsRequest(settingsPanel.getConnections()));
            ThemeSettings accessConnection = settingsPanel.getAccessConnection();
            eventContext.post(new ConfigQueryRequest(accessConnection));
            settingsPanel.disposeDialog();
            if( !currentConfiguration.equals(accessConnection) ){
                showRestartNotice();
            }
            reconnectIfChanged(oldConfiguration, settingsPanel.getManagerConfiguration());
        } catch (Manager.ManagerException | Request.RequestException e) {
            //do nothing
        }
    }

    public void cancelApply(ApplySettingsTask settingsTask) {
        //do nothing
    }

    private void showRestartNotice() {
        MessageDialog.showInformation(clientWindow.getFrame(), strings[10], strings[11]);
    }

    private void reconnectIfChanged(ManagerConfiguration manConf1, ManagerConfiguration manConf2) {
        if (false == manConf1.isSameBinding(manConf2) || false == manConf1.getPassword().equals(manConf2.getPassword())) {//binding or password
            ConnectionController2 controller = new ConnectionController2(eventContext, clientWindow, false);
            controller.disconnect();
        }
    }

    private static String unscrambleChars(char[] chars) {
        for (int i1 = 0, charsLength = chars.length; i1 < charsLength; i1++) {
            char aChar = chars[i1];
            int mask;
            switch (i1 % 5) {
                case 0 : mask = 26; break;
                case 1 : mask = 66; break;
                case 2 : mask = 95; break;
                case 3 : mask = 95; break;
                default : mask = 90; break;
            }
            chars[i1] = (char) (aChar ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] scrambleChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 90;
        return chars;
    }
}
