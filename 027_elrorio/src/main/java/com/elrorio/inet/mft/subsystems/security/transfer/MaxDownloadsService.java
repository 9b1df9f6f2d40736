package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.vfs.VfsRequest;
import com.elrorio.inet.vfs.VfsRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class MaxDownloadsService extends AbstractBandwidthService implements VfsRequestHandler, FileDownloadEvent.Handler {

    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    public MaxDownloadsService(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(messages[1], value, resetPeriod, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    @Override
    public synchronized void handle(VfsRequest request, EventContext context) throws Request.RequestException {
        if (quota.isExceeded()) {
            throw new Request.RequestException(request, messages[2]);
        }
    }

    @Override
    public synchronized void handle(FileDownloadEvent event) {
        quota.onBytesTransferred(event.getBytes());
        if (quota.isExceeded()) {
            new FileDownloadQuotaExceededEvent(context, quota.getValue(), messages[0], event.getAccount().getLogin()).fire();
        }
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, VfsRequest.class);
        context.bind(FileDownloadEvent.class, this);
    }

    @Override
    protected void detach() {
        context.detach(this, VfsRequest.class);
        context.unbind(FileDownloadEvent.class, this);
        super.detach();
    }

    // XOR-decodes the obfuscated string constants
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
