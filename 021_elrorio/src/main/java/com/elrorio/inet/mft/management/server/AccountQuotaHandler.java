package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.AccountDeleteListener;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdateListener;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.DownloadDeniedException;
import com.elrorio.inet.vfs.FileLimitEvent;
import com.elrorio.inet.vfs.FileLimitEventHandler;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.FileSizeEventHandler;
import com.elrorio.inet.vfs.FileTimeoutEvent;
import com.elrorio.inet.vfs.FileTimeoutEventHandler;
import com.elrorio.inet.vfs.ReadCheckEvent;
import com.elrorio.inet.vfs.ReadCheckEventHandler;
import com.elrorio.inet.vfs.ReadDeniedException;
import com.elrorio.inet.vfs.UploadCheckEvent;
import com.elrorio.inet.vfs.UploadCheckEventHandler;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.inet.vfs.WriteCheckEvent;
import com.elrorio.inet.vfs.WriteCheckEventHandler;
import com.elrorio.inet.vfs.WriteDeniedException;
import com.elrorio.util.Assert;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFile;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaHandler implements ApplicationDisposedEvent.Handler, ServiceRequestHandler, SessionCloseHandler, ServiceEventHandler4, AccountUpdateListener, AccountDeleteListener, FileLimitEventHandler, UploadCheckEventHandler, WriteCheckEventHandler, FileSizeEventHandler, FileTimeoutEventHandler, ReadCheckEventHandler {

    private final EventContext eventContext;
    private final DataFile dataFile;
    private final Logger logger;
    private final AccountQuotaStore quotaStore;

    // Encoded text, decoded once when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public AccountQuotaHandler(EventContext eventContext, DataFile dataFile) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(dataFile);
        this.dataFile = dataFile;
        this.logger = Logger.getLogger(STRINGS[3]);
        this.quotaStore = createStore();
        try {
            new ComponentPermissionEvent(eventContext, getClass()).check();
            logger.log(Level.INFO, STRINGS[2]);
            bindEvents();
        } catch (PermissionException e) {
            logger.log(Level.CONFIG, STRINGS[4]);
        }
    }

    public synchronized void handle(ApplicationDisposedEvent event) {
        try {
            quotaStore.save(dataFile);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[1], e);
        }
    }

    public synchronized void handleSessionOpen(ServiceRequestEvent event) {
        Domain session = event.getRequest();
        try {
            quotaStore.addDomain(session);
            bindAccountEvents(session);
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }

    public synchronized void handleSessionClose(SessionCloseEvent event) {
        quotaStore.removeDomain(event.getDomain());
    }

    public synchronized void handleEvent(SettingsRequestEvent event) {
        event.setSettings(quotaStore.getQuotas(event.getAccount()));
    }

    public synchronized void onAccountUpdated(AccountUpdatedEvent event) {
		quotaStore.updateAccount(event.getDomain(), event.getAccount());
    }

    public synchronized void onAccountDeleted(AccountDeletedEvent event) {
		quotaStore.removeAccount(event.getDomain(), event.getAccount());
    }

    public synchronized void handle(FileLimitEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            quota.dataUploaded(event.getLimit(), (Domain) event.getContext());
        }
    }

    public synchronized void checkUploadAllowed(UploadCheckEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            if (quota.isUploadQuotaExceeded()) {
                event.setDenied(new UploadDeniedException());
            }
        }
    }

    public synchronized void checkUploadLimit(WriteCheckEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            if (quota.isUploadQuotaExceeded()) {
                event.setDenied(new WriteDeniedException());
            }
        }
    }

    public synchronized void handle(FileSizeEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            quota.dataDownloaded(event.getSize(), (Domain) event.getContext());
        }
    }

    public synchronized void handle(FileTimeoutEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            if (quota.isDownloadQuotaExceeded()) {
                event.setDenied(new DownloadDeniedException());
            }
        }
    }

    public synchronized void checkDownloadLimit(ReadCheckEvent event) {
        AccountTransferQuota quota = quotaStore.getQuota((Domain) event.getContext(), event.getUser());
        if (quota != null) {
            if (quota.isDownloadQuotaExceeded()) {
                event.setDenied(new ReadDeniedException());
            }
        }
    }

    public String toString() {
        return STRINGS[0];
    }

    private AccountQuotaStore createStore() {
        try {
            return AccountQuotaStore.load(dataFile);
        } catch (Throwable e) {
            logger.log(Level.WARNING, STRINGS[5], e);
            return new AccountQuotaStore(new HashMap());
        }
    }

    private void bindEvents() {
        eventContext.bind(ApplicationDisposedEvent.class, this);
        eventContext.bind(ServiceRequestEvent.class, this);
        eventContext.bind(SessionCloseEvent.class, this);
        eventContext.bind(SettingsRequestEvent.class, this);
    }

    private void bindAccountEvents(Domain domain) {
        domain.bind(AccountUpdatedEvent.class, this);
        domain.bind(AccountDeletedEvent.class, this);
        domain.bind(FileLimitEvent.class, this);
        domain.bind(FileSizeEvent.class, this);
        domain.bind(WriteCheckEvent.class, this);
        domain.bind(UploadCheckEvent.class, this);
        domain.bind(FileTimeoutEvent.class, this);
        domain.bind(ReadCheckEvent.class, this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
