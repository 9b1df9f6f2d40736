package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.StatisticsEvent;
import com.elrorio.inet.vfs.AccessCheckHandler;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.DownloadQuotaExceededException;
import com.elrorio.inet.vfs.QuotaExceededWriteException;
import com.elrorio.inet.vfs.ReadLimitHandler;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.ValueEvent;
import com.elrorio.inet.vfs.ValueEventHandler;

import java.util.logging.Level;

/*
 * Keeps track of download quota on the server.
 */
public class DownloadQuotaHandler extends AbstractTransferQuotaHandler implements ValueEventHandler, AccessCheckHandler, ReadLimitHandler  {

    private static final String[] strings;
    static {
        strings = new String[] { decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
    }

    public DownloadQuotaHandler(Domain context, long quota, long resetPeriod, long transferred, long nextReset) {
        super(context, quota, resetPeriod, transferred, nextReset);
        logger.log(Level.INFO, strings[1] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public void handleStatistics(StatisticsEvent evt) {
        evt.setDownloads(getQuotaValue(), getTransferredBytes());
    }

    public void handle(ValueEvent event) {
        synchronized (quota) {
            quota.onBytesTransferred(event.getValue());
            if (quota.isExceeded()) {
                new FileDownloadQuotaExceededEvent(context, quota.getValue(), strings[0], event.getAccount().getLogin()).fire();
            }
        }
    }

    public void onReadPermissionRequest(ReadPermissionRequest evt) {
        if (quota.isExceeded()) {
            evt.setDenied(new DownloadQuotaExceededException());
        }
    }

    public void denyIfQuotaExceededOnWrite(AccessChecker evt) {
        if (quota.isExceeded()) {
            evt.setDenied(new QuotaExceededWriteException());
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(ValueEvent.class, this);
        context.bind(AccessChecker.class, this);
        context.bind(ReadPermissionRequest.class, this);
    }

    @Override
    protected void unbindEvents() {
        context.unbind(ValueEvent.class, this);
        context.unbind(AccessChecker.class, this);
        context.unbind(ReadPermissionRequest.class, this);
        super.unbindEvents();
    }

    private static char[] toXorChars(String s){
        char[] result = s.toCharArray();
        if (result.length < 2) { result[0] = (char) (result[0] ^ 1); }
        return result;
    }

    private static String decodeChars(char[] chars) {
        char[] cArray = chars;
        for (int i = 0, charsLength = (cArray).length; i < charsLength; i++) {
            switch (i % 5) {
                case 0: cArray[i] = (char) (cArray[i] ^ 14); break;
                case 1: cArray[i] = (char) (cArray[i] ^ 15); break;
                case 2: cArray[i] = (char) (cArray[i] ^ 41); break;
                case 3: cArray[i] = (char) (cArray[i] ^ 115); break;
                default: cArray[i] = (char) (cArray[i] ^ 1);
            }
        }
        return new String(cArray).intern();
    }

}
