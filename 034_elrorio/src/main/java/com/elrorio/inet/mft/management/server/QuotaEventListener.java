package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedHandler;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedHandler;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.AccessCheckerHandler;
import com.elrorio.inet.vfs.DownloadQuotaExceededException;
import com.elrorio.inet.vfs.ReadLimitHandler;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.ReadQuotaExceededException;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.ThresholdEventHandler;
import com.elrorio.inet.vfs.UploadPermissionHandler;
import com.elrorio.inet.vfs.UploadPermissionRequest;
import com.elrorio.inet.vfs.UploadQuotaExceededException;
import com.elrorio.inet.vfs.ValueEvent;
import com.elrorio.inet.vfs.ValueEventHandler;
import com.elrorio.inet.vfs.WriteLimitHandler;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.inet.vfs.WriteQuotaExceededException;
import com.elrorio.util.Assert;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFile;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QuotaEventListener
        implements
        ApplicationDisposedEvent.Handler,
        DomainLoadedHandler,
        StoreEventHandler,
        QuotaQueryHandler,
        AccountUpdatedHandler,
        AccountDeletedHandler,
        ThresholdEventHandler,
        WriteLimitHandler,
        UploadPermissionHandler,
        ValueEventHandler,
        AccessCheckerHandler,
        ReadLimitHandler {

    private final EventContext context;

    private final DataFile dataFile;

    private final Logger logger;

    private final QuotaStore quotaStore;

    public QuotaEventListener(EventContext context, DataFile dataFile) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.logger = Logger.getLogger(strings[4]);
        quotaStore = loadQuotaStore();

        try {
            new PermissionCheck(context, getClass()).check();
            logger.log(Level.INFO, strings[2]);
            bindContextEvents();
        } catch (PermissionException e) {
            logger.log(Level.CONFIG, strings[3]);
        }
    }

    public synchronized void handle(ApplicationDisposedEvent event) {
        try {
            quotaStore.save(dataFile);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    public synchronized void onDomainContext(DomainLoadedEvent event) {
        Domain domain = event.getDomain();
        try {
            quotaStore.addDomain(domain);
            bindAccountEvents(domain);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

    public synchronized void onStoreEvent(StoreEvent event) {
        quotaStore.removeStore(event.getStore());
    }

    public synchronized void onQuotaQuery(QuotaQueryEvent event) {
        event.setResult(quotaStore.lookup(event.getKey()));
    }

    public synchronized void handle(AccountUpdatedEvent event) {
        quotaStore.updateAccount(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(AccountDeletedEvent event) {
        quotaStore.removeAccount(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(ThresholdEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null) {
            quota.dataUploaded(event.getValue(), (Domain) event.getContext());
        }
    }

    public synchronized void onWritePermissionRequest(WritePermissionRequest event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null && quota.isUploadQuotaExceeded()) {
            event.setDenied(new WriteQuotaExceededException());
        }
    }

    public synchronized void onUploadStarted(UploadPermissionRequest event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null && quota.isUploadQuotaExceeded()) {
            event.setDenied(new UploadQuotaExceededException());
        }
    }

    public synchronized void onDataDownloaded(ValueEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null) {
            quota.dataDownloaded(event.getValue(), (Domain) event.getContext());
        }
    }

    public synchronized void onDownloadRequested(AccessChecker event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null && quota.isDownloadQuotaExceeded()) {
            event.setDenied(new DownloadQuotaExceededException());
        }
    }

    public synchronized void onDownloadStarted(ReadPermissionRequest event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getAccount());
        if (quota != null && quota.isDownloadQuotaExceeded()) {
            event.setDenied(new ReadQuotaExceededException());
        }
    }

    @Override
    public String toString() {
        return strings[1];
    }

    private QuotaStore loadQuotaStore() {
        try {
            return QuotaStore.load(dataFile);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[0], e);
            return new QuotaStore(new HashMap<>());
        }
    }

    private void bindContextEvents() {
        context.bind(ApplicationDisposedEvent.class, this);
        context.bind(DomainLoadedEvent.class, this);
        context.bind(StoreEvent.class, this);
        context.bind(QuotaQueryEvent.class, this);
    }

    private void bindAccountEvents(Domain domain) {
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(ThresholdEvent.class, this);
        domain.bind(ValueEvent.class, this);
        domain.bind(UploadPermissionRequest.class, this);
        domain.bind(WritePermissionRequest.class, this);
        domain.bind(AccessChecker.class, this);
        domain.bind(ReadPermissionRequest.class, this);
    }

    private static final String[] strings = {xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
            xorDecode(prepareKey(""))};

    private static char[] prepareKey(String key) {
        char[] result = key.toCharArray();
        if (result.length < 2) {
            result[0] ^= 112;
        }
        return result;
    }

    // Reverses the XOR obfuscation of the string table entries.
    private static String xorDecode(final char[] eString) {
        char[] chars = eString;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 36;
                    break;
                case 1:
                    chars[i] ^= 77;
                    break;
                case 2:
                    chars[i] ^= 114;
                    break;
                case 3:
                    chars[i] ^= 70;
                    break;
                default:
                    chars[i] ^= 112;
            }
        }
        return (new String(chars)).intern();
    }

}
