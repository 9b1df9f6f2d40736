package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedHandler;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.licensing.LicenseRecord;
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
import com.elrorio.inet.mft.datastore.AccountCountEvent;
import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.AccountLoader;
import com.elrorio.inet.mft.datastore.AccountRemover;
import com.elrorio.inet.mft.datastore.DeleteGroupEvent;
import com.elrorio.inet.mft.datastore.GetGroupsEvent;
import com.elrorio.inet.mft.datastore.StoreAccountEvent;
import com.elrorio.inet.mft.datastore.StoreGroupEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Handles account and group management messages.
 */
public class ManagementRequestHandler
        extends BaseManagementServer
        implements EventBindingRequestHandler, DomainDestroyedHandler, EventHandler2,
        GetAccountsMsg.Handler, StoreAccountMsg.Handler, DeleteAccountMsg.Handler,
        GetGroupsMsg.Handler, StoreGroupMsg.Handler, DeleteGroupMsg.Handler, KickUserMsg.Handler {

    protected static final ManagerMsgAssembler[] assemblers = {
            new GetAccountsMsg.Assembler(),
            new AccountsMsg$Assembler(),
            new StoreAccountMsg.Assembler(),
            new DeleteAccountMsg.Assembler(),
            new GetGroupsMsg.Assembler(),
            new GroupsMsg$Assembler(),
            new StoreGroupMsg$Assembler(),
            new DeleteGroupMsg$Assembler(),
            new KickUserMsg.Assembler()
    };
    private final Map domainHandlers;
    private static final String[] messages;

    public ManagementRequestHandler(EventContext context) {
        super(context);
        domainHandlers = Collections.synchronizedMap(new HashMap());
        logger.log(Level.INFO, messages[5]);
        eventContext.bind(ServiceActionEvent.class, this);
        eventContext.bind(DomainDestroyedEvent.class, this);
        eventContext.bind(ItemEvent2.class, this);
    }

    public synchronized void handle(ServiceActionEvent event) {
        Domain domain = event.getService();
        domainHandlers.put(domain.getName(), new DomainHandler(domain));
    }

    public synchronized void handle(DomainDestroyedEvent event) {
        domainHandlers.remove(event.getDomain().getName());
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(GetAccountsMsg.class, this);
        connection.bind(StoreAccountMsg.class, this);
        connection.bind(DeleteAccountMsg.class, this);

        connection.bind(GetGroupsMsg.class, this);
        connection.bind(StoreGroupMsg.class, this);
        connection.bind(DeleteGroupMsg.class, this);

        connection.bind(KickUserMsg.class, this);

        registerAssemblers(connection, assemblers);
    }

    public synchronized void handle(GetAccountsMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());

            Account[] accounts = new AccountListQuery(domain).execute().getAccounts();
            Map quotas = new AccountQuotaRegistry(eventContext, domain).fetch().getQuotas();

            new AccountsMsg(msg.getConnection(), msg.getId(), accounts, quotas).send();
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (HandleException ex) {
            logger.log(Level.WARNING, messages[2], ex);
            sendError(msg.getConnection(), msg.getId(), messages[3], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(StoreAccountMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());

            AccountLoader loader = new AccountLoader(domain, msg.getAccount().getLogin());
            boolean newAccount = loader.load().getAccount() == null;

            if (newAccount) {
                int count = new AccountCountEvent(domain).execute().getCount();
                new AccountLimitCheck(eventContext, count).execute();
            }

            new StoreAccountEvent(domain, msg.getAccount()).execute();

            sendSuccess(msg.getConnection(), msg.getId());
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (PermissionException ex) {
            LicenseRecord license = new LicenseRequest(eventContext).execute().getLicense();

            String email = "" + license.getEmail() + "" + messages[9];
            sendError(msg.getConnection(), msg.getId(), messages[10], email);
        } catch (HandleException ex) {
            sendError(msg.getConnection(), msg.getId(), messages[8], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(DeleteAccountMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            new AccountRemover(domain, msg.getAccountName()).execute();
            sendSuccess(msg.getConnection(), msg.getId());
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (HandleException ex) {
            sendError(msg.getConnection(), msg.getId(), messages[7], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(GetGroupsMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            Group[] response = new GetGroupsEvent(domain).execute().getGroups();

            new GroupsMsg(msg.getConnection(), msg.getId(), response).send();
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (HandleException ex) {
            sendError(msg.getConnection(), msg.getId(), messages[0], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(StoreGroupMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            new StoreGroupEvent(domain, msg.getGroup()).execute();
            sendSuccess(msg.getConnection(), msg.getId());
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (HandleException ex) {
            sendError(msg.getConnection(), msg.getId(), messages[1], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(DeleteGroupMsg msg) {
        try {
            Domain domain = getDomain(msg.getDomainName());
            new DeleteGroupEvent(domain, msg.getGroupName()).execute();

            sendSuccess(msg.getConnection(), msg.getId());
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (HandleException ex) {
            sendError(msg.getConnection(), msg.getId(), messages[6], "");
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(KickUserMsg msg) {
        String domainName = msg.getDomainName();
        try {
            Domain domain = getDomain(domainName);
            Account account = new AccountLoader(domain, msg.getAccountName()).load().getAccount();

            account.setEnabled(false);
            (new StoreAccountEvent(domain, account)).execute();

            ((DomainHandler) domainHandlers.get(domainName)).kickUser(account.getLogin());

            if (!msg.getDisableAccount()) {
                account.setEnabled(true);
                (new StoreAccountEvent(domain, account)).execute();
            }
            sendSuccess(msg.getConnection(), msg.getId());
        } catch (DomainNotFoundException ex) {
            sendDomainNotFound(msg.getConnection(), msg.getId());
        } catch (Throwable ex) {
            sendError(msg.getConnection(), msg.getId(), messages[4], "");
        } finally {
            msg.setHandled();
        }
    }

    static {
        messages = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };

    }

    private static char[] prepare(String orig) {
        char[] cs = orig.toCharArray();
        if (cs.length < 2)
            cs[0] = (char) (cs[0] ^ 0xb);
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 52;
                    break;
                case 1:
                    xor = 95;
                    break;
                case 2:
                    xor = 67;
                    break;
                case 3:
                    xor = 80;
                    break;
                default:
                    xor = 11;
                    break;
            }
            cs[i] = (char) (cs[i] ^ xor);
        }
        return new String(cs).intern();
    }
}
