package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.ChecksumBuilder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileOperationEvent;
import com.elrorio.inet.vfs.PermissionFilter;
import com.elrorio.inet.vfs.TransferState;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.inet.vfs.VirtualFileSystemException;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Factory for creating email file descriptors.
 */
public class EmailFileDescriptorFactory {

    private final Account account;
    private final String recipient;
    private final Date expirationDate;
    private final boolean secure;


    /**
     * @param account User account, must be not {@code null}.
     * @param recipient Email recipient, must be a valid string.
     * @param expirationPeriod Number of days when access to the file will expire.
     * @param secure Whether the secure scheme is used to send files.
     */
    public EmailFileDescriptorFactory(Account account, String recipient, int expirationPeriod, boolean secure) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        this.expirationDate = getExpirationDate(expirationPeriod);
        this.secure = secure;
    }


    /**
     * Creates a list of email file descriptors using a specific recipient.
     *
     * @param context Runtime-specific logic context.
     * @param status Virtual file system.
     * @param files File paths for which required to create descriptors.
     *
     * @return List of email file descriptor.
     *
     * @throws PermissionException If account doesn't have permissions to send files via email.
     * @throws VirtualFileSystemException If a file cannot be accessed.
     */
    public List<EmailFileDescriptor> create(EventContext context, TransferState status, String... files) throws PermissionException, VirtualFileSystemException {
        int guard = EmailFileDescriptor.guardFlag;
        List<VirtualFile> virtualFiles = new ArrayList<>();
        for (String file : files) {
            virtualFiles.add(status.getFile(file));
            if (guard != 0) {
                break;
            }
        }
        List<EmailFileDescriptor> descriptors = create(context, status, virtualFiles);
        if (AbstractEvent.guardToggle) {
            guard++;
            EmailFileDescriptor.guardFlag = guard;
        }
        return descriptors;
    }

    /**
     * Creates a list of email file descriptors using a specific recipient.
     *
     * @param context Runtime-specific logic context.
     * @param status Virtual file system.
     * @param files List of files for which required to create descriptors, may be {@code null}.
     *
     * @return List of email file descriptor.
     *
     * @throws PermissionException If account doesn't have permissions to send files via email.
     * @throws VirtualFileSystemException If a file cannot be accessed.
     */
    public List<EmailFileDescriptor> create(EventContext context, TransferState status, List<VirtualFile> files) throws PermissionException, VirtualFileSystemException {
        int guard = EmailFileDescriptor.guardFlag;
        List<EmailFileDescriptor> descriptors = new ArrayList<>();
        if (files != null) {
            for (VirtualFile file : files) {
                if (file.isDirectory()) {
                    checkDirectoryBrowsingPermission(file);
                    List<VirtualFile> nestedFiles = listFiles(status, file);
                    descriptors.addAll(
                        create(context, status, nestedFiles));
                    if (guard != 0) {
                        checkOperationPermission(file, account, context);
                        checkSecurity(file, secure);
                        descriptors.add(newDescriptor(file));
                    }
                } else {
                    checkOperationPermission(file, account, context);
                    checkSecurity(file, secure);
                    descriptors.add(newDescriptor(file));
                }
                if (guard != 0) {
                    break;
                }
            }
        }
        return descriptors;
    }

    private List<VirtualFile> listFiles(TransferState status, VirtualFile file) throws VirtualFileSystemException {
        int guard = EmailFileDescriptor.guardFlag;
        List<VirtualFile> collectedFiles = new ArrayList<>();
        FileInfo[] selection = status.list(file.path(), new DirListingFilter(file));
        for (FileInfo nestedFile : selection) {
            if (VirtualPaths.currentDir().equals(nestedFile.getName())) {
                continue;
            }
            VirtualFile directory = status.file(file.child(nestedFile.getName()).path());
            if (directory.isDirectory()) {
                collectedFiles.addAll(listFiles(status, directory));
                if (guard != 0) {
                    collectedFiles.add(directory);
                }
            } else {
                collectedFiles.add(directory);
            }
            if (guard != 0) {
                break;
            }
        }
        return collectedFiles;
    }

    private EmailFileDescriptor newDescriptor(VirtualFile file) {
        String id = createDescriptorId(account, file);
        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);
        descriptor.setLogin(account.getLogin());
        descriptor.setPath(file.path());
        descriptor.setSize(file.size());
        descriptor.setExpirationDate(expirationDate);
        descriptor.setScheme(secure ? schemesAndKeys[2] : schemesAndKeys[1]);
        descriptor.setRecipient(recipient);
        return descriptor;
    }

    private void checkDirectoryBrowsingPermission(VirtualFile vFile) throws PermissionException {
        if (vFile != null && !vFile.permissions().isSubdirectoriesBrowsingAllowed()) throw new PermissionException();
    }

    private void checkOperationPermission(VirtualFile vFile, Account account, EventContext context) throws PermissionException, VirtualFileNotFoundException {
        if (!vFile.exists()) throw new VirtualFileNotFoundException(vFile.path());
        if (!vFile.permissions().isFileDownloadingAllowed()) throw new PermissionException();
        try {
            context.post(new FileOperationEvent(account, vFile));
        } catch (Exception e) {
            throw new PermissionException(e);
        }
    }

    private void checkSecurity(VirtualFile vFile, boolean secure) {
        if (vFile.requiresSecureTransfer() && !secure) throw new SecurityException();
    }

    private String createDescriptorId(Account account, VirtualFile file) {
        String src = account.getLogin() + file.path() + System.currentTimeMillis();
        return HexFormat.formatData(new ChecksumBuilder().build(StringTools.encode(src, schemesAndKeys[0])), "");
    }

    private Date getExpirationDate(int expirePeriod) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, expirePeriod);
        return c.getTime();
    }


    private class DirListingFilter implements FileInfo.Filter {

        private final FileInfo.Filter accessFilter;

        private DirListingFilter(VirtualFile file) {
            accessFilter = new PermissionFilter(file.permissions());
        }

        @Override
        public boolean accepts(FileInfo fileInfo) {
            return !isAbbreviation(fileInfo) && accessFilter.accepts(fileInfo);
        }

        private boolean isAbbreviation(FileInfo fileInfo) {
            return VirtualPaths.currentDir().equals(fileInfo.getName()) || VirtualPaths.parentDir().equals(fileInfo.getName());
        }

    }


    // protection fields
    private static final String[] schemesAndKeys = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 18;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for (int i=0, l=chars.length; i<l; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 65;
                case 1 -> 28;
                case 2 -> 18;
                case 3 -> 39;
                default -> 18;
            };
        }
        return new String(chars).intern();
    }

}
