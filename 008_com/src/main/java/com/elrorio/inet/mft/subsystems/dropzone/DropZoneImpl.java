package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.ParamRequest;
import com.elrorio.inet.filetransfer.AccountRequest2;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.filetransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.AuditLogService;
import com.elrorio.inet.mft.subsystems.VfsEntryFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileUploadRequest;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

public class DropZoneImpl implements DropZone {

    private static final int BUFFER_SIZE = 512;

    final EventContext eventContext;

    private final String accountName;
    private final String destinationFolder;
    private final boolean createFolder;
    private final boolean overwrite;
    private final String label;

    private final VfsEntryFactory fileSystemFactory;

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public DropZoneImpl(EventContext eventContext, String accountName, String destinationFolder, boolean createFolder, boolean overwrite, String label) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(accountName);
        this.accountName = accountName;

        Assert.notNull(destinationFolder);
        this.destinationFolder = destinationFolder;

        this.createFolder = createFolder;

        this.overwrite = overwrite;

        this.label = label;

        fileSystemFactory = new AuditLogService(this.eventContext);
    }

    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        try {
            Runnable task = prepareUpload(listener, parameters);
            task.run();
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    public void purge() throws PurgeException {
        try {
            TransferState transferState = openFolder(fetchAccount());
            deleteFolderContents(transferState);
        } catch (Exception e) {
            throw new PurgeException(e);
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return strings[5] +
                eventContext +
                strings[1] + accountName + '\'' +
                strings[4] + destinationFolder + '\'' +
                strings[7] + createFolder + '\'' +
                strings[3] + overwrite + '\'' +
                strings[6] + label + '\'' +
                strings[2] + fileSystemFactory +
                '}';
    }

    private UploadTask prepareUpload(UploadListener listener, UploadParameters parameters) throws Exception {
            Account account = fetchAccount();
            checkAccountUsable(account);
            VirtualFile targetFile = resolveTargetFile(account, parameters.destinationFilename);
            assertUploadAllowed(account, targetFile);
            UploadQuota quota = fetchQuota();
            OutputStream output = targetFile.openOutputStream(0L, false);
            return new UploadTask(this, listener, account, parameters, targetFile, output, quota);
    }

    private Account fetchAccount() throws Exception {
        return eventContext.post(new AccountRequest2(accountName)).getAccount();
    }

    private void checkAccountUsable(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(strings[10]);
        }
        if (!account.isEnabled()) {
            throw new Exception(strings[11]);
        }
    }

    private VirtualFile resolveTargetFile(Account account, String destinationFilename) throws Exception {

        TransferState destinationTransferState = openFolder(account);
        VirtualFile targetFile = destinationTransferState.getFile(destinationFilename);

        // Without overwrite, look for a free numbered variant of the name
        if (!overwrite && targetFile.exists()) {
            String name = destinationFilename;
            String ext = "";

            int extensionIdx = destinationFilename.lastIndexOf("");
            if (extensionIdx != -1) {
                ext = destinationFilename.substring(extensionIdx);
                name = destinationFilename.substring(0, extensionIdx);
            }

            int i = 2;
            while (targetFile.exists()) {
                targetFile = destinationTransferState.getFile(String.format(strings[0], name, i, ext));
                ++i;
            }
        }

        return targetFile;
    }

    private TransferState openFolder(Account account) throws Exception {
        Collection<Group> groups = fetchGroups(account);
        TransferState transferState = fileSystemFactory.createFile(account, "", groups);
        VirtualFile destination = transferState.getFile(destinationFolder);

        if (!destination.exists() && createFolder) {
            destination.createDirectory();
        }

        transferState.changeDirectory(destinationFolder);

        return transferState;
    }

    private Collection<Group> fetchGroups(Account account) throws Request.RequestException {
        List<Group> groups = CollectionTools.newLinkedList();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupRequest(groupName)).getGroup();
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private UploadQuota fetchQuota() throws Exception {
        ParamRequest request = eventContext.post(new ParamRequest());
        return new UploadQuota(request.getFirstInt(), request.getSecondInt(), request.getFirstLong(), request.getSecondLong());
    }

    private void assertUploadAllowed(Account account, VirtualFile targetFile) throws Exception {
        if (!targetFile.getPermissions().isFileUploadingAllowed()) {
            throw new Exception(strings[9]);
        }
        eventContext.post(new FileUploadRequest(account, targetFile));
    }

    private void deleteFolderContents(TransferState transferState) throws Exception {
        for (FileInfo fileInfo : transferState.listFiles(transferState.getCurrentDirectory().getPath())) {
            if (!isSkippedName(fileInfo.getName())) {
                VirtualFile file = transferState.getFile(fileInfo.getName());
                if (isNotDirectory(file)) {
                    file.delete(false);
                }
            }
        }
    }

    private boolean isSkippedName(String fileName) {
        return "".equals(fileName) || strings[8].equals(fileName);
    }

    private boolean isNotDirectory(VirtualFile file) {
        return !file.isDirectory();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
