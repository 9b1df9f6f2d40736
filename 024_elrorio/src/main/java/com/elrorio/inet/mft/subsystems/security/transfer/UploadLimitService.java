package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.vfs.FileRequest;
import com.elrorio.inet.vfs.FileRequestHandler;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.PermissionCheckRequestHandler;
import com.elrorio.inet.vfs.RequestDeniedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.service.AbstractService;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadLimitService
        extends AbstractService<EventContext>
        implements PermissionCheckRequestHandler, FileRequestHandler {

    private final List<Regex> bannedList;
    private final boolean enabled;
    private final Logger logger;

    public UploadLimitService(List<Regex> bannedList, boolean enabled) {
        Assert.notNull(bannedList);
        this.bannedList = bannedList;
        this.enabled = enabled;
        logger = Logger.getLogger(strings[4]);
        logServiceCreated();
    }

    public void handle(PermissionCheckRequest request, EventContext context) throws Request.RequestException {
        if (!isFileAllowed(request.getFile())) {
            throw new RequestDeniedException(request, strings[8]);
        }
    }

    public void handle(FileRequest request, EventContext context) throws Request.RequestException {
        if (!isFileAllowed(request.getFile())) {
            throw new Request.RequestException(request, strings[6]);
        }
    }

    @Override
    public String toString() {
        return strings[1] + bannedList + strings[0] + enabled + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.attach(this, PermissionCheckRequest.class);
        context.attach(this, FileRequest.class);
    }

    protected void detach() {
        context.detach(this, PermissionCheckRequest.class);
        context.detach(this, FileRequest.class);
    }

    private boolean isFileAllowed(VirtualFile file) {
        if (enabled && !bannedList.isEmpty()) {
            String fileName = file.getName();
            synchronized (bannedList) {
                for (Regex pattern : bannedList) {
                    if (pattern.matches(fileName)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static final String[] strings = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 120;
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            switch (i % 5) {
                case 0:
                    c[i] ^= 8;
                    break;
                case 1:
                    c[i] ^= 39;
                    break;
                case 2:
                    c[i] ^= 114;
                    break;
                case 3:
                    c[i] ^= 93;
                    break;
                default:
                    c[i] ^= 120;
            }
        return new String(c).intern();
    }
}
