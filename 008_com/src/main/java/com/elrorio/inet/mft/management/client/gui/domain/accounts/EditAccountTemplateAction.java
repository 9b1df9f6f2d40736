package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.SaveAccountTemplateTask;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

final class EditAccountTemplateAction extends ContextAction {

    private final JTable table;
    private final AccountTemplateTableModel templateModel;
    private final String serverId;
    private static final String[] strings = {decodeKey(toKeyChars("")),
                                             decodeKey(toKeyChars("")),
                                             decodeKey(toKeyChars("")),
                                             decodeKey(toKeyChars(""))};

    public EditAccountTemplateAction(EventContext context,
                                     String serverId,
                                     JTable table,
                                     AccountTemplateTableModel templateModel) {
        super(context, strings[0], strings[1]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(templateModel);
        this.templateModel = templateModel;
        Assert.notNull(serverId);
        this.serverId = serverId;
    }

    public void actionPerformed(ActionEvent e) {
        int viewRow = table.getSelectedRow();
        if (viewRow == -1) {
            return;
        }
        SortableTableModel model = (SortableTableModel) table.getModel();
        int i = model.getBaseIndex(viewRow);
        try {
            AccountTemplate template = templateModel.getTemplate(i);
            String[] templateNames = AccountDataHelper.loginNames(serverId, context);
            Group[] groups = AccountDataHelper.groups(serverId, context);
            String[] errorCode = new GroupNamesRequest(context, serverId).execute().getNames();
            AccountTemplateDialog parents = new AccountTemplateDialog(context, serverId, templateNames, groups,
                                                                      getKeyAliases(), errorCode, template);
            parents.setTitle(new StringResource(context, strings[2]).toString(template.getName()));
            // Re-show the dialog until the template is saved or the user cancels.
            for (; !runDialog(parents); ) {
                AccountTemplate templates = parents.buildTemplate();
                try {
                    saveTemplate(templates);
                    this.templateModel.setTemplate(i, templates);
                    (new AccountTemplatesEvent(context, serverId, templateModel.getTemplates())).fire();
                    return;
                } catch (Throwable throwable1) {
                    (new ErrorEvent(context, throwable1, true)).fire();
                }
            }
        } catch (Throwable th) {
            (new ErrorEvent(context, th, true)).fire();
        }
    }

    private void saveTemplate(AccountTemplate accountTemplate) throws TaskPerformer.ExecutionException {
        SaveAccountTemplateTask task = new SaveAccountTemplateTask(context, serverId, accountTemplate);
        TaskPerformer performer = new TaskPerformer(Registry.getFrame(),
                                                    (new StringResource(context, strings[3])).toString(), true,
                                                    new AbstractTask[]{task});
        performer.start();
    }

    private boolean runDialog(AccountTemplateDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled();
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List list = CollectionTools.list(keys.getCertificates().getAliases());
            list.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return (String[]) list.toArray(new String[list.size()]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    // Single-character strings get an extra XOR before the rolling key is applied.
    private static char[] toKeyChars(final String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            final int n = 0;
            cs[n] ^= 'p';
        }
        return cs;
    }

    // Applies a five-character rolling XOR key in place and interns the result.
    private static String decodeKey(final char[] cs) {
        for (int length = cs.length, i = 0; i < length; ++i) {
            final char[] array = cs;
            final int n = i;
            final char c = array[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = '\u007f';
                    break;
                }
                case 1: {
                    c2 = 'r';
                    break;
                }
                case 2: {
                    c2 = '\"';
                    break;
                }
                case 3: {
                    c2 = '\u0010';
                    break;
                }
                default: {
                    c2 = 'p';
                    break;
                }
            }
            array[n] = (char)(c ^ c2);
        }
        return new String(cs).intern();
    }
}
