package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;

import java.util.Map;
import java.util.Set;

public class AccountQuotaService$Quotas {

        private final Map oldData;
        private final Map<String, Map<Account, AccountTransferQuota>> data;

        public AccountQuotaService$Quotas(Map oldData) {
            Assert.notNull(oldData);
            this.oldData = oldData;
            this.data = CollectionTools.newMap();
        }

        public AccountQuotaService$Quotas() {
            this(CollectionTools.newMap());
        }

        public synchronized AccountTransferQuota findQuota(String domainName, Account account) {
            Map map = data.get(domainName);
            return map != null ? (AccountTransferQuota) map.get(account) : null;
        }

        public synchronized void add(String domainName, Account[] accounts) {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            Map map = CollectionTools.newMap();
            data.put(domainName, map);
            for (Account account : accounts) {
                Account owner = findOwner(account, accounts);
                AccountTransferQuota quota = findQuota(domainName, owner);
                if (owner != null && quota == null) {
                    quota = newAccountQuota(domainName, owner, true, false);
                    map.put(owner, quota);
                }
                if (account != owner) map.put(account, shareOwnerQuotas(owner) ? quota : newAccountQuota(domainName, account, true, false));
                if (loopBreak) break;
            }
        }

        public synchronized void add(EventContext context, Account account) {
            String domainName = context.getName();
            AccountTransferQuota quota;
            ownerLookup:
            {
                if (!StringTools.isValidString(account.getOwner())) {
                    quota = newAccountQuota(domainName, account, false, true);
                    if (!AbstractBandwidthService.loopBreak) break ownerLookup;
                }
                Account owner = findOwner(account, new AccountsEvent(context).fire().getAccounts());
                AccountTransferQuota ownerQuota = findQuota(domainName, owner);
                quota = shareOwnerQuotas(owner) && !account.equals(owner) ? ownerQuota : newAccountQuota(domainName, account, false, true);
            }
            Map map = data.get(domainName);
            if (map == null) return;
            map.put(account, quota);
            setSubordinatesQuota(map, account, quota);
        }

        public synchronized void remove(String domainName) {
            data.remove(domainName);
        }

        public synchronized void remove(Domain domain, Account account) {
            Map map = data.get(domain.getName());
            if (map == null) return;
            AccountTransferQuota removedQuota = (AccountTransferQuota) map.remove(account);
            removeSubordinatesQuota(map, removedQuota);
        }

        public synchronized Map<String, AccountTransferQuota> getAccountsMap(EventContext context) {
            return getAccountsMap(context.getName());
        }

        public synchronized Map getData() throws Exception {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            Map map = CollectionTools.newMap();
            for (String domainName : data.keySet()) {
                map.put(domainName, getAccountsMap(domainName));
                if (loopBreak) break;
            }
            return map;
        }

        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> map, Account root, AccountTransferQuota quota) {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            for (Map.Entry<Account, AccountTransferQuota> accountEntry : map.entrySet()) {
                Account nextAccount = accountEntry.getKey();
                if (root.isOwnerOf(nextAccount)) map.put(nextAccount, quota);
                if (loopBreak) break;
            }
        }

        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> map, AccountTransferQuota quota) {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            for (Map.Entry<Account, AccountTransferQuota> accountEntry : map.entrySet()) {
                if (accountEntry.getValue() == quota) {
                    Account nextAccount = accountEntry.getKey();
                    map.put(nextAccount, new AccountTransferQuota(nextAccount));
                }
                if (loopBreak) break;
            }
        }

        private Map<String, AccountTransferQuota> getAccountsMap(String domainName) {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            Map map = data.get(domainName);
            if (map == null) return CollectionTools.newMap();
            Map<String, AccountTransferQuota> accountsMap = CollectionTools.newMap();
            Set<Map.Entry<Account, AccountTransferQuota>> entries = map.entrySet();
            for (Map.Entry<Account, AccountTransferQuota> entry : entries) {
                accountsMap.put(entry.getKey().getLogin(), entry.getValue());
                if (loopBreak) break;
            }
            return accountsMap;
        }

        private Account findOwner(Account account, Account[] accounts) {
            boolean loopBreak = AbstractBandwidthService.loopBreak;
            for (Account nextAccount : accounts) {
                if (nextAccount.isOwnerOf(account)) return nextAccount;
                if (loopBreak) break;
            }
            return null;
        }

        private boolean shareOwnerQuotas(Account owner) {
            return owner != null && owner.getAdministration() != null && owner.getAdministration().isShareQuotas();
        }

        private AccountTransferQuota newAccountQuota(String domainName, Account account, boolean reuseOldQuota, boolean updateCurrentValues) {
            Map map = reuseOldQuota ? (Map) oldData.get(domainName) : null;
            AccountTransferQuota oldQuota = map != null ? (AccountTransferQuota) map.get(account.getLogin()) : null;
            AccountTransferQuota result = oldQuota != null ? new AccountTransferQuota(oldQuota, account) : new AccountTransferQuota(account);
            if (updateCurrentValues) {
                AccountTransferQuota current = findQuota(domainName, account);
                if (current != null) {
                    mergeTransferredBytes(result.getTransfersQuota(), current.getTransfersQuota());
                    mergeTransferredBytes(result.getUploadsQuota(), current.getUploadsQuota());
                    mergeTransferredBytes(result.getDownloadsQuota(), current.getDownloadsQuota());
                }
            }
            return result;
        }

        private void mergeTransferredBytes(TransferQuota dest, TransferQuota source) {
            if (dest == null || source == null) return;
            if (dest.getValue() != source.getValue() || dest.getResetPeriod() != source.getResetPeriod()) return;
            dest.setTransferredBytes(source.getTransferredBytes());
        }

    }
