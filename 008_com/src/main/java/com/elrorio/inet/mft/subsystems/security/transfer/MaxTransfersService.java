package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.FileDownloadRequest;
import com.elrorio.inet.vfs.FileDownloadRequestHandler;
import com.elrorio.inet.vfs.FileUploadRequest;
import com.elrorio.inet.vfs.FileUploadRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxTransfersService extends AbstractBandwidthService implements FileUploadRequestHandler, FileDownloadRequestHandler, FileDownloadEvent.Handler, FileUploadEvent.Handler {

    private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public MaxTransfersService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(messages[0], value, resetPeriod, transferredBytes, nextResetTime);

        logServiceCreated();
    }

    public synchronized void handle(FileUploadRequest request, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, messages[3]);
        }
    }

    public synchronized void handle(FileDownloadRequest request, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, messages[2]);
        }
    }

    public synchronized void handle(FileDownloadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            FileTransferQuotaExceededEvent evt = new FileTransferQuotaExceededEvent(context, quota.getValue(), messages[1], event.getSessionid(),
                    event.getAccount().getLogin());
            evt.fire();
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            FileTransferQuotaExceededEvent evt = new FileTransferQuotaExceededEvent(context, quota.getValue(), messages[1], event.getSessionid(),
                    event.getAccount().getLogin());
            evt.fire();
        }
    }

    @Override
    protected void attach() {
        super.attach();

        context.attach(this, FileUploadRequest.class);
        context.attach(this, FileDownloadRequest.class);

        context.bind(FileDownloadEvent.class, this);
        context.bind(FileUploadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, FileUploadRequest.class);
        context.detach(this, FileDownloadRequest.class);

        context.unbind(FileDownloadEvent.class, this);
        context.unbind(FileUploadEvent.class, this);

        super.detach();
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] encodeChars(String str) {
        char[] charz = str.toCharArray();
        if (charz.length < 2)
            charz[0] = (char) (charz[0] ^ 17);
        return charz;
    }

    // Reverses the position-keyed XOR applied to string literals.
    private static String decodeString(char[] charz) {
        for (int i = 0, len = charz.length; i < len; i++) {
            switch (i % 5) {
                case 0: charz[i] = (char) (charz[i] ^ 25); break;
                case 1: charz[i] = (char) (charz[i] ^ 98); break;
                case 2: charz[i] = (char) (charz[i] ^ 71); break;
                case 3: charz[i] = (char) (charz[i] ^ 83); break;
                default: charz[i] = (char) (charz[i] ^ 17);
            }
        }
        return new String(charz).intern();
    }

}
