package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.AccountQuotasRequest;
import com.elrorio.inet.managedtransfer.ClassRequest;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.DomainAware;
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
import com.elrorio.inet.vfs.DownloadRequest;
import com.elrorio.inet.vfs.DownloadRequestHandler;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, DomainStartedEvent.Handler, DomainAware, AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler, UploadRequestHandler, DownloadRequestHandler, FileDownloadEvent.Handler, FileUploadEvent.Handler {

    private final DataFile<Map> dataFile;
    private final Logger logger;
    private Quotas quotas;
    private boolean started;

    public AccountQuotaService(DataFile<Map> dataFile) {
        Assert.notNull(dataFile);

        this.dataFile = dataFile;
        this.logger = Logger.getLogger(strings[3]);

        logServiceCreated();
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        int flag = AbstractBandwidthService.loopFlag;
        Domain domain = event.getDomain();

        domain.bind(DomainStartedEvent.class, this);
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.attach(this, UploadRequest.class);
        domain.attach(this, DownloadRequest.class);
        domain.bind(FileDownloadEvent.class, this);
        domain.bind(FileUploadEvent.class, this);

        if(AbstractEvent.stateFlag) {
            flag++;
            AbstractBandwidthService.loopFlag = flag;
        }
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        int flag = AbstractBandwidthService.loopFlag;
        Domain domain = event.getDomain();

        quotas.remove(domain.getName());

        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.detach(this, UploadRequest.class);
        domain.detach(this, DownloadRequest.class);
        domain.unbind(FileDownloadEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);

        if(flag != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }

    public void handle(DomainStartedEvent event) {
        Domain domain = event.getDomain();

        try {
            Account[] accounts = new AccountListEvent(domain).dispatch().getAccounts();

            quotas.add(domain.getName(), accounts);
        } catch(Exception e) {
            logErrorSetupDomainQuotas(e);
        }
    }

    public synchronized void handle(AccountQuotasRequest request, EventContext context) throws Request.RequestException {
        request.setAccountsQuotas(quotas.getAccountsMap(request.getDomain()));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        quotas.add(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(AccountDeletedEvent event) {
        quotas.remove(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(UploadRequest uploadRequest, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), uploadRequest.getAccount());

        if(quota != null && quota.isUploadQuotaExceeded()) {
            throw new Request.RequestException(uploadRequest, strings[10]);
        }
    }

    public synchronized void handle(DownloadRequest downloadRequest, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), downloadRequest.getAccount());

        if(quota != null && quota.isDownloadQuotaExceeded()) {
            throw new Request.RequestException(downloadRequest, strings[5]);
        }
    }

    public synchronized void handle(FileDownloadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());

        if(quota != null) {
            quota.dataDownloaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());

        if(quota != null) {
            quota.dataUploaded(event.getBytes(), (Domain) event.getContext());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(40);
        builder.append(strings[2]);
        builder.append(dataFile);
        builder.append(strings[1]);
        builder.append(quotas);
        builder.append('}');
        return builder.toString();
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            context.post(new ClassRequest(getClass()));

            this.quotas = restoreQuotas();

            this.started = true;

            logServiceStarted();
            attach();
        } catch(Request.RequestException e) {
            logServiceDenied();
        }
    }

    @Override
    protected void actualStop() {
        if(started) {
            this.started = false;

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
        if(!dataFile.readAllowed()) {
            logQuotasFileNotAvailable();
            return new Quotas();
        }

        try {
            Map data = dataFile.read();
            return new Quotas(data);
        } catch(Throwable error) {
            logErrorRestoringQuotas(error);
            return new Quotas();
        }
    }

    private void storeQuotas() {
        try {
            dataFile.write(quotas.getData());
        } catch(Exception error) {
            logErrorStoringQuotas(error);
        }
    }

    private void attach() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, AccountQuotasRequest.class);
    }

    private void detach() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, AccountQuotasRequest.class);
    }

    private void logServiceCreated() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }

        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logErrorSetupDomainQuotas(Exception error) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[8], error);
        }
    }

    private void logServiceStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[13]);
        }

        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[14] + quotas);
        }
    }

    private void logServiceStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logServiceDisposed() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logQuotasFileNotAvailable() {
        if(logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[7]);
        }
    }

    private void logErrorRestoringQuotas(Throwable error) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], error);
        }
    }

    private void logErrorStoringQuotas(Exception error) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[9], error);
        }
    }

    private void logServiceDenied() {
        if(logger.isLoggable(Level.CONFIG)) {
            String message = String.format(strings[12]);
            logger.log(Level.CONFIG, message);
        }
    }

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

        public synchronized AccountTransferQuota findQuota(String domain, Account account) {
            Map domainQuotas = data.get(domain);
            return domainQuotas != null ? (AccountTransferQuota)domainQuotas.get(account) : null;
        }


        public synchronized void add(String domain, Account[] accounts) {
            int flag = AbstractBandwidthService.loopFlag;
            Map domainQuotas = CollectionTools.newMap();

            data.put(domain, domainQuotas);

            for(Account account : accounts) {
                Account owner = findOwner(account, accounts);
                AccountTransferQuota quota = findQuota(domain, owner);

                if(owner != null && quota == null) {
                    quota = newAccountQuota(domain, owner, true, false);
                    domainQuotas.put(owner, quota);
                }

                if(account != owner) {
                    domainQuotas.put(account, (shareOwnerQuotas(owner)) ? quota : newAccountQuota(domain, account, true, false));
                }

                if(flag != 0) {
                    break;
                }
            }
        }

        public synchronized void add(EventContext context, Account account) {
            String domain = context.getName();

            AccountTransferQuota quota;
            resolveQuota:
            {
                if(!StringTools.isValidString(account.getOwner())) {
                    quota = newAccountQuota(domain, account, false, true);
                    if(AbstractBandwidthService.loopFlag == 0) {
                        break resolveQuota;
                    }
                }

                Account[] accounts = new AccountListEvent(context).dispatch().getAccounts();
                Account owner = findOwner(account, accounts);
                quota = findQuota(domain, owner);

                if(shareOwnerQuotas(owner) && !(account.equals(owner))) {
                    quota = quota;
                }
                else {
                    quota = newAccountQuota(domain, account, false, true);
                }
            }

            Map domainQuotas = data.get(domain);
            if(domainQuotas == null) {
                return;
            }

            domainQuotas.put(account, quota);
            setSubordinatesQuota(domainQuotas, account, quota);
        }

        public synchronized void remove(String domain) {
            data.remove(domain);
        }

        public synchronized void remove(Domain domain, Account account) {
            Map domainQuotas = data.get(domain.getName());
            if(domainQuotas == null) {
                return;
            }

            AccountTransferQuota quota = (AccountTransferQuota)domainQuotas.remove(account);
            removeSubordinatesQuota(domainQuotas, quota);
        }

        public synchronized Map<String, AccountTransferQuota> getAccountsMap(EventContext context) {
            return getAccountsMap(context.getName());
        }

        public synchronized Map getData() throws Exception {
            int flag = AbstractBandwidthService.loopFlag;
            Map result = CollectionTools.newMap();

            for(Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
                String domain = (String)iterator.next();
                Map accountsQuotas = getAccountsMap(domain);
                result.put(domain, accountsQuotas);

                if(flag != 0) {
                    break;
                }
            }

            return result;
        }

        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> accountsQuotas, Account account, AccountTransferQuota quota) {
            int flag = AbstractBandwidthService.loopFlag;
            for(Map.Entry entry : accountsQuotas.entrySet()) {
                Account accountEntry = (Account)entry.getKey();
                if(account.isOwnerOf(accountEntry)) {
                    accountsQuotas.put(accountEntry, quota);
                }

                if(flag != 0) {
                    break;
                }
            }
        }

        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, AccountTransferQuota deleted) {
            int flag = AbstractBandwidthService.loopFlag;
            for(Map.Entry entry : domainQuotas.entrySet()) {
                if(entry.getValue() == deleted) {
                    Account account = (Account)entry.getKey();
                    domainQuotas.put(account, new AccountTransferQuota(account));
                }

                if(flag != 0) {
                    break;
                }
            }
        }

        private Map<String, AccountTransferQuota> getAccountsMap(String domain) {
            int flag = AbstractBandwidthService.loopFlag;
            Map domainQuotas = data.get(domain);
            if(domainQuotas == null) {
                return CollectionTools.newMap();
            }

            Map result = CollectionTools.newMap();
            for(Iterator iterator = domainQuotas.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                Account account = (Account)entry.getKey();

                result.put(account.getLogin(), entry.getValue());

                if(flag != 0) {
                    break;
                }
            }

            return result;
        }

        private Account findOwner(Account account, Account[] accounts) {
            int flag = AbstractBandwidthService.loopFlag;
            for(Account owner : accounts) {
                if(owner.isOwnerOf(account)) {
                    return owner;
                }

                if(flag != 0) {
                    break;
                }
            }

            return null;
        }

        private boolean shareOwnerQuotas(Account owner) {
            return owner != null && owner.getAdministration() != null && owner.getAdministration().isShareQuotas();
        }

        private AccountTransferQuota newAccountQuota(String domain, Account account, boolean searchInOldData, boolean saveTransferValues) {
            Map domainQuotas = searchInOldData ? (Map)oldData.get(domain) : null;
            AccountTransferQuota oldQuota = domainQuotas != null ? (AccountTransferQuota)domainQuotas.get(account.getLogin()) : null;

            AccountTransferQuota quota = (oldQuota != null) ? new AccountTransferQuota(oldQuota, account) : new AccountTransferQuota(account);

            if(saveTransferValues) {
                AccountTransferQuota currentQuota = findQuota(domain, account);
                if(currentQuota != null) {
                    mergeTransferredBytes(quota.getTransfersQuota(), currentQuota.getTransfersQuota());
                    mergeTransferredBytes(quota.getUploadsQuota(), currentQuota.getUploadsQuota());
                    mergeTransferredBytes(quota.getDownloadsQuota(), currentQuota.getDownloadsQuota());
                }
            }

            return quota;
        }

        private void mergeTransferredBytes(TransferQuota newQuota, TransferQuota oldQuota) {
            if(newQuota != null && oldQuota != null && newQuota.getValue() == oldQuota.getValue() && newQuota.getResetPeriod() == oldQuota.getResetPeriod()) {
                newQuota.setTransferredBytes(oldQuota.getTransferredBytes());
            }
        }
    }

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
