package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class ServiceDeployAction extends ContextAction {

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{122, '^', ']', 0x75, 0x50};

    private final DomainServicesPanel servicePanel;

    private static final String[] strings = new String[] {
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), 
    };

    public ServiceDeployAction(EventContext context,
            DomainServicesPanel servicePanel) {

        super(context, strings[0], strings[1]);

        Assert.notNull(servicePanel);

        this.servicePanel = servicePanel;
    }

    public void actionPerformed(ActionEvent e) {

        try {

            if (!confirmServices())
                return;

            ServiceRestartGuard guard = new ServiceRestartGuard(context,
                    servicePanel.getDomain());

            if (!guard.prepare())
                return;

            ServiceDescriptor[] descs = servicePanel.buildServiceDescriptors();

            if (descs != null) {

                new ServiceTaskDialog3(context, servicePanel.getDomain(), descs)
                        .execute16();

                servicePanel.readSettings();

                guard.restartIfNeeded();
            }

        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean confirmServices() throws Throwable {

    	int mode = DomainServicesPanel.updateCount;
    	
        PermissionChecker configuration = PermissionChecker
                .getInstance(context);

        ServiceDescriptor[] services = servicePanel.buildServiceDescriptors();

        for (int i = 0; i < services.length; i++) {

            ServiceDescriptor service = services[i];

            if (!configuration.hasAllowedClass(service.getClass())) {
                showMismatch(service.toString(), configuration.getLicenseInfo()
                        .getKey());
                return false;
            }
            
            if (mode != 0)
            	break;
        }

        return true;
    }

    private void showMismatch(String service, String key) {
        new Notification(context, strings[3], strings[2],
                0).show(new Object[] { service, key });
    }
    
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }
}
