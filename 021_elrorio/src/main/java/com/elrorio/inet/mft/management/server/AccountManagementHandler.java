package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.mft.datastore.DomainAccountQuery;
import com.elrorio.inet.mft.datastore.DomainGroupQuery;
import com.elrorio.inet.mft.datastore.DomainUserCountQuery;
import com.elrorio.inet.mft.datastore.GroupDeleteTask;
import com.elrorio.inet.mft.datastore.GroupSaver;
import com.elrorio.inet.mft.datastore.UserDeleteTask;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.inet.mft.management.messages.AccountsMsg;
import com.elrorio.inet.mft.management.messages.AccountsMsg$Assembler;
import com.elrorio.inet.mft.management.messages.DeleteAccountMsg;
import com.elrorio.inet.mft.management.messages.DeleteGroupMsg;
import com.elrorio.inet.mft.management.messages.DeleteGroupMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetAccountsMsg;
import com.elrorio.inet.mft.management.messages.GetGroupsMsg;
import com.elrorio.inet.mft.management.messages.GroupsMsg;
import com.elrorio.inet.mft.management.messages.GroupsMsg$Assembler;
import com.elrorio.inet.mft.management.messages.KickUserMsg;
import com.elrorio.inet.mft.management.messages.StoreAccountMsg;
import com.elrorio.inet.mft.management.messages.StoreGroupMsg;
import com.elrorio.inet.mft.management.messages.StoreGroupMsg$Assembler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

@SuppressWarnings({"rawtypes"})
public class AccountManagementHandler extends AbstractManagerHandler implements DescriptorEventHandler, DomainListener, MessageHandler, GetAccountsMsg.Handler, StoreAccountMsg.Handler, DeleteAccountMsg.Handler, GetGroupsMsg.Handler, StoreGroupMsg.Handler, DeleteGroupMsg.Handler, KickUserMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers = {
            new GetAccountsMsg.Assembler(), new AccountsMsg$Assembler(),
            new StoreAccountMsg.Assembler(), new DeleteAccountMsg.Assembler(),
            new GetGroupsMsg.Assembler(), new GroupsMsg$Assembler(),
            new StoreGroupMsg$Assembler(), new DeleteGroupMsg$Assembler(),
            new KickUserMsg.Assembler()
    };
    private final Map sessionsByDomain = Collections.synchronizedMap(new HashMap());
    private static final String[] messages = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'P';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-byte key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x1d; break;
                case 1:
                    c ^= 'f'; break;
                case 2:
                    c ^= 'q'; break;
                case 3:
                    c ^= ' '; break;
                default:
                    c ^= 'P';
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    public AccountManagementHandler(EventContext context) {
        super(context);
        logger.log(Level.INFO, messages[1]);

        this.context.bind(MonitorRequestEvent.class, this);
        this.context.bind(DomainDestroyedEvent.class, this);
        this.context.bind(RequestEvent.class, this);
    }


    public synchronized void handle(MonitorRequestEvent event) {
        Domain domain = event.getPayload();
        DomainSessions sessions = new DomainSessions(domain);
        sessionsByDomain.put(domain.getName(), sessions);
    }


    public synchronized void handle(DomainDestroyedEvent event) {
        String domainName = event.getDomain().getName();
        sessionsByDomain.remove(domainName);
    }


    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        session.bind(GetAccountsMsg.class, this);
        session.bind(StoreAccountMsg.class, this);
        session.bind(DeleteAccountMsg.class, this);
        session.bind(GetGroupsMsg.class, this);
        session.bind(StoreGroupMsg.class, this);
        session.bind(DeleteGroupMsg.class, this);
        session.bind(KickUserMsg.class, this);
        registerAssemblers(session, assemblers);
    }


    public synchronized void handle(GetAccountsMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            DomainAccountQuery query = new DomainAccountQuery(domain);
            Account[] accounts = query.execute().getAccounts();
            SettingsRequestEvent settingsRequest = new SettingsRequestEvent(context, domain);
            Map settings = settingsRequest.dispatch().getSettings();
            AccountsMsg msg2 = new AccountsMsg(msg.getSession(), msg.getId(), accounts, settings);
            msg2.send();
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (HandleException e) {
            logger.log(Level.WARNING, messages[10], e);
            sendError(msg.getSession(), msg.getId(), messages[9], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(StoreAccountMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            AccountLookup lookup = new AccountLookup(domain, msg.getAccount().getLogin());
            Account account = lookup.execute().getAccount();
            if (account == null) {    // new account
                DomainUserCountQuery domainQuery = new DomainUserCountQuery(domain);
                int userCount = domainQuery.execute().getCount();
                UserLimitChecker limitChecker = new UserLimitChecker(context, userCount);
                limitChecker.check();
            }
            AccountSaver saver = new AccountSaver(domain, msg.getAccount());
            saver.save();
            sendOk(msg.getSession(), msg.getId());
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (PermissionException e) {
            LicenseEvent licenseEvent = new LicenseEvent(context);
            License license = licenseEvent.fire().getLicense();
            String str = new StringBuilder().append("").append(license.getType()).append("").append(messages[3]).toString();
            sendError(msg.getSession(), msg.getId(), messages[2], str);
        } catch (HandleException e) {
            sendError(msg.getSession(), msg.getId(), messages[4], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(DeleteAccountMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            UserDeleteTask task = new UserDeleteTask(domain, msg.getAccountName());
            task.execute();
            sendOk(msg.getSession(), msg.getId());
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (HandleException e) {
            sendError(msg.getSession(), msg.getId(), messages[0], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(GetGroupsMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            DomainGroupQuery query = new DomainGroupQuery(domain);
            Group[] groups = query.execute().getGroups();
            GroupsMsg msg2 = new GroupsMsg(msg.getSession(), msg.getId(), groups);
            msg2.send();
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (HandleException e) {
            sendError(msg.getSession(), msg.getId(), messages[6], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(StoreGroupMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            GroupSaver saver = new GroupSaver(domain, msg.getGroup());
            saver.save();
            sendOk(msg.getSession(), msg.getId());
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (HandleException e) {
            sendError(msg.getSession(), msg.getId(), messages[5], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(DeleteGroupMsg msg) {
        try {
            Domain domain = loadDescriptor(msg.getDomainName());
            GroupDeleteTask task = new GroupDeleteTask(domain, msg.getGroupName());
            task.execute();
            sendOk(msg.getSession(), msg.getId());
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (HandleException e) {
            sendError(msg.getSession(), msg.getId(), messages[7], "");
        } finally {
            msg.setHandled();
        }
    }


    public synchronized void handle(KickUserMsg msg) {

        String domainName = msg.getDomainName();
        try {

            Domain domain = loadDescriptor(domainName);
            AccountLookup lookup = new AccountLookup(domain, msg.getAccountName());
            Account account = lookup.execute().getAccount();

            // disable the account
            account.setEnabled(false);
            AccountSaver saver1 = new AccountSaver(domain, account);
            saver1.save();
            // kick all related sessions
            DomainSessions domainSessions = (DomainSessions) sessionsByDomain.get(domainName);
            domainSessions.kick(account.getLogin());
            if (!msg.getDisableAccount()) {
                // re-enable the account
                account.setEnabled(true);
                AccountSaver saver2 = new AccountSaver(domain, account);
                saver2.save();
            }
            sendOk(msg.getSession(), msg.getId());
        } catch (DomainNotFoundException notFound) {
            sendEmptyError(msg.getSession(), msg.getId());
        } catch (Throwable e) {
            sendError(msg.getSession(), msg.getId(), messages[8], "");
        } finally {
            msg.setHandled();
        }
    }
}
