package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.DomainListLoader;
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
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;

final class EditTriggerAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;

    static {
        actionName = decodeString(toXorChars(""));
        actionDescription = decodeString(toXorChars(""));
    }

    private final JTable table;
    final String configName;

    public EditTriggerAction(EventContext context, JTable table, String configName) {
        super(context, actionName, actionDescription);

        Assert.notNull(table);
        this.table = table;
        this.configName = configName;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int row = table.getSelectedRow();

        if (row == -1) return;

        registerAccountLogins();

        TriggerTableModel dataModel = (TriggerTableModel) table.getModel();
        Trigger[] triggers = dataModel.getTriggers();

        List<Trigger> tlist = new ArrayList<Trigger>(Arrays.asList(triggers));
        Trigger trigger = tlist.remove(row);
        Collection<ObjectProperty> properties = collectUploadFormProperties();

        EditTriggerWizard wizard = new EditTriggerWizard(context, configName, trigger, properties);
        if (showEditDialog(wizard)) return;

        trigger = wizard.buildTrigger();
        tlist.add(row, trigger);

        dataModel.setTriggers(tlist.toArray(new Trigger[tlist.size()]));
    }

    private void registerAccountLogins() {
        boolean singlePass = AbstractWizardPanel.singleStep;
        GetDomainAccountsRequest request = new GetDomainAccountsRequest(context, configName);
        Account[] accounts = request.fire().getAccounts();

        String[] logins = new String[accounts.length];
        int i = 0;
        for (Account account : accounts) {
            logins[i++] = account.getLogin();
            if (singlePass) break;
        }
        Registry.set(strings[0], logins);
    }

    private boolean showEditDialog(EditTriggerWizard wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

    private Collection<ObjectProperty> collectUploadFormProperties() {
        boolean singlePass = AbstractWizardPanel.singleStep;
        Collection<ObjectProperty> properties = new LinkedList<ObjectProperty>();
        try {
            DomainListLoader loader = new DomainListLoader(context);
            DomainDescriptor descriptor = (DomainDescriptor) Algorithms.find(loader.startAndWait().getDomains(), new DomainDescriptorFilter(this));

            HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(descriptor.getConfigurations(), new Instance(HttpConfiguration.class));

            Form[] forms = configuration.getUploadForms();
            if (forms == null) return properties;

            properties.add(new ObjectProperty(strings[1], String.class));

            for (Form form : forms) {
                FormElement[] elements = form.getElements();
                for (FormElement element : elements) {
                    String name = strings[2] + form.getName() + "" + element.getName();
                    ObjectProperty property = new ObjectProperty(name, String.class);
                    properties.add(property);
                    if (singlePass) break;
                }
                if (singlePass) return properties;
            }

        } catch (Throwable t) {
            // Any lookup failure leaves the properties collected so far.
        }
        return properties;
    }

    private static final String[] strings;

    static {
        strings = new String[3];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0 ^ 42;
            chars[0] = (char) (i ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int aligned = chars.length;
        for (int i = 0; aligned > i; i++) {
            int aligner;
            switch (i % 5) {
                case 0:
                    aligner = 80;
                    break;
                case 1:
                    aligner = 17;
                    break;
                case 2:
                    aligner = 2;
                    break;
                case 3:
                    aligner = 86;
                    break;
                default:
                    aligner = 42;
            }
            chars[i] = (char) (chars[i] ^ aligner);
        }
        return new String(chars).intern();
    }
}
