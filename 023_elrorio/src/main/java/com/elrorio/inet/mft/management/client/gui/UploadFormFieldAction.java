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
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JTable;

final class UploadFormFieldAction extends ContextAction
{

    private final JTable table;
    private final String domain;

    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public UploadFormFieldAction(EventContext context, JTable table, String domain)
    {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
        this.domain = domain;
    }


    public void actionPerformed( ActionEvent event )
    {
        TriggerTableModel model = (TriggerTableModel) table.getModel();
        Collection<ObjectProperty> info = collectFormFields();
        EventTriggerWizard wizard = new EventTriggerWizard(context, info);
        Trigger trigger;
        do
        {
            if (showDialog(wizard))
            {
                return;
            }
            trigger = wizard.buildTrigger();
            if (model.containsTrigger(trigger))
            {
                new Notification(context, labels[5], labels[4], 0).show(trigger.getName());
            }
            else
            {
                break;
            }
        }
        while (!EditorSettings.dirty);




        model.addTrigger(trigger);
    }

    private Collection<ObjectProperty> collectFormFields()
    {
        Collection<ObjectProperty> fields = new LinkedList<ObjectProperty>();

        try
        {
            DomainDescriptor descriptor = (DomainDescriptor) Algorithms.find(new DomainListDialog(context).runAndReturn().getDomainDescriptors(), new DomainNamePredicate2(this));
            HttpConfiguration httpConfiguration = (HttpConfiguration) Algorithms.find(descriptor.getConfigurations(), new Instance(HttpConfiguration.class));

            Form[] forms = httpConfiguration.getUploadForms();

            if (forms == null)
            {
                return fields;
            }

            fields.add(new ObjectProperty(labels[2], String.class));

            for (Form form : forms)
            {
                for (FormElement el : form.getElements())
                {
                    StringBuilder logicalName = new StringBuilder();
                    logicalName.append(labels[3]);
                    logicalName.append(form.getName());
                    logicalName.append("");
                    logicalName.append(el.getName());
                    fields.add(new ObjectProperty(logicalName.toString(), String.class));

                    if (EditorSettings.dirty)
                    {
                        return fields;
                    }
                }
                if (EditorSettings.dirty)
                {
                    return fields;
                }
            }
        }
        catch (Throwable e)
        {
            return fields;
        }
        return fields;
    }

    private boolean showDialog(EventTriggerWizard wizard)
    {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

    static String getDomain(UploadFormFieldAction g)
    {
        return g.domain;
    }




    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String o)
    {
        char[] string = o.toCharArray();
        if (string.length < 2) string[0] ^= 15;
        return string;
    }

    private static String decodeString(char[] string)
    {
        char[] chars = string;
        int l = string.length;
        for (int i = 0; i < l; i++)
        {
            char _char = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 15;
                    break;
                default:
                    key = 15;
            }
            chars[i] = (char) (_char ^ key);
        }
        return new String(chars).intern();
    }

}
