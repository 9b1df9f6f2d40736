package com.elrorio.inet.mft.subsystems.quota;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Iterator;
import java.util.Map;

public class Quotas
{

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final Map oldData;
    private final Map<String, Map<Account, AccountTransferQuota>> data;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public Quotas(Map data)
    {
        Assert.notNull(data);
        this.oldData = data;
        this.data = CollectionTools.newMap();
    }

    public Quotas()
    {
        this(CollectionTools.newMap());
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public synchronized void add(String domain, Account[] accounts) {
        int loopCounter = AccountQuotaService.loopCounter;
        Map<Account,AccountTransferQuota> map = CollectionTools.newMap();
        this.data.put(domain, map);
        Account[] all = accounts;
        int length = all.length;
        int i = 0;
        while (i < length) {
            Account account = all[i];

            Account owner = findOwner(account, accounts);
            AccountTransferQuota ownerQuota = findQuota(domain, owner);

            if (owner != null && ownerQuota == null) {
                ownerQuota = getAccountQuota(domain, owner, true);
                map.put(owner, ownerQuota);
            }

            if (account != owner)
                map.put(account, shareOwnerQuotas(owner)
                                 ? ownerQuota
                                 : getAccountQuota(domain, account, true));

            i++;
            if (loopCounter != 0)
                break;
        }
        if (AbstractEvent.counter != 0) {
            loopCounter++;
            AccountQuotaService.loopCounter = loopCounter;
        }
    }

    public synchronized void remove(Domain domain)
    {
        this.data.remove(domain.getName());
    }

    public synchronized AccountTransferQuota findQuota(String domain, Account account)
    {
        Map map = this.data.get(domain);
        return map != null ? (AccountTransferQuota) map.get(account) : null;
    }

    public synchronized void add(String domain, Account account, Account[] accounts) {
        int loopCounter = AccountQuotaService.loopCounter;
        Account owner = findOwner(account, accounts);
        AccountTransferQuota ownerQuota = findQuota(domain, owner);
        AccountTransferQuota quota = shareOwnerQuotas(owner) && !account.equals(owner)
                                     ? ownerQuota
                                     : getAccountQuota(domain, account, false);
        Map<Account,AccountTransferQuota> map = this.data.get(domain);
        if (map == null)
            return;
        map.put(account, quota);
        setSubordinatesQuota(map, account, quota);
        if (loopCounter != 0) {
            AbstractEvent.counter = 0x1 + AbstractEvent.counter;
        }
    }

    public synchronized void remove(Domain domain, Account account)
    {
        Map<Account,AccountTransferQuota> map = this.data.get(domain.getName());
        if (map == null)
            return;
        AccountTransferQuota quota = (AccountTransferQuota) map.remove(account);
        removeSubordinatesQuota(map, quota);
    }

    public synchronized Map<String, AccountTransferQuota> getAccountsMap(EventContext domain)
    {
        return getAccountsMap(domain.getName());
    }

    public synchronized Map getData() throws Exception {
        int loopCounter = AccountQuotaService.loopCounter;
        Map map = CollectionTools.newMap();
        String key;
        Iterator iterator = this.data.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            map.put(key, getAccountsMap(key));
            if (loopCounter != 0)
                break;
        }
        return map;
    }

    private void setSubordinatesQuota(Map<Account, AccountTransferQuota> map, Account account, AccountTransferQuota quota) {
        int loopCounter = AccountQuotaService.loopCounter;
        Map.Entry e;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            e = (Map.Entry) iterator.next();

            Account subordinate = (Account) e.getKey();

            if (account.isOwnerOf(subordinate))
                map.put(subordinate, quota);

            if (loopCounter != 0)
                break;
        }
    }

    private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> map, AccountTransferQuota quota) {
        int loopCounter = AccountQuotaService.loopCounter;
        Map.Entry e;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            e = (Map.Entry) iterator.next();

            if (e.getValue() == quota) {
                Account account = (Account) e.getKey();
                map.put(account, new AccountTransferQuota(account));
            }

            if (loopCounter != 0)
                break;
        }
    }

    private Map<String, AccountTransferQuota> getAccountsMap(String domain) {
        int loopCounter = AccountQuotaService.loopCounter;
        Map<Account,AccountTransferQuota> map = this.data.get(domain);
        if (map == null)
            return CollectionTools.newMap();
        Map<String,AccountTransferQuota> dataMap = CollectionTools.newMap();
        Map.Entry e;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            e = (Map.Entry) iterator.next();
            dataMap.put(((Account) e.getKey()).getLogin(), (AccountTransferQuota) e.getValue());
            if (loopCounter != 0)
                break;
        }
        return dataMap;
    }

    private Account findOwner(Account account, Account[] accounts) {
        int loopCounter = AccountQuotaService.loopCounter;
        Account owner;
        Account[] all = accounts;
        int length = all.length;
        for (int index = 0; index < length; index++) {
            owner = all[index];
            if (owner.isOwnerOf(account))

                return owner;

            if (loopCounter != 0)
                break;
        }
        return null;
    }

    private boolean shareOwnerQuotas(Account owner)
    {
        return (owner != null) &&
               (owner.getAdministration() != null) &&
               (owner.getAdministration().isShareQuotas());
    }

    private AccountTransferQuota getAccountQuota(String domain, Account account, boolean inheritOldData) {
        Map map = inheritOldData
                  ? (Map) this.oldData.get(domain)
                  : null;
        AccountTransferQuota quota = map != null
                                     ? (AccountTransferQuota) map.get(account.getLogin())
                                     : null;
        return quota != null
               ? new AccountTransferQuota(quota, account)
               : new AccountTransferQuota(account);
    }
}
