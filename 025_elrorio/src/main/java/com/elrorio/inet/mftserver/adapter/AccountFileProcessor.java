package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.subsystems.FileResolver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.EventContext;
import com.elrorio.util.ListingEntry;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * {@code AccountFileProcessor} synchronizes the stored content records of a single account with the files
 * currently available to that account.
 */
public class AccountFileProcessor implements Callable<AccountFileProcessor> {

    private final ContentAdapter dataStore;
    private final EventContext eventContext;
    private final Account account;
    private final FileResolver subsystem;
    private final Logger logger;
    private static final String[] messages;

    // Unpacks the message table from two encoded segments.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        int chunkLength = '#';
        int key = 17;
        int position = -1;
        boolean secondSegment = false;
        int[] mask = {59, 63, 124, 61, 33, 27, 28};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondSegment) {
                break;
            }
            secondSegment = true;
            packed = "";
            length = ""
                    .length();
            chunkLength = '\u0017';
            key = 72;
            position = -1;
        }
        messages = decoded;
    }

    /**
     * Constructor.
     * @param dataStore {@code ContentAdapter} holding the content records.
     * @param eventContext {@code EventContext} holds event context that started synchronization.
     * @param account {@code Account} that content data is related to.
     * @param subsystem {@code FileResolver}.
     */
    public AccountFileProcessor(ContentAdapter dataStore, EventContext eventContext, Account account, FileResolver subsystem) {
        Parameters.assertNotNull(dataStore);
        this.dataStore = dataStore;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(account);
        this.account = account;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        logger = Logger.getLogger(messages[1]);
    }

    /** 
     * Performs data synchronization operation: removes records associated with files that no longer exist.
     * <p>
     * Performs following steps:
     * 1. Verifies account has associated resources. If not, the operation is complete.
     * 2. If resources are available, builds virtual file tree based on resolved resources for the account.
     * 3. Retrieves the list of recorded entries for the account.
     * 4. Walks the file tree; for each existing file, updates its records and drops it from the entry list.
     * 5. Deletes the remaining entries, which have no corresponding file.
     */
    @Override
    public AccountFileProcessor call() throws Exception {
        logStart();
        try {
            VirtualFileDescriptor[] resources = account.getResources();
            if (resources.length == 0) {
                logEnd();
                return this;
            }
            VirtualFileTree tree = resolveTree(account, resources, subsystem);
            DirectoryNode node = new ItemRef(eventContext.getName(), account.getLogin());
            List<String> entries = listEntries(node);
            for (VirtualFile file : tree.getRoots()) {
                processNode(node, file, tree, entries);
            }
            removeEntries(node, entries);
            logEnd();
        } catch (Exception e) {
            logError(e);
            throw e;
        }
        return this;
    }

    private VirtualFileTree resolveTree(Account account, VirtualFileDescriptor[] resources, FileResolver subsystem) throws Exception {
        String group = (!account.getGroups().isEmpty()) ? account.getGroups().iterator().next() : null;
        return subsystem.resolve(resources, Collections.emptyList(), account.getLogin(), "", "", group);
    }

    private List<String> listEntries(DirectoryNode node) {
        try {
            return dataStore.getEntries(node);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private void removeEntries(DirectoryNode node, List<String> entries) {
        for (String entry : entries) {
            try {
                dataStore.removeEntry(node, entry);
            } catch (Exception e) {
                logWarning(String.format(AccountFileProcessor.messages[0], entry), e);
            }
        }
    }

    private void processNode(DirectoryNode node, VirtualFile file, VirtualFileTree tree, List<String> entries) {
        try {
            try (DirectoryListing files = tree.listDirectory(file.getPath())) {
                for (ListingEntry f : files) {
                    if (PathUtils.currentDirectoryName().equals(f.getName())) continue;
                    if (PathUtils.parentDirectoryName().equals(f.getName())) continue;

                    VirtualFile nodeFile = tree.getFile(file.child(f.getName()).getPath());
                    if (!nodeFile.exists()) continue;

                    if (nodeFile.isDirectory()) processNode(node, nodeFile, tree, entries);
                    else {
                        deleteNode(node, nodeFile);
                        entries.remove(nodeFile.getPath());
                    }
                }
            }
        } catch (Exception e) {
            logWarning(String.format(AccountFileProcessor.messages[2], file.getPath()), e);
        }
    }

    private void deleteNode(DirectoryNode node, VirtualFile file) {
        Set<String> permissions = getPermissions(node, file);
        try {
            new PermissionUpdater(dataStore, node, file, permissions).call();
        } catch (Exception e) {
            // failures for a single file are ignored
        }
    }

    private Set<String> getPermissions(DirectoryNode node, VirtualFile file) {
        try {
            return dataStore.getPermissions(node, file.getPath());
        } catch (Exception e) {
            return Collections.emptySet();
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[5], account.getLogin(), eventContext.getName()));
        }
    }

    private void logEnd() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, messages[3]);
        }
    }

    private void logWarning(String message, Throwable th) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, th);
    }
    
    private void logError(Throwable th) {
        logWarning(messages[4], th);
    }
}
