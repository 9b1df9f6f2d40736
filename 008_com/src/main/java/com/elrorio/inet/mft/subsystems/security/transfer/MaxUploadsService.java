package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.FileUploadRequest;
import com.elrorio.inet.vfs.FileUploadRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxUploadsService extends AbstractBandwidthService implements FileUploadRequestHandler, FileUploadEvent.Handler {

    private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public MaxUploadsService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(messages[1], value, resetPeriod, transferredBytes, nextResetTime);

        logServiceCreated();
    }

    public synchronized void handle(FileUploadRequest request, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, messages[0]);
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            FileUploadQuotaExceededEvent evt = new FileUploadQuotaExceededEvent(context, quota.getValue(), messages[2], event.getSessionid(),
                    event.getAccount().getLogin());
            evt.fire();
        }
    }

    @Override
    protected void attach() {
        super.attach();

        context.attach(this, FileUploadRequest.class);

        context.bind(FileUploadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, FileUploadRequest.class);

        context.unbind(FileUploadEvent.class, this);

        super.detach();
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] encodeChars(String str) {
        char[] charz = str.toCharArray();
        if (charz.length < 2)
            charz[0] = (char) (charz[0] ^ 126);
        return charz;
    }

    // Reverses the position-keyed XOR applied to string literals.
    private static String decodeString(char[] charz) {
        for (int i = 0, len = charz.length; i < len; i++) {
            switch (i % 5) {
                case 0: charz[i] = (char) (charz[i] ^ 25); break;
                case 1: charz[i] = (char) (charz[i] ^ 40); break;
                case 2: charz[i] = (char) (charz[i] ^ 73); break;
                case 3: charz[i] = (char) (charz[i] ^ 11); break;
                default: charz[i] = (char) (charz[i] ^ 126);
            }
        }
        return new String(charz).intern();
    }

}
