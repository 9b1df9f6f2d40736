package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.filetransfer.AccountCountHandler;
import com.elrorio.inet.filetransfer.AccountCountRequest;
import com.elrorio.inet.filetransfer.AccountListHandler;
import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.filetransfer.AccountLookupHandler;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.AccountOperationHandler;
import com.elrorio.inet.filetransfer.AccountOperation;
import com.elrorio.inet.filetransfer.GroupKey;
import com.elrorio.inet.filetransfer.GroupListHandler;
import com.elrorio.inet.filetransfer.GroupListRequest;
import com.elrorio.inet.filetransfer.GroupLookupHandler;
import com.elrorio.inet.filetransfer.NameArrayOperation;
import com.elrorio.inet.filetransfer.NameArrayOperationHandler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Clock;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AccountService
    extends AbstractService<EventBus>
    implements AccountLookupHandler, AccountCountHandler, AccountListHandler,
               AccountOperationHandler, NameArrayOperationHandler, GroupLookupHandler, GroupListHandler,
               UserLoginEvent.Handler {

    private final AccountManager accountManager;
    private final GroupManager   groupManager;
    private static final String[] messages;

    public AccountService(AccountManager accountManager, GroupManager groupManager) {
        Parameters.assertNotNull(accountManager);
        this.accountManager = accountManager;
        Parameters.assertNotNull(groupManager);
        this.groupManager = groupManager;
    }

    @Override
    public void findAccount(AccountLookupRequest aAccountLookupRequest, EventBus eventBus) throws EventException {
        try {
            aAccountLookupRequest.account = this.accountManager.findAccount(eventBus.getName(), aAccountLookupRequest.username);
        } catch(NotFoundException ex) {
            aAccountLookupRequest.account = null;
        } catch(Throwable ex) {
            throw new EventException(aAccountLookupRequest, ex);
        }
    }

    @Override
    public void countAccounts(AccountCountRequest aAccountCountRequest, EventBus eventBus) throws EventException {
        try {
            aAccountCountRequest.count = (int)this.accountManager.countAccounts(eventBus.getName());
        } catch(Throwable throwable) {
            throw new EventException(aAccountCountRequest, throwable);
        }
    }

    @Override
    public void listAccounts(AccountListRequest aAccountListRequest, EventBus eventBus) throws EventException {
        try {
            Collection<Account> collection = this.accountManager.findAccounts(eventBus.getName(), aAccountListRequest.filter);
            aAccountListRequest.setAccounts(collection.toArray(new Account[collection.size()]));
        } catch(Throwable throwable) {
            throw new EventException(aAccountListRequest, throwable);
        }
    }

    @Override
    public void handleAccountOperation(AccountOperation accountOperation, EventBus eventBus) throws EventException {
        try {
            try {
                this.accountManager.performAccountOperation(eventBus.getName(), accountOperation.username, new String[0]);
            } catch(NotFoundException ex) {
                this.accountManager.findAccount(eventBus.getName(), accountOperation.username);
            }
        } catch(Throwable ex) {
            throw new EventException(accountOperation, messages[1] + accountOperation.username);
        }
    }

    @Override
    public void handleNameArrayOperation(NameArrayOperation nameArrayOperation, EventBus eventBus) throws EventException {
        try {
            this.accountManager.applyValues(eventBus.getName(), nameArrayOperation.name, nameArrayOperation.values);
        } catch(Throwable throwable) {
            throw new EventException(nameArrayOperation, messages[0] + nameArrayOperation.name);
        }
    }

    @Override
    public void findGroup(GroupKey aGroupKey, EventBus eventBus) throws EventException {
        if(aGroupKey.name == null) {
            return;
        }
        try {
            aGroupKey.group = this.groupManager.findGroup(eventBus.getName(), aGroupKey.name);
        } catch(NotFoundException ex) {
            aGroupKey.group = null;
        } catch(Throwable throwable) {
            throw new EventException(aGroupKey, throwable);
        }
    }

    @Override
    public void listGroups(GroupListRequest aGroupListRequest, EventBus eventBus) throws EventException {
        try {
            List<Group> list = this.groupManager.listGroups(eventBus.getName());
            aGroupListRequest.groups = list.toArray(new Group[list.size()]);
        } catch(Throwable throwable) {
            throw new EventException(aGroupListRequest, throwable);
        }
    }

    @Override
    public void handle(UserLoginEvent userLoginEvent, EventBus eventBus) {
        if(!userLoginEvent.isSuccess()) {
            return;
        }
        try {
            this.accountManager.updateLastLogin(eventBus.getName(), userLoginEvent.getUsername(), new Date(Clock.now()));
        } catch(Throwable t) {
            // failures while recording the login time are ignored
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
    }

    private void registerHandlers() {
        this.config.subscribe((RequestHandler)this, AccountLookupRequest.class);
        this.config.subscribe((RequestHandler)this, AccountCountRequest.class);
        this.config.subscribe((RequestHandler)this, AccountListRequest.class);
        this.config.subscribe((RequestHandler)this, AccountOperation.class);
        this.config.subscribe((RequestHandler)this, NameArrayOperation.class);
        this.config.subscribe((RequestHandler)this, GroupKey.class);
        this.config.subscribe((RequestHandler)this, GroupListRequest.class);
        this.config.subscribe((EventHandler)this, UserLoginEvent.class);
    }

    private void unregisterHandlers() {
        this.config.unsubscribe((RequestHandler)this, AccountLookupRequest.class);
        this.config.unsubscribe((RequestHandler)this, AccountCountRequest.class);
        this.config.unsubscribe((RequestHandler)this, AccountListRequest.class);
        this.config.unsubscribe((RequestHandler)this, AccountOperation.class);
        this.config.unsubscribe((RequestHandler)this, NameArrayOperation.class);
        this.config.unsubscribe((RequestHandler)this, GroupKey.class);
        this.config.unsubscribe((RequestHandler)this, GroupListRequest.class);
        this.config.unsubscribe((EventHandler)this, UserLoginEvent.class);
    }

    // decodes the message table
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = strings;
    }
}
