package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.gui.common.DomainStatisticsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class RefreshAccountStatsAction extends ContextAction {

    private static final String title = decodeString(toCharArrayXor(""));
    private static final String description = decodeString(toCharArrayXor(""));
    private final String domainName;
    private final AccountTableModel accountTable;

    public RefreshAccountStatsAction(EventContext eventContext, String domainName, AccountTableModel accountTable) {
        super(eventContext, title, description);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountTable);
        this.accountTable = accountTable;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AccountListTask task = new AccountListTask(context, domainName).runTask();
            accountTable.setAccounts(task.getAccounts());
            accountTable.setAccountMap(task.getAccountMap());

            DomainStatisticsTask domainTask = new DomainStatisticsTask(context, domainName);
            DomainStatistics statistics = domainTask.execute().getStatistics();
            accountTable.setUsers(statistics.getUsers());
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x12);
        }
        return result;
    }

    // XOR-decodes an embedded string with a five-character key
    private static String decodeString(char[] characters) {

        for (int i = 0, len = characters.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    characters[i] ^= 28;
                    break;
                case 1:
                    characters[i] ^= ']';
                    break;
                case 2:
                    characters[i] ^= 'x';
                    break;
                case 3:
                    characters[i] ^= 'o';
                    break;
                case 4:
                    characters[i] ^= 18;
                    break;
            }
        }

        return new String(characters).intern();
    }
}
