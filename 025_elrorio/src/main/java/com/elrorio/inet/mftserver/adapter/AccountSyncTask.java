package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask implements Callable<AccountSyncTask> {

    private final ContentAdapter service;
    private final EventContext context;
    private final Account account;
    private final VirtualFile rootFolder;
    private final VirtualFile targetFolder;
    private final FileResolver subsystem;
    private final Logger logger;
    private Set<String> knownNames;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '!';
        int position = -1;
        int key = 19;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = encoded.substring(position, position + partLength);
            strings[count++] = decode(part, key);
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u001c';
            position = -1;
            key = 53;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    private static String decode(String part, int key) {
        int[] mask = {42, 89, 122, 31, 114, 26, 58};
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public AccountSyncTask(
        ContentAdapter service,
        EventContext context,
        Account account,
        VirtualFile rootFolder,
        VirtualFile targetFolder,
        FileResolver subsystem
    )
    {
        Parameters.assertNotNull(service);
        this.service = service;
        this.context = context;
        this.account = account;
        this.rootFolder = rootFolder;
        this.targetFolder = targetFolder;
        this.subsystem = subsystem;

        knownNames = Collections.emptySet();
        logger = Logger.getLogger(STRINGS[0]);
    }

    @Override
    public AccountSyncTask call() throws Exception {
        logStart();
        try {
            syncRootFolder();
            syncTargetFolder();
        } catch (Exception ex) {
            logFailure(ex);
            throw ex;
        }
        logEnd();
        return this;
    }

    private void syncRootFolder() throws Exception {
        if (rootFolder.exists()) {
            AccountRef ref = new AccountRef(context.getName(), account.getLogin());
            loadKnownNames(ref);
            new DirectoryCleanupTask(service, ref, rootFolder).call();
        }
    }

    private void syncTargetFolder() throws Exception {
        if (targetFolder.exists()) {
            new DirectorySyncTask(
                service, context, account, targetFolder, subsystem, knownNames
            ).call();
        }
    }

    private void loadKnownNames(LocatedRef ref) {
        try {
            knownNames = service.listChildPaths(ref, rootFolder.getPath());
        } catch (Exception ex) {
            logWarning(STRINGS[2], ex);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], rootFolder.getPath(), targetFolder.getPath()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, STRINGS[1]);
        }
    }

    private void logWarning(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, cause);
        }
    }

    private void logFailure(Throwable ex) {
        logWarning(STRINGS[3], ex);
    }
}
