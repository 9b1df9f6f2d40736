package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.vfs.FileOperationRequest;
import com.elrorio.inet.vfs.FileOperationListener;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadListener;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.FileOperationDeniedException;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.util.EventBus;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadLimitService extends AbstractService<EventBus> implements FileOperationListener, UploadListener {

    private static final String[] messages = new String[]{reveal(""), reveal(""), reveal(""), reveal(""),
            reveal(""), reveal(""), reveal(""), reveal("")};

    private final Set<FileOperationRule> rules;
    private final boolean enabled;
    private final Logger logger;

    public UploadLimitService(Set<FileOperationRule> rules, boolean enabled) {
        Preconditions.checkNotNull(rules);

        this.rules = rules;
        this.enabled = enabled;
        this.logger = Logger.getLogger(messages[6]);

        logServiceCreated();
    }

    @Override
    public void handle(FileOperationRequest request, EventBus host) throws EventException {
        try {
            assertFileOperationAllowed(request.getFile(), request.getScope());
        } catch (Exception e) {
            throw new FileOperationDeniedException(request, messages[4]);
        }
    }

    @Override
    public void handle(UploadRequest request, EventBus host) throws EventException {
        try {
            assertFileOperationAllowed(request.getFile(), FileOperationRule.Scope.File);
        } catch (Exception e) {
            throw new UploadDeniedException(request, messages[4]);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[1]).append(rules)
                .append(messages[0]).append(enabled)
                .append('}')
                .toString();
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
        ((EventBus) host).addHandler(this, FileOperationRequest.class);
        ((EventBus) host).addHandler(this, UploadRequest.class);
    }

    protected void detach() {
        ((EventBus) host).removeHandler(this, FileOperationRequest.class);
        ((EventBus) host).removeHandler(this, UploadRequest.class);
    }

    private void assertFileOperationAllowed(VfsFile file, FileOperationRule.Scope scope) throws Exception {
        if (enabled && !rules.isEmpty()) {
            for (FileOperationRule rule : rules) {
                rule.apply(file, scope);
            }
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[7]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[5], host.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], host.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    // Decodes an obfuscated string constant.
    private static String reveal(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
