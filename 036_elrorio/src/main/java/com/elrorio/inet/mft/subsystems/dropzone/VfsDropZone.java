package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.AccountByIdRequest;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.subsystems.DefaultResourceResolver;
import com.elrorio.inet.mft.subsystems.ResourceResolver;
import com.elrorio.inet.RequestContext2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VfsAccessChecker;
import com.elrorio.inet.vfs.UploadCheckRequest;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.ListUtils;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;
import com.elrorio.util.FileMetadata;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

public class VfsDropZone implements DropZone {

    private static final int BUFFER_SIZE = 512;

    final EventBus applicationContext;
    private final String accountName;
    private final String virtualZoneDirectory;
    private final boolean createDirectoryIfNotExists;
    private final boolean overwriteFileIfExists;
    private final String urlBrandingName;
    private final ResourceResolver vfsProvider;
    private static final String[] encryptedStrings;

    static {
        String[] masked = {"", "", "", "", "", "", "", "", "", "", "", ""};
        encryptedStrings = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            encryptedStrings[i] = decode(masked[i]);
        }
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public VfsDropZone(EventBus applicationContext, String accountName, String
            virtualZoneDirectory, boolean createDirectoryIfNotExists, boolean overwriteFileIfExists,
                       String urlBrandingName) {

        Assert.notNull(applicationContext);
        this.applicationContext = applicationContext;

        Assert.notNull(accountName);
        this.accountName = accountName;

        Assert.notNull(virtualZoneDirectory);
        this.virtualZoneDirectory = virtualZoneDirectory;

        this.createDirectoryIfNotExists = createDirectoryIfNotExists;
        this.overwriteFileIfExists = overwriteFileIfExists;
        this.urlBrandingName = urlBrandingName;
        this.vfsProvider = new DefaultResourceResolver(applicationContext);
    }

    @Override
    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException {
        try {
            UploadTask task = createUploadTask(listener, parameters);
            task.run();
        } catch (Exception e) {
            throw new UploadException(e);
        }
    }

    @Override
    public void purge() throws PurgeException {
        try {
            Account account = lookupAccount();
            AccountFileSystem fs = openVirtualFileSystem(account);
            purgeStaleFiles(fs);
        } catch (Exception e) {
            throw new PurgeException(e);
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUrlBrandingName() {
        return urlBrandingName;
    }

    @Override
    public String toString() {
        return encryptedStrings[0] + applicationContext +
                encryptedStrings[1] + accountName + '\'' +
                encryptedStrings[4] + virtualZoneDirectory + '\'' +
                encryptedStrings[2] + createDirectoryIfNotExists + '\'' +
                encryptedStrings[3] + overwriteFileIfExists + '\'' +
                encryptedStrings[5] + urlBrandingName + '\'' +
                encryptedStrings[6] + vfsProvider +
                '}';
    }

    private UploadTask createUploadTask(UploadListener listener, UploadParameters parameters) throws Exception {
        Account account = lookupAccount();
        validateAccount(account);
        VfsFile destinationFile = resolveDestinationFile(account, parameters.destinationFilename);
        checkUploadAllowed(account, destinationFile);
        TransportContext transportContext = createTransportContext();
        OutputStream outputStream = destinationFile.openOutputStream(0L);
        return new UploadTask(this, listener, account, parameters, destinationFile,
                outputStream, transportContext);
    }

    private Account lookupAccount() throws Exception {
        return applicationContext.dispatch(new AccountLookupRequest(accountName)).getAccount();
    }

    private void validateAccount(Account account) throws Exception {
        if (account.isExpired()) {
            throw new Exception(encryptedStrings[9]);
        }
        if (!account.isEnabled()) {
            throw new Exception(encryptedStrings[8]);
        }
    }

    private VfsFile resolveDestinationFile(Account account, String fileName)
            throws Exception {
        AccountFileSystem accountFileSystem = openVirtualFileSystem(account);
        VfsFile destinationFile = accountFileSystem.getFile(fileName);
        if (!overwriteFileIfExists && destinationFile.exists()) {
            String extension = "";
            int extensionPos = fileName.lastIndexOf("");
            if (extensionPos != -1) {
                extension = fileName.substring(extensionPos);
                fileName = fileName.substring(0, extensionPos);
            }
            // Append a growing counter until the name is free.
            for (int suffix = 2; destinationFile.exists(); ++suffix) {
                destinationFile = accountFileSystem.getFile(
                        String.format(encryptedStrings[7], fileName, suffix, extension));
            }
        }
        return destinationFile;
    }

    private AccountFileSystem openVirtualFileSystem(Account account) throws Exception {
        Collection<Group> accountGroups = collectAccountGroups(account);
        AccountFileSystem accountFileSystem = vfsProvider.resolveAccount(account, "", accountGroups, "");
        VfsFile zoneRootDirectory = accountFileSystem.getFile(virtualZoneDirectory);
        if (!zoneRootDirectory.exists() && createDirectoryIfNotExists) {
            zoneRootDirectory.createDirectory();
        }
        accountFileSystem.changeDirectory(virtualZoneDirectory);
        return accountFileSystem;
    }

    private Collection<Group> collectAccountGroups(Account account) throws EventException {
        List<Group> accountGroups = ListUtils.newList();
        for (String groupId : account.getGroups()) {
            Group group = applicationContext.dispatch(new AccountByIdRequest(groupId)).getGroup();
            if (group != null) {
                accountGroups.add(group);
            }
        }
        return accountGroups;
    }

    private TransportContext createTransportContext() throws Exception {
        RequestContext2 requestContext = applicationContext.dispatch(new RequestContext2());
        return new TransportContext(requestContext.getRateLimit(), requestContext.getRatePeriod(),
                requestContext.getRateUnit(), requestContext.getRateMode());
    }

    private void checkUploadAllowed(Account account, VfsFile file) throws Exception {
        if (!file.getPermissions().isFileUploadingAllowed()) {
            throw new Exception(encryptedStrings[10]);
        }
        applicationContext.dispatch(new UploadCheckRequest(account, file));
    }

    private void purgeStaleFiles(AccountFileSystem fs) throws Exception {
        FileMetadata[] files = fs.getCurrentDirectory().listFiles();
        for (FileMetadata file : files) {
            if (!isSpecialName(file.getName())) {
                VfsFile vfsFile = fs.getFile(file.getName());
                if (isDeletable(vfsFile)) {
                    vfsFile.delete(false);
                }
            }
        }
    }

    private boolean isSpecialName(String fileName) {
        return "".equals(fileName) || encryptedStrings[11].equals(fileName);
    }

    private boolean isDeletable(VfsFile file) {
        return !VfsAccessChecker.isProtected(file, false);
    }

}
