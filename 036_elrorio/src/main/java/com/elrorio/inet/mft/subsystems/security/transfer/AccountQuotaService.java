package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.QuotaEntriesRequest;
import com.elrorio.inet.mft.QuotaQueryListener;
import com.elrorio.inet.mft.QuotaRequest;
import com.elrorio.inet.mft.ServiceAccessRequest;
import com.elrorio.inet.mft.TransferQuotaListener;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DownloadListener2;
import com.elrorio.inet.vfs.DownloadRequest;
import com.elrorio.inet.vfs.UploadListener;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.util.EventException;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Assert;
import com.elrorio.util.Callback;
import com.elrorio.util.EventBus;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.io.DataFile;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import static com.elrorio.util.Maps.newMap;
import static com.elrorio.util.StringUtils.isEmpty;

public class AccountQuotaService extends AbstractService<EventBus> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, DomainStartedEvent.Handler, CurrentTimeEvent.Handler, QuotaQueryListener, TransferQuotaListener, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, UploadListener, DownloadListener2, FileDownloadEvent.Handler, FileUploadEvent.Handler {
    private final DataFile<Map> dataFile;
    private final Logger logger;
    private boolean started;
    private Quotas quotas;
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Reverses the cyclic XOR encoding of the literals above
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public AccountQuotaService(DataFile<Map> dataFile) {
        Assert.notNull(dataFile);

        this.dataFile = dataFile;
        logger = Logger.getLogger(strings[4]);
        logServiceCreated();
    }

    @Override
    public void handle(DomainCreatedEvent event, EventBus eventBus) {
        Domain domain = event.getDomain();
        domain.addListener(DomainStartedEvent.class, this);
        domain.addListener(CurrentTimeEvent.class, this);
        domain.addListener(AccountUpdatedEvent.class, this);
        domain.addListener(AccountDeletedEvent.class, this);
        domain.addListener((RequestHandler) this, UploadRequest.class);
        domain.addListener((RequestHandler) this, DownloadRequest.class);
        domain.addListener(FileDownloadEvent.class, this);
        domain.addListener(FileUploadEvent.class, this);
    }

    @Override
    public void handle(DomainDeletedEvent event, EventBus eventBus) {
        Domain domain = event.getDomain();
        quotas.remove(domain.getName());
        domain.removeListener(DomainStartedEvent.class, this);
        domain.removeListener(CurrentTimeEvent.class, this);
        domain.removeListener(AccountUpdatedEvent.class, this);
        domain.removeListener(AccountDeletedEvent.class, this);
        domain.removeListener((RequestHandler) this, UploadRequest.class);
        domain.removeListener((RequestHandler) this, DownloadRequest.class);
        domain.removeListener(FileDownloadEvent.class, this);
        domain.removeListener(FileUploadEvent.class, this);
    }

    @Override
    public void handle(DomainStartedEvent event) {
        Domain domain = event.getDomain();
        try {
            Account[] accounts = domain.execute(new AccountsRequest()).accounts;
            quotas.add(domain.getName(), accounts);
        } catch (Exception e) {
            logErrorSetupDomainQuotas(e);
        }
    }

    @Override
    public void handle(CurrentTimeEvent event) {
        if (event.getHour() == 0 && event.getMinute() == 0) {
            quotas.onTimer(event.getDomain().getName());
        }
    }

    @Override
    public void handle(QuotaEntriesRequest event, EventBus eventBus) throws EventException {
        event.setEntries(quotas.entriesOf(event.getDomain().getName()));
    }

    @Override
    public void handle(QuotaRequest event, EventBus eventBus) throws EventException {
        event.setQuota(quotas.quotaFor(event.getDomain().getName(), event.getLogin()));
    }

    @Override
    public void handle(AccountUpdatedEvent event) {
        try {
            quotas.add(event.getDomain(), event.getAccount());
        } catch (Exception e) {
            logErrorUpdatingAccountQuotas(e);
        }
    }

    @Override
    public void handle(AccountDeletedEvent event) {
        quotas.remove(event.getDomain(), event.getAccount());
    }

    @Override
    public void handle(UploadRequest event, EventBus eventBus) throws EventException {
        AccountTransferQuota quota = quotas.quotaFor(eventBus.getDomainName(), event.getLogin());
        if (quota != null && quota.isUploadQuotaExceeded()) {
            throw new EventException(event, strings[10]);
        }
    }

