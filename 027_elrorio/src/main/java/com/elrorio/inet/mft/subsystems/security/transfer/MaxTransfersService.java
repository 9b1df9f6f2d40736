package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.DownloadRequest;
import com.elrorio.inet.vfs.DownloadRequestHandler;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;

public class MaxTransfersService extends AbstractBandwidthService implements
        UploadRequestHandler, DownloadRequestHandler, FileDownloadEvent.Handler, FileUploadEvent.Handler {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public MaxTransfersService(long max, long resetPeriodMillis, long transferredBytes, long nextResetTime) {
        super(strings[1], max, resetPeriodMillis, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    public synchronized void handle(UploadRequest request, EventContext context) throws RequestException {
        if (quota.isExceeded()) {
            throw new RequestException(request, strings[3]);
        }
    }

    public synchronized void handle(DownloadRequest request, EventContext context) throws RequestException {
        if (quota.isExceeded()) {
            throw new RequestException(request, strings[2]);
        }
    }

    public synchronized void handle(FileDownloadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            new FileTransferQuotaExceededEvent(context, quota.getValue(), strings[0], event.getAccount().getLogin()).fire();
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            new FileTransferQuotaExceededEvent(context, quota.getValue(), strings[0], event.getAccount().getLogin()).fire();
        }
    }

    protected void attach() {
        super.attach();
        context.attach(this, UploadRequest.class);
        context.attach(this, DownloadRequest.class);
        context.bind(FileDownloadEvent.class, this);
        context.bind(FileUploadEvent.class, this);
    }

    protected void detach() {
        context.detach(this, UploadRequest.class);
        context.detach(this, DownloadRequest.class);
        context.unbind(FileDownloadEvent.class, this);
        context.unbind(FileUploadEvent.class, this);
        super.detach();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
