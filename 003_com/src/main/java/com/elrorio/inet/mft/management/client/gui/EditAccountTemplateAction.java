package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AccountCreateTask;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.TaskPerformer.ExecutionException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditAccountTemplateAction extends ContextAction {
    private final JTable table;
    private final AccountTemplateTableModel templates;
    private final String serverName;

    // decode
    private static final String[] strings = new String[] {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars(""))};

    public EditAccountTemplateAction(
        final EventContext context,
        final String serverName,
        final JTable table,
        final AccountTemplateTableModel templates) {
        super(context, strings[1], strings[2]);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(templates);
        this.templates = templates;
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    public void actionPerformed(final ActionEvent e) {

        // Get selected template

        final int viewIndex = table.getSelectedRow();

        if (viewIndex == -1) {
            // no selected row
            return;
        }

        final int selectedIndex = ((TableSorter)table.getModel()).modelIndex(viewIndex);

        try {

            final AccountTemplate template = templates.getTemplate(selectedIndex);

            // create FieldFocusPanel and show dialog

            final String[] logins = AccountHelper.listAdminLogins(this.serverName, context);
            final Group[] groups = AccountHelper.listGroups(this.serverName, context);
            final KeystoreManager keystoreManager = KeystoreManager.getInstance(context);
            final String[] aliases = collectAliases(keystoreManager);
            final ResourcesEvent request = new ResourcesEvent(context, this.serverName);
            final String[] schedules = request.dispatch().getResourceNames();

            final FieldFocusPanel panel = new FieldFocusPanel(
                context, logins, groups, aliases, schedules, template);
            panel.setTitle(new StringResource(context, strings[0]).toString());

            while (true) {
                if (showEditor(panel))
					break;
				// modify account template
				final AccountTemplate edited = panel.getAccountTemplate();
				try {
					// run save action
					runSaveTask(edited);
					// update the model and fire the templates event
					templates.setTemplate(selectedIndex, edited);
					final AccountTemplatesEvent fetchEvent = new AccountTemplatesEvent(context, this.serverName, templates.getTemplates());
					fetchEvent.dispatch();
				} catch (Throwable t) {
					new ErrorEvent(context, t, true).fire();
					continue;
				}
				return;
            }

        } catch (final Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private void runSaveTask(final AccountTemplate template) throws ExecutionException {
        final TaskPerformer performer = new TaskPerformer(
            new StringResource(context, strings[3]).toString(),
            true,
            new AbstractTask[] {new AccountCreateTask(context, serverName, template)});
        performer.start();
    }

    // shows the dialog and returns true when it was cancelled
    private boolean showEditor(final FieldFocusPanel editor) {
        editor.setVisible(true);
        editor.dispose();
        return editor.isCancelled();
    }

    private String[] collectAliases(final KeystoreManager manager) {
        final List aliasList = new ArrayList(Arrays.asList(manager.getCertificateMap().getAliases()));
        aliasList.addAll(Arrays.asList(manager.getPublicKeyMap().getAliases()));
        return (String[]) aliasList.toArray(new String[aliasList.size()]);
    }

// decode methods
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 'U';
        return c;
    }

    private static String decode(char[] c) {
        for (int i = 0, il = c.length; i < il; i++) {
            int a;
            switch (i % 5) {
                case 0:
                    a = 'k';
                    break;
                case 1:
                    a = 51;
                    break;
                case 2:
                    a = 25;
                    break;
                case 3:
                    a = 78;
                    break;
                default:
                    a = 85;
                    break;
            }
            c[i] = (char) (c[i] ^ a);
        }
        return new String(c).intern();
    }
}
