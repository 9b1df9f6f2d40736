package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerManagementConfigUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServerManagementConfigUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class ServerManagementServicePresenter implements SettingsPageController, ConnectionErrorListener, ServerManagementConfigUpdateListener {

    private final ServerManagementServiceView view;
    private final ConnectionErrorDialog dialog;
    private final ServerManagementConfigUpdateTask saveAction;

    private SettingsPageHost settingsHost;
    private ServerManagementServiceConfiguration configuration;
    public static boolean enabledFlag;
    private static final String registryKey = decodeString(decodeChars(""));

    public static ServerManagementServicePresenter create(Component parent, ServerManagementServiceView view) {
        boolean flag = enabledFlag;
        ServerManagementServicePresenter presenter = new ServerManagementServicePresenter(view, new ConnectionErrorDialog(parent), new ServerManagementConfigUpdateTask(new IndeterminateProgressDialog(parent, true), new DetailedManagerErrorDialog(parent)));
        if (AbstractEvent.counter != 0) {
            enabledFlag = !flag;
        }
        return presenter;
    }

    public ServerManagementServicePresenter(ServerManagementServiceView view, ConnectionErrorDialog connectionErrorDialog, ServerManagementConfigUpdateTask serverPortConfigUpdateTask) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(connectionErrorDialog);
        this.dialog = connectionErrorDialog;
        Assert.notNull(serverPortConfigUpdateTask);
        this.saveAction = serverPortConfigUpdateTask;
    }

    public void attach(SettingsPageHost host) {
        Assert.notNull(host);
        this.settingsHost = host;
        loadConfiguration();
        populateView();
        this.settingsHost.onPageAttached(this);
    }

    public void save() {
        try {
            validate();
            this.settingsHost.onSaveAccepted(this);
        } catch (ValidationException e) {
            this.dialog.showError(this);
            this.settingsHost.onSaveRejected(this);
        }
    }

    public void apply() {
        ServerManagementServiceConfiguration serverManagementServiceConfiguration = readConfiguration();
        if (!this.configuration.equals(serverManagementServiceConfiguration)) {
            this.saveAction.execute(this, serverManagementServiceConfiguration);
            if (!enabledFlag) {
                return;
            }
        }
        this.settingsHost.onApplied(this);
    }

    public void cancel() {
        this.settingsHost.onCancelled(this);
    }

    public void reset() {
    }

    public void onConfigSet(ServerManagementConfigUpdateTask task) {
        this.settingsHost.onApplied(this);
    }

    public void onCancelled(ServerManagementConfigUpdateTask task) {
        this.settingsHost.onApplyCancelled(this);
    }

    private void loadConfiguration() {
        this.configuration = (ServerManagementServiceConfiguration) Registry.get(registryKey);
    }

    private void populateView() {
        this.view.setServiceNames(Registry.getServerParameters().getInetAddresses());
        this.view.setServiceName(this.configuration.getHost());
        this.view.setPort(this.configuration.getPort());
        this.view.setTimeoutMillis(this.configuration.getConnectionTimeoutMillis());
    }

    private ServerManagementServiceConfiguration readConfiguration() {
        return new ServerManagementServiceConfiguration(this.view.getServiceName(), this.view.getPort(), this.view.getTimeoutMillis());
    }

    private void validate() throws ValidationException {
        if (this.view.getServiceName().length() == 0) {
            throw new ValidationException(null);
        }
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x52;
        }
        return charArray;
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
