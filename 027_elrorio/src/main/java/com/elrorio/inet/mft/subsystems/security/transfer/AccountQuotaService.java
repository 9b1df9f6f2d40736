package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.AccountsEvent;
import com.elrorio.inet.mft.DomainMapRequest;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.ServiceRequest;
import com.elrorio.inet.mft.DomainMapRequestHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent$Handler;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent$Handler;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent$Handler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainCreatedEvent$Handler;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent$Handler;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent$Handler;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent$Handler;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountRequestHandler;
import com.elrorio.inet.vfs.DownloadRequest;
import com.elrorio.inet.vfs.TransferRequestHandler;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event.EventHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestHandler;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext> implements DomainCreatedEvent$Handler, DomainDeletedEvent$Handler, DomainStartedEvent$Handler, DomainMapRequestHandler,
    AccountUpdatedEvent$Handler, AccountDeletedEvent$Handler, AccountRequestHandler,
    TransferRequestHandler, FileDownloadEvent$Handler, FileUploadEvent$Handler {

    private final DataFile<Map> dataFile;
    private AccountQuotaService$Quotas quotas;
    private final Logger logger;
    private boolean started;

    public AccountQuotaService(DataFile<Map> dataFile) {
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.logger = Logger.getLogger(messages[6]);
        logServiceCreated();
    }

    public synchronized void handle(DomainCreatedEvent event, EventContext context) {
        boolean loopBreak = AbstractBandwidthService.loopBreak;
        Domain domain = event.getDomain();
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.attach(this, UploadRequest.class);
        domain.attach(this, DownloadRequest.class);
        domain.bind(FileDownloadEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
        if (AbstractEvent.toggleFlag) AbstractBandwidthService.loopBreak = !loopBreak;
    }

    public synchronized void handle(DomainDeletedEvent event, EventContext context) {
        boolean loopBreak = AbstractBandwidthService.loopBreak;
        Domain domain = event.getDomain();
        quotas.remove(domain.getName());
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(AccountUpdatedEvent.class, this);
        domain.unbind(AccountDeletedEvent.class, this);
        domain.detach(this, UploadRequest.class);
        domain.detach(this, DownloadRequest.class);
        domain.unbind(FileDownloadEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
        if (loopBreak) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }

    public void handle(DomainStartedEvent event) {
        Domain domain = event.getDomain();
        try {
            Account[] accounts = new AccountsEvent(domain).fire().getAccounts();
            quotas.add(domain.getName(), accounts);
        } catch (Exception e) {
            logErrorSetupDomainQuotas(e);
        }
    }

    public synchronized void handle(DomainMapRequest request, EventContext context) throws Request.RequestException {
        request.setMap(quotas.getAccountsMap(request.getDomain()));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        long time = System.currentTimeMillis();
        quotas.add(event.getDomain(), event.getAccount());
        System.out.println(messages[3] + (System.currentTimeMillis() - time));
    }

    public synchronized void handle(AccountDeletedEvent event) {
        quotas.remove(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(UploadRequest request, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), request.getAccount());
        if (quota != null && (quota.isUploadQuotaExceeded())) throw new Request.RequestException(request, messages[4]);
    }

    public synchronized void handle(DownloadRequest request, EventContext context) throws Request.RequestException {
        AccountTransferQuota quota = quotas.findQuota(context.getName(), request.getAccount());
        if (quota != null && quota.isDownloadQuotaExceeded()) throw new Request.RequestException(request, messages[15]);
    }

    public synchronized void handle(FileDownloadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());
        if (quota != null) quota.dataDownloaded(event.getBytes(), (Domain) event.getContext());
    }

    public synchronized void handle(FileUploadEvent event) {
        AccountTransferQuota quota = quotas.findQuota(event.getContext().getName(), event.getAccount());
        if (quota != null) quota.dataUploaded(event.getBytes(), (Domain) event.getContext());
    }

    @Override
    public String toString() {
        return messages[14] + dataFile + messages[13] + quotas + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            context.post(new ServiceRequest(getClass()));
            quotas = restoreQuotas();
            started = true;
            logServiceStarted();
            attach();
        } catch (Request.RequestException e) {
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

    private AccountQuotaService$Quotas restoreQuotas() {
        if (!dataFile.readAllowed()) {
            logQuotasFileNotAvailable();
            return new AccountQuotaService$Quotas();
        } else {
            try {
                Map data = dataFile.read();
                return new AccountQuotaService$Quotas(data);
            } catch (Throwable e) {
                logErrorRestoringQuotas(e);
                return new AccountQuotaService$Quotas();
            }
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
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, DomainMapRequest.class);
    }

    private void detach() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, DomainMapRequest.class);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[12]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logErrorSetupDomainQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[5], e);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[11]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, messages[10] + quotas);
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[9]);
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[7]);
    }

    private void logQuotasFileNotAvailable() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, messages[0]);
    }

    private void logErrorRestoringQuotas(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[1], e);
    }

    private void logErrorStoringQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, messages[8], e);
    }

    private void logServiceDenied() {
        if (logger.isLoggable(Level.CONFIG)) {
            String msg = String.format(messages[2]);
            logger.log(Level.CONFIG, msg);
        }
    }

    private static final String[] messages = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 88;
        return  chars;
    }

    private static String decodeString(char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; ++i) {
            chars[i] ^= (char) switch (i % 5) {
                case 0 -> 113;
                case 1 -> 91;
                case 2 -> 79;
                case 3 -> 118;
                default -> 88;
            };
        }
        return new String(chars).intern();
    }


}
