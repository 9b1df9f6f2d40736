package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Pair;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface AccountService extends Repository {

    List<String> listNames(String sessionId, String... tags) throws WrappedException;

    List<String> listNamesFiltered(String sessionId, boolean excludeMembers, String... tags) throws WrappedException;

    List<String> listMembers(String sessionId, String fullAccountName, String... tags) throws WrappedException;

    List<Account> listAccounts(final String s, String... tags) throws WrappedException;

    long countAccounts(String sessionId) throws WrappedException;

    long countMatching(String sessionId, String query, String... strings) throws WrappedException;

    List<AccountInfo> listAccountInfos(String sessionId, String... tags) throws WrappedException;

    Page<AccountInfo> pageAccountInfos(String sessionId, PageRequest request, String... tags) throws WrappedException;

    Page<Account> pageAccounts(String sessionId, PageRequest pageRequest, String... tags) throws WrappedException;

    Page<Account> searchAccounts(String sessionId, PageRequest pageRequest, String condition, String... tags) throws WrappedException;

    Account getAccount(String sessionId, String fullAccountName) throws WrappedException;

    Account findAccount(String sessionId, String query, String... strings) throws WrappedException;

    Account getAccountOf(String s, String fqId, String p, String... strings) throws WrappedException;

    boolean isMember(String sessionId, String accountName) throws WrappedException;

    Account saveAccount(String sessionId, Account account) throws WrappedException;

    Account updateAccount(String s, Account account, String... strings) throws WrappedException;

    Pair<Set<String>, Set<String>> diffMembers(String s, String parent, String[] predicate) throws WrappedException;
    
    Account getOrCreateAccount(String sessionId, String fullAccountName, boolean allowAlternate) throws WrappedException;

    void setExpiration(String sessionId, String fullAccountName, Date expiration) throws WrappedException;

    void removeMembers(String sessionId, String parent, String... predicate) throws WrappedException;

    void removeAccount(String sessionId) throws WrappedException;

    void clear() throws WrappedException;
}
