package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileSelector;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountSyncTask implements Callable<AccountSyncTask> {

    private final MessageProcessor store;
    private final EventContext context;
    private final Account account;
    private final FileSelector subsystem;

    private final Logger logger;

    public AccountSyncTask(MessageProcessor store, EventContext context, Account account, FileSelector subsystem) {
        Parameters.assertNotNull(store);
        this.store = store;

        Parameters.assertNotNull(context);
        this.context = context;

        Parameters.assertNotNull(account);
        this.account = account;

        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        this.logger = Logger.getLogger(messages[3]);
    }

    @Override
    public AccountSyncTask call() throws Exception {
        logStart();
        try {
            VirtualFileDescriptor[] resources = account.getResources();
            if (resources.length == 0) {
                logEnd();
                return this;
            }

            VirtualFileSystem fileSystem = createFileSystem(account, resources, subsystem);
            MailItem mailItem = new MailItem(context.getName(), account.getLogin());

            List<String> attributeNames = listNames(mailItem);
            VirtualFile[] roots = fileSystem.listRoots();
            for (VirtualFile root : roots) {
                syncDirectory(mailItem, root, fileSystem, attributeNames);
            }

            removeStale(mailItem, attributeNames);
            logEnd();
        }
        catch (Exception e) {
            logFailure(e);
            throw e;
        }
        return this;
    }

    private VirtualFileSystem createFileSystem(Account account, VirtualFileDescriptor[] descriptors, FileSelector subsystem) throws Exception {
        String home = "";
        String workingDirectory = "";
        String primaryGroup = account.getGroups().isEmpty() ? null : account.getGroups().iterator().next();
        return subsystem.getFilesFromDescriptors(
            descriptors,
            Collections.<String>emptyList(),
            account.getLogin(),
            home,
            workingDirectory,
            primaryGroup
        );
    }

    private List<String> listNames(ItemKey mailItem) {
        try {
            return store.listNames(mailItem);
        }
        catch (Exception e) {
            return Collections.<String>emptyList();
        }
    }

    private void removeStale(ItemKey mailItem, List<String> attributeNames) {
        for (String url : attributeNames) {
            try {
                store.removeName(mailItem, url);
            }
            catch (Exception e) {
                logWarning(String.format(messages[4], url), e);
            }
        }
    }

    private void syncDirectory(ItemKey mailItem, VirtualFile directory, VirtualFileSystem fileSystem, List<String> attributeNames) {
        try {
            try (FileEntries entries = fileSystem.openFile(directory.getPath())) {
                for (FileEntry entry : entries) {
                    if (VfsPaths.currentDirName().equals(entry.getName())) {
                        continue;
                    }
                    if (VfsPaths.parentDirName().equals(entry.getName())) {
                        continue;
                    }
                    VirtualFile file = fileSystem.getFile(directory.resolve(entry.getName()).getPath());
                    if (!file.isFile()) {
                        continue;
                    }
                    if (file.exists()) {
                        syncFile(mailItem, file);
                        syncDirectory(mailItem, file, fileSystem, attributeNames);
                    }
                    else {
                        syncFile(mailItem, file);
                        attributeNames.remove(file.getPath());
                    }
                }
            }
        }
        catch (Exception e) {
            logWarning(String.format(messages[2], directory.getPath()), e);
        }
    }

    private void syncFile(ItemKey mailItem, VirtualFile file) {
        Set<String> attributeNames = listAttributes(mailItem, file);
        try {
            new FileSyncTask(store, mailItem, file, attributeNames).call();
        }
        catch (Exception ignore) {
        }
    }

    private Set<String> listAttributes(ItemKey mailItem, VirtualFile file) {
        try {
            return store.listAttributes(mailItem, file.getPath());
        }
        catch (Exception e) {
            return Collections.<String>emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(
                Level.FINE,
                CharTranslator.normalizeWhitespace(String.format(
                    messages[0], account.getLogin(), context.getName()))
            );
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[1]);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(message), e);
        }
    }

    private void logFailure(Throwable e) {
        logWarning(messages[5], e);
    }

    static {
        // decodes two blocks of length-prefixed segments, each XOR-masked with its block key
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '8';
        int position = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '#';
            position = -1;
            key = 76;
            lastBlock = true;
        }
        messages = decoded;
    }

    private static final String[] messages;

}
