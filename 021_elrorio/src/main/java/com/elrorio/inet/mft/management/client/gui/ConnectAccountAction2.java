package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class ConnectAccountAction2 extends ContextAction {

    private static final String name = decrypt(prepare(""));
    private static final String description = decrypt(prepare(""));
    private static final String confirmTitle = decrypt(prepare(""));
    private static final String confirmText = decrypt(prepare(""));
    private final JTable table;
    private final AccountRegistry model;
    private final String host;

    public ConnectAccountAction2(EventContext context, String host, JTable table, AccountRegistry model) {
        super(context, name, description);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(host);
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        int index = table.getSelectedRow();
        if (index == -1) return;
        int realIndex = ((TableSorter) table.getModel()).modelIndex(index);
        Account account = model.getAccount(realIndex);
        boolean prolong = confirm(account.getLogin());
        try {
            new AccountSessionTask(context, host, account.getLogin(), prolong).execute();
            new RefreshUsersAction(context, host, model).actionPerformed(null);
        } catch (Throwable e1) {
            new ErrorEvent(context, e1, true).fire();
        }
    }

    private boolean confirm(String existingAccountName) {
        return new Confirmation(context, confirmTitle, confirmText).show(existingAccountName);
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
