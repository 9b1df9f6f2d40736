package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.workflow.Trigger;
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

    private static final String actionName = xorToString(xorChars(""));
    private static final String actionDescription = xorToString(xorChars(""));

    private final JTable table;
    private final String domainName;

    private static final String[] texts = {
        xorToString(xorChars("")),
        xorToString(xorChars(""))
    };

    public EditTriggerAction(EventContext context, JTable table, String domainName) {
        super(context, actionName, actionDescription);
        Assert.notNull(table);
        this.table = table;
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) return;
        TriggerTableModel model = (TriggerTableModel) table.getModel();
        List triggers = new ArrayList(Arrays.asList(model.getTriggers()));
        Trigger trigger = (Trigger) triggers.remove(row);
        Collection properties = buildPropertyList();
        TriggerWizard triggerWizard = new TriggerWizard(context, trigger, properties);
        if (showDialog(triggerWizard)) return;
        triggers.add(row, triggerWizard.buildTrigger());
        model.setTriggers((Trigger[]) triggers.toArray(new Trigger[triggers.size()]));
    }

    private boolean showDialog(TriggerWizard triggerWizard) {
        triggerWizard.setVisible(true);
        triggerWizard.dispose();
        return triggerWizard.isCanceled();
    }

    private Collection<ObjectProperty> buildPropertyList() {
        Collection result = new LinkedList();
        try {
            DomainDescriptor descriptor = (DomainDescriptor) Algorithms.find(new DomainListLoader(context).startAndWait().getDomains(),
                new DomainNamePredicate(this));
            HttpConfiguration configuration = (HttpConfiguration) Algorithms.find(descriptor.getConfigurations(), new Instance(HttpConfiguration.class));
            Form[] uploadForms = configuration.getUploadForms();
            if (uploadForms == null) return result;
            result.add(new ObjectProperty(texts[0], String.class));
            Form[] uploadForms_local = uploadForms;
            for (int i=0, formsLen=uploadForms_local.length; i<formsLen; i++) {
                Form form = uploadForms_local[i];
                FormElement[] elements = form.getElements();
                for (int j=0, elementsLen=elements.length; j<elementsLen; j++) {
                    FormElement element = elements[j];
                    result.add(new ObjectProperty(texts[1] + form.getName() + "" + element.getName(), String.class));
                }
            }
        } catch (Throwable throwable) {
            // return whatever has been collected so far
        }
        return result;
    }

    /*package*/ static String getDomainName(EditTriggerAction action) {
        return action.domainName;
    }

    private static char[] xorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 20);
        }
        return cc;
    }

    private static String xorToString(char[] cc) {
        char[] c = cc;
        for (int i=0, len=cc.length; i<len; i++) {
            switch (i % 5) {
            case 0: c[i] = (char) (c[i] ^ 12); break;
            case 1: c[i] = (char) (c[i] ^ 63); break;
            case 2: c[i] = (char) (c[i] ^ 92); break;
            case 3: c[i] = (char) (c[i] ^ 75); break;
            default: c[i] = (char) (c[i] ^ 20); break;
            }
        }
        return new String(c).intern();
    }
}
