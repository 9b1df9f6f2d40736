package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.CopyEventListener;
import com.elrorio.inet.vfs.DownloadDeniedNotice;
import com.elrorio.inet.vfs.DownloadRequestEvent;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class TransferSizeLimitRule extends AbstractEventHandler implements CopyEventListener {
    private final long maxTransferSize;

    public TransferSizeLimitRule(Domain domain, long maxTransferSize) {
        super(domain);
        Assert.greaterOrEqual(maxTransferSize, 0L, strings[1]);
        this.maxTransferSize = maxTransferSize;

        logger.log(Level.INFO, strings[0] + eventContext);

        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {}

    public long getMaxTransferSize() {
        return maxTransferSize;
    }

    public void handle(DownloadRequestEvent event) {
        long transferSize = event.getSize();
        if (transferSize >= maxTransferSize) {
            event.setDenied(new DownloadDeniedNotice());
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(DownloadRequestEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(DownloadRequestEvent.class, this);
        super.unbindEvents();
    }

    private static final String strings[] = {
        decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of string literals.
    private static String decode(char chars[]) {
        int i = 0;
        for(int l = chars.length; i < l; i++) {
            char xkey;
            switch(i % 5) {
                case 0: // '\0'
                    xkey = 120; // 'x'
                    break;

                case 1: // '\001'
                    xkey = 98; // 'b'
                    break;

                case 2: // '\002'
                    xkey = 89; // 'Y'
                    break;

                case 3: // '\003'
                    xkey = 104; // 'h'
                    break;

                default:
                    xkey = 32; // ' '
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }

}
