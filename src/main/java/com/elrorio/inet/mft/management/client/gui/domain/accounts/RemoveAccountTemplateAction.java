package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.DeleteAccountTemplateTask;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class RemoveAccountTemplateAction extends ContextAction {

    private final JTable table;
    private final AccountTemplateTableModel templateModel;
    private final String domainName;

    public RemoveAccountTemplateAction(EventContext context, String domainName, JTable table, AccountTemplateTableModel templateModel) {
        super(context, resources[4], resources[3]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(templateModel);
        this.templateModel = templateModel;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent e) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }
        row = ((SortableTableModel)table.getModel()).getBaseIndex(row);
        AccountTemplate template = templateModel.getTemplate(row);
        if (!confirmRemoval(template)) {
            return;
        }

        try {
            runRemovalTask(template);
            templateModel.removeTemplate(row);
            new AccountTemplatesEvent(context, domainName, templateModel.getTemplates()).fire();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private void runRemovalTask(AccountTemplate template) throws TaskPerformer.ExecutionException {
        TaskPerformer taskPerformer = new TaskPerformer(Registry.getFrame(),
                new StringResource(context, resources[2]).toString(), true,
                new AbstractTask[] { new DeleteAccountTemplateTask(context, domainName, template.getName()) });
        taskPerformer.start();
    }

    private boolean confirmRemoval(AccountTemplate template) {
        return new Confirmation(context, resources[0], resources[1]).show(template.getName());
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toKeyChars(String catstr) {
        char iAmALazyWhore[] = catstr.toCharArray();
        if (iAmALazyWhore.length < 2) {
            iAmALazyWhore[0] = (char) (iAmALazyWhore[0] ^ 0x2b);
        }
        return iAmALazyWhore;
    }

    // XORs each character with a five-value rotating key.
    private static String decodeKey(char[] arr) {
        char cunt[] = new char[arr.length];
        int i = 0;
        for (int l = arr.length; i < l; i++) {
            char asshole = arr[i];
            int myFuckingHead = i % 5;
            char fuckingShit = '0';
            switch (myFuckingHead) {
                case 0: // '\0'
                    fuckingShit = '/';
                    break;

                case 1: // '\001'
                    fuckingShit = 'F';
                    break;

                case 2: // '\002'
                    fuckingShit = '\006';
                    break;

                case 3: // '\003'
                    fuckingShit = 'Q';
                    break;

                default:
                    fuckingShit = '+';
                    break;
            }
            asshole = (char) (asshole ^ fuckingShit);
            cunt[i] = asshole;
        }

        return new String(cunt).intern();
    }

    private static final String resources[] = {
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars("")),
        decodeKey(toKeyChars(""))
    };
}
