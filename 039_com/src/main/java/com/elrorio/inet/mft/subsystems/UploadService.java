package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OwnerLookupRequest;
import com.elrorio.inet.UploadContextRequest;
import com.elrorio.inet.mft.AccountByLogin;
import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.GroupLookupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountActionEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsFileBannedException;
import com.elrorio.inet.vfs.VfsFileSystem;
import com.elrorio.inet.vfs.VfsQuotaException;
import com.elrorio.inet.vfs.VfsUtils;
import com.elrorio.inet.vfs.VirtualFileList;
import com.elrorio.util.Assert;
import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.DirectoryEntry;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class UploadService implements DropZone {

    private static final int bufferSize = 512;

    final EventContext eventContext;
    private final String accountName;
    private final String path;
    private final boolean createDirectories;
    private final boolean allowOverwrite;
    private final String displayName;
    private final FileSystemProvider fileSystemProvider;
    private static final String[] strings;

    // Builds the string table from length-prefixed segments, each XOR-ed with a per-source key
    static {
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int segmentLength = 30;
        int key = 68;
        boolean lastSource = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < source.length()) {
                segmentLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = "";
            segmentLength = 12;
            key = 60;
            lastSource = true;
            position = -1;
        }
        strings = decoded;
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 89;
            case 1:
                return 8;
            case 2:
                return 69;
            case 3:
                return 100;
            case 4:
                return 89;
            case 5:
                return 17;
            default:
                return 58;
        }
    }

    public UploadService(
        EventContext eventContext,
        String accountName,
        String path,
        boolean createDirectories,
        boolean allowOverwrite,
        String displayName, FileSystemProvider fileSystemProvider
    ) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(accountName);
        this.accountName = accountName;
        Assert.notNull(path);
        this.path = path;
        this.createDirectories = createDirectories;
        this.allowOverwrite = allowOverwrite;
        this.displayName = displayName;
        Parameters.assertNotNull(fileSystemProvider);
        this.fileSystemProvider = fileSystemProvider;
    }

    @Override
    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        try {
            FileUploadTask task = prepareUpload(listener, parameters);
            task.run();
        } catch (Exception exception) {
            throw UploadException.wrap(exception);
        }
    }

    @Override
    public void purge() throws PurgeException {
        try {
            Account account = fetchAccount();
            VfsFileSystem fileSystem = openFileSystem(account);
            purgeFiles(fileSystem);
        } catch (Exception e) {
            throw new PurgeException(e);
        }
    }

    public String getContextName() {
        return eventContext.getName();
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return strings[2] + eventContext +
            strings[1] + accountName + '\'' +
            strings[9] + path + '\'' +
            strings[10] + createDirectories + '\'' +
            strings[7] + allowOverwrite + '\'' +
            strings[8] + displayName + '\'' +
            strings[3] + fileSystemProvider +
            '}';
    }

    private FileUploadTask prepareUpload(UploadListener listener, UploadParameters parameters)
        throws Exception {

        Account account = fetchAccount();
        validateAccount(account);
        VirtualFile uploadedFile = resolveTargetFile(account, parameters.destinationFilename);
        checkUploadPermitted(account, uploadedFile);
        UploadProgressTracker uploadProgressTracker = buildTransferInfo(uploadedFile, account);
        OutputStream outputStream = uploadedFile.openOutputStream(0L, true);

        return new FileUploadTask(this, listener, account, parameters,
            uploadedFile, outputStream, uploadProgressTracker
        );
    }

    private Account fetchAccount() throws Exception {
        AccountByLogin byLogin = new AccountByLogin(accountName);
        AccountByLogin response = eventContext.post(byLogin);
        return response.account;
    }

    private void validateAccount(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(strings[6]);
        }
        if (!account.isEnabled()) {
            throw new Exception(strings[0]);
        }
    }

    // When overwriting is not allowed, numbered names are tried until a free one is found
    private VirtualFile resolveTargetFile(Account account, String fileName) throws Exception {
        VfsFileSystem fileSystem = openFileSystem(account);
        VirtualFile uploadedFile = fileSystem.getFile(fileName);
        if (allowOverwrite || !uploadedFile.exists()) return uploadedFile;

        String suffix = "";
        int splitIndex = fileName.lastIndexOf("");
        if (splitIndex != -1) {
            suffix = fileName.substring(splitIndex);
            fileName = fileName.substring(0, splitIndex);
        }
        int sequenceNumber = 2;
        while (uploadedFile.exists()) {
            String newFileName = String.format(strings[5], fileName, sequenceNumber++, suffix);
            uploadedFile = fileSystem.getFile(newFileName);
        }
        return uploadedFile;
    }

    private VfsFileSystem openFileSystem(Account account) throws Exception {
        Collection<Group> groups = fetchGroups(account);
        VfsFileSystem fileSystem = fileSystemProvider.createFileSystem(account, "", groups, "");
        VirtualFile destinationFolder = fileSystem.getFile(path);
        if (!destinationFolder.exists() && createDirectories) {
            destinationFolder.createDirectory(true);
        }
        try {
            fileSystem.changeDirectory(path);
        } catch (VfsException exception) {
            throw new UnsupportedPathException();
        }
        return fileSystem;
    }

    private Collection<Group> fetchGroups(Account account) throws AuthenticationFailedException {
        List<Group> groups = new LinkedList<Group>();
        for (String groupName : account.getGroups()) {
            GroupLookupRequest groupLookupRequest = new GroupLookupRequest(groupName);
            GroupLookupRequest response = eventContext.post(groupLookupRequest);
            Group group = response.group;
            if (group != null) groups.add(group);
        }
        return groups;
    }

    private UploadProgressTracker buildTransferInfo(VirtualFile uploadedFile, Account account)
        throws Exception {
        UploadContextRequest contextRequest = new UploadContextRequest();
        contextRequest = eventContext.post(contextRequest);

        Path filePath = null;
        if (uploadedFile instanceof LocalFile) {
            filePath = Paths.get(((LocalFile) uploadedFile).getLocalPath());
        }
        Long ownerId = null;
        if (account != null) {
            OwnerLookupRequest ownerRequest = new OwnerLookupRequest(account.getLogin(), filePath);
            OwnerLookupRequest ownerLookupResponse = eventContext.post(ownerRequest);
            ownerId = ownerLookupResponse.getOwnerId();
        }
        return new UploadProgressTracker(contextRequest.settings, contextRequest.options, ownerId);
    }

    private void checkUploadPermitted(Account account, VirtualFile uploadedFile)
        throws UploadException {
        if (!uploadedFile.getPermissions().isFileUploadingAllowed())
            throw new OperationDeniedException();
        try {
            eventContext.post(new AccountActionEvent(account, uploadedFile));
        } catch (VfsFileBannedException e) {
            throw new FileBannedException();
        } catch (VfsQuotaException e) {
            throw new QuotaExceededException();
        } catch (Exception e) {
            throw new OperationDeniedException();
        }
    }

    private void purgeFiles(VfsFileSystem fileSystem) throws Exception {
        VirtualFile rootDir = fileSystem.getCurrentDirectory();
        try (VirtualFileList fileList = rootDir.list()) {
            for (DirectoryEntry entry : fileList) {
                if (isSpecialName(entry.getName())) continue;
                VirtualFile file = fileSystem.getFile(entry.getName());
                if (!isNotFolder(file)) continue;
                file.delete(false, true);
            }
        }
    }

    private boolean isSpecialName(String name) {
        return "".equals(name) || strings[4].equals(name);
    }

    private boolean isNotFolder(VirtualFile file) {
        return !VfsUtils.isDirectory(file, false);
    }
}
