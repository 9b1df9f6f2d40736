package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountCreatedEvent;
import com.elrorio.inet.mft.AccountDeletedEvent;
import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DomainLimitQuery;
import com.elrorio.inet.mft.GroupCreatedEvent;
import com.elrorio.inet.mft.GroupListQuery;
import com.elrorio.inet.mft.ValueEvent;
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
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class DomainManagementHandler extends MessageUtils
  implements KeystoreServiceContract, DomainDestroyedHandler, MessageHandler, GetAccountsMsg.Handler, StoreAccountMsg.Handler, DeleteAccountMsg.Handler, GetGroupsMsg.Handler, StoreGroupMsg.Handler, DeleteGroupMsg.Handler, KickUserMsg.Handler
{
  protected static final ManagerMsgAssembler[] assemblers = { new GetAccountsMsg.Assembler(), 
    new AccountsMsg$Assembler(), 
    new StoreAccountMsg.Assembler(), 
    new DeleteAccountMsg.Assembler(), 
    new GetGroupsMsg.Assembler(), 
    new GroupsMsg$Assembler(), 
    new StoreGroupMsg$Assembler(), 
    new DeleteGroupMsg$Assembler(), 
    new KickUserMsg.Assembler() };
  private final Map sessions;

  public DomainManagementHandler(EventContext context)
  {
    super(context);
    this.sessions = Collections.synchronizedMap(new HashMap());
    logger.log(Level.INFO, strings[9]);

    this.context.bind(ServerEvent.class, this);
    this.context.bind(DomainDestroyedEvent.class, this);
    this.context.bind(SessionEvent.class, this);
  }

  public synchronized void handle(ServerEvent event) {
    Domain domain = event.getServer();
    this.sessions.put(domain.getName(), new DomainSession(domain));
  }

  public synchronized void handle(DomainDestroyedEvent event)
  {
    this.sessions.remove(event.getDomain().getName());
  }

  public void handle(SessionEvent event)
  {
    Connection2 connection = event.getConnection();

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
      Domain domain = findDomain(msg.getDomainName());

      Account[] accounts = new AccountListQuery(domain).fire().getAccounts();
      Map groupToUsers = new AccountsMapRequest(this.context, domain).fire().getResult();

      new AccountsMsg(msg.getConnection(), msg.getId(), accounts, groupToUsers).send();
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (HandleException e) {
      logger.log(Level.WARNING, strings[7], e);
      sendError(msg.getConnection(), msg.getId(), strings[8], "");
    } finally {
      msg.setHandled();
    }
  }

  public synchronized void handle(StoreAccountMsg msg) {
    try {
      Domain domain = findDomain(msg.getDomainName());

      // A new account is subject to the licensed user count.
      Account account = domain.post(new AccountLookupRequest(msg.getAccount().getLogin())).getAccount();
      if (account == null)
      {
        int limit = new DomainLimitQuery(domain).fire().getLimit();
        new UserCountLicenseCheck(this.context, limit).fire();
      }

      new AccountCreatedEvent(domain, msg.getAccount()).fire();
      sendSuccess(msg.getConnection(), msg.getId());
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (PermissionException e)
    {
      LicenseRecord rec = new LicenseEvent(this.context).fire().getLicense();
      String message = "" + rec.getOwner() + "" + strings[4];

      sendError(msg.getConnection(), msg.getId(), strings[6], message);
    } catch (Exception e) {
      sendError(msg.getConnection(), msg.getId(), strings[5], "");
    }
    finally
    {
      msg.setHandled();
    }
  }

  public synchronized void handle(DeleteAccountMsg msg) {
    try {
      Domain domain = findDomain(msg.getDomainName());

      new AccountDeletedEvent(domain, msg.getAccountName()).fire();

      sendSuccess(msg.getConnection(), msg.getId());
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (HandleException e) {
      sendError(msg.getConnection(), msg.getId(), strings[10], "");
    } finally {
      msg.setHandled();
    }
  }

  public synchronized void handle(GetGroupsMsg msg) {
    try {
      Domain domain = findDomain(msg.getDomainName());

      Group[] groups = new GroupListQuery(domain).fire().getGroups();

      new GroupsMsg(msg.getConnection(), msg.getId(), groups).send();
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (HandleException e) {
      sendError(msg.getConnection(), msg.getId(), strings[3], "");
    } finally {
      msg.setHandled();
    }
  }

  public synchronized void handle(StoreGroupMsg msg) {
    try {
      Domain domain = findDomain(msg.getDomainName());

      new GroupCreatedEvent(domain, msg.getGroup()).fire();

      sendSuccess(msg.getConnection(), msg.getId());
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (HandleException e) {
      sendError(msg.getConnection(), msg.getId(), strings[0], "");
    } finally {
      msg.setHandled();
    }
  }

  public synchronized void handle(DeleteGroupMsg msg) {
    try {
      Domain domain = findDomain(msg.getDomainName());

      new ValueEvent(domain, msg.getGroupName()).fire();

      sendSuccess(msg.getConnection(), msg.getId());
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (HandleException e) {
      sendError(msg.getConnection(), msg.getId(), strings[1], "");
    } finally {
      msg.setHandled();
    }
  }

  public synchronized void handle(KickUserMsg msg) {
    String name = msg.getDomainName();
    try {
      // The account is disabled while its sessions are closed, then re-enabled unless asked otherwise.
      Domain domain = findDomain(name);
      Account account = domain.post(new AccountLookupRequest(msg.getAccountName())).getAccount();
      account.setEnabled(false);
      new AccountCreatedEvent(domain, account).fire();

      ((DomainSession)this.sessions.get(name)).kickUser(account.getLogin());

      if (!msg.getDisableAccount()) {
        account.setEnabled(true);
        new AccountCreatedEvent(domain, account).fire();
      }

      sendSuccess(msg.getConnection(), msg.getId());
    }
    catch (ManagementException e) {
      sendDomainNotFound(msg.getConnection(), msg.getId());
    }
    catch (Throwable e) {
      sendError(msg.getConnection(), msg.getId(), strings[2], "");
    } finally {
      msg.setHandled();
    }
  }

  // Decodes an entry of the obfuscated string table.
  private static String decryptString(char[] chars)
  {
    for (int i = 0; chars.length > i; ++i)
    {
      char c = chars[i];
      switch (i % 5) { case 0:
        c = (char)(c ^ 't');
        break;
      case 1:
        c = (char)(c ^ 'N');
        break;
      case 2:
        c = (char)(c ^ '^');
        break;
      case 3:
        c = (char)(c ^ '\n');
        break;
      default:
        c = (char)(c ^ 'R');
      }chars[i] = c; }
    return new String(chars).intern();
  }

  private static char[] decryptChars(String chars)
  {
    char[] ccs = chars.toCharArray();
    if (ccs.length < 2) {
      ccs[0] = (char)(ccs[0] ^ 'R');
    }
    return ccs;
  }

  private static final String[] strings = { decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")), 
    decryptString(decryptChars("")) };
}
