package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.UploadQuotaExceededException;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadListener;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

public class MaxUploadsService extends AbstractBandwidthService implements UploadListener, FileUploadEvent.Handler {

    private static final String[] messages = new String[]{reveal(""), reveal(""), reveal("")};

    public MaxUploadsService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(messages[0], value, resetPeriod, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    @Override
    public synchronized void handle(UploadRequest request, EventBus host) throws EventException {
        if (quota.isExceeded())
            throw new UploadQuotaExceededException(request, messages[1]);
    }

    @Override
    public synchronized void handle(FileUploadEvent event) {
        quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            new FileUploadQuotaExceededEvent(host, quota.getValue(), messages[2], event.getSessionid(),
                    event.getAccount().getLogin()).fire();
        }
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) host).addHandler(this, UploadRequest.class);
        host.subscribe(FileUploadEvent.class, this);
    }

    @Override
    protected void detach() {
        ((EventBus) host).removeHandler(this, UploadRequest.class);
        host.unsubscribe(FileUploadEvent.class, this);
        super.detach();
    }

    // Decodes an obfuscated string constant.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
