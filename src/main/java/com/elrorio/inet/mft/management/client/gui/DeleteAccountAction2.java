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

final class DeleteAccountAction2 extends ContextAction
{

    public DeleteAccountAction2(EventContext context, String uri, JTable table, AccountTemplateTableModel controller)
    {
        super(context, strings[1], strings[0]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(controller);
        this.controller = controller;
        Assert.notNull(uri);
        this.uri = uri;
    }

    public void actionPerformed(ActionEvent e)
    {
        int tableSelectedRow = table.getSelectedRow();
        if(tableSelectedRow == -1)
            return;
        int modelSelectedRow = ((TableSorter)table.getModel()).modelIndex(tableSelectedRow);
        AccountTemplate template = controller.getTemplate(modelSelectedRow);
        if(!confirmDelete(template))
            return;
        try
        {
            runDeleteTask(template);
            controller.removeTemplate(modelSelectedRow);
            (new AccountTemplatesEvent(context, uri, controller.getTemplates())).dispatch();
        }
        catch(Throwable x)
        {
            (new ErrorEvent(context, x, true)).fire();
        }
    }

    private void runDeleteTask(AccountTemplate template)
        throws TaskPerformer.ExecutionException
    {
        (new TaskPerformer((new StringResource(context, strings[4])).toString(), true, new AbstractTask[] {
            new DeleteAccountTemplateTask(context, uri, template.getName())
        })).start();
    }

    private boolean confirmDelete(AccountTemplate template)
    {
        return (new Confirmation(context, strings[2], strings[3])).show(template.getName());
    }

    private final JTable table;
    private final AccountTemplateTableModel controller;
    private final String uri;
    private static final String strings[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x2a;
		return chars;
	}

	private static java.lang.String decode(char chars[])
	{
		int len = chars.length;
		char out[] = chars;
		for(int i = 0; len > i; i++)
		{
			char c = out[i];
			switch(i % 5)
			{
			case 0: // '\0'
				c ^= 0x1a;
				break;

			case 1: // '\001'
				c ^= 0x24;
				break;

			case 2: // '\002'
				c ^= 0xb;
				break;

			case 3: // '\003'
				c ^= 0xb;
				break;

			default:
				c ^= 0x2a;
				break;
			}
			out[i] = c;
		}

		return (new String(out)).intern();
	}

}