    @Override
    public void handle(DownloadRequest event, EventBus eventBus) throws EventException {
        AccountTransferQuota quota = quotas.quotaFor(eventBus.getDomainName(), event.getLogin());
        if (quota != null && quota.isDownloadQuotaExceeded()) {
            throw new EventException(event, strings[11]);
        }
    }

    @Override
    public void handle(FileDownloadEvent event) {
        AccountTransferQuota quota = quotas.quotaFor(event.getDomain().getName(), event.getAccount());
        if (quota != null) {
            quota.dataDownloaded(event.getBytes(), event.getDomain());
        }
    }

    @Override
    public void handle(FileUploadEvent event) {
        AccountTransferQuota quota = quotas.quotaFor(event.getDomain().getName(), event.getAccount());
        if (quota != null) {
            quota.dataUploaded(event.getBytes(), event.getDomain());
        }
    }

    @Override
    public String toString() {
        return strings[9] + dataFile + strings[8] + quotas + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            eventBus.process(new ServiceAccessRequest(getClass()));
            quotas = restoreQuotas();
            quotas.onTimer();
            started = true;
            logServiceStarted();
            attach();
        } catch (EventException e) {
            logServiceDenied();
        }
    }

    @Override
    protected void actualStop() {
        if (started) {
            started = false;
            detach();
            storeQuotas();
            logServiceStopped();
        }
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
            return new Quotas(dataFile.read());
        } catch (Throwable e) {
            logErrorRestoringQuotas(e);
            return new Quotas();
        }
    }

    private void storeQuotas() {
        try {
            dataFile.write(quotas.asMap());
        } catch (Exception e) {
            logErrorStoringQuotas(e);
        }
    }

    private void attach() {
        eventBus.addListener((Callback) this, DomainCreatedEvent.class);
        eventBus.addListener((Callback) this, DomainDeletedEvent.class);
        eventBus.addListener((RequestHandler) this, QuotaEntriesRequest.class);
        eventBus.addListener((RequestHandler) this, QuotaRequest.class);
    }

    private void detach() {
        eventBus.removeListener((Callback) this, DomainCreatedEvent.class);
        eventBus.removeListener((Callback) this, DomainDeletedEvent.class);
        eventBus.removeListener((RequestHandler) this, QuotaEntriesRequest.class);
        eventBus.removeListener((RequestHandler) this, QuotaRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[6]);
        }
    }

    private void logErrorSetupDomainQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[14], e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logQuotasFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[13]);
        }
    }

    private void logErrorRestoringQuotas(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12], e);
        }
    }

    private void logErrorStoringQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[7], e);
        }
    }

    private void logErrorUpdatingAccountQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    private void logServiceDenied() {
        if (logger.isLoggable(Level.CONFIG)) {
            String message = String.format(strings[3]);
            logger.log(Level.CONFIG, message);
        }
    }

    public static class Quotas {
        private final Map oldData;
        private final Map<String, Map<Account, AccountTransferQuota>> data;

        public Quotas(Map oldData) {
            Assert.notNull(oldData);
            this.oldData = oldData;
            this.data = newMap();
        }

        public Quotas() {
            this(newMap());
        }

        public synchronized AccountTransferQuota quotaFor(String domain, Account account) {
            Map<Account, AccountTransferQuota> quotas = data.get(domain);
            return quotas != null ? quotas.get(account) : null;
        }

        public synchronized AccountTransferQuota quotaFor(String domain, String account) {
            Map<Account, AccountTransferQuota> fileQuotas = data.get(domain);
            if (fileQuotas == null) {
                return null;
            }
            for (Map.Entry<Account, AccountTransferQuota> entry : fileQuotas.entrySet()) {
                    if (entry.getKey().getLogin().equals(account)) {
                    return entry.getValue();
                }
            }

            return null;
        }

        public synchronized void add(String domain, Account[] accounts) {
            Map<Account, AccountTransferQuota> quotas = newMap();
            data.put(domain, quotas);
            for (Account account : accounts) {
                Account owner = ownerOf(account, accounts);
                AccountTransferQuota quota = quotaFor(domain, owner);
                if (owner != null && quota == null) {
                    quota = newAccountQuota(domain, owner, true, false);
                    quotas.put(owner, quota);
                }
                if (account != owner) {
                    quotas.put(account, shareOwnerQuotas(owner) ? quota : newAccountQuota(domain, account, true, false));
                }
            }
        }

        public synchronized void add(EventBus eventBus, Account account) throws Exception {
            String domain = eventBus.getDomainName();
            AccountTransferQuota quota;
            if (!isEmpty(account.getOwner())) {
                quota = newAccountQuota(domain, account, false, true);
            } else {
                Account[] accounts = eventBus.process(new AccountsRequest()).accounts;
                Account owner = ownerOf(account, accounts);
                AccountTransferQuota ownerQuota = quotaFor(domain, owner);
                quota = shareOwnerQuotas(owner) && !account.equals(owner) ? ownerQuota : newAccountQuota(domain, account, false, true);
            }
            Map<Account, AccountTransferQuota> quotas = data.get(domain);
            if (quotas == null) {
                return;
            }
            quotas.put(account, quota);
            setSubordinatesQuota(quotas, account, quota);
        }

        public synchronized void remove(String domain) {
            data.remove(domain);
        }

        public synchronized void remove(EventBus eventBus, Account account) {
            Map<Account, AccountTransferQuota> quotas = data.get(eventBus.getDomainName());
            if (quotas == null) {
                return;
            }
            removeSubordinatesQuota(quotas, quotas.remove(account));
        }

        public synchronized Map<String, AccountTransferQuota> entriesOf(String domain) {
            Map<Account, AccountTransferQuota> quotas = data.get(domain);
            if (quotas == null) {
                return newMap();
            }
            Map<String, AccountTransferQuota> result = newMap();
            for (Map.Entry<Account, AccountTransferQuota> entry : quotas.entrySet()) {
                result.put(entry.getKey().getLogin(), entry.getValue());
            }

            return result;
        }

        public synchronized void onTimer() {
            for (Map<Account, AccountTransferQuota> entry : data.values()) {
                for (AccountTransferQuota quota : entry.values()) {
                    quota.onTimer();
                }
            }
        }

        public synchronized void onTimer(String domain) {
            for (AccountTransferQuota quota : entriesOf(domain).values()) {
                quota.onTimer();
            }
        }

        public synchronized Map asMap() {
            Map result = newMap();
            for (String domain : data.keySet()) {
                result.put(domain, entriesOf(domain));
            }
            return result;
        }

        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> quotas, Account owner, AccountTransferQuota quota) {
            for (Map.Entry<Account, AccountTransferQuota> entry : quotas.entrySet()) {
                Account other = entry.getKey();
                if (owner.isOwnerOf(other)) {
                    quotas.put(other, quota);
                }
            }
        }

        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> quotas, AccountTransferQuota quota) {
            for (Map.Entry<Account, AccountTransferQuota> entry : quotas.entrySet()) {
                if (entry.getValue() == quota) {
                    Account account = entry.getKey();
                    quotas.put(account, new AccountTransferQuota(account));
                }
            }
        }

        private Account ownerOf(Account account, Account[] accounts) {
            for (Account candidate : accounts) {
                if (candidate.isOwnerOf(account)) {
                    return candidate;
                }
            }

            return null;
        }

        private boolean shareOwnerQuotas(Account account) {
            return account != null && account.getAdministration() != null && account.getAdministration().isShareQuotas();
        }

        private AccountTransferQuota newAccountQuota(String domain, Account account, boolean fromOldData, boolean fromDefaultData) {
            Map oldQuotas = fromOldData ? (Map) oldData.get(domain) : null;
            AccountTransferQuota oldQuota = oldQuotas != null ? (AccountTransferQuota) oldQuotas.get(account.getLogin()) : null;
            AccountTransferQuota result = oldQuota != null ? new AccountTransferQuota(oldQuota, account) : new AccountTransferQuota(account);
            if (fromDefaultData) {
                AccountTransferQuota defaultQuota = quotaFor(domain, account);
                if (defaultQuota != null) {
                    mergeTransferredBytes(result.getTransfersQuota(), defaultQuota.getTransfersQuota());
                    mergeTransferredBytes(result.getUploadsQuota(), defaultQuota.getUploadsQuota());
                    mergeTransferredBytes(result.getDownloadsQuota(), defaultQuota.getDownloadsQuota());
                }
            }
            return result;
        }

        private void mergeTransferredBytes(TransferQuota targetQuota, TransferQuota sourceQuota) {
            if (targetQuota != null && sourceQuota != null && targetQuota.getValue() == sourceQuota.getValue() &&
                    targetQuota.getResetPeriod() == sourceQuota.getResetPeriod()) {
                targetQuota.setTransferredBytes(sourceQuota.getTransferredBytes());
            }
        }
    }
}
