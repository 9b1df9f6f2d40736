package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.ValueRequest;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.DropZone;
import com.elrorio.inet.managedtransfer.GroupRequest;
import com.elrorio.inet.mft.subsystems.DomainFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemFactory;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileCreateRequest;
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

public class DefaultDropZone implements DropZone {
    private static final int BUFFER_SIZE = 512;

    final EventContext eventContext;
    private final String accountName;
    private final String destinationPath;
    private final boolean createDirectory;
    private final boolean overwrite;
    private final String description;
    private final FileSystemFactory dropZoneManager;
    // @formatter:off
    private static final String[] strings = {decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))
            };
    // @formatter:on

    public DefaultDropZone(EventContext eventContext, String accountName, String destinationPath, boolean createDirectory, boolean overwrite, String description) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(accountName);
        this.accountName = accountName;

        Assert.notNull(destinationPath);
        this.destinationPath = destinationPath;
        this.createDirectory = createDirectory;
        this.overwrite = overwrite;
        this.description = description;

        this.dropZoneManager = new DomainFileSystemFactory(this.eventContext);
    }

    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        try {
            UploadTask task = createUploadTask(listener, parameters);
            task.run();
        } catch (Exception ex) {
            throw new UploadException(ex);
        }
    }

    public void purge() throws PurgeException {
        try {
            Account account = lookupAccount();
            TransferState status = resolveTargetFolder(account);
            purgeFiles(status);
        } catch (Exception ex) {
            throw new PurgeException(ex);
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return strings[8]
            + eventContext +
            strings[11]
            + accountName + '\'' +
            strings[7]
            + destinationPath + '\'' +
            strings[5]
            + createDirectory + '\'' +
            strings[9]
            + overwrite + '\'' +
            strings[6]
            + description + '\'' +
            strings[10]
            + dropZoneManager +
            '}';
    }

    private UploadTask createUploadTask(UploadListener listener, UploadParameters parameters) throws Exception {
        Account account = lookupAccount();
        checkAccountState(account);
        VirtualFile file = resolveUniqueFile(account, parameters.destinationFilename);
        registerUploadFile(account, file);
        TransferLimits limits = createTransferLimits();
        OutputStream output = file.getOutputStream(0L);
        return new UploadTask(this, listener, account, parameters, file, output, limits);
    }

    private Account lookupAccount() throws Exception {
        return eventContext.post(new AccountRequest2(accountName))
            .getAccount();
    }

    private void checkAccountState(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(strings[1]);
        }

        if (!account.isEnabled()) {
            throw new Exception(strings[2]);
        }
    }

    private VirtualFile resolveUniqueFile(Account account, String name) throws Exception {
        TransferState status = resolveTargetFolder(account);
        VirtualFile file = status.getFile(name);

        if (!overwrite && file.exists()) {
            String extension = "";
            int separatorIndex = name.lastIndexOf("");

            if (separatorIndex != -1) {
                extension = name.substring(separatorIndex);
                name = name.substring(0, separatorIndex);
            }

            for (int index = 2; file.exists(); index++) {
                file = status.getFile(String.format(strings[3], name, index, extension));
            }
        }

        return file;
    }

    private TransferState resolveTargetFolder(Account account) throws Exception {
        Collection<Group> groups = lookupGroups(account);
        TransferState status = dropZoneManager.createFileSystem(account, "", groups, "");
        VirtualFile targetFile = status.getFile(destinationPath);

        if (!targetFile.exists() && createDirectory) {
            targetFile.makeDirectory();
        }

        status.changeDirectory(destinationPath);
        return status;
    }

    private Collection<Group> lookupGroups(Account account) throws Request.RequestException {
        List<Group> groups = CollectionTools.newLinkedList();

        for (String groupName : account.getGroups()) {
            GroupRequest request = eventContext.post(new GroupRequest(groupName));
            Group group = request.getGroup();

            if (group != null) {
                groups.add(group);
            }
        }

        return groups;
    }

    private TransferLimits createTransferLimits() throws Exception {
        ValueRequest request = eventContext.post(new ValueRequest());
        return new TransferLimits(request.getCount(), request.getLimit(), request.getOffset(), request.getLength());
    }

    private void registerUploadFile(Account account, VirtualFile file) throws Exception {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new Exception(strings[0]);
        }

        FileCreateRequest createRequest = new FileCreateRequest(account, file);
        eventContext.post(createRequest);
    }

    private void purgeFiles(TransferState status) throws Exception {
        for (FileInfo file : status.getCurrentDirectory().listFiles()) {
            if (!isReservedName(file.getName())) {
                VirtualFile virtualFile = status.getFile(file.getName());

                if (isDeletable(virtualFile)) {
                    virtualFile.delete(false);
                }
            }
        }
    }

    private boolean isReservedName(String fileName) {
        return "".equals(fileName) ||
            strings[4].equals(fileName);
    }

    private boolean isDeletable(VirtualFile virtualFile) {
        return !virtualFile.isDirectory();
    }

    // @formatter:off

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6f);
        }

        return chars;
    }

    private static String decryptString(char[] xorChars) {
        int length = xorChars.length;

        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'n'; // 110
                    break;
                case 1:
                    key = 'l'; // 108
                    break;
                case 2:
                    key = '~'; // 126
                    break;
                case 3:
                    key = 'S'; // 83
                    break;
                default:
                    key = 'o'; // 111
                    break;
            }

            xorChars[index] = (char) (xorChars[index] ^ key);
        }

        return new String(xorChars).intern();
    }

    // @formatter:on
}
