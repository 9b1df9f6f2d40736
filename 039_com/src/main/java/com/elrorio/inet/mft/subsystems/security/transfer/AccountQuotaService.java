package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.FileFilter2;
import com.elrorio.inet.FileFilterVisitor;
import com.elrorio.inet.mft.AccountSelection;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.AccountHandler;
import com.elrorio.inet.vfs.DownloadDeniedException;
import com.elrorio.inet.vfs.TargetEvent;
import com.elrorio.inet.vfs.TargetHandler;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Marker2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The service keeps data transfer quotas for accounts in domains.
 */
public class AccountQuotaService extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler,
                DomainNotAvailableEvent.Handler,
                CurrentTimeEvent.Handler,
                FileFilterVisitor,
                AccountCreatedEvent.Handler,
                AccountUpdatedEvent.Handler,
                AccountDeletedEvent.Handler,
                TargetHandler,
                AccountHandler,
                FileDownloadEvent.Handler,
                FileUploadEvent.Handler
{

    /* *************************************** FIELDS ***************************************** */

    private final AccountQuotaRepository quotaRepository;
    private final Logger logger;
    private Quotas quotas;
    private boolean started;


    /* *********************************** PUBLIC CONSTRUCTORS ******************************** */

    public AccountQuotaService(AccountQuotaRepository quotaRepository) {
        super();
        Parameters.assertNotNull(quotaRepository);

        this.quotaRepository = quotaRepository;
        this.logger = Logger.getLogger(messages[13]);
    }
    /* ************************************** PUBLIC ************************************** */

    public Map<String, AccountTransferQuota> accountQuotasOf(String domain) {
        return quotas.entriesOf(domain);
    }

    public AccountTransferQuota accountQuotaFor(String domain, String login) {
        return quotas.quotaFor(domain, login);
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext registryContext) {
        EventContext domain = event.domain();
        domain.attach((EventHandler) this, AccountCreatedEvent.class);
        domain.attach((EventHandler) this, AccountUpdatedEvent.class);
        domain.attach((EventHandler) this, AccountDeletedEvent.class);
        domain.attach((EventHandler) this, CurrentTimeEvent.class);
        domain.attach((Marker2) this, TargetEvent.class);
        domain.attach((Marker2) this, AccountEvent.class);
        domain.attach((EventHandler) this, FileUploadEvent.class);
        domain.attach((EventHandler) this, FileDownloadEvent.class);
        domain.attach((Marker2) this, FileFilter2.class);

        try {
            Account[] accounts = domain.post(new AccountSelection()).accounts;
            quotas.add(domain.getName(), accounts);
        } catch (Exception ex) {
            logErrorSetupDomainQuotas(ex);
        }
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext registryContext) {
        EventContext domain = event.domain();
        domain.detach((EventHandler) this, AccountCreatedEvent.class);
        int[] currentGuard = getGuard();
        domain.detach((EventHandler) this, AccountUpdatedEvent.class);
        domain.detach((EventHandler) this, AccountDeletedEvent.class);
        domain.detach((EventHandler) this, CurrentTimeEvent.class);
        domain.detach((Marker2) this, TargetEvent.class);
        domain.detach((Marker2) this, AccountEvent.class);
        domain.detach((EventHandler) this, FileUploadEvent.class);
        domain.detach((EventHandler) this, FileDownloadEvent.class);
        domain.detach((Marker2) this, FileFilter2.class);
        quotas.remove(domain.getName());
        if (currentGuard == null) {
            Parameters.setGuard(new int[3]);
        }
    }

    @Override
    public void handle(CurrentTimeEvent currentTime, EventContext domainContext) {
        if (currentTime.getHour() == 0 && currentTime.getMinute() == 0) {
            quotas.onTimer(currentTime.getDomainName());
        }
    }

    @Override
    public void handle(FileFilter2 fileFilter, EventContext domainContext) throws EventException {
        AccountTransferQuota accountQuota = quotas.quotaFor(domainContext.getName(), fileFilter.name);
        if (accountQuota != null) {
            TransferQuota downloads = accountQuota.getDownloadsQuota();
            if (downloads != null) {
                fileFilter.createdAfter = downloads.remained();
            }
            TransferQuota uploads = accountQuota.getUploadsQuota();
            if (uploads != null) {
                fileFilter.minSize = uploads.remained();
            }
            TransferQuota transfers = accountQuota.getTransfersQuota();
            if (transfers != null) {
                fileFilter.minSize = transfers.remained();
                fileFilter.createdAfter = transfers.remained();
            }
        }
    }

    @Override
    public void handle(AccountCreatedEvent accountCreatedEvent, EventContext context) {
        try {
            quotas.add(context, accountCreatedEvent.account());
        } catch (Exception e) {
            logErrorUpdatingAccountQuotas(e);
        }
    }

    @Override
    public void handle(AccountUpdatedEvent accountUpdatedEvent, EventContext context) {
        try {
            quotas.add(context, accountUpdatedEvent.account());
        } catch (Exception e) {
            logErrorUpdatingAccountQuotas(e);
        }
    }

    @Override
    public void handle(AccountDeletedEvent accountDeletedEvent, EventContext context) {
        quotas.remove(context, accountDeletedEvent.account());
    }

    @Override
    public void handle(TargetEvent targetEvent, EventContext domainContext) throws EventException {
        AccountTransferQuota accountQuota = quotas.quotaFor(domainContext.getName(), targetEvent.getAccount());
        if (accountQuota != null && accountQuota.isUploadQuotaExceeded()) {
            throw new UploadDeniedException(targetEvent, messages[3]);
        }
    }

    @Override
    public void handle(AccountEvent download, EventContext domainContext) throws EventException {
        AccountTransferQuota accountQuota = quotas.quotaFor(domainContext.getName(), download.getAccount());
        if (accountQuota != null && accountQuota.isDownloadQuotaExceeded()) {
            throw new DownloadDeniedException(download, messages[0]);
        }
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext domainContext) {
        AccountTransferQuota accountQuota = quotas.quotaFor(domainContext.getName(), event.account());
        if (accountQuota != null) {
            accountQuota.dataDownloaded(event.getBytes(), domainContext);
        }
    }

    @Override
    public void handle(FileUploadEvent event, EventContext domainContext) {
        AccountTransferQuota accountQuota = quotas.quotaFor(domainContext.getName(), event.account());
        if (accountQuota != null) {
            accountQuota.dataUploaded(event.getBytes(), domainContext);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(messages[2]).append(quotaRepository).append(messages[9]).append(quotas).append(messages[1]).append(started).append('}').toString();
    }

    /* *********************************** PROTECTED METHODS ************************************ */

    @Override
    protected void actualStart() throws Exception {
        initQuotas();
        quotas.onTimer();
        started = true;
        logServiceStarted();
        attach();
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

    /* ************************************ PRIVATE **************************************** */

    private void initQuotas() {
        try {
            Map oldData = quotaRepository.quotas();
            quotas = new Quotas(oldData);
        } catch (Throwable ex) {
            logErrorReadingQuotas(ex);
            quotas = new Quotas();
        }
    }

    private void storeQuotas() {
        try {
            quotaRepository.add(quotas.asMap());
        } catch (Exception e) {
            logErrorStoringQuotas(e);
        }
    }

    private void attach() {
        ((EventContext) context).attach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) context).attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void detach() {
        ((EventContext) context).detach((EventHandler) this, DomainAvailableEvent.class);
        ((EventContext) context).detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    /* ************************************ LOGGING ********************************** */

    private void logErrorSetupDomainQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5], e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[12]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[11]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
    }

    private void logErrorReadingQuotas(Throwable ex) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[8], ex);
        }
    }

    private void logErrorStoringQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    private void logErrorUpdatingAccountQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[10], e);
        }
    }

    private void logErrorClearingQuotas(String domain, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[6], e);
        }
    }

    /* ******************************** INTERNAL CLASSES ************************************ */

    public static class Quotas {

        /* *********************************** PRIVATE FIELDS ************************************* */

        private final Map oldData;
        /**
         * Map[domain name, Map[Account, AccountTransferQuota]]
         */
        private final Map<String, Map<Account, AccountTransferQuota>> data;

        /* ************************************ CONSTRUCTORS ************************************** */

        public Quotas(Map oldData) {
            super();
            Assert.notNull(oldData);

            this.oldData = oldData;
            this.data = new HashMap<String, Map<Account, AccountTransferQuota>>();
        }

        public Quotas() {
            this(new HashMap());
        }

        /* **************************************** PUBLIC ******************************************* */

        public synchronized AccountTransferQuota quotaFor(String domain, Account account) {
            AccountTransferQuota result = null;

            Map domainQuotas = (Map) data.get(domain);

            if (domainQuotas != null) {
                result = (AccountTransferQuota) domainQuotas.get(account);
            }

            return result;
        }

        public synchronized AccountTransferQuota quotaFor(String domain, String account) {
            int[] currentGuard = AccountQuotaService.getGuard();
            AccountTransferQuota result = null;

            Map domainQuotas = (Map) data.get(domain);

            if (domainQuotas == null) {
                return null;
            }

            for (Map.Entry<Account, AccountTransferQuota> entry : (Set<Map.Entry<Account, AccountTransferQuota>>) domainQuotas.entrySet()) {
                if (entry.getKey().getLogin().equals(account)) {
                    result = entry.getValue();
                    break;
                }
                if (currentGuard == null) {
                    break;
                }
            }

            return result;
        }

        public synchronized void add(String domain, Account[] accounts) {
            Map accountQuotas = new HashMap();
            data.put(domain, accountQuotas);
            int[] currentGuard = AccountQuotaService.getGuard();
            int i = 0;
            int count = accounts.length;
            while (i < count) {
                Account account = accounts[i];
                Account owner = ownerOf(account, accounts);
                AccountTransferQuota quota = quotaFor(domain, owner);
                if (owner != null && quota == null) {
                    quota = newAccountQuota(domain, owner, true, false);
                    accountQuotas.put(owner, quota);
                }
                if (account != owner) {
                    accountQuotas.put(account, shareOwnerQuotas(owner) ? quota : newAccountQuota(domain, account, true, false));
                }
                i++;
                if (currentGuard == null) {
                    break;
                }
            }
        }

        public synchronized void add(EventContext domainContext, Account account) throws Exception {
            int[] currentGuard = AccountQuotaService.getGuard();
            AccountTransferQuota quota = null;

            String domain = domainContext.getName();
            if (!StringUtils.isNotBlank(account.getOwner()) && currentGuard != null) {
                quota = newAccountQuota(domain, account, false, true);
            } else {
                Account owner = ownerOf(account, domainContext.post(new AccountSelection()).accounts);
                AccountTransferQuota ownerQuota = quotaFor(domain, owner);
                if (shareOwnerQuotas(owner) && !account.equals(owner)) {
                    quota = ownerQuota;
                } else {
                    quota = newAccountQuota(domain, account, false, true);
                }
            }
            Map domainQuotas = (Map) data.get(domain);
            if (domainQuotas != null) {
                domainQuotas.put(account, quota);
                setSubordinatesQuota(domainQuotas, account, quota);
                if (Parameters.getGuard() != null) {
                    AccountQuotaService.setGuard(new int[4]);
                }
            }
        }

        public synchronized void remove(String domain) {
            data.remove(domain);
        }

        public synchronized void remove(EventContext domainContext, Account account) {
            Map domainQuotas = (Map) data.get(domainContext.getName());

            if (domainQuotas != null) {
                AccountTransferQuota removed = (AccountTransferQuota) domainQuotas.remove(account);
                removeSubordinatesQuota(domainQuotas, removed);
            }
        }

        public synchronized Map<String, AccountTransferQuota> entriesOf(String domain) {
            int[] currentGuard = AccountQuotaService.getGuard();
            Map quota = null;

            Map domainQuotas = (Map) data.get(domain);
            if (domainQuotas != null) {
                quota = new HashMap();
                for (Object o : domainQuotas.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (currentGuard == null) {
                        break;
                    }
                    quota.put(((Account) entry.getKey()).getLogin(), entry.getValue());
                }
            } else {
                quota = new HashMap();
            }

            return quota;
        }

        public synchronized void onTimer() {
            int[] currentGuard = AccountQuotaService.getGuard();
            for (Object o : data.values()) {
                Map domainQuotas = (Map) o;
                for (Object value : domainQuotas.values()) {
                    AccountTransferQuota quota = (AccountTransferQuota) value;
                    quota.onTimer();
                    if (currentGuard == null) {
                        return;
                    }
                }
                if (currentGuard == null) {
                    return;
                }
            }
        }

        public synchronized void onTimer(String domain) {
            Map domainQuotas = entriesOf(domain);
            int[] currentGuard = AccountQuotaService.getGuard();
            for (Object o : domainQuotas.values()) {
                AccountTransferQuota quota = (AccountTransferQuota) o;
                quota.onTimer();
                if (currentGuard == null) {
                    break;
                }
            }
        }

        public synchronized Map<String, Map<String, AccountTransferQuota>> asMap() {
            Map result = new HashMap();
            int[] currentGuard = AccountQuotaService.getGuard();
            Iterator domains = data.keySet().iterator();
            while (domains.hasNext()) {
                String domain = (String) domains.next();
                Map domainQuotas = entriesOf(domain);
                if (currentGuard == null) {
                    return result;
                }
                result.put(domain, domainQuotas);
            }

            return result;
        }

        /* **************************************** PRIVATE ******************************************** */

        /**
         * Updates all subordinates quota to share owner quotas
         */
        private void setSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, Account account, AccountTransferQuota quota) {
            int[] currentGuard = AccountQuotaService.getGuard();
            for (Map.Entry<Account, AccountTransferQuota> stringAccountTransferQuotaEntry : domainQuotas.entrySet()) {
                Map.Entry entry = stringAccountTransferQuotaEntry;
                Account acc = (Account) entry.getKey();
                if (account.isOwnerOf(acc)) {
                    domainQuotas.put(acc, quota);
                }
                if (currentGuard == null) {
                    break;
                }
            }
        }

        /**
         * When owner deleted, subordinates that shared its quota get a new quota of their own
         */
        private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, AccountTransferQuota quota) {
            int[] currentGuard = AccountQuotaService.getGuard();
            for (Map.Entry<Account, AccountTransferQuota> entry : domainQuotas.entrySet()) {
                if (entry.getValue() == quota) {
                    Account account = (Account) entry.getKey();
                    domainQuotas.put(account, new AccountTransferQuota(account));
                }
                if (currentGuard == null) {
                    break;
                }
            }
        }

        private Account ownerOf(Account account, Account[] accounts) {
            int[] currentGuard = AccountQuotaService.getGuard();
            int i = 0;
            int count = accounts.length;
            while (i < count) {
                Account owner = accounts[i];
                if (owner.isOwnerOf(account)) {
                    return owner;
                }
                i++;
                if (currentGuard == null) {
                    break;
                }
            }

            return null;
        }

        private boolean shareOwnerQuotas(Account owner) {
            return owner != null && owner.getAdministration() != null && owner.getAdministration().isShareQuotas();
        }

        private AccountTransferQuota newAccountQuota(String domain, Account account, boolean useOldData, boolean copyQuota) {
            AccountTransferQuota quota = null;

            Map domainOldData = useOldData ? (Map) oldData.get(domain) : null;
            AccountTransferQuota oldQuota = domainOldData != null ? (AccountTransferQuota) domainOldData.get(account.getLogin()) : null;
            if (oldQuota != null) {
                quota = new AccountTransferQuota(oldQuota, account);
            } else {
                quota = new AccountTransferQuota(account);
            }
            if (copyQuota) {
                AccountTransferQuota actual = quotaFor(domain, account);
                if (actual != null) {
                    mergeTransferredBytes(quota.getTransfersQuota(), actual.getTransfersQuota());
                    mergeTransferredBytes(quota.getUploadsQuota(), actual.getUploadsQuota());
                    mergeTransferredBytes(quota.getDownloadsQuota(), actual.getDownloadsQuota());
                }
            }
            return quota;
        }

        private void mergeTransferredBytes(TransferQuota src, TransferQuota destination) {
            if (src != null && destination != null &&
                    src.getValue() == destination.getValue() &&
                    src.getResetPeriod() == destination.getResetPeriod()) {
                src.setTransferredBytes(destination.getTransferredBytes());
            }
        }
    }

    public static void setGuard(int[] a) {
        guard = a;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static int[] guard;
    private static final String[] messages;

    static {
        // decodes the string table
        String[] decodings = new String[14];
        int count = 0;
        String source = "";
        int encodedMessagesCount = source.length();
        char segmentLength = '\u0019';
        int cursor = -1;
        int key = 59;
        boolean lastSource = false;
        setGuard(new int[5]);
        while (true) {
            cursor++;
            char[] chars = source.substring(cursor, cursor + segmentLength).toCharArray();
            int characterIndex = 0;
            do {
                int mask;
                switch (characterIndex % 7) {
                    case 0: {
                        mask = 58;
                        break;
                    }
                    case 1: {
                        mask = 70;
                        break;
                    }
                    case 2: {
                        mask = 49;
                        break;
                    }
                    case 3: {
                        mask = 49;
                        break;
                    }
                    case 4: {
                        mask = 48;
                        break;
                    }
                    case 5: {
                        mask = 4;
                        break;
                    }
                    default: {
                        mask = 111;
                    }
                }

                chars[characterIndex] = (char) (chars[characterIndex] ^ (key ^ mask));
                characterIndex++;
            } while (characterIndex < chars.length);
            decodings[count++] = new String(chars).intern();
            cursor += segmentLength;
            if (cursor < encodedMessagesCount) {
                segmentLength = source.charAt(cursor);
                continue;
            }
            if (lastSource) {
                break;
            }
            // the second block of strings uses another key
            source = "";
            encodedMessagesCount = source.length();
            segmentLength = '\u001e';
            cursor = -1;
            key = 39;
            lastSource = true;
        }
        messages = decodings;
    }
}
