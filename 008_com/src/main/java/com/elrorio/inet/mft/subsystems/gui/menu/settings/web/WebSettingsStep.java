package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DocumentViewerConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.DocumentViewerTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class WebSettingsStep implements SettingsStep, DocumentViewerTaskListener {

    private static final String registryKey;
    
    private final ConnectionSettingsPanel panel;
    private final DocumentViewerConfigTask task;
    
    private SettingsHost host;
    private DocumentViewerConfiguration configuration;

    public static WebSettingsStep create(Component parent, ConnectionSettingsPanel panel) {
        return new WebSettingsStep(panel, new DocumentViewerConfigTask(new BusyDialog(parent), new ManagerErrorDialog(parent)));
    }

    public WebSettingsStep(ConnectionSettingsPanel panel, DocumentViewerConfigTask task) {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(task);
        this.task = task;
    }

    @Override
    public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.host = host;
        loadConfiguration();
        loadSettings();
        this.host.setStep(this);
    }

    @Override
    public void forward() {
        host.goForward(this);
    }

    @Override
    public void back() {
        DocumentViewerConfiguration configuration = buildConfiguration();
        task.startTask(this, configuration);
    }

    @Override
    public void finish() {
        host.handleFinish(this);
    }

    @Override
    public void onTaskSucceeded(DocumentViewerConfigTask finishedTask) {
        host.handleSuccess(this);
    }

    @Override
    public void onTaskFailed(DocumentViewerConfigTask finishedTask) {
        host.handleFailure(this);
    }

    private void loadConfiguration() {
        configuration = (DocumentViewerConfiguration) Registry.get(registryKey);
    }

    private void loadSettings() {
        panel.setHost(configuration.getHost());
        panel.setPort(configuration.getPort());
        panel.setCustomerId(configuration.getCustomerId());
        panel.setLicenseKey(configuration.getLicenseKey());
    }

    public DocumentViewerConfiguration buildConfiguration() {
        return new DocumentViewerConfiguration(panel.getHost(), panel.getPort(), panel.getCustomerId(), panel.getLicenseKey());
    }

    static {
        registryKey = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 'J';
        return ca;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] ca) {
        for (int l = ca.length, i = 0; i < l; i++)
            ca[i] ^= i % 5 == 0 ? 'V' : i % 5 == 1 ? 'o' : i % 5 == 2 ? '\t' : i % 5 ==
                     3 ? 'B' : 'J';
        return (new String(ca)).intern();
    }

}
