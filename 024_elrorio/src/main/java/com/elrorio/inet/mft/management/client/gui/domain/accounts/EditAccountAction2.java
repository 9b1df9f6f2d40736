package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.AccountTemplateStorer;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.requests.KeyAliasesRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTable;

final class EditAccountAction2
        extends ContextAction
{
    private final JTable table;
    private final AccountTemplateTableModel accountSource;
    private final String domainName;

    public EditAccountAction2(EventContext context, String domainName, JTable table,
                              AccountTemplateTableModel accountSource)
    {
        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountSource);
        this.accountSource = accountSource;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event)
    {
        int row = table.getSelectedRow();
        if (row == -1)
            return;

        row = ((TableSorter) table.getModel()).modelIndex(row);
        try {
            AccountTemplate template = accountSource.getTemplate(row);
            String[] logins = AccountUtils.getAccountLogins(domainName, context);
            Group[] groups = AccountUtils.getGroups(domainName, context);
            KeyAliasesRequest request = new KeyAliasesRequest(context, domainName);
            String[] resources = request.execute().getResources();
            AccountTemplateDialog dialog = new AccountTemplateDialog(context,
                    logins, groups, getKeyAliases(), resources, template);
            dialog.setTitle(new StringResource(context, strings[3]).toString(
                    template.getName()));
            subEdit1:
            while (!runEditor(dialog))
            {
                template = dialog.buildTemplate();
                try
                {
                    saveTemplate(template);
                    accountSource.setTemplate(row, template);
                    new AccountTemplatesEvent(context, domainName,
                            accountSource.getTemplates()).publish();
                    break subEdit1;
                }
                catch (Throwable throwable)
                {
                    new ErrorEvent(context, throwable, true).fire();
                }
            }
        }
        catch (Throwable throwable)
        {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private void saveTemplate(AccountTemplate template)
            throws TaskPerformer.ExecutionException
    {
        new TaskPerformer(Registry.getFrame(),
                new StringResource(context, strings[2]).toString(), true,
                new AbstractTask[] { new AccountTemplateStorer(context,
                        domainName, template) }).start();
    }

    private boolean runEditor(AccountTemplateDialog dialog)
    {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isConfirmed();
    }

    private String[] getKeyAliases()
    {
        try
        {
            Keys keys = Registry.getKeys();
            List aliases = CollectionTools.list(keys.getCertificates()
                    .getAliases());
            aliases.addAll(CollectionTools.list(keys.getPublicKeys()
                    .getAliases()));
            return (String[]) aliases.toArray(new String[aliases.size()]);
        }
        catch (Exception ex)
        {
            return new String[0];
        }
    }

    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 78);
        }
        return chars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] xorChars)
    {
        for (int counter = 0, capacity =
                     xorChars.length;
             (counter < capacity); counter++)
        {
            xorChars[counter] ^= (counter % 5 == 1 ? 21 :
                    counter % 5 == 3 ? 48 :
                    counter % 5 == 0 ? 97 :
                    counter % 5 == 2 ? 41 : 78);
        }

        return new String(xorChars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")) ,
            decodeString(toXorChars("")) ,
            decodeString(toXorChars("")) ,
            decodeString(toXorChars("")) ,
    };

}
