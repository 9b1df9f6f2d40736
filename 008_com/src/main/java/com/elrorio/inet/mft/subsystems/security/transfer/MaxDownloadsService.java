package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.vfs.FileDownloadRequest;
import com.elrorio.inet.vfs.FileDownloadRequestHandler;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Class represents service which limits downloaded bytes per quota period.
 * Class handles FileDownloadEvent to count transferred bytes. If the quota is exceeded FileDownloadQuotaExceededEvent is produced.
 * Class rejects further download requests by throwing Request.RequestException while the quota is exceeded.
 */
public class MaxDownloadsService extends AbstractBandwidthService implements FileDownloadRequestHandler, FileDownloadEvent.Handler {
    private static final String[] messages = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
    };

    /**
     * Class creating constructor.
     * @param value download limit in bytes, quota will be reset every resetPeriod.
     * @param resetPeriod reset period.
     * @param transferredBytes number of bytes which was already transferred for last restriction period(resetPeriod).
     * @param nextResetTime time when next reset will happen.
     */
    public MaxDownloadsService(long value,
                               long resetPeriod,
                               long transferredBytes,
                               long nextResetTime
    ) {
        super(messages[1], value, resetPeriod, transferredBytes, nextResetTime);
        logServiceCreated();
    }

    @Override
    public synchronized void handle(FileDownloadRequest request, EventContext eventContext) throws Request.RequestException {
        if (quota.isExceeded())
            throw new Request.RequestException(request, messages[2]);
    }

    @Override
    public synchronized void handle(FileDownloadEvent event) {
        quota.onBytesTransferred(event.getBytes());

        if (quota.isExceeded())
            new FileDownloadQuotaExceededEvent(
                    context,
                    quota.getValue(),
                    messages[0],
                    event.getAccount().getLogin()
            ).fire();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void attach() {
        super.attach();
        ((EventContext) context).attach(this, FileDownloadRequest.class);
        context.bind(FileDownloadEvent.class, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void detach() {
        ((EventContext) context).detach(this, FileDownloadRequest.class);
        context.unbind(FileDownloadEvent.class, this);
        super.detach();
    }

    private static char[] encodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x11;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; i < length; ++i)
            chars[i] ^= switch (i % 5) {
                case 0 -> 46;
                case 1 -> 71;
                case 2 -> 8;
                case 3 -> 36;
                default -> 17;
            };
        return new String(chars).intern();
    }
}
