package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ConfirmationDialog2;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ServiceBatchListener;
import com.elrorio.inet.mft.subsystems.gui.ServiceBatchUpdateTask;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

class StartServiceAction extends ContextAction implements ServiceBatchListener {

    private final DomainPanel owner;
    private final ServiceBatchUpdateTask taskRunner;
    private ConfirmationDialog2 setupDialog;

    private static final String[] labels = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public StartServiceAction(EventContext eventContext, DomainPanel domainPanel) {
        super(eventContext, labels[2], labels[3]);

        Assert.notNull(domainPanel);

        this.owner = domainPanel;

        JFrame frame = Registry.getFrame();
        taskRunner = new ServiceBatchUpdateTask(new IndeterminateProgressDialog(frame, true), new SimpleErrorDialog(frame));
    }

    public void actionPerformed(ActionEvent e) {
        if (!owner.isInputValid())
            return;

        try {
            if (!checkLicenses())
                return;

            setupDialog = new ConfirmationDialog2(context, owner.getDomain());
            if (!setupDialog.prepare())
                return;

            ServiceDescriptor[] deletedDescriptors = owner.getServiceDescriptors();
            ServiceDescriptor[] addedDescriptors = owner.getFilteredServiceDescriptors();
            Configuration[] configurations = owner.getConfigurations();

            taskRunner.startBatchUpdate(this, owner.getDomain(), deletedDescriptors, addedDescriptors, configurations);
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    public void onBatchCompleted(ServiceBatchUpdateTask task) {
        owner.applyChanges2();
        setupDialog.finish();
    }

    public void onBatchCancelled(ServiceBatchUpdateTask task) {
    }

    private boolean checkLicenses() throws Throwable {
        boolean b = ServiceEvent.interrupted;
        ServiceDescriptor[] newDescriptors = owner.getFilteredServiceDescriptors();
        int i = 0;
        while (i < newDescriptors.length) {
            ServiceDescriptor newDescriptor = newDescriptors[i];
            if (!Registry.getServerParameters().allowsDescriptor(newDescriptor.getClass())) {
                showLicenseError(newDescriptor.toString(), Registry.getServerParameters().getLicense().getType());
                return false;
            }

            i++;
            if (b)
                break;
        }

        return true;
    }

    private void showLicenseError(String descriptorLabel, String licenseType) {
        new Notification(context, labels[0], labels[1], 0).show(new Object[]{descriptorLabel, licenseType});
    }

    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();

        if (ca.length < 2) {
            ca[0] ^= 102;
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, cs = ca.length; i < cs; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] ^= 80;
                    continue;
                case 1:
                    ca[i] ^= 92;
                    continue;
                case 2:
                    ca[i] ^= 91;
                    continue;
                case 3:
                    ca[i] ^= 19;
                    continue;
                default:
                    ca[i] ^= 102;
                    continue;
            }
        }
        return new String(ca).intern();
    }
}
