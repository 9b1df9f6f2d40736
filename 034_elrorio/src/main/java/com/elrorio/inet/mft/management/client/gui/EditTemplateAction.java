package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AccountTemplateUpdateTask;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditTemplateAction extends ContextAction {

    private final JTable table;
    private final AccountTemplateTableModel templateStore;
    private final String domainName;

    public EditTemplateAction(EventContext context,
                              String domainName,
                              JTable table,
                              AccountTemplateTableModel templateStore) {
        super(context, strings[1], strings[0]);

        Assert.notNull(table);
        this.table = table;

        Assert.notNull(templateStore);
        this.templateStore = templateStore;

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        if (row == -1) {
            return;
        }

        int modelRow = ((TableSorter) table.getModel()).modelIndex(row);
        try {
            AccountTemplate template = templateStore.getTemplate(modelRow);

            String[] logins = AccountLookup.getLoginsWithAdministration(domainName, context);
            Group[] groups = AccountLookup.getGroups(domainName, context);
            KeystoreHolder keys = KeystoreHolder.load(context);
            String[] tokenCodes = new AliasLoader(context, domainName).dispatch().getHandlers();

            AccountTemplateDialog dialog =
                new AccountTemplateDialog(context, logins, groups, collectAliases(keys), tokenCodes, template);
            dialog.setTitle(new StringResource(context, strings[3]).toString());

            // The dialog is shown again after each failed attempt until the template is applied or the user cancels.
            while (!showDialog(dialog)) {
                AccountTemplate newTemplate = dialog.buildTemplate();
                try {
                    applyTemplate(newTemplate);
                    templateStore.setTemplate(modelRow, newTemplate);
                    new AccountTemplatesEvent(context, domainName, templateStore.getTemplates()).fire();
                    return;
                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }

        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private void applyTemplate(AccountTemplate template) throws TaskPerformer.ExecutionException {
        new TaskPerformer(new StringResource(context, strings[2]).toString(),
            true,
            new AbstractTask[] {new AccountTemplateUpdateTask(context, domainName, template)}).start();
    }

    private boolean showDialog(AccountTemplateDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCancelled();
    }

    private String[] collectAliases(KeystoreHolder holder) {
        List aliases = new ArrayList(Arrays.asList(holder.getCertificates().getAliases()));
        aliases.addAll(Arrays.asList(holder.getPublicKeys().getAliases()));

        return (String[]) aliases.toArray(new String[aliases.size()]);
    }
    
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x23;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-key XOR.
    private static String decodeString(char[] data) {
        for (int length = data.length, i = 0; i < length; ++i) {
            data[i] ^= (char) (i % 5 == 0
                    ? 0x1d : i % 5 == 4
                    ? 0x23 : i % 5 == 3
                    ? 0x61 : i % 5 == 2
                    ? 0x9 : i % 5 == 1
                    ? 0x5d : 0x23);
        }
        return new String(data).intern();
    }
}
