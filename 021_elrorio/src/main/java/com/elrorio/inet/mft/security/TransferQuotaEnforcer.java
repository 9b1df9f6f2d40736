/*
 * Enforces a domain's transfer quota on file operations. At construction it binds itself to file
 * size, timeout and access events, on top of the parent's quota usage and timer events. Each file
 * size event adds the reported size to the quota and fires a quota-exceeded event while the count
 * is over the limit. Access and timeout events are denied whenever the quota is exceeded, until a
 * timer tick after the reset time clears the count.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.QuotaUsageRequest;
import com.elrorio.inet.vfs.FileAccessDenied;
import com.elrorio.inet.vfs.FileAccessEvent;
import com.elrorio.inet.vfs.FileAccessEventHandler;
import com.elrorio.inet.vfs.FileSizeEvent;
import com.elrorio.inet.vfs.FileSizeEventHandler;
import com.elrorio.inet.vfs.FileTimeoutDenied;
import com.elrorio.inet.vfs.FileTimeoutEvent;
import com.elrorio.inet.vfs.FileTimeoutEventHandler;

import java.util.logging.Level;

public class TransferQuotaEnforcer extends AbstractTransferQuotaHolder implements FileSizeEventHandler, FileTimeoutEventHandler, FileAccessEventHandler {

    /**
     * Registers every handler from bindEvents as the last step of construction; the logged message
     * includes the context.
     */
    public TransferQuotaEnforcer(Domain domain, long limit, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(domain, limit, resetPeriod, transferredBytes, nextResetTime);
        logger.log(Level.INFO, decodedStrings[1] + context);
        bindEvents();
    }

    public void recordTransfer(FileSizeEvent event) {
        // Locking on the quota uses the same monitor as its synchronized methods, so the addition
        // and the exceeded check happen together with no timer reset in between.
        synchronized (quota) {
            quota.onBytesTransferred(event.getSize());
            // Checked after every addition, so once the quota is over its limit each further
            // transfer fires another event until a reset; with a limit of 1000, transfers of 600
            // then 500 reach 1100 and fire once, and a third transfer of 10 fires again.
            if (quota.isExceeded()) {
                new FileDownloadQuotaExceededEvent(context, quota.getValue(), decodedStrings[0], event.getSession().getLogin()).fire();
            }
        }
    }

    /**
     * Fills the request with the limit and the current byte count.
     */
    public void reportUsage(QuotaUsageRequest request) {
        request.setUsage(getLimit(), getTransferredBytes());
    }

    /**
     * Denies the access when the count is at or past the limit; otherwise the event is left
     * unchanged.
     */
    public void handle(FileAccessEvent event) {
        if (quota.isExceeded())
            event.setDenied(new FileAccessDenied());
    }

    /**
     * Denies the timeout event under the same at-or-past-limit rule as file access.
     */
    public void handle(FileTimeoutEvent event) {
        if (quota.isExceeded())
            event.setDenied(new FileTimeoutDenied());
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(FileSizeEvent.class, this);
        context.bind(FileTimeoutEvent.class, this);
        context.bind(FileAccessEvent.class, this);
    }

    /**
     * Reverses bindEvents, dropping this class's bindings before the parent's.
     */
    @Override
    protected void unbindEvents() {
        context.unbind(FileSizeEvent.class, this);
        context.unbind(FileTimeoutEvent.class, this);
        context.unbind(FileAccessEvent.class, this);
        super.unbindEvents();
    }


    private static final String[] decodedStrings;

    static  {
        decodedStrings = new String[] {
            netdecodeString(decodeChars("")),
            netdecodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 37);
        }
        return chars;
    }

    private static String netdecodeString(char[] decodeChars) {
        char[] chars = decodeChars;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ (int) 29);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ (int) 61);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ (int) 21);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ (int) 105);
                break;
            default:
                chars[i] = (char) (chars[i] ^ (int) 37);
                break;
            }
        }
        return new String(chars).intern();
    }
}
