package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.Digester;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.FileEntryCursor;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.PermissionsFilter;
import com.elrorio.inet.vfs.SafeQueries;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.FailureException;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileEntryFilter;
import com.elrorio.util.HexByteFormatter;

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
    private static final String[] STRINGS;

    // Decodes the string constants used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public EmailFileDescriptorFactory(Account account, String recipient, int expirationTime, boolean secure) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        this.expirationDate = getExpirationDate(expirationTime);
        this.secure = secure;
    }

    public List<EmailFileDescriptor> create(EventContext context, FileSystem fileSystem, String... paths)
            throws FailureException, VfsException {
        List<VirtualFile> files = new ArrayList<VirtualFile>();
        for (String path : paths) {
            files.add(fileSystem.getFile(path));
        }
        return create(context, fileSystem, files);
    }

    public List<EmailFileDescriptor> create(EventContext context, FileSystem fileSystem, List<VirtualFile> files)
            throws FailureException, VfsException {
        List<EmailFileDescriptor> result = new ArrayList<EmailFileDescriptor>();
        if (files != null) {
            for (VirtualFile file : files) {
                if (SafeQueries.getOtherFlagOrDefault(file, false)) {
                    checkDirectoryBrowsingPermission(file);
                    result.addAll(create(context, fileSystem, listFiles(fileSystem, file)));
                } else {
                    checkOperationPermission(file, account, context);
                    checkSecurity(file, secure);
                    result.add(descriptorFor(file));
                }
            }
        }
        return result;
    }

    private List<VirtualFile> listFiles(FileSystem fileSystem, VirtualFile dir) throws VfsException {
        List<VirtualFile> result = new ArrayList<VirtualFile>();
        try (FileEntryCursor listing = fileSystem.list(dir.getPath(), new DirListingFilter(dir))) {
            for (FileEntry listingEntry : listing) {
                if (PathUtils.getCurrentDir().equals(listingEntry.getName())) continue;

                VirtualFile child = fileSystem.getFile(
                        dir.resolve(listingEntry.getName()).getPath());

                if (SafeQueries.getOtherFlagOrDefault(child, false)) {
                    result.addAll(listFiles(fileSystem, child));
                } else {
                    result.add(child);
                }
            }
        }
        return result;
    }

    private EmailFileDescriptor descriptorFor(VirtualFile file) {
        EmailFileDescriptor descriptor = new EmailFileDescriptor(createDescriptorId(account, file));
        descriptor.setLogin(account.getLogin());
        descriptor.setPath(file.getPath());
        descriptor.setSize(SafeQueries.getOtherNumberOrDefault(file, 0L));
        descriptor.setExpirationDate(expirationDate);
        descriptor.setScheme(secure ? STRINGS[1] : STRINGS[0]);
        descriptor.setRecipient(recipient);
        return descriptor;
    }

    private Date getExpirationDate(int expirationTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Clock.now()));
        calendar.add(Calendar.DAY_OF_MONTH, expirationTime);
        return calendar.getTime();
    }

    private void checkOperationPermission(VirtualFile file, Account account, EventContext context)
            throws FailureException, VfsException {
        if (!SafeQueries.getFlagOrDefault(file, false)) {
            throw new AccessDeniedException(file.getPath());
        }
        if (!file.getPermissions().isFileDownloadingAllowed()) {
            throw new FailureException();
        }
        try {
            context.post(new AccountEvent(account, file));
        } catch (Exception e) {
            throw new FailureException(e);
        }
    }

    private void checkSecurity(VirtualFile file, boolean secure) {
        if (file.isDirectory() && !secure) {
            throw new SecurityException();
        }
    }

    private void checkDirectoryBrowsingPermission(VirtualFile file)
            throws FailureException {
        if (file != null && !file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new FailureException();
        }
    }

    private String createDescriptorId(Account account, VirtualFile file) {
        byte[] randomBytes = new byte[32];
        RANDOM.nextBytes(randomBytes);
        return HexByteFormatter.toHex(Digester.getInstance().digest(
                (account.getLogin() + file.getPath() + Clock.now() + HexByteFormatter.toHex(randomBytes, "")).
                        getBytes(StandardCharsets.UTF_8)), "");
    }

    private static class DirListingFilter implements FileEntryFilter {

        private final FileEntryFilter accessFilter;

        private DirListingFilter(VirtualFile dir) {
            this.accessFilter = new PermissionsFilter(dir.getPermissions());
        }

        @Override
        public boolean accepts(FileEntry entry) {
            return !(isAbbreviation(entry)) && accessFilter.accepts(entry);
        }

        private boolean isAbbreviation(FileEntry entry) {
            return PathUtils.getCurrentDir().equals(entry.getName()) ||
                    PathUtils.getParentDir().equals(entry.getName());
        }
    }

}
