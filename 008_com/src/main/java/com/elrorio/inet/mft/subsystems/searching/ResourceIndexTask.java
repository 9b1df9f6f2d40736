package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathResolutionException;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.logging.Level;

public class ResourceIndexTask implements Runnable {

    private final EventContext context;
    private final Account account;
    private final VirtualFile file;
    private final VfsEntryFactory resourceService;
    private ResourceIndex index;
    private TransferState root;
    private Collection<VirtualFile> files;
    final SearchingService service;
    private static final String[] messages;

    public ResourceIndexTask(SearchingService service, EventContext context,
                             Account account, VirtualFile file,
                             VfsEntryFactory resourceService) {
        this.service = service;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(resourceService);
        this.resourceService = resourceService;
    }

    public void run() {
        logStart();
        try {
            // choose the account or group tree for the file
            resolveIndex();
            // get list of files to index
            collectFiles();
            // update index-file
            service.index.updateIndex(index, files);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void resolveIndex() throws Exception {
        final int flag = SearchingService.pendingCount;
        TransferState resourceRoot = findResourceRoot();
        TransferState groupRoot = findGroupRoot();

        if (resourceRoot != null && groupRoot != null) {
            String parentPath = VirtualPaths.getParent(file.getPath());
            String accountPath = readContent(parentPath, resourceRoot);
            String groupPath = readContent(parentPath, groupRoot);
            boolean accountWins = accountPath.length() > groupPath.length();
            index = accountWins ? new IndexKey(context.getName(), account.getLogin())
                    : new GroupResourceIndex(context.getName(),
                    account.getGroupName());
            root = accountWins ? resourceRoot : groupRoot;
            if(flag == 0) return;
        }
        if(resourceRoot != null) {
            index = new IndexKey(context.getName(), account.getLogin());
            root = resourceRoot;
            if(flag == 0) return;
        }
        if (groupRoot != null) {
            index = new GroupResourceIndex(context.getName(),
                    account.getGroupName());
            root = groupRoot;
            if(flag == 0) return;
        }
        throw new Exception(messages[1]);
    }

    private TransferState findResourceRoot() throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        return resources.length == 0 ? null
                : SearchResourceUtils.openResources(resources, resourceService);
    }

    private TransferState findGroupRoot() throws Exception {
        if (account.getGroupName() == null) return null;
        return SearchResourceUtils.openGroup(context.post(new GroupRequest(
                account.getGroupName())).getGroup(), resourceService);
    }

    private String readContent(String path, TransferState tree) {
        try {
            return tree.getFile(path).getPath();
        } catch (PathResolutionException e) {
            // path is not present in this tree
            return "";
        }
    }

    private void collectFiles() throws Exception {
        files = file.isDirectory() ? SearchResourceUtils.listFiles(root)
                : CollectionTools.list(file);
    }    

    private void logStart() {
        if (!service.logger.isLoggable(Level.FINE)) return;
        String message = String.format(messages[2], file.getPath(), account.getLogin(), context.getName());
        service.logger.log(Level.FINE, message);
    }

    private void logFailure(Throwable e) {
        if (!service.logger.isLoggable(Level.WARNING)) return;
        String message = String.format(messages[0], file.getPath(), account.getLogin(), context.getName());
        service.logger.log(Level.WARNING, message, e);
    }

    private static String decodeString(char[] content) {
        for (int i = 0, len = content.length; i < len; ++i)
            content[i] ^= new int[] {0x43, 0x17, 0x4, 0x30, 0x9}[i % 5];
        return new String(content).intern();
    }

    private static char[] stringToChars(String in) {
        char[] content = in.toCharArray();
        if (content.length < 2) {
            content[0] ^= 0x9;
        }
        return content;
    }

    static {
        messages = new String[]{
                decodeString(stringToChars("")), //0
                decodeString(stringToChars("")), //1
                decodeString(stringToChars("") //2
                )
        };
    }
}
