package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

/**
 * Deploys services on server.
 */
class SaveServicesAction extends ContextAction {

    private final ActionController controller;
    private static final String[] resourceKeys = {decodeString(decodeChars("")),
                                                  decodeString(decodeChars("")),
                                                  decodeString(decodeChars("")),
                                                  decodeString(decodeChars(""))};

    public SaveServicesAction(EventContext context, ActionController controller) {
        super(context, resourceKeys[1], resourceKeys[0]);
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if(!controller.isReady()) return;
        try {
            if(!checkDescriptorTypes())
                return;
            ServiceStartupGuard serviceStartupGuard = new ServiceStartupGuard(context, controller.getTarget());
            if(!serviceStartupGuard.prepare())
                return;
            ServiceDescriptor[] serviceDescriptors = controller.getServiceDescriptors();
            Configuration[] configurations = controller.getConfigurations();
            new ConfigurationDeployer(context, controller.getTarget(), serviceDescriptors, configurations).deploy();
            controller.markDeployed();
            serviceStartupGuard.launch();
        } catch(Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    // helper methods

    private boolean checkDescriptorTypes() throws Throwable {
        ServerConfiguration clientServices = ServerConfiguration.load(context);
        ServiceDescriptor[] serviceDescriptors = controller.getServiceDescriptors();
        for(int i = 0; i<serviceDescriptors.length; i++) {
            ServiceDescriptor descriptor = serviceDescriptors[i];
            if(!clientServices.allowsDescriptor(descriptor.getClass())) {
                showUnsupportedNotice(descriptor.toString(), clientServices.getLicense().getType());
                return false;
            }
        }
        return true;
    }

    private void showUnsupportedNotice(String serviceName, String serverType) {
        new Notification(context, resourceKeys[2], resourceKeys[3], 0).show(new Object[]{
                serviceName,
                serverType
        });
    }

    static private char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 12;
        return chars;
    }

    static private String decodeString(char[] encoded) {
        char[] buffer;
        for (int i = 0, size = (buffer = encoded).length; i < size; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= 'b';
                break;
            case 1:
                buffer[i] ^= '(';
                break;
            case 2:
                buffer[i] ^= 'z';
                break;
            case 3:
                buffer[i] ^= '1';
                break;
            default:
                buffer[i] ^= '\f';
                break;
            }
        }
        return new String(buffer).intern();
    }
}
