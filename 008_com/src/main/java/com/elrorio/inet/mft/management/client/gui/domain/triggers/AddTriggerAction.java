package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.DomainSelectionDialog;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JTable;

final class EventTriggerHelper
        extends ContextAction {

    private final JTable table;
    final String domainName;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public EventTriggerHelper(EventContext eventContext, JTable jTable, String string) {
        super(eventContext, strings[3], strings[2]);
        Assert.notNull(jTable);
        this.table = jTable;
        this.domainName = string;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int mode = TriggerState.mode;
        this.loadAccountLogins();
        this.reset();
        TriggerTableModel triggerTableModel = (TriggerTableModel) this.table.getModel();
        Collection<ObjectProperty> collection = this.collectFormProperties();
        TriggerCreateWizard triggerCreateWizard = new TriggerCreateWizard(this.context, this.domainName, collection);
        Trigger trigger;
        do {
            if (this.showDialog(triggerCreateWizard)) {
                return;
            }
            trigger = triggerCreateWizard.buildTrigger();
            if (triggerTableModel.findTrigger(trigger.getName()) == null && !triggerTableModel.containsTrigger(trigger)) {
                break;
            }
            this.showNotification(trigger);
        } while (mode == 0);
        triggerTableModel.addTrigger(trigger);
    }

    private Collection<ObjectProperty> collectFormProperties() {
        int mode = TriggerState.mode;
        LinkedList<ObjectProperty> linkedList = new LinkedList<ObjectProperty>();
        try {
            DomainSelectionDialog domainSelectionDialog = new DomainSelectionDialog(this.context);
            DomainDescriptor domainDescriptor = (DomainDescriptor) Algorithms.find(domainSelectionDialog.open().getDomains(), new AddTriggerDomainFilter(this));
            HttpConfiguration httpConfiguration = (HttpConfiguration) Algorithms.find(domainDescriptor.getConfigurations(), new Instance(HttpConfiguration.class));
            Form[] formArray = httpConfiguration.getUploadForms();
            if (formArray == null) {
                return linkedList;
            }
            ObjectProperty objectProperty = new ObjectProperty(strings[0], String.class);
            linkedList.add(objectProperty);
            for (Form form : formArray) {
                for (FormElement formElement : form.getElements()) {
                    String string = strings[1] + form.getName() + "" + formElement.getName();
                    ObjectProperty objectProperty2 = new ObjectProperty(string, String.class);
                    linkedList.add(objectProperty2);
                    if (mode != 0) {
                        break;
                    }
                }
                if (mode != 0) {
                    return linkedList;
                }
            }
        } catch (Throwable throwable) {
            return linkedList;
        }
        return linkedList;
    }

    private boolean showDialog(TriggerCreateWizard triggerCreateWizard) {
        triggerCreateWizard.setVisible(true);
        triggerCreateWizard.dispose();
        return triggerCreateWizard.isCanceled();
    }

    private void loadAccountLogins() {
        int mode = TriggerState.mode;
        Account[] accountArray = new GetDomainAccountsRequest(this.context, this.domainName).fire().getAccounts();
        String[] stringArray = new String[accountArray.length];
        int n = 0;
        for (Account account : accountArray) {
            stringArray[n++] = account.getLogin();
            if (mode != 0) {
                break;
            }
        }
        Registry.set(strings[4], stringArray);
    }

    private void reset() {
    }

    private void showNotification(Trigger trigger) {
        Notification notification = new Notification(this.context, strings[6], strings[5], 0);
        notification.show(Registry.getFrame(), trigger.getName());
    }

    // Flips the first character of a one-character constant before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
