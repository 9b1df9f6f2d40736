package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Set;

public class ConfigurationLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private ConfigurationLoadTaskListener listener;
    private static final String[] registryKeys = { decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")) };

    public ConfigurationLoadTask(BackgroundTaskView view, DetailedManagerErrorDialog aErrorHandler) {
        super(view);
        Assert.notNull(aErrorHandler);
        errorHandler = aErrorHandler;
    }

    // implementation of DetailedErrorDialog.Listener
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void launch(ConfigurationLoadTaskListener aLsnr) {
        Assert.notNull(aLsnr);
        listener = aLsnr;
        start();
    }

    protected void run() throws Exception {
        int mode = ControlFlags.mode;

        Manager manager = (Manager) Registry.get(registryKeys[1]);

        ServerManagementServiceConfiguration serverManagementServiceConfiguration = manager.getServerManagementServiceConfiguration();
        Registry.set(registryKeys[7], serverManagementServiceConfiguration);
        ManagementAccessServiceConfiguration managementAccessServiceConfiguration = manager.getManagementAccessServiceConfiguration();
        Registry.set(registryKeys[5], managementAccessServiceConfiguration);
        Set administrators = manager.getAdministrators();
        Registry.set(registryKeys[10], administrators);
        WebServiceDescriptor webServiceConfiguration = manager.getWebServiceConfiguration();
        Registry.set(registryKeys[9], webServiceConfiguration);
        String[] dbDrivers = manager.getDbDrivers();
        Registry.set(registryKeys[2], dbDrivers);
        EmailServiceDescriptor emailServiceConfiguration = manager.getEmailServiceConfiguration();
        Registry.set(registryKeys[6], emailServiceConfiguration);
        FailoverServiceConfiguration failoverServiceConfiguration = manager.getFailoverServiceConfiguration();
        Registry.set(registryKeys[8], failoverServiceConfiguration);
        DocumentViewerConfiguration documentViewerConfiguration = manager.getDocumentViewerConfiguration();
        Registry.set(registryKeys[11], documentViewerConfiguration);
        SearchingServiceConfiguration searchingServiceConfiguration = manager.getSearchingServiceConfiguration();
        Registry.set(registryKeys[4], searchingServiceConfiguration);
        DomainsAutoStart domainsAutostart = manager.getDomainsAutostart();
        Registry.set(registryKeys[0], domainsAutostart);
        JmxServiceConfiguration jmxServiceConfiguration = manager.getJmxServiceConfiguration();
        Registry.set(registryKeys[3], jmxServiceConfiguration);
        if (AbstractEvent.flag != 0) {
            mode++;
            ControlFlags.mode = mode;
        }
    }

    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

	 protected void taskError(Exception aError) {
		 errorHandler.showError(aError);
		 errorHandler.show(this);
	 }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // decodes an obfuscated registry key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 49; break;
                case 1: key = 98; break;
                case 2: key = 40; break;
                case 3: key = 32; break;
                default: key = 123; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
