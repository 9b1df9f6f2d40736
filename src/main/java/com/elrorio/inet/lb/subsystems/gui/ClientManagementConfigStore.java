package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.ClientManagementServiceDescriptor;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataFile;

public class ClientManagementConfigStore implements TaskListener {
    private final DataFile<ClientManagementServiceDescriptor> configFile;

    public ClientManagementConfigStore(DataFile<ClientManagementServiceDescriptor> configFile) {
        Assert.notNull(configFile);
        this.configFile = configFile;
    }

    public void onStart(PollingPanel context) throws Exception {
        populate(context, RuntimeRegistry.getServerParameters().getAddresses(), configFile.read());
    }

    public void onStop(PollingPanel context) throws Exception {
        if (!isNameValid(context)) {
            context.showHostError();
            throw new Exception();
        }
    }

    public void onRetry(PollingPanel context) throws Exception {
        onStop(context);
        configFile.write(readDescriptor(context));
    }

    public void onFinish(PollingPanel context) {
    }

    private void populate(PollingPanel context, String[] items, ClientManagementServiceDescriptor descriptor) {
        context.setHostItems(items);
        context.setHost(descriptor.getAddress().getHost());
        context.setPort(descriptor.getAddress().getPort());
        context.setIntervalMillis(descriptor.getTimeoutMillis());
    }

    private ClientManagementServiceDescriptor readDescriptor(PollingPanel panel) {
        return new ClientManagementServiceDescriptor(panel.getHost(), panel.getPort(), panel.getIntervalMillis(),
            "", "");
    }

    private boolean isNameValid(PollingPanel panel) {
        return panel.getHost().trim().length() > 0;
    }
}
