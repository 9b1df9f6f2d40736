package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

class AddServiceAction extends ContextAction {

    private final DomainServicePanel source;
    private static final String[] labels = {decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    public AddServiceAction(EventContext context, DomainServicePanel source) {
        super(context, labels[1], labels[0]);
        Assert.notNull(source);
        this.source = source;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (!isSupported()) return;
            ServiceStartupGuard startupGuard = new ServiceStartupGuard(context, source.getDomainName());
            if (!startupGuard.isReady()) return;
            ServiceDescriptor descriptor = source.getSelectedService();
            if (descriptor == null) return;
            new DatabaseCreateTask(context, source.getDomainName(), descriptor).runToCompletion();
            source.applySelection();
            startupGuard.launch();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean isSupported() throws Throwable {
        ServerConfiguration services = ServerConfiguration.load(context);
        ServiceDescriptor descriptor = source.getSelectedService();
        if (!services.allowsDescriptor(descriptor.getClass())) {
            showUnsupported(descriptor.toString(), services.getLicense().getType());
            return false;
        }
        return true;
    }

    private void showUnsupported(String serviceName, String type) {
        new Notification(context, labels[2], labels[3]).show(new Object[]{serviceName, type});
    }

    private static char[] xorChars(String s1) {
        char[] original = s1.toCharArray();
        if (original.length < 2) original[0] ^= 51;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? '{' :
                    i % 5 == 1 ? 'S' :
                            i % 5 == 2 ? '4' :
                                    i % 5 == 3 ? 21 : '3');
        return new String(chars).intern();
    }
}
