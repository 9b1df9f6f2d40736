package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.AccountCountListener;
import com.elrorio.inet.mft.AccountCountRequest;
import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.AccountEventListener;
import com.elrorio.inet.mft.AccountListListener;
import com.elrorio.inet.mft.AccountListRequest;
import com.elrorio.inet.mft.AccountLookupListener;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateListener;
import com.elrorio.inet.mft.ArrayEvent;
import com.elrorio.inet.mft.GroupListListener;
import com.elrorio.inet.mft.GroupListRequest;
import com.elrorio.inet.mft.GroupLookupListener;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AccountEventHandler
        extends AbstractService<EventContext>
        implements AccountLookupListener,
        AccountCountListener,
        AccountListListener,
        AccountEventListener,
        AccountUpdateListener,
        GroupLookupListener,
        GroupListListener,
        UserLoginEvent.Handler {
    private final AccountProvisioner accountService;
    private final GroupService groupService;

    private static final String[] messages;

    public AccountEventHandler(AccountProvisioner accountService, GroupService groupService) {
        Parameters.assertNotNull(accountService);
        this.accountService = accountService;
        Parameters.assertNotNull(groupService);
        this.groupService = groupService;
    }

    @Override
    public void visit(AccountLookupRequest accountLookupRequest, EventContext eventContext) throws EventException {
        try {
            accountLookupRequest.account = accountService.findAccount(eventContext.getName(), accountLookupRequest.username);
        } catch (NotFoundException e) {
            accountLookupRequest.account = null;
        } catch (Throwable t) {
            throw new EventException(accountLookupRequest, t);
        }
    }

    @Override
    public void visit(AccountCountRequest accountCountRequest, EventContext eventContext) throws EventException {
        try {
            accountCountRequest.count = (int) accountService.countAccounts(eventContext.getName());
        } catch (Throwable t) {
            throw new EventException(accountCountRequest, t);
        }
    }

    @Override
    public void visit(AccountListRequest accountListRequest, EventContext eventContext) throws EventException {
        try {
            Collection<Account> accounts = accountService.findAccounts(eventContext.getName(), accountListRequest.filter);
            Account[] accountsArray = new Account[accounts.size()];
            accountListRequest.setAccounts(accounts.toArray(accountsArray));
        } catch (Throwable t) {
            throw new EventException(accountListRequest, t);
        }
    }

    @Override
    public void visit(AccountEvent event, EventContext context) throws EventException {
        try {
            try {
                accountService.updateAccount(context.getName(), event.account, new String[0]);
            } catch (NotFoundException e) {
                // the account does not exist yet, so it is created
                accountService.addAccount(context.getName(), event.account);
            }
        } catch (Throwable t) {
            throw new EventException(event, messages[0] + event.account);
        }
    }

    @Override
    public void visit(ArrayEvent arrayEvent, EventContext context) throws EventException {
        try {
            accountService.updateAccountValues(context.getName(), arrayEvent.name, arrayEvent.values);
        } catch (Throwable e) {
            throw new EventException(arrayEvent, messages[1] + arrayEvent.name);
        }
    }

    @Override
    public void visit(GroupLookupRequest lookupRequest, EventContext eventContext) throws EventException {
        if (lookupRequest.groupName == null) {
            return;
        }
        try {
            lookupRequest.group = groupService.findGroup(eventContext.getName(), lookupRequest.groupName);
        } catch (NotFoundException e) {
            lookupRequest.group = null;
        } catch (Throwable e) {
            throw new EventException(lookupRequest, e);
        }
    }

    @Override
    public void visit(GroupListRequest listRequest, EventContext eventContext) throws EventException {
        try {
            List<Group> groups = groupService.getGroups(eventContext.getName());
            listRequest.groups = groups.toArray(new Group[groups.size()]);
        } catch (Throwable e) {
            throw new EventException(listRequest, e);
        }
    }

    @Override
    public void handle(UserLoginEvent event, EventContext context) {
        if (!event.isSuccess()) {
            return;
        }
        try {
            accountService.updateLastLoginDate(context.getName(), event.getUsername(), new Date(Clock.now()));
        } catch (Throwable t) {
            // errors while recording the login date are ignored
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    private void attachListeners() {
        context.attach((EventSubscriber) this, AccountLookupRequest.class);
        context.attach((EventSubscriber) this, AccountCountRequest.class);
        context.attach((EventSubscriber) this, AccountListRequest.class);
        context.attach((EventSubscriber) this, AccountEvent.class);
        context.attach((EventSubscriber) this, ArrayEvent.class);
        context.attach((EventSubscriber) this, GroupLookupRequest.class);
        context.attach((EventSubscriber) this, GroupListRequest.class);
        context.attach((EventHandler) this, UserLoginEvent.class);
    }

    private void detachListeners() {
        context.detach((EventSubscriber) this, AccountLookupRequest.class);
        context.detach((EventSubscriber) this, AccountCountRequest.class);
        context.detach((EventSubscriber) this, AccountListRequest.class);
        context.detach((EventSubscriber) this, AccountEvent.class);
        context.detach((EventSubscriber) this, ArrayEvent.class);
        context.detach((EventSubscriber) this, GroupLookupRequest.class);
        context.detach((EventSubscriber) this, GroupListRequest.class);
        context.detach((EventHandler) this, UserLoginEvent.class);
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String str = "";
        int length = str.length();
        char c = 22;
        int pos = -1;
        while (true) {
            pos++;
            char[] charArray = str.substring(pos, pos + c).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char ch = charArray[i];
                switch (i % 7) {
                    case 0:
                        charArray[i] = (char) (ch ^ 36 ^ 84);
                        continue;
                    case 1:
                        charArray[i] = (char) (ch ^ 36 ^ 30);
                        continue;
                    case 2:
                        charArray[i] = (char) (ch ^ 36 ^ 87);
                        continue;
                    case 3:
                        charArray[i] = (char) (ch ^ 36 ^ 106);
                        continue;
                    case 4:
                        charArray[i] = (char) (ch ^ 36 ^ 79);
                        continue;
                    case 5:
                        charArray[i] = (char) (ch ^ 36 ^ 107);
                        continue;
                    default:
                        charArray[i] = (char) (ch ^ 36 ^ 117);
                        continue;
                }
            }
            decoded[count++] = new String(charArray).intern();
            pos += c;
            if (pos < length) {
                c = str.charAt(pos);
            } else {
                break;
            }
        }
        messages = decoded;
    }
}
