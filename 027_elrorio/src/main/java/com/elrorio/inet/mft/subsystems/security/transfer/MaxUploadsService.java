package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;

public class MaxUploadsService extends AbstractBandwidthService implements UploadRequestHandler, FileUploadEvent.Handler {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public MaxUploadsService(long max, long resetPeriodMillis, long transferredBytes, long nextResetTime) {
        super(strings[2], max, resetPeriodMillis, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    public synchronized void handle(UploadRequest request, EventContext context) throws RequestException {
        if (quota.isExceeded()) {
            throw new RequestException(request, strings[0]);
        }
    }

    public synchronized void handle(FileUploadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded()) {
            new FileUploadQuotaExceededEvent(context, quota.getValue(), strings[1], event.getAccount().getLogin()).fire();
        }
    }

    protected void attach() {
        super.attach();
        context.attach(this, UploadRequest.class);
        context.bind(FileUploadEvent.class, this);
    }

    protected void detach() {
        context.detach(this, UploadRequest.class);
        context.unbind(FileUploadEvent.class, this);
        super.detach();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
