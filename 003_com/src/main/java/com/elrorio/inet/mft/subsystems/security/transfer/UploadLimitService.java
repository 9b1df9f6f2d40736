package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.vfs.UploadRejectedException;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.Regex;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadLimitService extends AbstractDomain implements UploadRequestHandler {

    private final List<Regex> bannedList = new ArrayList<Regex>();
    private boolean enabled;

    public UploadLimitService(EventContext context) {
        super(context);
        logger = Logger.getLogger(messages[1]);
        logServiceCreated();
        bindEvents();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Regex> getExpressions() {
        synchronized (bannedList) {
            return new ArrayList<Regex>(bannedList);
        }
    }

    public void setExpressions(List<Regex> value) throws CreationException {
        boolean flag = UploadLimitServiceFactory.flowFlag;
        synchronized (bannedList) {
            bannedList.clear();
            bannedList.addAll(value);
        }
        if (AbstractEvent.flowFlag) {
            UploadLimitServiceFactory.flowFlag = !flag;
        }
    }

    public void handle(UploadRequest request, EventContext context) throws RequestException {
        if (!isUploadAllowed(request)) {
            throw new UploadRejectedException(request, messages[0]);
        }
    }

    private boolean isUploadAllowed(UploadRequest request) {
        boolean flag = UploadLimitServiceFactory.flowFlag;
        if (!isEnabled() || bannedList.isEmpty()) {
            return true;
        }

        String path = request.getFile().getName();

        synchronized (bannedList) {
            for (Regex item : bannedList) {
                if (item.matches(path)) {
                    return false;
                }
                if (flag) {
                    break;
                }
            }
        }

        return true;
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        eventContext.attach(this, UploadRequest.class);
    }

    @Override
    protected void unbindEvents() {
        eventContext.detach(this, UploadRequest.class);
        super.unbindEvents();
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], eventContext));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, String.format(messages[3], state));
        }
    }

    private static final String[] messages = new String[]{
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars("")),
            decodeString(decodeToChars(""))
    };

    private static char[] decodeToChars(String arg) {
        char[] result = arg.toCharArray();
        if (result.length < 2) {
            result[0] ^= 114;
        }
        return result;
    }

    // XOR-decodes an entry of the string table with a five-position key
    private static String decodeString(char[] source) {
        for (int x = 0, length = source.length; x < length; x++) {
            switch (x % 5) {
                case 0:
                    source[x] ^= 62;
                    break;
                case 1:
                    source[x] ^= 115;
                    break;
                case 2:
                    source[x] ^= 106;
                    break;
                case 3:
                    source[x] ^= 67;
                    break;
                default:
                    source[x] ^= 114;
                    break;
            }
        }
        return new String(source).intern();
    }
}
