package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.QuotaLookupEvent;
import com.elrorio.inet.TransferLimitsEvent;
import com.elrorio.inet.mft.AccountLookupEvent;
import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.GroupLookupEvent;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DirectoryListing;
import com.elrorio.inet.vfs.FileRestrictedException;
import com.elrorio.inet.vfs.FileUploadCheckEvent;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.Password;
import com.elrorio.inet.vfs.QuotaViolationException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RemoteFile;

import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VfsDropZone implements DropZone {

    private static final int BUFFER_SIZE = 512;

    final String dropZoneName;
    final EventContext eventContext;

    private final String accountName;
    private final String rootPath;
    private final Password password;
    private final boolean renameOnCollision;
    private final boolean overwriteExisting;
    private final String subfolder;
    private final VfsProvider vfsProvider;
    private static final String[] STRINGS;

    // Each packed string holds length-prefixed encoded segments; the first segment's length is given here.
    static {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int key = 25;
        int length = 12;
        int position = 0;
        boolean secondPart = false;
        while (true) {
            strings[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position < packed.length()) {
                length = packed.charAt(position);
                position++;
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                key = 105;
                length = 30;
                position = 0;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public VfsDropZone(String dropZoneName, EventContext eventContext, String accountName, String rootPath,
                       Password password, boolean renameOnCollision, boolean overwriteExisting, String subfolder,
                       VfsProvider vfsProvider) {
        Parameters.assertNotNull(dropZoneName);
        this.dropZoneName      = dropZoneName;
        Parameters.assertNotNull(eventContext);
        this.eventContext      = eventContext;
        Parameters.assertNotNull(accountName);
        this.accountName       = accountName;
        Assert.notNull(rootPath);
        this.rootPath          = rootPath;
        Parameters.assertNotNull(password);
        this.password          = password;
        this.renameOnCollision = renameOnCollision;
        this.overwriteExisting = overwriteExisting;
        this.subfolder         = subfolder;
        Parameters.assertNotNull(vfsProvider);
        this.vfsProvider       = vfsProvider;
        if (Parameters.getFlags() == null) {
            DropZoneUris.setStrings(new String[3]);
        }
    }

    public void authenticate(char[] password) throws InvalidCredentialsException {
        if (!this.password.equals(password)) {
            throw new InvalidCredentialsException();
        }
    }

    public void upload(UploadListener uploadListener, UploadParameters parameters) throws UploadException {
        try {
            createUploadTask(uploadListener, parameters).run();
        } catch (Exception e) {
            throw UploadException.wrap(e);
        }
    }

    public void purge() throws PurgeException {
        try {
            clearExistingFiles(openFileSystem(lookupAccount()));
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

    public String getSubfolder() {
        return subfolder;
    }


    public String toString() {
        String[] strings = DropZoneUris.getStrings();
        String result = STRINGS[4] + eventContext +
                STRINGS[7] + accountName + '\'' +
                STRINGS[0] + rootPath + '\'' +
                STRINGS[8] + renameOnCollision + '\'' +
                STRINGS[6] + overwriteExisting + '\'' +
                STRINGS[3] + subfolder + '\'' +
                STRINGS[10] + vfsProvider + '}';
        if (strings == null) {
            Parameters.setFlags(new int[5]);
        }
        return result;
    }

    private UploadTask createUploadTask(UploadListener uploadListener, UploadParameters parameters) throws Exception {
        Account account = lookupAccount();

        checkAccountUsable(account);

        VirtualFile file = resolveTargetFile(account, parameters.destinationFilename);

        checkUploadPermitted(account, file);

        UploadContext context = prepareUploadMetadata(file, account);
        OutputStream out = file.openOutputStream(0L, true);

        return new UploadTask(this, uploadListener, account, parameters, file, out, context);
    }

    private Account lookupAccount() throws Exception {
        AccountLookupEvent event = eventContext.post(new AccountLookupEvent(accountName));
        return event.account;
    }

    private void checkAccountUsable(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(STRINGS[1]);
        }

        if (!account.isEnabled()) {
            throw new Exception(STRINGS[9]);
        }
    }

    private VirtualFile resolveTargetFile(Account account, String filename) throws Exception {
        AccessRights accessRights = openFileSystem(account);
        String[] strings = DropZoneUris.getStrings();
        VirtualFile file = accessRights.getFile(filename);
        VirtualFile parent = null;

        if (!overwriteExisting && file.exists()) {
            String baseFilename = filename;
            String filenameSuffix = "";
            int suffixIndex = baseFilename.lastIndexOf("");

            if (suffixIndex != -1) {
                filenameSuffix = baseFilename.substring(suffixIndex);
                baseFilename = baseFilename.substring(0, suffixIndex);
            }

            int fileIndex = 2;
            while (file.exists()) {
                String fileName = String.format(STRINGS[2], baseFilename, fileIndex, filenameSuffix);
                VirtualFile candidate = accessRights.getFile(fileName);
                if (strings == null) {
                    parent = candidate;
                    break;
                }
                file = candidate;
                fileIndex++;
            }
        }

        if (parent == null) {
            parent = accessRights.getFile(VirtualPaths.getParent(file.getPath()));
        }

        if (renameOnCollision && !parent.exists()) {
            parent.createDirectory(false);
        }

        return file;
    }

    private AccessRights openFileSystem(Account account) throws Exception {
        Collection<Group> groups = loadGroups(account);

        AccessRights rights = vfsProvider.createFileSystem(account, "", groups, "");
        VirtualFile root = rights.getFile(rootPath);

        if (renameOnCollision && !root.exists()) {
            root.createDirectory(true);
        }

        try {
            rights.changeDirectory(rootPath);
        } catch (VfsException e) {
            throw new UnsupportedPathException();
        }

        return rights;
    }

    private Collection<Group> loadGroups(Account account) throws EventException {
        List<Group> groups = new LinkedList<Group>();
        String[] strings = DropZoneUris.getStrings();
        for (String groupName : account.getGroups()) {
            Group group = eventContext.post(new GroupLookupEvent(groupName)).group;
            if (group != null) {
                groups.add(group);
            }
            if (strings == null) {
                break;
            }
        }
        return groups;
    }

    private UploadContext prepareUploadMetadata(VirtualFile file, Account account) throws Exception {
        TransferLimitsEvent uploadMetadataEvent = eventContext.post(new TransferLimitsEvent());
        Path location = null;
        Long quota = null;

        if (file instanceof LocalVirtualFile) {
            location = Paths.get(((LocalVirtualFile) file).getLocalPath());
        }

        if (account != null) {
            QuotaLookupEvent quotaEvent = eventContext.post(new QuotaLookupEvent(account.getLogin(), location));
            quota = quotaEvent.getQuota();
        }

        return new UploadContext(uploadMetadataEvent.uploadLimit, uploadMetadataEvent.spaceLimit, quota);
    }


    private void checkUploadPermitted(Account account, VirtualFile file) throws UploadException {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new OperationDeniedException();
        }

        try {
            eventContext.post(new FileUploadCheckEvent(account, file));
        } catch (FileRestrictedException e) {
            throw new FileBannedException();
        } catch (QuotaViolationException e) {
            throw new QuotaExceededException();
        } catch (Exception e) {
            throw new OperationDeniedException();
        }
    }

    private void clearExistingFiles(AccessRights accessRights) throws Exception {
        VirtualFile root = accessRights.getCurrentDirectory();
        String[] strings = DropZoneUris.getStrings();
        try (DirectoryListing entries = root.listFiles()) {
            Iterator<RemoteFile> iterator = entries.iterator();
            while (iterator.hasNext()) {
                RemoteFile entry = iterator.next();

                if (strings == null) {
                    return;
                }

                if (isIgnoredEntry(entry.getName())) {
                    continue;
                }
                VirtualFile uploadedFile = accessRights.getFile(entry.getName());
                if (isDeletable(uploadedFile)) {
                    uploadedFile.delete(false, true);
                }

                if (strings == null) break;
            }
        }
    }

    private boolean isIgnoredEntry(String path) {
        return "".equals(path) || STRINGS[5].equals(path);
    }

    private boolean isDeletable(VirtualFile file) {
        return !VirtualFiles.isProtected(file, false);
    }

}
