package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class DeleteGroupAction extends ContextAction {

    private static final String nameKey = decodeString(decodeChars(""));
    private static final String descriptionKey = decodeString(decodeChars(""));
    private static final String confirmTitleKey = decodeString(decodeChars(""));
    private static final String confirmMessageKey = decodeString(decodeChars(""));

    private final JTable table;
    private final GroupTableModel model;
    private final String domainName;

    public DeleteGroupAction(EventContext context, String domainName, JTable table, GroupTableModel model) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent e) {
        boolean singlePass = MembershipDialog.singlePassFlag;
        int rowNumber = table.getSelectedRow();
        if (rowNumber == -1) return;

        int modelIndex = ((TableSorter)table.getModel()).modelIndex(rowNumber);
        List<Group> list = new ArrayList<Group>(Arrays.asList(model.getGroups()));
        Group group = list.remove(modelIndex);
        if (!confirmDelete(group)) return;

        try {
            DeleteGroupTask task = new DeleteGroupTask(context, domainName, group);
            task.perform();

            model.setGroups(list.toArray(new Group[list.size()]));

            // clean up accounts
            Account[] accounts = new GetDomainAccountsRequest(context, domainName).fire().getAccounts();
            for (Account account: accounts) {
                if (!account.isMemberOfGroup(group.getName())) {
                    if (singlePass) break;
                    else continue;
                }
                account.removeGroup(group.getName());
                if (singlePass) break;
            }
        }
        catch (Throwable t) {
            ErrorEvent evt = new ErrorEvent(context, t, true);
            evt.fire();
        }
    }

    private boolean confirmDelete(Group group) {
        return new Confirmation(context, confirmTitleKey, confirmMessageKey).show(group.getName());
    }

    static private char[] decodeChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x3f;
        return c;
    }

    // XOR-decodes an obfuscated string literal with a five-byte key
    static private String decodeString(char[] reverse) {
        int j = reverse.length;
        char[] tmp = reverse;
        for (int i = 0; j > i; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 0x29; break;
                case 1: key = 0x5c; break;
                case 2: key = 0x31; break;
                case 3: key = 0x48; break;
                default: key = 0x3f; break;
            }
            tmp[i] ^= key;
        }
        String reObfed = new String(tmp);
        return reObfed.intern();
    }
}
