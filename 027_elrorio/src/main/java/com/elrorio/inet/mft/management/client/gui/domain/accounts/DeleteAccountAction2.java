package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

final class DeleteAccountAction2 extends ContextAction {
     private static final String title = decodeString(decodeChars(""));
    private static final String actionDescription = decodeString(decodeChars(""));
    private static final String confirmTitle = decodeString(decodeChars(""));
    private static final String confirmMessage = decodeString(decodeChars(""));
        private final JTable table;
    private final AccountModel accountList;
    private final String domainName;

    public DeleteAccountAction2(EventContext context, String domainName, JTable table, AccountModel accountList) {
        super(context, title, actionDescription);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(accountList);
        this.accountList = accountList;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        final int selectedRow = table.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }

        final int rowIndexToModel = ((TableSorter) table.getModel()).modelIndex(selectedRow);
        Account selectedAccount = accountList.getAccount(rowIndexToModel);

        boolean isSuccessfulDelete = confirm(selectedAccount.getLogin());
        try {
            new DeleteAccountTask(context, domainName, selectedAccount.getLogin(), isSuccessfulDelete).execute();
            new DomainStatisticsAction(context, domainName, accountList).actionPerformed(null);
        } catch (Throwable e2) {
            new ErrorEvent(context, e2, true).fire();
        }
    }

    private boolean confirm(String username) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(username);
    }

	private static char[] decodeChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0]= (char)(((int)'%')^(int)chars[0]);
		}
		return chars;
	}

	private static String decodeString(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; i < length; i++) {
			chars[i]= (char)(((int)chars[i])^((i%5)==0?101:((i%5)==1?73:((i%5)==2?93:((i%5)==3?2:37)))));
		}
		return new String(chars).intern();
	}
}
