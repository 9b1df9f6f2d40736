package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.DomainListService;
import com.elrorio.inet.mft.management.client.gui.requests.AccountListService;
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
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;

final class EditTriggerAction extends ContextAction {
    private static final String actionDescription = decodeString(decodeChars(""));
    private static final String actionName = decodeString(decodeChars(""));
    private final JTable table;
    private final String domainName;

    public EditTriggerAction(EventContext context, JTable table, String domainName) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        registerAccounts();
        TriggerTableModel model = (TriggerTableModel) table.getModel();
        List triggers = new ArrayList(Arrays.asList(model.getTriggers()));
        Trigger trigger = (Trigger) triggers.remove(row);
        Collection properties = buildProperties();
        TriggerWizard wizard = new TriggerWizard(context, domainName, trigger, properties);
        if (showDialog(wizard)) {
            return;
        }
        triggers.add(row, wizard.buildTrigger());
        model.setTriggers((Trigger[]) triggers.toArray(new Trigger[triggers.size()]));
    }

    private void registerAccounts() {
        boolean isDebug = TriggerSettingsPanel.flag();

        Account[] accounts = new AccountListService(context, domainName).execute().getAccounts();
        String[] logins = new String[accounts.length];
        int idx = 0;
        Account[] copy = accounts;
        for (int i = 0, length = copy.length; i < length; ++i) {
            Account account = copy[i];
            logins[idx++] = account.getLogin();
            if (isDebug) {
                break;
            }
        }
        Registry.set(strings[2], logins);
    }

    private boolean showDialog(TriggerWizard dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private Collection<ObjectProperty> buildProperties() {
        boolean isDebug = TriggerSettingsPanel.flag();

        Collection<ObjectProperty> properties = new LinkedList<ObjectProperty>();
        try {
            DomainDescriptor domainDescriptor = (DomainDescriptor) Algorithms.find(new DomainListService(context).execute().getDomains(), new DomainNamePredicate(this));
            HttpConfiguration httpConfiguration = (HttpConfiguration) Algorithms.find(domainDescriptor.getConfigurations(), new Instance(HttpConfiguration.class));
            Form[] uploadForms = httpConfiguration.getUploadForms();
            if (uploadForms == null) {
                return properties;
            }
            properties.add(new ObjectProperty(strings[1], String.class));
            Form[] forms = uploadForms;
            int i = 0;
            int length = forms.length;
            while (i < length) {
                Form form = forms[i];
                FormElement[] elements = form.getElements();
                int i1 = 0;
                int length1 = elements.length;
                while (i1 < length1) {
                    FormElement element = elements[i1];
                    properties.add(new ObjectProperty(strings[0] + form.getName() + "" + element.getName(), String.class));
                    i1++;

                    if (isDebug) {
                        break;
                    }
                }
                i++;

                if (isDebug) {
                    break;
                }
            }
        } catch (Throwable t) {
            // keep the properties collected so far
        }
        return properties;
    }

    static String getDomainName(EditTriggerAction editTriggerAction) {
        return editTriggerAction.domainName;
    }

    private static final String[] strings = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x30);
        }
        return data;
    }

    private static String decodeString(char[] data) {
        char[] decoded = data;
        for (int i = 0, len = decoded.length; i < len; ++i) {
            decoded[i] = (char) (decoded[i] ^ decryptionKey(i));
        }
        return new String(decoded).intern();
    }

    private static int decryptionKey(final int index) {
        switch (index % 5) {
            case 0:
                return 0x7b;
            case 1:
                return 0x7f;
            case 2:
                return 0x29;
            case 3:
                return 0x6d;
            default:
                return 0x30;
        }
    }
}
