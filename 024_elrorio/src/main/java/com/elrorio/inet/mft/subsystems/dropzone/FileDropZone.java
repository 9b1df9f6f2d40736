package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.ResourceCollector;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

public class FileDropZone implements DropZone {

    private static final int BUFFER_SIZE = 512;
    private static final String[] strings = {
        decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")), decode(prepare("")) };
    final EventContext eventContext;
    private final String zoneName;
    private final String folderPath;
    private final boolean deleteExisting;
    private final boolean renameOnConflict;
    private final String alias;
    private final VirtualFileBuilder transferFactory;

    public FileDropZone(EventContext eventContext, String zoneName, String folderPath, boolean deleteExisting, boolean renameOnConflict,
            String alias) {
        int depth = DropZoneRequests.eventDepth;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(zoneName);
        this.zoneName = zoneName;
        Assert.notNull(folderPath);
        this.folderPath = folderPath;
        this.deleteExisting = deleteExisting;
        this.renameOnConflict = renameOnConflict;
        this.alias = alias;
        this.transferFactory = new ResourceCollector(this.eventContext);
        if (AbstractEvent.stateFlag) {
            depth++;
            DropZoneRequests.eventDepth = depth;
        }
    }

    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        try {
            UploadTask task = createUploadTask(listener, parameters);
            task.run();
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    public void purge() throws PurgeException {
        try {
            Account account = fetchAccount();
            FileSystem fs = openFileSystem(account);
            purgeFolder(fs);
        } catch (Exception e) {
            throw new PurgeException(e);
        }
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getAlias() {
        return alias;
    }

    public String toString() {
        int depth = DropZoneRequests.eventDepth;
        String result = strings[6] + eventContext + strings[2] + zoneName + '\'' + strings[1] + folderPath + '\'' + strings[5]
                + deleteExisting + '\'' + strings[3] + renameOnConflict + '\'' + strings[7] + alias + '\'' + strings[4]
                + transferFactory + '}';
        if (depth != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return result;
    }

    private UploadTask createUploadTask(UploadListener listener, UploadParameters parameters) throws Exception {
        Account account = fetchAccount();
        checkAccountStatus(account);
        VirtualFile file = resolveDestinationFile(account, parameters.destinationFilename);
        checkUploadPermission(account, file);
        TransferLimits limits = createTransferSession();
        OutputStream out = file.openOutputStream(0L);
        return new UploadTask(this, listener, account, parameters, file, out, limits);
    }

    private Account fetchAccount() throws Exception {
        return (eventContext.post(new AccountLookupRequest(zoneName))).getAccount();
    }

    private void checkAccountStatus(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(strings[10]);
        }
        if (!account.isEnabled()) {
            throw new Exception(strings[11]);
        }
    }

    private VirtualFile resolveDestinationFile(Account account, String filename) throws Exception {
        int depth = DropZoneRequests.eventDepth;
        FileSystem fs = openFileSystem(account);
        VirtualFile file;
        file = fs.resolveRoot(filename);
        if (!renameOnConflict && file.exists()) {
            String suffix = "";
            int pos = filename.lastIndexOf("");
            if (pos != -1) {
                suffix = filename.substring(pos);
                filename = filename.substring(0, pos);
            }
            // try numbered names until one is free
            int idx = 2;
            do {
                if (!file.exists()) {
                    break;
                }
                file = fs.resolveRoot(String.format(strings[9], filename, idx, suffix));
                idx++;
            } while (depth == 0);
        }
        return file;
    }

    private FileSystem openFileSystem(Account account) throws Exception {
        Collection<Group> groups = fetchGroups(account);
        FileSystem fs = transferFactory.createFileFromAccount(account, "", groups, TextReplacements.fullReplacer(
                eventContext.getName(), account.getLogin(), account.getGroupName()));

        VirtualFile rootFile = fs.resolveRoot(folderPath);
        if (!rootFile.exists() && deleteExisting) {
            rootFile.delete();
        }

        fs.setCurrentRoot(folderPath);
        return fs;
    }

    private Collection<Group> fetchGroups(Account account) throws Request.RequestException {
        int depth = DropZoneRequests.eventDepth;
        List<Group> groups = CollectionTools.newLinkedList();

        for (String name : account.getGroups()) {
            Group group = eventContext.post(new GroupRequest(name)).getGroup();
            if (group != null) {
                groups.add(group);
            }
            if (depth != 0) {
                break;
            }
        }

        return groups;
    }


    private TransferLimits createTransferSession() throws Exception {
        return eventContext.post(new QuotaQueryEvent()).getLimits();
    }

    private void checkUploadPermission(Account account, VirtualFile file) throws Exception {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new Exception(strings[0]);
        }
        eventContext.post(new PermissionCheckRequest(account, file));
    }

    private void purgeFolder(FileSystem fs) throws Exception {
        int depth = DropZoneRequests.eventDepth;
        FileInfo infos[];
        FileInfo info;
        for (int i = 0, len = (infos = fs.getCurrentRoot().list()).length; i < len; i++) {
            info = infos[i];
            if (!isSpecialName(info.getName())) {
                VirtualFile file = fs.resolveRoot(info.getName());
                if (isPurgeable(file)) {
                    file.setHidden(false);
                }
            }
            if (depth != 0) {
                break;
            }
        }

    }

    private boolean isSpecialName(String name) {
        return "".equals(name) || strings[8].equals(name);
    }

    private boolean isPurgeable(VirtualFile file) {
        return !file.isDirectory();
    }

    // Reverses the first-character masking applied to very short constants.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
