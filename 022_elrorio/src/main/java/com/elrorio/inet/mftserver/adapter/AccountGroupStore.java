package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AccountInfo;
import com.elrorio.inet.mft.subsystems.AccountGroupSource;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Clock;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
*  Account storage and cache for group information.
*
*/
public class AccountGroupStore implements AccountGroupSource {

  private static final String spareName;
  private static final DataCodec<Account[]> accountsCodec;
  private static final String spareName2;
  private static final DataCodec<Group[]> groupsCodec;
  private final DataFile<Account[]> accountsFile;
  private final DataFile<Group[]> groupsFile;
  private final Map<String, Account> accountsByLogin;
  private final Map<String, Group> groupsByName;

static {
    String[] table = new String[4];
    int count = unpackStrings("", 104, table, 0);
    unpackStrings("", 56, table, count);
    strings = table;
    spareName2 = table[2];
    spareName = table[3];
    accountsCodec = new ComponentCodec<>(new XmlDataReader<>(), new XmlDataWriter<>());
    groupsCodec = new ComponentCodec<>(new XmlDataReader<>(), new XmlDataWriter<>());
  }
  private static final String[] strings;

  public static AccountGroupStore open(File directory) throws Exception {
    FileDeleter.prepareDirectory(directory);
    return new AccountGroupStore(directory);
  }

  public AccountGroupStore(File directory) {
    String[] i = strings;
    this.accountsFile = new ComponentFile<>(new FileSource(new File(directory, i[1])), accountsCodec);
    this.groupsFile = new ComponentFile<>(new FileSource(new File(directory, i[0])), groupsCodec);
    this.accountsByLogin = new HashMap<String, Account>();
    this.groupsByName = new HashMap<String, Group>();
  }

  public synchronized void reload() throws FlowGuard {
    int state = ManagementConfigFile.getState();
    try {
      accountsByLogin.clear();
      loadAccounts: {
        if (accountsFile.isReadable()) {
          Account[] accounts = accountsFile.read();
          for (int i = 0, len = accounts.length; i < len; ++i) {
            Account account = accounts[i];
            accountsByLogin.put(account.getLogin(), account);
            if (state != 0) {
              break loadAccounts;
            }
          }
        }
        groupsByName.clear();
      }
      if (groupsFile.isReadable()) {
        Group[] groups = groupsFile.read();
        for (int i = 0, len = groups.length; i < len; ++i) {
          Group group = groups[i];
          groupsByName.put(group.getName(), group);
          if (state != 0 && state != 0) {
            break;
          }
        }
      }
    }
    catch (Throwable ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized Account getAccount(String login) throws FlowGuard {
    Account account = accountsByLogin.get(login);
    if (account == null) {
      throw new NotFoundException();
    }
    return account;
  }

  public synchronized List<String> getMemberLogins(String group) throws FlowGuard {
    List<String> logins = new LinkedList<String>();
    int state = ManagementConfigFile.getState();
    for (Iterator it = accountsByLogin.values().iterator(); it.hasNext();) {
      Account account = (Account)it.next();
      if (account.isMemberOfGroup(group)) {
        logins.add(account.getLogin());
      }
      if (state != 0) {
        break;
      }
    }
    return logins;
  }

  public synchronized int getAccountCount() throws FlowGuard {
    return accountsByLogin.size();
  }

  @Override
  public synchronized Collection<Account> getAccounts() throws FlowGuard {
    return accountsByLogin.values();
  }

  public synchronized List<AccountInfo> getAccountInfos() throws FlowGuard {
    List<AccountInfo> infos = new LinkedList<AccountInfo>();
    int stateCode = ManagementConfigFile.getStateCode();
    for (Iterator it = accountsByLogin.values().iterator(); it.hasNext();) {
      Account account = (Account)it.next();
      AccountInfo info = new AccountInfo(account);
      if (stateCode == 0) {
        break;
      }
      infos.add(info);
      if (stateCode == 0) {
        break;
      }
    }
    return infos;
  }

  public synchronized void updateLastLogin(String login) throws FlowGuard {
    try {
      Account account = accountsByLogin.get(login);
      if (account != null) {
        account.setLastLoginDate(new Date(Clock.now()));
        saveAccounts();
      }
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized void setGroupMembers(String group, List<String> newMembers) throws FlowGuard {
    try {
      int stateCode = ManagementConfigFile.getStateCode();
      for (Iterator i = accountsByLogin.values().iterator(); i.hasNext();) {
        Account account = (Account)i.next();
        if (stateCode == 0) {
          return;
        }
        if (newMembers.contains(account.getLogin())) {
          account.addGroup(group);
        }
        else {
          if (account.isMemberOfGroup(group)) {
            account.removeGroup(group);
          }
        }
        if (stateCode == 0) {
          break;
        }
      }
      saveAccounts();
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized Account putAccount(Account account) throws FlowGuard {
    try {
      Account oldAccount = accountsByLogin.get(account.getLogin());
      accountsByLogin.put(account.getLogin(), account);
      saveAccounts();
      return oldAccount;
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized Account removeAccount(String login) throws FlowGuard {
    try {
      Account account = accountsByLogin.remove(login);
      if (account != null) {
        saveAccounts();
      }
      return account;
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized Group getGroup(String name) throws FlowGuard {
    Group group = groupsByName.get(name);
    if (group == null) {
      throw new NotFoundException();
    }
    return group;
  }

  @Override
  public synchronized Collection<Group> getGroups() throws FlowGuard  {
    return groupsByName.values();
  }

  public synchronized void putGroup(Group group) throws FlowGuard  {
    try {
      groupsByName.put(group.getName(), group);
      saveGroups();
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  public synchronized Group removeGroup(String name) throws FlowGuard {
    try {
      Group group = groupsByName.remove(name);
      if (group != null) {
        saveGroups();
        removeGroupFromAccounts(name);
      }
      return group;
    }
    catch (Exception ex) {
      throw FlowGuard.wrap(ex);
    }
  }

  private void saveAccounts() throws Exception {
    Collection<Account> values = accountsByLogin.values();
    accountsFile.write(values.toArray(new Account[values.size()]));
  }

  private void saveGroups() throws Exception {
    Collection<Group> values = groupsByName.values();
    groupsFile.write(values.toArray(new Group[values.size()]));
  }

  private void removeGroupFromAccounts(String groupName) throws Exception {
    int state = ManagementConfigFile.getState();
    for (Iterator i = accountsByLogin.values().iterator(); i.hasNext();) {
      Account account = (Account)i.next();
      if (state != 0) {
        return;
      }
      if (account.isMemberOfGroup(groupName)) {
        account.removeGroup(groupName);
      }
      if (state != 0) {
        break;
      }
    }
    saveAccounts();
  }

  // Splits a packed string of length-prefixed segments and stores each decoded segment in the table.
  private static int unpackStrings(String packed, int key, String[] table, int count) {
    int length = packed.length();
    int segmentLength = 10;
    int position = -1;
    while (true) {
      position++;
      table[count++] = decodeString(packed.substring(position, position + segmentLength), key);
      position += segmentLength;
      if (position >= length) {
        return count;
      }
      segmentLength = packed.charAt(position);
    }
  }

  // XOR-decodes a single segment with the key and a seven-step mask.
  private static String decodeString(String segment, int key) {
    char[] c = segment.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 72;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 47;
          break;
        case 4:
          mask = 10;
          break;
        case 5:
          mask = 95;
          break;
        default:
          mask = 102;
          break;
      }
      c[i] = (char)(c[i] ^ (key ^ mask));
      i++;
    } while (i < c.length);
    return new String(c).intern();
  }
}
