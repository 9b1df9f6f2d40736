package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.JmxServiceConfiguration;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.Set;

public class ServiceTaskEvent extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorDialog;
    private ServiceTaskEventListener listener;

    public ServiceTaskEvent(BackgroundTaskView view, ManagerErrorDialog errorDialog) {
        super(view);
        Assert.notNull(errorDialog);
        this.errorDialog = errorDialog;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void startTask(ServiceTaskEventListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(keys[7]);
        ServerManagementServiceConfiguration serverManagementServiceConfiguration = manager.getServerManagementServiceConfiguration();
        Registry.set(keys[0], serverManagementServiceConfiguration);
        ManagementAccessServiceConfiguration managementAccessServiceConfiguration = manager.getManagementAccessServiceConfiguration();
        Registry.set(keys[5], managementAccessServiceConfiguration);
        Set administrators = manager.getAdministrators();
        Registry.set(keys[1], administrators);
        WebServiceDescriptor webServiceConfiguration = manager.getWebServiceConfiguration();
        Registry.set(keys[3], webServiceConfiguration);
        String[] dbDrivers = manager.getDbDrivers();
        Registry.set(keys[11], dbDrivers);
        EmailServiceDescriptor emailServiceConfiguration = manager.getEmailServiceConfiguration();
        Registry.set(keys[6], emailServiceConfiguration);
        FailoverServiceConfiguration failoverServiceConfiguration = manager.getFailoverServiceConfiguration();
        Registry.set(keys[8], failoverServiceConfiguration);
        DocumentViewerConfiguration documentViewerConfiguration = manager.getDocumentViewerConfiguration();
        Registry.set(keys[10], documentViewerConfiguration);
        SearchingServiceConfiguration searchingServiceConfiguration = manager.getSearchingServiceConfiguration();
        Registry.set(keys[4], searchingServiceConfiguration);
        DomainsAutoStart domainsAutostart = manager.getDomainsAutostart();
        Registry.set(keys[2], domainsAutostart);
        JmxServiceConfiguration jmxServiceConfiguration = manager.getJmxServiceConfiguration();
        Registry.set(keys[9], jmxServiceConfiguration);
    }

    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    protected void taskError(Exception exception) {
        errorDialog.showError(exception);
        errorDialog.show(this);
    }

    private static final int[] keyBytes = { 112, 82, 15, 26, 118 };

    private static final String[] keys = { decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars("")) };

    private static char[] toKeyChars(String keyString) {
        char[] keyChars = keyString.toCharArray();
        int i = 0;
        if( keyChars.length < 2 )
            keyChars[i++] ^= 118;
        return keyChars;
    }

    // XOR-decodes an obfuscated registry key
    private static String decodeKey(char[] keyChars) {
        for (int i = 0, ii = keyChars.length; i < ii; i++)
            keyChars[i] ^= keyBytes[i % keyBytes.length];
        return new String(keyChars).intern();
    }
}
