package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupListRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;

import java.util.LinkedList;
import java.util.List;

public class AccountUtils {

    public static String[] getAccountLogins(String domain, EventContext context) {
        boolean singlePass = AccountDetailsDialog.singlePass;
        Account[] accounts = new GetDomainAccountsRequest(context, domain).fire().getAccounts();
        List<String> accountLogins = new LinkedList<String>();
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            if(account.getAdministration() != null) {
                accountLogins.add(account.getLogin());
            }
            // when the flag is set only the first account is examined
            if(singlePass) {
                break;
            }
        }
        return accountLogins.toArray(new String[accountLogins.size()]);
    }

    public static Group[] getGroups(String domain, EventContext context) {
        return new GroupListRequest(context, domain).send().getGroups();
    }

    private AccountUtils() {}
}
