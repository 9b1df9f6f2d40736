package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.AccountGroupRepository;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.FileUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AccountGroupStore implements AccountGroupRepository {

    public static AccountGroupStore open(File dataDirectoryPath) throws Exception {
        FileUtil.ensureDirectory(dataDirectoryPath);
        return new AccountGroupStore(dataDirectoryPath);
    }

    private final DataFile<Account[]> accountsFile;
    private final DataFile<Group[]> groupsFile;
    private final Map<String, Account> accountsByLogin;
    private final Map<String, Group> groupsByName;

    public AccountGroupStore(File dataDirectoryPath) {
        accountsFile = new ComponentFile<Account[]>(
            new FileSource(new File(dataDirectoryPath, messages[1])), accountsCodec
        );
        groupsFile = new ComponentFile<Group[]>(
            new FileSource(new File(dataDirectoryPath, messages[5])), groupsCodec
        );
        accountsByLogin = new HashMap<String, Account>();
        groupsByName = new HashMap<String, Group>();
    }

    public synchronized void reload() throws UtilException {
        try {
            accountsByLogin.clear();
            if (accountsFile.readAllowed()) {
                for(Account account : accountsFile.read()){
                    accountsByLogin.put(account.getLogin(), account);
                }
            }
            groupsByName.clear();
            if (groupsFile.readAllowed()) {
                for(Group group : groupsFile.read()){
                    groupsByName.put(group.getName(), group);
                }
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized Account getAccount(String login) throws UtilException {
        Account account = accountsByLogin.get(login);
        if (account == null) throw new NotFoundException2(
            String.format(messages[2], login)
        );
        return account;
    }

    public synchronized List<String> listMembers(String groupName) throws UtilException {
        List<String> members = new LinkedList<String>();
        for (Account account : accountsByLogin.values()) {
            if (account.isMemberOfGroup(groupName)) {
                members.add(account.getLogin());
            }
        }
        return members;
    }

    public synchronized int countAccounts() throws UtilException {
        return accountsByLogin.size();
    }

    @Override
    public synchronized Collection<Account> getAccounts() throws UtilException {
        return accountsByLogin.values();
    }

    public synchronized List<AccountInfo> getAccountInfos() throws UtilException {
        List<AccountInfo> infos = new LinkedList<AccountInfo>();
        for (Account account : accountsByLogin.values()) {
            infos.add(new AccountInfo(account));
        }
        return infos;
    }

    public synchronized void updateLastLogin(String accountId) throws UtilException {
        try {
            Account account = accountsByLogin.get(accountId);
            if (account != null) {
                account.setLastLoginDate(new Date(TimeUtil.now()));
                saveAccounts();
            }
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized void setGroupMembers(String groupName, List<String> members) throws UtilException {
        try {
            for (Account account : accountsByLogin.values()) {
                if (members.contains(account.getLogin())) {
                    account.addGroup(groupName);
                } else if (account.isMemberOfGroup(groupName)) {
                    account.removeGroup(groupName);
                }
            }
            saveAccounts();
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized Account putAccount(Account account) throws UtilException {
        try {
            Account replaced = accountsByLogin.get(account.getLogin());
            accountsByLogin.put(account.getLogin(), account);
            saveAccounts();
            return replaced;
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized Account removeAccount(String login) throws UtilException {
        try {
            Account removed = accountsByLogin.remove(login);
            if (removed != null) {
                saveAccounts();
            }
            return removed;
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized Group getGroup(String groupName) throws UtilException {
        Group group = groupsByName.get(groupName);
        if (group == null) throw new NotFoundException2(
            String.format(messages[3], groupName)
        );
        return group;
    }

    @Override
    public synchronized Collection<Group> getGroups() throws UtilException {
        return groupsByName.values();
    }

    public synchronized void putGroup(Group group) throws UtilException {
        try {
            groupsByName.put(group.getName(), group);
            saveGroups();
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    public synchronized Group removeGroup(String name) throws UtilException {
        try {
            Group group = groupsByName.remove(name);
            if (group != null) {
                saveGroups();
                removeGroupFromAccounts(name);
            }
            return group;
        } catch (Exception e) {
            throw UtilException.wrap(e);
        }
    }

    private void saveAccounts() throws Exception {
        Collection<Account> accounts = accountsByLogin.values();
        accountsFile.write(accounts.toArray(new Account[accounts.size()]));
    }

    private void saveGroups() throws Exception {
        Collection<Group> groups = groupsByName.values();
        groupsFile.write(groups.toArray(new Group[groups.size()]));
    }

    private void removeGroupFromAccounts(String groupName) throws Exception {
        for (Account account : accountsByLogin.values()) {
            if (account.isMemberOfGroup(groupName)) {
                account.removeGroup(groupName);
            }
        }
        saveAccounts();
    }

    // Splits a block of length-prefixed masked segments and decodes each one into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String groupsTag;
    private static final DataCodec<Account[]> accountsCodec;
    private static final String accountsTag;
    private static final DataCodec<Group[]> groupsCodec;
    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = unpack("", '\n', 5, decoded, 0);
        unpack("", '\f', 89, decoded, count);
        messages = decoded;

        accountsTag = messages[0];
        groupsTag = messages[4];
        accountsCodec = new ComponentCodec<Account[]>(new XMLDataReader<Account[]>(), new XMLDataWriter<Account[]>());
        groupsCodec = new ComponentCodec<Group[]>(new XMLDataReader<Group[]>(), new XMLDataWriter<Group[]>());
    }

}
