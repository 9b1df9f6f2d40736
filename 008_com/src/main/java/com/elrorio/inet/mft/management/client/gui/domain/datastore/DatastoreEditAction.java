package com.elrorio.inet.mft.management.client.gui.domain.datastore;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.events.DomainChangedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

public class DatastoreEditAction
extends ContextAction
implements UpdateServiceListener {
    private final DatastorePanel panel;
    private final UpdateServiceTask operation;
    private static final String[] strings = {decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer(""))};

    public DatastoreEditAction(EventContext eventContext, DatastorePanel datastorePanel) {
        super(eventContext, strings[3], strings[2]);
        Assert.notNull(datastorePanel);
        this.panel = datastorePanel;
        this.operation = UpdateServiceTask.create(Registry.getFrame());
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            if (!this.checkLicense()) {
                return;
            }
            ServiceDescriptor serviceDescriptor = this.panel.getEditedDescriptor();
            if (serviceDescriptor == null) {
                return;
            }
            new ServiceRequest(this.context, "", serviceDescriptor, this.panel).send();
            this.operation.launch(this, this.panel.getDomainName(), this.panel.getDescriptor(), serviceDescriptor);
        }
        catch (PermissionException permissionException) {
            new Notification(this.context, strings[0], strings[1], 2).show();
        }
    }

    @Override
    public void onOpen(UpdateServiceTask updateServiceTask) {
        this.panel.saveDescriptor();
        new DomainChangedEvent(this.context, this.panel.getDomainName()).fire();
    }

    @Override
    public void onClose(UpdateServiceTask updateServiceTask) {
    }

    private boolean checkLicense() {
        ServiceDescriptor serviceDescriptor = this.panel.getEditedDescriptor();
        if (serviceDescriptor == null) {
            return false;
        }
        if (!Registry.getServerParameters().allowsDescriptor(serviceDescriptor.getClass())) {
            this.showDeniedNotice(serviceDescriptor.toString(), Registry.getServerParameters().getLicense().getType());
            return false;
        }
        return true;
    }

    private void showDeniedNotice(String descriptorName, String licenseType) {
        new Notification(this.context, strings[5], strings[4]).show(new Object[]{descriptorName, licenseType});
    }

    private static char[] toCharBuffer(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 30);
        }
        return chars;
    }

    // Decodes the XOR-obfuscated string constants.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index++;
            char current = chars[position];
            char key = switch (position % 5) {
                case 0 -> 90;
                case 1 -> 9;
                case 2 -> 67;
                case 3 -> 97;
                default -> 30;
            };
            chars[position] = (char)(current ^ key);
        }
        return new String(chars).intern();
    }
}
