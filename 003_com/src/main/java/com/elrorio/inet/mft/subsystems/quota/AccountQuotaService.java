package com.elrorio.inet.mft.subsystems.quota;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.AccountListQuery;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.AccountsMapRequest;
import com.elrorio.inet.mft.management.server.DomainAddedEvent;
import com.elrorio.inet.mft.management.server.DomainEventHandler;
import com.elrorio.inet.mft.management.server.DomainLifecycleHandler;
import com.elrorio.inet.mft.management.server.DomainRequestHandler;
import com.elrorio.inet.mft.management.server.ManagementRequestEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.BeforeReadEvent;
import com.elrorio.inet.vfs.DownloadRequestHandler;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext>
        implements DomainLifecycleHandler, DomainEventHandler, DomainRequestHandler, AccountEventHandler,
        AccountEventListener, UploadRequestHandler, DownloadRequestHandler, FileDownloadEvent.Handler, FileUploadEvent.Handler {

    private final DataFile<Map> dataFile;

    private final Logger logger;

    private Quotas quotas;

    // Shared loop guard: while non-zero, the loops in Quotas stop after their first pass
    public static int counter;

    public AccountQuotaService(DataFile<Map> dataFile) {
        super();

        Assert.notNull(dataFile);

        this.dataFile = dataFile;
        this.logger = Logger.getLogger(stringTable[3]);
        this.logServiceCreated();
    }

    public synchronized void handle(DomainAddedEvent event) {
        Domain domain = event.getDomain();
        try {
            Account[] accounts = new AccountListQuery(domain).execute().getAccounts();

            quotas.add(domain.getName(), accounts);

            attachDomainEvents(domain);
        } catch (Exception e) {
            this.logErrorSetupDomainQuotas(e);
        }
    }

    public synchronized void handle(ManagementRequestEvent event) {
        quotas.remove(event.getServer());
        detachDomainEvents(event.getServer());
    }

    public synchronized void handle(AccountsMapRequest request) {
        request.setAccountsMap(quotas.getAccountsMap(request.getContext()));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        EventContext domain = event.getDomain();
        Account[] accounts = new AccountListQuery(domain).execute().getAccounts();

        quotas.add(domain.getName(), event.getAccount(), accounts);
    }

    public synchronized void handle(AccountDeletedEvent event) {
        quotas.remove(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(UploadRequest request, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), request.getAccount());

        if (quota != null && quota.isUploadQuotaExceeded()) {
            throw new Request.RequestException(request, stringTable[9]);
        }
    }

    public synchronized void handle(BeforeReadEvent request, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), request.getAccount());

        if (quota != null && quota.isDownloadQuotaExceeded()) {
            throw new Request.RequestException(request, stringTable[0]);
        }
    }

    public synchronized void handle(FileDownloadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());

        if (quota != null) {
            quota.dataDownloaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());

        if (quota != null) {
            quota.dataUploaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    @Override
    public String toString() {
        return stringTable[12] + dataFile + stringTable[11] + quotas + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        this.quotas = restoreQuotas();

        this.logServiceStarted();

        this.attach();
    }

    @Override
    protected void actualStop() {
        this.detach();

        this.storeQuotas();

        this.logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    private Quotas restoreQuotas() {
        if (!dataFile.readAllowed()) {
            logQuotasFileNotAvailable();
            return new Quotas();
        }

        try {
            Map map = dataFile.read();
            return new Quotas(map);
        } catch (Throwable e) {
            logErrorRestoringQuotas(e);
            return new Quotas();
        }
    }

    private void storeQuotas() {
        try {
            dataFile.write(quotas.getData());
        } catch (Exception e) {
            logErrorStoringQuotas(e);
        }
    }

    private void attach() {
        context.bind(DomainAddedEvent.class, this);
        context.bind(ManagementRequestEvent.class, this);
        context.bind(AccountsMapRequest.class, this);
    }

    private void detach() {
        context.unbind(DomainAddedEvent.class, this);
        context.unbind(ManagementRequestEvent.class, this);
        context.unbind(AccountsMapRequest.class, this);
    }

    private void attachDomainEvents(EventContext context) {
        context.bind(AccountUpdatedEvent.class, this);
        context.bind(AccountDeletedEvent.class, this);
        context.attach(this, UploadRequest.class);
        context.attach(this, BeforeReadEvent.class);
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileUploadEvent.class, this);
    }

    private void detachDomainEvents(EventContext context) {
        context.unbind(AccountUpdatedEvent.class, this);
        context.unbind(AccountDeletedEvent.class, this);
        context.detach(this, UploadRequest.class);
        context.detach(this, BeforeReadEvent.class);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[1]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logErrorSetupDomainQuotas(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, stringTable[5], e);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[7]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, stringTable[6] + quotas);
        }
    }

    private void logServiceStopped() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, stringTable[2]);
    }

    private void logServiceDisposed() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        logger.log(Level.INFO, stringTable[10]);
    }

    private void logQuotasFileNotAvailable() {
        if (!logger.isLoggable(Level.CONFIG)) {
            return;
        }

        logger.log(Level.CONFIG, stringTable[4]);
    }

    private void logErrorRestoringQuotas(Throwable e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, stringTable[13], e);
    }

    private void logErrorStoringQuotas(Exception e) {
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }

        logger.log(Level.WARNING, stringTable[8], e);
    }

    // XOR-decodes one entry of the string table
    private static String decode(String arg) {
        char[] _chars = decodeChars(arg);
        String _string = decodeString(_chars);
        return _string;
    }

    private static char[] decodeChars(String arg) {
        char[] _chars = arg.toCharArray();
        if (_chars.length < 2) {
            _chars[0] = (char) (_chars[0] ^ 0x55);
        }
        return _chars;
    }

    private static String decodeString(char[] _chars) {
        for (int i = 0, _length = _chars.length; i < _length; i++) {
            _chars[i] = (char) (_chars[i] ^ keyAt(i));
        }
        String _string = new String(_chars);
        String _internedString = _string.intern();
        return _internedString;
    }

    private static int keyAt(int i) {
        int xorValue = 0;
        switch (i % 5) {
            case 0:
                xorValue = 66;
                break;
            case 1:
                xorValue = 64;
                break;
            case 2:
                xorValue = 51;
                break;
            case 3:
                xorValue = 76;
                break;
            default:
                xorValue = 85;
        }
        return xorValue;
    }

    private static final String[] stringTable = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    public static class Quotas {
        private final Map oldData;
        private final Map<String, Map<Account, AccountTransferQuota>> data;

        public Quotas(Map oldData) {
            Assert.notNull(oldData);

            this.oldData = oldData;
            this.data = CollectionTools.newMap();
        }

        public Quotas() {
            this(CollectionTools.newMap());
        }

        public synchronized AccountTransferQuota findQuota(String domainName, Account account) {
            Map map = data.get(domainName);

            return ((map != null) ? ((AccountTransferQuota) map.get(account)) : null);
        }

        public synchronized void add(String domainName, Account[] accounts) {
            int counter = AccountQuotaService.counter;
            Map map = CollectionTools.newMap();
            data.put(domainName, map);

            for (Account account : accounts) {
                Account owner = findOwner(account, accounts);
                AccountTransferQuota quota = findQuota(domainName, owner);
                if (owner != null && quota == null) {
                    quota = newAccountQuota(domainName, owner, true, false);
                    map.put(owner, quota);
                }
                if (account != owner) {
                    map.put(account, shareOwnerQuotas(owner) ? quota : newAccountQuota(domainName, account, true, false));
                }
                if (counter != 0) {
                    break;
                }
            }
            if (AbstractEvent.flag) {
                counter++;
                AccountQuotaService.counter = counter;
            }
        }

        public synchronized void add(String domainName, Account account, Account[] accounts) {
            int counter = AccountQuotaService.counter;
            Account owner = findOwner(account, accounts);
            AccountTransferQuota quota = findQuota(domainName, owner);

            quota = ((shareOwnerQuotas(owner) && !account.equals(owner)) ? quota : newAccountQuota(domainName, account, false, true));
            Map map = data.get(domainName);
            if (map == null) {
                return;
            }
            map.put(account, quota);

            setSubordinatesQuota(map, account, quota);
            if (counter != 0) {
                AbstractEvent.flag = !AbstractEvent.flag;
            }
        }

        public synchronized void remove(Domain domain) {
            data.remove(domain.getName());
        }

        public synchronized void remove(Domain domain, Account account) {
            Map map = data.get(domain.getName());
            if (map == null) {
                return;
            }
            AccountTransferQuota quota = (AccountTransferQuota) map.remove(account);

            removeSubordinatesQuota(map, quota);
        }

        public synchronized Map<String, AccountTransferQuota> getAccountsMap(EventContext context) {
            return getAccountsMap(context.getName());
        }

        public synchronized Map getData() throws Exception {
            int counter = AccountQuotaService.counter;
            Map<Object, Object> map = CollectionTools.newMap();

            for (String domainName : data.keySet()) {
                map.put(domainName, getAccountsMap(domainName));
                if (counter != 0) {
                    break;
                }
            }

            return map;
        }

        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> map, Account owner, AccountTransferQuota quota) {
            int counter = AccountQuotaService.counter;
            for (Map.Entry entry : map.entrySet()) {
                Account account = (Account) entry.getKey();
                if (owner.isOwnerOf(account)) {
                    map.put(account, quota);
                }
                if (counter != 0) {
                    break;
                }
            }
        }

        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> map, AccountTransferQuota removedQuota) {
            int counter = AccountQuotaService.counter;
            for (Map.Entry entry : map.entrySet()) {
                if (entry.getValue() == removedQuota) {
                    Account account = (Account) entry.getKey();
                    map.put(account, new AccountTransferQuota(account));
                }
                if (counter != 0) {
                    break;
                }
            }
        }

        private Map<String, AccountTransferQuota> getAccountsMap(String domainName) {
            int counter = AccountQuotaService.counter;
            Map map = data.get(domainName);

            if (map == null) {
                return CollectionTools.newMap();
            }

            Map<String, AccountTransferQuota> clonedMap = CollectionTools.newMap();

            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                clonedMap.put(((Account) entry.getKey()).getLogin(), (AccountTransferQuota) entry.getValue());
                if (counter != 0) {
                    break;
                }
            }

            return clonedMap;
        }

        private Account findOwner(Account account, Account[] accounts) {
            int counter = AccountQuotaService.counter;
            for (Account candidate : accounts) {
                if (candidate.isOwnerOf(account)) {
                    return candidate;
                }
                if (counter != 0) {
                    break;
                }
            }

            return null;
        }

        private boolean shareOwnerQuotas(Account account) {
            return (account != null && account.getAdministration() != null && account.getAdministration().isShareQuotas());
        }

        private AccountTransferQuota newAccountQuota(String domainName, Account account, boolean takeFromOldData, boolean preserveTransferredBytes) {
            Map oldMap = takeFromOldData ? (Map) oldData.get(domainName) : null;
            AccountTransferQuota oldQuota = (oldMap != null) ? (AccountTransferQuota) oldMap.get(account.getLogin()) : null;
            AccountTransferQuota newQuota = (oldQuota != null) ? new AccountTransferQuota(oldQuota, account) : new AccountTransferQuota(account);

            if (preserveTransferredBytes) {
                AccountTransferQuota existing = findQuota(domainName, account);

                if (existing != null) {
                    mergeTransferredBytes(newQuota.getTransfersQuota(), existing.getTransfersQuota());
                    mergeTransferredBytes(newQuota.getUploadsQuota(), existing.getUploadsQuota());
                    mergeTransferredBytes(newQuota.getDownloadsQuota(), existing.getDownloadsQuota());
                }
            }

            return newQuota;
        }

        private void mergeTransferredBytes(TransferQuota newQuota, TransferQuota existingQuota) {
            if (newQuota != null && existingQuota != null && newQuota.getValue() == existingQuota.getValue() &&
                    newQuota.getResetPeriod() == existingQuota.getResetPeriod()) {
                newQuota.setTransferredBytes(existingQuota.getTransferredBytes());
            }
        }
    }
}
