package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;

import java.util.LinkedList;
import java.util.List;

public class AccountLookup {

	public static int flag;
	
    public static String[] getAccountLogins(String name, EventContext context) {
        int current = flag;
        Account[] accounts = new AccountsLoadEvent(context, name).dispatch().getAccounts();
        List logins = new LinkedList();
    	for (int i = 0; i<accounts.length; i++) {
            Account account = accounts[i];
            if (account.getAdministration() != null) {
                logins.add(account.getLogin());
            }
            if (current != 0) {
                break;
            }
		}
        String[] array = (String[]) logins.toArray(new String[logins.size()]);
        return array;
    }
    
    public static Group[] getGroups(String name, EventContext context) {
        return new GroupsEvent(context, name).dispatch().getGroups();
    }
    
    private AccountLookup() {
    }
}
