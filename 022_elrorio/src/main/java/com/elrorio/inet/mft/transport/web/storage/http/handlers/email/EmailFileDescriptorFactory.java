package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.HashFunctions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountOperation;
import com.elrorio.inet.vfs.InvalidPathException;
import com.elrorio.inet.vfs.EntryStream;
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFilter;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.PermissionDeniedException;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmailFileDescriptorFactory {

    private final Account account;
    private final String recipient;
    private final Date expirationDate;
    private final boolean secure;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (89 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    public EmailFileDescriptorFactory(Account account, String recipient, int expirationDays, boolean secure) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        expirationDate = getExpirationDate(expirationDays);
        this.secure = secure;
    }

    public List<EmailFileDescriptor> create(EventBus aEventBus, MountRegistry m, String... pp) throws PermissionDeniedException, VfsException {
        List<VirtualFile> ff = new ArrayList<VirtualFile>();
        for (String p : pp) {
            ff.add(m.getFile(p));
        }
        return create(aEventBus, m, ff);
    }

    public List<EmailFileDescriptor> create(EventBus aEventBus, MountRegistry m, List<VirtualFile> virtualFiles) throws PermissionDeniedException, VfsException {
        List<EmailFileDescriptor> descriptors = new ArrayList<EmailFileDescriptor>();
        if (virtualFiles == null) {
            return descriptors;
        }

        for (VirtualFile virtualFile : virtualFiles) {
            if (VirtualFileUtils.isDirectory(virtualFile, false)) {
                checkDirectoryBrowsingPermission(virtualFile);
                List<VirtualFile> sub = listFiles(m, virtualFile);
                descriptors.addAll(create(aEventBus, m, sub));
            } else {
                checkOperationPermission(virtualFile, account, aEventBus);

                checkSecurity(virtualFile, secure);

                descriptors.add(descriptorFor(virtualFile));
            }
        }


        return descriptors;
    }

    private List<VirtualFile> listFiles(MountRegistry m, VirtualFile virtualFile) throws VfsException {
        List<VirtualFile> sub = new ArrayList<VirtualFile>();
        try (Listing l = m.list(virtualFile.getPath(), new DirListingFilter(virtualFile))) {
            for (FileInfo fi : l) {
                if (VfsPaths.currentDirName().equals(fi.getName())) {
                    continue;
                }
                VirtualFile vf = m.getFile(virtualFile.resolve(fi.getName()).getPath());
                if (VirtualFileUtils.isDirectory(vf, false)) {
                    sub.addAll(listFiles(m, vf));
                } else {
                    sub.add(vf);
                }
            }
        }
        return sub;
    }

    private EmailFileDescriptor descriptorFor(VirtualFile virtualFile) {
        String id = createDescriptorId(account, virtualFile);
        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);
        descriptor.setLogin(account.getLogin());
        descriptor.setPath(virtualFile.getPath());
        descriptor.setSize(VirtualFileUtils.getSize(virtualFile, 0L));
        descriptor.setExpirationDate(expirationDate);
        descriptor.setScheme(secure ? strings[1] : strings[0]);
        descriptor.setRecipient(recipient);
        return descriptor;
    }

    private void checkDirectoryBrowsingPermission(VirtualFile virtualFile) throws PermissionDeniedException {
        if ((virtualFile == null) || virtualFile.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            return;
        }
        throw new PermissionDeniedException();
    }

    private void checkOperationPermission(VirtualFile virtualFile, Account account, EventBus eventBus) throws PermissionDeniedException, VfsException {
        if (!VirtualFileUtils.exists(virtualFile, false)) {
            throw new InvalidPathException(virtualFile.getPath());
        }
        if (!virtualFile.getPermissions().isFileDownloadingAllowed()) {
            throw new PermissionDeniedException();
        }
        try {
            eventBus.dispatch(new AccountOperation(account, virtualFile));
        } catch (Exception e) {
            throw new PermissionDeniedException(e);
        }
    }

    private void checkSecurity(VirtualFile virtualFile, boolean isConnectionSecure) {
        if (virtualFile.requiresSecureConnection()) {
            if (!isConnectionSecure) {
                throw new SecurityException();
            }
        }
    }

    private String createDescriptorId(Account account, VirtualFile virtualFile) {
        String raw = account.getLogin() + virtualFile.getPath() + Clock.now();
        byte[] rawBytes = raw.getBytes(StandardCharsets.UTF_8);
        byte[] salt = new byte[32];
        RANDOM.nextBytes(salt);
        byte[] input = new byte[rawBytes.length + salt.length];
        System.arraycopy(rawBytes, 0, input, 0, rawBytes.length);
        System.arraycopy(salt, 0, input, rawBytes.length, salt.length);
        return HexFormatter.toHex(HashFunctions.defaultHash().digest(input), "");
    }

    private Date getExpirationDate(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(Clock.now()));
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    private static class DirListingFilter implements FileInfoFilter {

        private final FileInfoFilter accessFilter;

        private DirListingFilter(VirtualFile virtualFile) {
            accessFilter = new EntryStream(virtualFile.getPermissions());
        }

        @Override
        public boolean accepts(FileInfo fileInfo) {
            return !(isAbbreviation(fileInfo)) && accessFilter.accepts(fileInfo);
        }

        private boolean isAbbreviation(FileInfo fileInfo) {
            return VfsPaths.currentDirName().equals(fileInfo.getName()) ||
                    VfsPaths.parentDirName().equals(fileInfo.getName());
        }
    }

}
