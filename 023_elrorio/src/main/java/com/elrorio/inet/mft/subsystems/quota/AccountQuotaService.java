package com.elrorio.inet.mft.subsystems.quota;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountEventHandler;
import com.elrorio.inet.mft.datastore.AccountEventListener;
import com.elrorio.inet.mft.datastore.AccountListQuery;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.management.server.AccountQuotaRegistry;
import com.elrorio.inet.mft.management.server.AccountsMapListener;
import com.elrorio.inet.mft.management.server.DomainAddedEvent;
import com.elrorio.inet.mft.management.server.DomainAddedListener;
import com.elrorio.inet.mft.management.server.DomainRemovedEvent;
import com.elrorio.inet.mft.management.server.StartEventHandler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CopyEventListener;
import com.elrorio.inet.vfs.CreateDeniedException;
import com.elrorio.inet.vfs.DataDownloadedEvent;
import com.elrorio.inet.vfs.DataUploadedEvent;
import com.elrorio.inet.vfs.DownloadDeniedNotice;
import com.elrorio.inet.vfs.DownloadEventListener;
import com.elrorio.inet.vfs.DownloadRequestEvent;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.FileEventHandler;
import com.elrorio.inet.vfs.FilePermissionCheck;
import com.elrorio.inet.vfs.MoveEventListener;
import com.elrorio.inet.vfs.QuotaRequestListener;
import com.elrorio.inet.vfs.RenameDeniedException;
import com.elrorio.inet.vfs.TransferRequestListener;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext>
        implements DomainAddedListener,
                   StartEventHandler,
                   AccountsMapListener,
                   AccountEventListener,
                   AccountEventHandler,
                   TransferRequestListener,
                   MoveEventListener,
                   FileEventHandler,
                   QuotaRequestListener,
                   DownloadEventListener,
                   CopyEventListener
{

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final Logger logger;
    private final DataFile<Map> dataFile;
    private Quotas quotas;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public AccountQuotaService(DataFile<Map> dataFile)
    {
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.logger = Logger.getLogger(encryptedStrings[11]);
        logInstanceCreated();
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public synchronized void handle(DomainAddedEvent dae)
    {
        Domain domain = dae.getDomain();
        try {
            Account[] array = new AccountListQuery(domain).execute().getAccounts();
            this.quotas.add(domain.getName(), array);
            attachDomainEvents(domain);
        } catch (Exception e) {
            logErrorSetupDomainQuotas(e);
        }
    }

    public synchronized void handle(DomainRemovedEvent dre)
    {
        this.quotas.remove(dre.getDomain());
        detachDomainEvents(dre.getDomain());
    }

    public synchronized void handle(AccountQuotaRegistry registry)
    {
        registry.setAccountsMap(this.quotas.getAccountsMap(registry.getDomain()));
    }

    public synchronized void handle(AccountUpdatedEvent aue)
    {
        EventContext ec = aue.getDomain();
        Account[] accounts = new AccountListQuery(ec).execute().getAccounts();
        this.quotas.add(ec.getName(), aue.getAccount(), accounts);
    }

    public synchronized void handle(AccountDeletedEvent ade)
    {
        this.quotas.remove(ade.getDomain(), ade.getAccount());
    }

    public synchronized void handle(DataUploadedEvent due)
    {
        Account user = due.getAccount();
        EventContext ec = due.getContext();
        AccountTransferQuota quota = this.quotas.findQuota(ec.getName(), user);
        if (quota != null) {
            quota.dataUploaded(due.getByteCount(), (Domain) due.getContext());
        }
    }

    public synchronized void handle(FilePermissionCheck permissionCheck)
    {
        Account user = permissionCheck.getAccount();
        EventContext ec = permissionCheck.getContext();
        AccountTransferQuota quota = this.quotas.findQuota(ec.getName(), user);
        if (quota != null && quota.isUploadQuotaExceeded()) {
            permissionCheck.setDenied(new UploadDeniedException());
        }
    }

    public synchronized void handle(FileEvent fileEvent)
    {
        Account user = fileEvent.getAccount();
        EventContext ec = fileEvent.getContext();
        AccountTransferQuota userQuota = this.quotas.findQuota(ec.getName(), user);
        if (userQuota != null && userQuota.isUploadQuotaExceeded()) {
            fileEvent.setDenied(new RenameDeniedException());
        }
    }

    public synchronized void handle(DataDownloadedEvent dde)
    {
        Account user = dde.getAccount();
        EventContext ec = dde.getContext();
        AccountTransferQuota quota = this.quotas.findQuota(ec.getName(), user);
        if (quota != null) {
            quota.dataDownloaded(dde.getByteCount(), (Domain) dde.getContext());
        }
    }

    public synchronized void handle(DownloadStartEvent downloadStartEvent)
    {
        Account user = downloadStartEvent.getAccount();
        EventContext ec = downloadStartEvent.getContext();
        AccountTransferQuota quota = this.quotas.findQuota(ec.getName(), user);
        if (quota != null && quota.isDownloadQuotaExceeded()) {
            downloadStartEvent.setDenied(new CreateDeniedException());
        }
    }

    public synchronized void handle(DownloadRequestEvent downloadRequestEvent)
    {
        Account user = downloadRequestEvent.getAccount();
        EventContext ec = downloadRequestEvent.getContext();
        AccountTransferQuota quota = this.quotas.findQuota(ec.getName(), user);
        if (quota != null && quota.isDownloadQuotaExceeded()) {
            downloadRequestEvent.setDenied(new DownloadDeniedNotice());
        }
    }

    public String toString()
    {
        return encryptedStrings[9] + this.dataFile + encryptedStrings[8] + this.quotas + '}';
    }

    protected void actualStart()
        throws Exception
    {
        this.quotas = restoreQuotas();
        logServiceStarted();
        attach();
    }

    protected void actualStop()
    {
        detach();
        storeQuotas();
        logServiceStopped();
    }

    protected void actualDispose()
    {
        logServiceDisposed();
    }

    private Quotas restoreQuotas()
    {
        if (!this.dataFile.readAllowed()) {
            logQuotasFileNotAvailable();
            return new Quotas();
        }
        try {
            return new Quotas(this.dataFile.read());
        } catch (Throwable e) {
            logErrorRestoringQuotas(e);
            return new Quotas();
        }
    }

    private void storeQuotas()
    {
        try {
            this.dataFile.write(this.quotas.getData());
        } catch (Exception e) {
            logErrorStoringQuotas(e);
        }
    }

    private void attach()
    {
        this.context.bind(DomainAddedEvent.class, this);
        this.context.bind(DomainRemovedEvent.class, this);
        this.context.bind(AccountQuotaRegistry.class, this);
    }

    private void detach()
    {
        this.context.unbind(DomainAddedEvent.class, this);
        this.context.unbind(DomainRemovedEvent.class, this);
        this.context.unbind(AccountQuotaRegistry.class, this);
    }

    private void attachDomainEvents(EventContext domain)
    {
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(DataUploadedEvent.class, this);
        domain.bind(DataDownloadedEvent.class, this);
        domain.bind(FileEvent.class, this);
        domain.bind(FilePermissionCheck.class, this);
        domain.bind(DownloadStartEvent.class, this);
        domain.bind(DownloadRequestEvent.class, this);
    }

    private void detachDomainEvents(EventContext domain)
    {
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.unbind(DataUploadedEvent.class, this);
        domain.unbind(DataDownloadedEvent.class, this);
        domain.unbind(FileEvent.class, this);
        domain.unbind(FilePermissionCheck.class, this);
        domain.unbind(DownloadStartEvent.class, this);
        domain.unbind(DownloadRequestEvent.class, this);
    }

    private void logInstanceCreated()
    {
        if (!this.logger.isLoggable(Level.INFO)) {
            return;
        }
        this.logger.log(Level.INFO, encryptedStrings[4]);
        if (!this.logger.isLoggable(Level.CONFIG)) {
            return;
        }
        this.logger.log(Level.CONFIG, encryptedStrings[3] + this);
    }

    private void logErrorSetupDomainQuotas(Exception e)
    {
        if (!this.logger.isLoggable(Level.WARNING)) {
            return;
        }
        this.logger.log(Level.WARNING, encryptedStrings[12], e);
    }

    private void logServiceStarted()
    {
        if (!this.logger.isLoggable(Level.INFO)) {
            return;
        }
        this.logger.log(Level.INFO, encryptedStrings[2]);
        if (!this.logger.isLoggable(Level.CONFIG)) {
            return;
        }
        this.logger.log(Level.CONFIG, encryptedStrings[1] + this.quotas);
    }

    private void logServiceStopped()
    {
        if (!this.logger.isLoggable(Level.INFO)) {
            return;
        }
        this.logger.log(Level.INFO, encryptedStrings[10]);
    }

    private void logServiceDisposed()
    {
        if (!this.logger.isLoggable(Level.INFO)) {
            return;
        }
        this.logger.log(Level.INFO, encryptedStrings[6]);
    }

    private void logQuotasFileNotAvailable()
    {
        if (!this.logger.isLoggable(Level.CONFIG)) {
            return;
        }
        this.logger.log(Level.CONFIG, encryptedStrings[7]);
    }

    private void logErrorRestoringQuotas(Throwable e)
    {
        if (!this.logger.isLoggable(Level.WARNING)) {
            return;
        }
        this.logger.log(Level.WARNING, encryptedStrings[5], e);
    }

    private void logErrorStoringQuotas(Exception e)
    {
        if (!this.logger.isLoggable(Level.WARNING)) {
            return;
        }
        this.logger.log(Level.WARNING, encryptedStrings[0], e);
    }

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static int loopCounter;

    private static final String[] encryptedStrings = {
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars(""))};

    //~ Methods --------------------------------------------------------------------------------------------------------

    private static char[] prepareChars(String string)
    {
        char[] chars = string.toCharArray();
        return chars.length >= 1 + 0 + 1 ? chars : new char[] { (char) (0x31 ^ chars[0]) };
    }

    private static String xorDecode(char[] chars) {
        char[] unObfuscated = chars;
        int loopLimit = unObfuscated.length;

        // XOR each character with a repeating five-character key
        for (int i = 0; i < loopLimit; i++)
            unObfuscated[i] = (char)(unObfuscated[i] ^ (
                    i % 5 < 1
                    ? 'p'
                    : (i % 5 < 1 + 1
                       ? '\027'
                       : (i % 5 < 1 + 2
                          ? 'a'
                          : (i % 5 < 4
                             ? 'i'
                             : '1')))));

        return new String(unObfuscated).intern();
    }

}
