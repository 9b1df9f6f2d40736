package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.inet.vfs.AccountEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.FileWriteException;
import com.elrorio.inet.vfs.ListingFilter;
import com.elrorio.inet.vfs.NotFoundException2;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFileUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.CancelledException;
import com.elrorio.util.Clock2;
import com.elrorio.util.EventContext;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;
import com.elrorio.util.HexCodec;
import com.elrorio.util.Parameters;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EmailFileDescriptorFactory {

    private static final SecureRandom ID_RANDOM = new SecureRandom();

    private final Account account;
    private final String  recipient;
    private final Date    expirationDate;
    private final boolean secure;

    public EmailFileDescriptorFactory(Account account, String recipient, int expirationDays, boolean secure) {
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        expirationDate = getExpirationDate(expirationDays);
        this.secure = secure;
    }

    public List<EmailFileDescriptor> create(EventContext context, VirtualFileSystem vfs, String... paths) throws CancelledException, FileWriteException {
        List<VirtualFile> list = new ArrayList<VirtualFile>();
        Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
        String as[] = paths;
        int length = as.length;
        int i = 0;

        do {
            if (i >= length) {
                break;

            }
            String path = as[i];
            list.add(vfs.getFile(path));
            i++;
            if (parameterPool == null) {
                break;

            }
        } while (true);
        List<EmailFileDescriptor> result = create(context, vfs, list);
        if (Parameters.current() != null) {
            EmailFileDescriptor.setParameterPool(new Parameters[4]);

        }
        return result;
    }

    public List<EmailFileDescriptor> create(EventContext context, VirtualFileSystem vfs, List<VirtualFile> files) throws CancelledException, FileWriteException {
        Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
        List<EmailFileDescriptor> result = new ArrayList<EmailFileDescriptor>();
        if (files != null) {
            for (Iterator<VirtualFile> it = files.iterator(); it.hasNext(); ) {
                VirtualFile file = it.next();
                if (VirtualFileUtils.exists(file, false)) {
                    checkDirectoryBrowsingPermission(file);
                    List<VirtualFile> dirList = listFiles(vfs, file);
                    result.addAll(create(context, vfs, dirList));
                } else {
                    checkOperationPermission(file, account, context);
                    checkSecurity(file, secure);
                    result.add(descriptorFor(file));
                }
                if (parameterPool == null) {
                    break;

                }
            }

        }
        return result;
    }

    private List<VirtualFile> listFiles(VirtualFileSystem vfs, VirtualFile file) throws FileWriteException {
        List<VirtualFile> result = new ArrayList<VirtualFile>();
        Parameters parameterPool[] = EmailFileDescriptor.getParameterPool();
        FileEntries entries = vfs.getFilteredFile(file.getUrl(), new DirListingFilter(file));
        try {
            for (Iterator<FileEntry> it = entries.iterator(); it.hasNext(); ) {
                FileEntry entry = it.next();
                if (!VfsPaths.currentDirName().equals(entry.getName())) {
                    VirtualFile vFile = vfs.getFile(file.resolve(entry.getName()).getUrl());
                    if (VirtualFileUtils.exists(vFile, false)) {
                        result.addAll(listFiles(vfs, vFile));
                    } else {
                        result.add(vFile);
                    }
                }
                if (parameterPool == null) {
                    break;

                }
            }

        } catch (Throwable throwable) {
            if (entries != null) {
                try {
                    entries.close();
                } catch (Throwable x2) {
                    throwable.addSuppressed(x2);
                }
            }
            throw throwable;
        }
        if (entries != null) {
            entries.close();
        }
        return result;
    }

    private EmailFileDescriptor descriptorFor(VirtualFile file) {
        String id = createDescriptorId(account, file);
        EmailFileDescriptor descriptor = new EmailFileDescriptor(id);
        try {
            descriptor.setLogin(account.getLogin());
            descriptor.setPath(file.getUrl());
            descriptor.setSize(VirtualFileUtils.sizeOrDefault(file, 0L));
            descriptor.setExpirationDate(expirationDate);
            descriptor.setScheme(secure ? EmailFileDescriptorFactory.lookupStrings[1] : EmailFileDescriptorFactory.lookupStrings[0]);
            descriptor.setRecipient(recipient);
            return descriptor;
        } catch (SecurityException x) {
            throw x;
        }
    }

    private void checkDirectoryBrowsingPermission(VirtualFile file) throws CancelledException {
        if (file != null) {
            if (!file.getPermissions().isSubdirectoriesBrowsingAllowed()) {
                throw new CancelledException();

            }
        }
    }

    private void checkOperationPermission(VirtualFile file, Account account, EventContext context) throws CancelledException, FileWriteException {
        if (!VirtualFileUtils.isReadable(file, false))
            throw new NotFoundException2(file.getUrl());
        try {
            if (!file.getPermissions().isFileDownloadingAllowed())
                throw new CancelledException();
            try {
                context.post(new AccountEvent(account, file));
            } catch (Exception x) {
                throw new CancelledException(x);
            }
        } catch (Exception x) {
            throw x;
        }
    }

    private void checkSecurity(VirtualFile file, boolean scheme) {
        try {
            if (file.isHidden() && !scheme)
                throw new SecurityException();
        } catch (SecurityException x) {
            throw x;
        }
    }

    private String createDescriptorId(Account account, VirtualFile file) {
        byte[] idBytes = new byte[16];
        ID_RANDOM.nextBytes(idBytes);
        return HexCodec.toHex(idBytes, "");
    }

    private Date getExpirationDate(int expirationDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(Clock2.currentTime()));
        calendar.add(Calendar.DAY_OF_MONTH, expirationDays);
        return calendar.getTime();
    }

    private static final String lookupStrings[];

    static {
        String strings_enc[] = new String[2];
        int string_index = 0;
        String string_data = "";
        int string_len = "".length();
        int current_index = -1;
        int k = 4;
        do {
            current_index++;
            char kdata[] = string_data.substring(
                    current_index, current_index + k
            ).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x54;
                        break;

                    case 1:
                        key = 0x70;
                        break;

                    case 2:
                        key = 0x6b;
                        break;

                    case 3:
                        key = 0x5e;
                        break;

                    case 4:
                        key = 0x4c;
                        break;

                    case 5:
                        key = 0x2b;
                        break;

                    default:
                        key = 0x38;
                        break;
                }
                kdata[i] = (char) (kdata[i] ^ (47 ^ key));
                i++;
            } while (i < kdata.length);
            String decoded_string = new String(kdata).intern();
            strings_enc[string_index] = decoded_string;
            string_index++;
            current_index += k;
            if (current_index >= string_len) {
                lookupStrings = strings_enc;
                break;
            }
            k = string_data.charAt(current_index);
        } while (true);
    }

    private static class DirListingFilter implements FileFilter2 {

        @Override
        public boolean accepts(FileEntry entry) {
            return !isAbbreviation(entry) && accessFilter.accepts(entry);
        }

        private boolean isAbbreviation(FileEntry entry) {
            return VfsPaths.currentDirName().equals(entry.getName()) || VfsPaths.parentDirName().equals(entry.getName());
        }

        private final FileFilter2 accessFilter;

        private DirListingFilter(VirtualFile file) {
            accessFilter = new ListingFilter(file.getPermissions());
        }

    }

}
