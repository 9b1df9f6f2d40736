package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.DeleteAccountTemplateTask;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteAccountTemplateAction extends ContextAction {
    private final JTable table;
    private final AccountTemplateTableModel templateList;
    private final String connectionId;

    private static final String[] labels;

    public DeleteAccountTemplateAction(EventContext context, String connectionId, JTable table, AccountTemplateTableModel templateList) {
        super(context, labels[1], labels[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(templateList);
        this.templateList = templateList;
        Assert.notNull(connectionId);
        this.connectionId = connectionId;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int rowIndex = ((TableSorter) table.getModel()).modelIndex(row);
        AccountTemplate template = templateList.getTemplate(rowIndex);
        if (!confirmDelete(template)) {
            return;
        }

        try {
            deleteTemplate(template);
            templateList.removeTemplate(rowIndex);
            new AccountTemplatesEvent(context, connectionId, templateList.getTemplates()).fire();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private void deleteTemplate(AccountTemplate template) throws TaskPerformer.ExecutionException {
        new TaskPerformer(
                new StringResource(context, labels[4]).toString(),
                true,
                new AbstractTask[]{
                        new DeleteAccountTemplateTask(context, connectionId, template.getName())
                }
        ).start();
    }

    private boolean confirmDelete(AccountTemplate template) {
        return new Confirmation(context, labels[3], labels[2]).show(template.getName());
    }


    static {
        labels = new String[]{
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))
        };
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] cs) {
        int length;
        char[] chars = cs;
        for (int i = 0; (length = chars.length) > i; ++i) {
            char[] buffer = chars;
            int index = i;
            char c = buffer[index];
            int position = i % 5;
            int key = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 1 : 25) : 8) : 27) : 94;
            buffer[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }

}
