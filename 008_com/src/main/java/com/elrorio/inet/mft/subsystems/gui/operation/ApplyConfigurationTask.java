package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.managedtransfer.DocumentViewerConfiguration;
import com.elrorio.inet.managedtransfer.DomainsAutoStart;
import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.managedtransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.managedtransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ApplyConfigurationTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorHandler;
    private ItemActionListener listener;
    private ServerManagementServiceConfiguration serverConfiguration;
    private WebServiceDescriptor webServiceDescriptor;
    private String[] dbDrivers;
    private EmailServiceDescriptor emailServiceDescriptor;
    private FailoverServiceConfiguration failoverConfiguration;
    private ManagementAccessServiceConfiguration managementAccessConfiguration;
    private DocumentViewerConfiguration documentViewerConfiguration;
    private SearchingServiceConfiguration searchingConfiguration;
    private DomainsAutoStart domainsAutoStart;
    private static final String[] registryKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ApplyConfigurationTask(BackgroundTaskView taskView, ManagerErrorDialog errorHandler) {
        super(taskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    @Override
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onRemoved(this);
    }

    public void applyConfiguration(ItemActionListener l, ServerManagementServiceConfiguration serverConfiguration,
                                   WebServiceDescriptor webServiceDescriptor, String[] dbDrivers,
                                   EmailServiceDescriptor emailServiceDescriptor,
                                   FailoverServiceConfiguration failoverConfiguration,
                                   ManagementAccessServiceConfiguration managementAccessConfiguration,
                                   DocumentViewerConfiguration documentViewerConfiguration,
                                   SearchingServiceConfiguration searchingConfiguration,
                                   DomainsAutoStart domainsAutoStart) {
        Assert.notNull(l);
        this.listener = l;
        Assert.notNull(serverConfiguration);
        this.serverConfiguration = serverConfiguration;
        Assert.notNull(webServiceDescriptor);
        this.webServiceDescriptor = webServiceDescriptor;
        Assert.notNull(dbDrivers);
        this.dbDrivers = dbDrivers;
        Assert.notNull(emailServiceDescriptor);
        this.emailServiceDescriptor = emailServiceDescriptor;
        Assert.notNull(failoverConfiguration);
        this.failoverConfiguration = failoverConfiguration;
        Assert.notNull(managementAccessConfiguration);
        this.managementAccessConfiguration = managementAccessConfiguration;
        Assert.notNull(documentViewerConfiguration);
        this.documentViewerConfiguration = documentViewerConfiguration;
        Assert.notNull(searchingConfiguration);
        this.searchingConfiguration = searchingConfiguration;
        Assert.notNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
        start();
    }

    @Override
    protected void run() throws Exception {
        int asserting = UpdateServiceTask.stopRequested;

        Manager manager = (Manager) Registry.get(registryKeys[6]);

        manager.setServerManagementServiceConfiguration(serverConfiguration);
        Registry.set(registryKeys[4], serverConfiguration);

        manager.setWebServiceConfiguration(webServiceDescriptor);
        Registry.set(registryKeys[2], webServiceDescriptor);

        manager.setDbDrivers(dbDrivers);
        Registry.set(registryKeys[3], dbDrivers);

        manager.setEmailServiceConfiguration(emailServiceDescriptor);
        Registry.set(registryKeys[1], emailServiceDescriptor);

        manager.setFailoverServiceConfiguration(failoverConfiguration);
        Registry.set(registryKeys[5], failoverConfiguration);

        manager.setManagementAccessServiceConfiguration(managementAccessConfiguration);
        Registry.set(registryKeys[0], managementAccessConfiguration);

        manager.setDocumentViewerConfiguration(documentViewerConfiguration);
        Registry.set(registryKeys[7], documentViewerConfiguration);

        manager.setSearchingServiceConfiguration(searchingConfiguration);
        Registry.set(registryKeys[9], searchingConfiguration);

        manager.setDomainsAutostart(domainsAutoStart);
        Registry.set(registryKeys[8], domainsAutoStart);

        if (asserting != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    protected void taskCompleted() {
        listener.onAdded(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onRemoved(this);
    }

    @Override
    protected void taskError(Exception exception) {
        errorHandler.showError(exception);
        errorHandler.show(this);
    }

    private static char[] toXorChars(String constant) {
        char[] chars = constant.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    private static String xorDecode(char[] src) {
        int len = src.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0: src[i] ^= 0x26; break; // '&'
                case 1: src[i] ^= 0xD; break;
                case 2: src[i] ^= 0x4A; break; // 'J'
                case 3: src[i] ^= 0x7B; break; // '{'
                default: src[i] ^= 0x62; break; // 'b'
            }
        }
        // xor-decoded value
        return new String(src).intern();
    }
}
